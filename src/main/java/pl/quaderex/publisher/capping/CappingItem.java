/*
 * Mutable record pairing an id with a capping value and a current open count; CappingManager
 * matches items by this id with equals.
 */
package pl.quaderex.publisher.capping;

public class CappingItem {
	
	private String mId;
	private int mCapping;
	private int mCurrentOpen;
	
	/**
	 * The id must be non-null, because CappingManager calls getId().equals on stored items.
	 */
	public CappingItem(final String id, final int capping, final int currentOpen) {
		mId = id;
		mCapping = capping;
		mCurrentOpen = currentOpen;
	}
	
	public String getId() {
		return mId;
	}
	public void setId(String id) {
		this.mId = id;
	}
	public int getCapping() {
		return mCapping;
	}
	public void setCapping(int capping) {
		this.mCapping = capping;
	}
	public int getCurrentOpen() {
		return mCurrentOpen;
	}
	public void setCurrentOpen(int currentOpen) {
		this.mCurrentOpen = currentOpen;
	}
}
