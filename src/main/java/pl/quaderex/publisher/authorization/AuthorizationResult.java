/*
 * Holds a user's authorization data as a record the data layer can store, naming its table, a
 * fixed table id and an object id built from the numeric id. Fields come in through the full
 * constructor or setters, while the access list and timestamp come only through setters.
 * isCurrentTimeReliable reports whether the device clock lies within three hours of the stored
 * timestamp.
 */
package pl.quaderex.publisher.authorization;

import java.util.Calendar;
import java.util.List;

import pl.quaderex.publisher.dao.IDaoObject;

public class AuthorizationResult implements IDaoObject
{
	public final static String ROLE_ADMIN = "1";
	
	/**
	 * -1 marks a record with no id yet; getObjectId then yields "-1".
	 */
	private int mId = -1;
	private String mUsername;
	private String mPasswordCrypt;
	private String mPassword;
	private String mIdRole;
	private String mIdPublisher;
	private String mEmail;
	private String mActiveKey;
	private String mCreateAt;
	private int mSuperUser;
	private int mStatus = -1;
	private String mLastVisit;
	private String mPublisher;
	private List<FlatAccess> mAccessGroups;
	/**
	 * Seconds, not milliseconds: isCurrentTimeReliable multiplies it by 1000 before comparing it
	 * with the clock.
	 */
	private long mTimestamp;
	
	
	/**
	 * Leaves id and status at -1 and every other field null or zero.
	 */
	public AuthorizationResult() {}
	
	

	public AuthorizationResult(int id, String username, String passwordCrypt, String password, 
			String idRole, String idPublisher, String email, String activeKey, String createAt,
			int superUser, int status, String lastVisit, String publisher)
	{
		mId = id;
		mUsername = username;
		mPasswordCrypt = passwordCrypt;
		mPassword = password;
		mIdRole = idRole;
		mIdPublisher = idPublisher;
		mEmail = email;
		mActiveKey = activeKey;
		mCreateAt = createAt;
		mSuperUser = superUser;
		mStatus = status;
		mLastVisit = lastVisit;
		mPublisher = publisher;
	}



	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		mUsername = username;
	}

	public String getPasswordCrypt() {
		return mPasswordCrypt;
	}

	public void setPasswordCrypt(String passwordCrypt) {
		mPasswordCrypt = passwordCrypt;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public String getIdRole() {
		return mIdRole;
	}

	public void setIdRole(String idRole) {
		mIdRole = idRole;
	}

	public String getIdPublisher() {
		return mIdPublisher;
	}

	public void setIdPublisher(String idPublisher) {
		mIdPublisher = idPublisher;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public String getActiveKey() {
		return mActiveKey;
	}

	public void setActiveKey(String activeKey) {
		mActiveKey = activeKey;
	}

	public String getCreateAt() {
		return mCreateAt;
	}

	public void setCreateAt(String createAt) {
		mCreateAt = createAt;
	}

	public int getSuperUser() {
		return mSuperUser;
	}

	public void setSuperUser(int superUser) {
		mSuperUser = superUser;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public String getLastVisit() {
		return mLastVisit;
	}

	public void setLastVisit(String lastVisit) {
		mLastVisit = lastVisit;
	}



	@Override
	public String getDataManagerNameTable()
	{
		return "authorizations_completed";
	}
	
	@Override
	public int getDataManagerTableId() {
		// Fixed table id returned for every instance, alongside the table name above.
		return 12;
	}
	
	@Override
	public String getObjectId()
	{
		return String.valueOf(mId);
	}



	public String getPublisher()
	{
		return mPublisher;
	}



	public void setPublisher(String publisher)
	{
		this.mPublisher = publisher;
	}



	public List<FlatAccess> getAccessGroups()
	{
		return mAccessGroups;
	}



	public void setAccessGroups(List<FlatAccess> accessGroups)
	{
		this.mAccessGroups = accessGroups;
	}

	public long getTimestamp()
	{
		return mTimestamp;
	}

	public void setTimestamp(long timestamp)
	{
		mTimestamp = timestamp;
	}

	public boolean isCurrentTimeReliable()
	{
		boolean flag = false;
		
		// The window is 60*3*60*1000 = 10,800,000 ms, three hours each side, with both bounds
		// excluded. With mTimestamp 1000 s (1,000,000 ms) the clock must lie strictly between
		// -9,800,000 and 11,800,000 ms. A timestamp left at 0 only passes when the clock is within
		// three hours of the epoch.
		if ((Calendar.getInstance().getTimeInMillis() > (mTimestamp*1000) - (60*3*60*1000)) 
				&& (Calendar.getInstance().getTimeInMillis() < (mTimestamp*1000) + (60*3*60*1000)))
		{
			flag = true;
		}
		
		return flag;
	}

	
	
}
