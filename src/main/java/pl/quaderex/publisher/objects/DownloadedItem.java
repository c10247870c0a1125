/*
 * Records that an item was downloaded, as an item id and a long date, stored in the
 * "downloaded_objects" table with table id 14.
 */
package pl.quaderex.publisher.objects;

import pl.quaderex.publisher.dao.IDaoObject;

public class DownloadedItem implements IDaoObject {

	private String mItemId;
	private long mDate;

	public DownloadedItem(String itemId, long date) {
		super();
		mItemId = itemId;
		mDate = date;
	}

	public long getDate() {
		return mDate;
	}

	public void setDate(long date) {
		this.mDate = date;
	}

	@Override
	public String getDataManagerNameTable() {
		return "downloaded_objects";
	}

	@Override
	public int getDataManagerTableId() {
		return 14;
	}

	@Override
	public String getObjectId() {
		// Returns the same field as getItemId, so the stored row is keyed by the item id.
		return mItemId;
	}

	public String getItemId() {
		return mItemId;
	}

	public void setItemId(String itemId) {
		this.mItemId = itemId;
	}

}
