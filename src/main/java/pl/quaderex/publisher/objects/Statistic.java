/*
 * Carries one statistics event for the "stats" table: status, action, object, id and time as
 * strings, plus optional user, publisher and session ids.
 */
package pl.quaderex.publisher.objects;

import pl.quaderex.publisher.dao.IDaoObject;

public class Statistic implements IDaoObject {

	
	private String mStatus;
	private String mAction;
	private String mObject;
	private String mId;
	private String mWhen;
	private String mIdUser;
	private String mIdPublisher;
	private String mSessionId;
	
	
	/**
	 * The shorter constructors leave the later fields null. This one sets no user, publisher or
	 * session id, the next sets user and publisher, and the last sets all three.
	 */
	public Statistic(String status, String action, String object, String id,
			String when) {
		super();
		this.mStatus = status;
		this.mAction = action;
		this.mObject = object;
		this.mId = id;
		this.mWhen = when;
	}
	
	public Statistic(String status, String action, String object, String id,
			String when, String idUser, String idPUblisher) {
		super();
		this.mStatus = status;
		this.mAction = action;
		this.mObject = object;
		this.mId = id;
		this.mWhen = when;
		this.mIdUser = idUser;
		this.mIdPublisher = idPUblisher;
	}
	
	public Statistic(String status, String action, String object, String id,
			String when, String idUser, String idPUblisher, String sessionId) {
		super();
		this.mStatus = status;
		this.mAction = action;
		this.mObject = object;
		this.mId = id;
		this.mWhen = when;
		this.mIdUser = idUser;
		this.mIdPublisher = idPUblisher;
		this.mSessionId = sessionId;
	}

	public String getStatus() {
		return mStatus;
	}
	public void setStatus(String status) {
		this.mStatus = status;
	}
	public String getAction() {
		return mAction;
	}
	public void setAction(String action) {
		this.mAction = action;
	}
	public String getObject() {
		return mObject;
	}
	public void setObject(String object) {
		this.mObject = object;
	}
	public String getId() {
		return mId;
	}
	public void setId(String id) {
		this.mId = id;
	}
	public String getWhen() {
		return mWhen;
	}
	public void setWhen(String when) {
		this.mWhen = when;
	}

	@Override
	public String getDataManagerNameTable() {
		return "stats";
	}

	@Override
	public String getObjectId() {
		// Returns null even though mId is set, so an event exposes no object id through
		// IDaoObject.
		return null;
	}

	@Override
	public int getDataManagerTableId() {
		return 11;
	}

	/**
	 * The optional user, publisher and session ids can also be set after construction through
	 * these setters, whichever constructor was used.
	 */
	public String getIdUser() {
		return mIdUser;
	}

	public void setIdUser(String mIdUser) {
		this.mIdUser = mIdUser;
	}

	public String getIdPublisher() {
		return mIdPublisher;
	}

	public void setIdPublisher(String mIdPublisher) {
		this.mIdPublisher = mIdPublisher;
	}

	public String getSessionId() {
		return mSessionId;
	}

	public void setSessionId(String mSessionId) {
		this.mSessionId = mSessionId;
	}
}
