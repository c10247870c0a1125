/*
 * Describes one title of a publisher and supplies its API link, storage paths, thumbnail URL, page
 * views and info-dialog values through IGetObject and ItemInformation. Unlike the sub-issue types,
 * its paths come from the publisher id rather than from a path set by the caller. setPath does
 * nothing, and getPath, getChildPath and getApiLink all start with getPublisherId(). The publisher
 * id and cover id must therefore be set before these strings are built.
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
import pl.quaderex.publisher.pages.TitlePageView;

public class Title implements IGetObject, ItemInformation{
	private boolean mTest = false; 
	private String mIssueId;
	private int mIdType;
	private String mDir;
	private String mPublisherId;
	private String mDescritpion;
	private boolean mIsFree;
	private int mFreePages;
	private String mPrice;
	private boolean mIsActive;
	private String mIssueName;
	/**
	 * getPath joins this public segment to the publisher id.
	 */
	public final String PATH = "titles";
	private String mCover;
	/**
	 * Kept apart from mCover: getCoverId and the image paths read only mCover.
	 */
	private String mCustomCover;
	
	public Title(){};

	/**
	 * Cover and custom cover stay null until their setters are called.
	 */
	public Title(String issueId, String name, int idType, String dir, String publisherId, String description, boolean isFree, int freePages,
			String price, boolean isActive, boolean test){
		mIssueId = issueId;
		mIssueName = name;
		mIdType = idType;
		mDir = dir;
		mPublisherId = publisherId;
		mDescritpion = description;
		mIsFree = isFree;
		mFreePages = freePages;
		mPrice = price;
		mIsActive = isActive;
		mTest = test;
	}
	
	public String getIssueId() {
		return mIssueId;
	}

	public void setIssueId(String issueId) {
		mIssueId = issueId;
	}

	public int getIdType() {
		return mIdType;
	}


	public void setIdType(int idType) {
		mIdType = idType;
	}


	public String getDir() {
		return mDir;
	}


	public void setDir(String dir) {
		mDir = dir;
	}


	public String getPublisherId() {
		return mPublisherId;
	}

	public void setPublisherId(String publisherId) {
		mPublisherId = publisherId;
	}

	public String getDescritpion() {
		return mDescritpion;
	}

	public void setDescritpion(String descritpion) {
		mDescritpion = descritpion;
	}

	public boolean isFree() {
		return mIsFree;
	}

	public void setIsFree(boolean isFree) {
		mIsFree = isFree;
	}

	public int getFreePages() {
		return mFreePages;
	}

	public void setFreePages(int freePages) {
		mFreePages = freePages;
	}

	
	public String getPrice() {
		return mPrice;
	}



	public void setPrice(String price) {
		mPrice = price;
	}



	public boolean isActive() {
		return mIsActive;
	}

	public void setIsActive(boolean isActive) {
		mIsActive = isActive;
	}

	public void setIssueName(String issueName) {
		mIssueName = issueName;
	}

	public String getName() {
		return mIssueName;
	}

	/**
	 * The title is identified by mIssueId, which also names its child directory.
	 */
	public String getObjectId() {
		return mIssueId;
	}

	/**
	 * Gives the same string as getPath, so publisher "5" gives "5/titles".
	 */
	@Override
	public String getApiLink() {
		return mPublisherId+"/"+"titles";
	}

	@Override
	public String getPath() {
		Log.v("TITLES_PATH", getPublisherId()+"/"+PATH);
		return getPublisherId()+"/"+PATH;
	}


	/**
	 * Publisher "5" and id "42" give "5/42"; getStoragePathForImagePage extends this string and
	 * getDataForNextActivity returns it unchanged.
	 */
	@Override
	public String getChildPath() {
		Log.v("TITLES_CHILDPATH", getPublisherId()+"/"+getObjectId());
		return getPublisherId()+"/"+getObjectId();
	}


	/**
	 * Ignores its argument, since this type builds its paths from the publisher id instead.
	 */
	@Override
	public void setPath(String path) {
		
	}



	@Override
	public IPageView getPageAgent(Context context,
			WeakReference<BaseActivity> activityReference) {
			return new TitlePageView( context, activityReference );
	}

	@Override
	public String getScrumb() {
		return mIssueName;
	}

	/**
	 * Uses the horizontal title layout for double-page display.
	 */
	@Override
	public IPageView getDoublePageAgent(Context context,
			WeakReference<BaseActivity> activityReference) {
		return new DoublePageView( context, activityReference, R.layout.double_item_title_horizontal );
	}

	@Override
	public String getTitleForPage() {
		return mIssueName;
	}

	/**
	 * Titles have no subtitle, so callers receive null.
	 */
	@Override
	public String getSubTitleForPage() {
		return null;
	}

	/**
	 * Unlike the sub-issue types, this puts "cover" before the id: cover "9" under "5/42" gives
	 * "5/42/cover9".
	 */
	@Override
	public String getStoragePathForImagePage() {
		return getChildPath()+"/cover"+getCoverId();
	}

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
	public String getCoverId() {
		return mCover;
	}

	public void setCoverId(String id){
		mCover = id;
	}



	@Override
	public String getValue1() {
		return mIssueName;
	}



	/**
	 * Looks only at mPrice: a null price shows the localized price_free string whatever mIsFree
	 * holds.
	 */
	@Override
	public String getValue2() {
		return mPrice == null ?  QuadeRexApp.getContext().getResources().getString(R.string.price_free) : mPrice;
	}



	@Override
	public String getValue3() {
		return mDescritpion;
	}



	@Override
	public int getLayoutId() {
		return R.layout.dialog_information_details;
	}



	@Override
	public int getDesc1() {
		return R.string.dd_title_desc1;
	}



	@Override
	public int getDesc2() {
		return R.string.dd_title_desc2;
	}



	@Override
	public int getDesc3() {
		return R.string.dd_title_desc3;
	}

	public void setTest(boolean value){
		mTest = value;
	}
	@Override
	public boolean isTest(){
		return mTest;
	}

	/**
	 * Titles report no publish date, no login requirement and no purchase id.
	 */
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

	public String getCustomCover() {
		return mCustomCover;
	}

	public void setCustomCover(String mCustomCover) {
		this.mCustomCover = mCustomCover;
	}
}
