package pl.quaderex.publisher.objects;

import pl.quaderex.publisher.dao.IDaoObject;

/**
 * Id of an object (e.g. a title) that belongs to the app, with its layer type. Stored in
 * "equipment" with table id 19 and keyed by the id.
 */
public class Equipment implements IDaoObject {

	private int mId;
	private int mType;

	public Equipment() {
	}

	public Equipment(int id, int type) {
		mId = id;
		mType = type;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	@Override
	public int getDataManagerTableId() {
		return 19;
	}

	@Override
	public String getDataManagerNameTable() {
		return "equipment";
	}

	@Override
	public String getObjectId() {
		return String.valueOf(mId);
	}
}
