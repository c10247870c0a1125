package pl.quaderex.publisher.widget.topbar.actionmenu;

/**
 * Name and icon are arrays holding one entry per item state; the manager fills name slots 0 and 1
 * from two label lists. Only the id is fixed after construction.
 */
public class ActionItem {
	
	private String[] mName;
	private int[] mIcon;
	private boolean mIsEnable;
	private final String mId;

	public ActionItem(String id, String[] name, int[] icon, boolean isEnable) {
		super();
		mId = id;
		this.mName = name;
		this.mIcon = icon;
		this.mIsEnable = isEnable;
	}
	
	

	/**
	 * @return the mName
	 */
	public String[] getName() {
		return mName;
	}

	/**
	 * @param mName the mName to set
	 */
	public void setName(String[] mName) {
		this.mName = mName;
	}

	/**
	 * @return the mIcon
	 */
	public int[] getIcon() {
		return mIcon;
	}

	/**
	 * @param mIcon the mIcon to set
	 */
	public void setIcon(int[] mIcon) {
		this.mIcon = mIcon;
	}

	/**
	 * @return the mIsEnable
	 */
	public boolean isIsEnable() {
		return mIsEnable;
	}

	/**
	 * @param mIsEnable the mIsEnable to set
	 */
	public void setIsEnable(boolean mIsEnable) {
		this.mIsEnable = mIsEnable;
	}
	
	public String getId(){
		return mId;
	}

}
