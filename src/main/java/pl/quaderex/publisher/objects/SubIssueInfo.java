/*
 * A lighter record of a sub-issue, filled by its five-argument constructor and setters, that
 * supplies the links, paths and views the app requests through IGetObject. Its API link points at
 * the parent issue's tree rather than at the sub-issue itself. All local paths hang off mPath,
 * which setPath must set first.
 */
package pl.quaderex.publisher.objects;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.pages.DoublePageView;
import pl.quaderex.publisher.pages.IPageView;
import pl.quaderex.publisher.pages.SubIssuePageView;

public class SubIssueInfo implements IGetObject{
	private String mSubIssueId;
	private String mIssueId;
	/**
	 * Stored as an int, unlike the String cover ids elsewhere; getCoverId turns it into text, so
	 * an unset cover reads as "0".
	 */
	private int mCoverId;
	private String mPublisherId;
	private String mTitleId;
	private int mSubIssueWidth;
	private int mSubIssueHeight;
	private int mSubIssueSort;
	private String mSubIssueName;
	private String mPath;
	/**
	 * getPath appends this to mPath, so "p" becomes "p/issueList".
	 */
	private final String FILE_NAME = "/issueList";
	
	public SubIssueInfo(){};
	
	
	/**
	 * Leaves width, height, publisher id, title id and path for the setters.
	 */
	public SubIssueInfo(String subIssueId, String parentId, int coverId, int subIssueSort, String subIssueName){
		mSubIssueId = subIssueId;
		mIssueId = parentId;
		mCoverId = coverId;
		mSubIssueSort = subIssueSort;
		mSubIssueName = subIssueName;
	}
	public String getIssueId() {
		return mIssueId;
	}

	public void setIssueId(String issueId) {
		mIssueId = issueId;
	}

	public void setSubIssueId(String subIssueId) {
		mSubIssueId = subIssueId;
	}

	
	@Override
	public String getCoverId() {
		return ""+mCoverId;
	}
	public void setCoverId(int coverId) {
		mCoverId = coverId;
	}
	public int getSubIssueSort() {
		return mSubIssueSort;
	}
	public void setSubIssueSort(int subIssueSort) {
		mSubIssueSort = subIssueSort;
	}
	public String getSubIssueName() {
		return mSubIssueName;
	}
	public void setSubIssueName(String subIssueName) {
		mSubIssueName = subIssueName;
	}
	
	
	@Override
	public String getObjectId() {
		return mSubIssueId;
	}


	/**
	 * Built from the parent issue id, not from mSubIssueId: issue "4" gives "issuetree/4?short=1".
	 * The result is also logged.
	 */
	@Override
	public String getApiLink() {
		Log.v("SUBISSUEINFO_LINK", "issuetree/"+mIssueId+"?short=1");
		return "issuetree/"+mIssueId+"?short=1";
	}


	@Override
	public String getPath() {
		Log.v("SUBISSUE_PATH",mPath+FILE_NAME);
		return mPath+FILE_NAME;
	}


	/**
	 * The sub-issue directory is mPath, a slash and the id, for example "p/3"; the log entry
	 * carries an empty message.
	 */
	@Override
	public String getChildPath() {
		Log.v("SUBISSUE_CHILDPATH","");
		return mPath+"/"+mSubIssueId;
	}



	@Override
	public void setPath(String path) {
		mPath = path;
	}



	public int getSubIssueWidth() {
		return mSubIssueWidth;
	}



	public void setSubIssueWidth(int subIssueWidth) {
		mSubIssueWidth = subIssueWidth;
	}



	public int getSubIssueHeight() {
		return mSubIssueHeight;
	}



	public void setSubIssueHeight(int subIssueHeight) {
		mSubIssueHeight = subIssueHeight;
	}

	@Override
	public IPageView getPageAgent(Context context,
			WeakReference<BaseActivity> activityReference) {
		return new SubIssuePageView( context, activityReference );
	}


	/**
	 * Always active and never a test item; it also has no publish date, no login restriction and
	 * no purchase id.
	 */
	@Override
	public boolean isActive() {
		return true;
	}


	public String getPublisherId() {
		return mPublisherId;
	}
	public void setPublisherId(String string) {
		mPublisherId = string;
	}


	public void setNewspaperId(String string) {
		mTitleId = string;
	}
	public String getNewspaperId() {
		return mTitleId;
	}


	@Override
	public String getScrumb() {
		return mSubIssueName;
	}


	@Override
	public IPageView getDoublePageAgent(Context context,
			WeakReference<BaseActivity> activityReference) {
		return new DoublePageView( context, activityReference, R.layout.double_item_subissue );
	}


	@Override
	public String getTitleForPage() {
		return mSubIssueName;
	}



	@Override
	public String getSubTitleForPage() {
		return getNewspaperId();
	}


	/**
	 * Cover 15 under path "p" and id "3" gives "p/3/15".
	 */
	@Override
	public String getStoragePathForImagePage() {
		return getChildPath()+"/"+getCoverId();
	}


	/**
	 * Uses the same thumbnail scheme as the other item types: "thumb/", the cover number, a slash
	 * and the image size configured for true.
	 */
	@Override
	public String getNetPathForImagePage() {
		return "thumb/"
				+ getCoverId()
				+ "/"
				+ SettingsManager.getInstance(QuadeRexApp.getContext())
				.getImageSize(true);
	}


	@Override
	public String getDataForNextActivity() {
		return getChildPath();
	}


	@Override
	public boolean isTest() {
		return false;
	}


	@Override
	public String getPublishDate() {
		return null;
	}


	@Override
	public boolean isAvalibleOnlForLogged() {
		return false;
	}


	@Override
	public String getPurchaseId() {
		return null;
	}
}
