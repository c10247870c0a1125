/*
 * Keeps one process-wide list of capping items behind a lazily created singleton. getInstance
 * creates the list together with the instance. releaseInstance clears and drops both, so the next
 * getInstance starts empty.
 */
package pl.quaderex.publisher.capping;

import java.util.ArrayList;
import java.util.List;

public class CappingManager {

	private static List<CappingItem> mCappingList;
	private static CappingManager mInstance = null;

	public static CappingManager getInstance() {
		if (mInstance == null) {
			mInstance = new CappingManager();
			mCappingList = new ArrayList<CappingItem>();
		}
		return mInstance;
	}

	public static void releaseInstance() {
		if (mCappingList != null) {
			mCappingList.clear();
			mCappingList = null;
		}
		mInstance = null;
	}
	
	/**
	 * An item whose id already occurs is ignored, so the first item added for each id is kept.
	 */
	public void addCappingItem(final CappingItem capping) {
		boolean exist = false;
		for (CappingItem item : mCappingList) {
			if (item.getId().equals(capping.getId())) {
				exist = true;
			}
		}
		if (!exist && mCappingList != null) {
			mCappingList.add(capping);
		}
	}
	
	/**
	 * Returns the first item whose id equals the given one, or null when none matches.
	 */
	public CappingItem getItemById(final String id) {
		CappingItem item = null;
		for (CappingItem cappingItem : mCappingList) {
			if (cappingItem.getId().equals(id)) {
				item = cappingItem;
				break;
			}
		}
		return item;
	}
	
	public void updateState(final CappingItem capping) {
		for (CappingItem item : mCappingList) {
			if (item.getId().equals(capping.getId())) {
				break;
			}
		}
	}
 	
}
