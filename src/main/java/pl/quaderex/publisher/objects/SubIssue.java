/*
 * Holds one sub-issue's metadata and turns it into the API link, local storage paths, thumbnail
 * URL, page views and info-dialog values that the app asks for through IGetObject, IDaoObject and
 * ItemInformation. Fields come from one of the two constructors or from setters; the page and
 * article lists and the cover, publisher and title ids are only ever set by setters. Every path
 * method builds on mPath, so setPath must be called before getPath, getChildPath,
 * getStoragePathForImagePage or getDataForNextActivity give usable results.
 */
package pl.quaderex.publisher.objects;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Article;
import pl.quaderex.publisher.objects.readercomponets.PageItem;
import pl.quaderex.publisher.pages.DoublePageView;
import pl.quaderex.publisher.pages.IPageView;
import pl.quaderex.publisher.pages.SubIssuePageView;

public class SubIssue implements IGetObject, IDaoObject, ItemInformation{
	private List <PageItem> mPagesList;
	private List <Article> mArticlesList;
	private String mSubIssueId;
	private String mName;
	private String mCoverId;
	private String mDateCreated;
	private String mDateModified;
	private String mIssueId;
	private int mPosition;
	private String mPublisherId;
	private String mTitleId;
	/**
	 * Stays false unless the fifteen-argument constructor or setTest changes it; isTest reports
	 * it.
	 */
	private boolean mTest = false; 
	private int mPageWidth;
	private int mPageHeight;
	private String mPrice;
	private boolean isActive;
	private String mDescription;
	private String mPath;
	/**
	 * Defaults to portrait, so objects from the eleven-argument constructor report portrait until
	 * setIsPortaitOrientation changes it.
	 */
	private boolean isPortraitOrientation = true;
	/**
	 * getPath appends this to mPath, so the full-issue file sits directly under the directory
	 * given to setPath.
	 */
	private final String FILE_NAME = "/completeIssue";
	/**
	 * Only exposed through getDirImages; no path in this class is built with it.
	 */
	private final String DIR_IMAGE = "/articleImages";
	private String mRatio;
	private String mBookletId;
	
	public SubIssue() {};
	
	/**
	 * Leaves ratio and booklet id null, orientation portrait and the test flag false.
	 */
	public SubIssue(String subIssueId, String name, String create, String modyfiet, String issueId,
			int pos, int pageWidth, int pageHight, String price, boolean active, String description){
		mSubIssueId = subIssueId;
		mName = name;
		mDateCreated = create;
		mDateModified = modyfiet;
		mIssueId = issueId;
		mPosition = pos;
		mPageWidth = pageWidth;
		mPageHeight = pageHight;
		mPrice = price;
		isActive = active;
		mDescription = description;
	}
	
	
	public SubIssue(String subIssueId, String name, String create, String modyfiet,
			String issueId, int pos, int pageWidth, int pageHight, String price, boolean active, String description, boolean isPortrait, String ratio, String bookletId, boolean test){
		mSubIssueId = subIssueId;
		mName = name;
		mDateCreated = create;
		mDateModified = modyfiet;
		mIssueId = issueId;
		mPosition = pos;
		mPageWidth = pageWidth;
		mPageHeight = pageHight;
		mPrice = price;
		isActive = active;
		mDescription = description;
		isPortraitOrientation = isPortrait;
		mRatio = ratio;
		mBookletId = bookletId;
		mTest = test;
	}

	/**
	 * Returns null until setPagesList is called, because no constructor fills it; the articles
	 * list behaves the same way.
	 */
	public List<PageItem> getPagesList() {
		return mPagesList;
	}



	public void setPagesList(List<PageItem> pagesList) {
		mPagesList = pagesList;
	}



	public List<Article> getArticlesList() {
		return mArticlesList;
	}



	public void setArticlesList(List<Article> articlesList) {
		mArticlesList = articlesList;
	}



	public String getSubIssueId() {
		return mSubIssueId;
	}



	public void setSubIssueId(String subIssueId) {
		mSubIssueId = subIssueId;
	}



	public String getName() {
		return mName;
	}



	public void setName(String name) {
		mName = name;
	}



	public String getDateCreated() {
		return mDateCreated;
	}



	public void setDateCreated(String dateCreated) {
		mDateCreated = dateCreated;
	}



	public String getDateModified() {
		return mDateModified;
	}



	public void setDateModified(String dateModified) {
		mDateModified = dateModified;
	}



	public String getIssueId() {
		return mIssueId;
	}



	public void setIssueId(String issueId) {
		mIssueId = issueId;
	}

	
	public String getPrice() {
		return mPrice;
	}


	public void setPrice(String price) {
		mPrice = price;
	}


	public String getDescription() {
		return mDescription;
	}


	public void setDescription(String description) {
		mDescription = description;
	}

	public int getPosition() {
		return mPosition;
	}


	public void setPosition(int position) {
		mPosition = position;
	}



	public int getPageWidth() {
		return mPageWidth;
	}



	public void setPageWidth(int pageWidth) {
		mPageWidth = pageWidth;
	}



	public int getPageHeight() {
		return mPageHeight;
	}



	public void setPageHeight(int pageHeight) {
		mPageHeight = pageHeight;
	}


	@Override
	public boolean isActive() {
		return isActive;
	}


	public void setActive(boolean active) {
		isActive = active;
	}

	/**
	 * No publish date is kept for a sub-issue, so callers get null.
	 */
	@Override
	public String getPublishDate() {
		return null;
	}

	/**
	 * The server path is the sub-issue id behind "pdf/", so id "7" gives "pdf/7"; each call also
	 * writes it to the verbose log.
	 */
	@Override
	public String getApiLink() {
		Log.v("sub link","pdf/"+mSubIssueId);
		return "pdf/"+mSubIssueId;
	}


	/**
	 * With mPath "a/b" this gives "a/b/completeIssue"; before setPath runs, Java concatenation
	 * turns the null mPath into the text "null".
	 */
	@Override
	public String getPath() {
		return mPath+FILE_NAME;
	}


	/**
	 * This is the directory for this sub-issue's own files: mPath, a slash and the id, for example
	 * "a/b/7". getStoragePathForImagePage and getDataForNextActivity both build on it.
	 */
	@Override
	public String getChildPath() {
		return mPath+"/"+getObjectId();
	}

	

	@Override
	public String getObjectId() {
		return mSubIssueId;
	}


	@Override
	public void setPath(String path) {
		mPath = path;
	}



	public String getFileName() {
		return FILE_NAME;
	}

	/**
	 * Each call creates a new view; nothing is cached here.
	 */
	@Override
	public IPageView getPageAgent(Context context,
			WeakReference<BaseActivity> activityReference) {
		return new SubIssuePageView( context, activityReference );
	}



	/**
	 * Reads mTitleId, which getSubTitleForPage also returns as the page subtitle.
	 */
	public String getNewspaperId() {
		return mTitleId;
	}



	public void setNewspaperId(String mTitleId) {
		this.mTitleId = mTitleId;
	}



	public String getPublisherId() {
		return mPublisherId;
	}
	public void setPublisherId(String mPublisherId) {
		this.mPublisherId = mPublisherId;
	}



	@Override
	public String getCoverId() {
		return mCoverId;
	}



	public void setCoverId(String id) {
		mCoverId = id;
	}
	
	/**
	 * Unlike getPath, returns mPath without the file name appended.
	 */
	public String getCleanPath(){
		return mPath;
	}
	
	public String getDirImages(){
		return DIR_IMAGE;
	}
	
	
	
	public boolean isPortaitOrientation(){
		return isPortraitOrientation;
	}
	
	public void setIsPortaitOrientation(boolean value){
		isPortraitOrientation = value;
	}



	public String getRatio() {
		return mRatio;
	}



	public void setRatio(String ratio) {
		mRatio = ratio;
	}

	@Override
	public String getScrumb() {
		return mName;
	}

	@Override
	public IPageView getDoublePageAgent(Context context,
			WeakReference<BaseActivity> activityReference) {
		return new DoublePageView( context, activityReference, R.layout.double_item_subissue );
	}

	@Override
	public String getTitleForPage() {
		return getName();
	}

	@Override
	public String getSubTitleForPage() {
		return getNewspaperId();
	}

	/**
	 * The cover image file inside the child directory: mPath "a/b", id "7" and cover "12" give
	 * "a/b/7/12".
	 */
	@Override
	public String getStoragePathForImagePage() {
		return getChildPath()+"/"+getCoverId();
	}

	/**
	 * The remote thumbnail path is "thumb/", the cover id, a slash, then the image size that
	 * SettingsManager reports for the argument true. Cover "12" gives "thumb/12/" followed by that
	 * size.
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



	/**
	 * Together with table id 0 below, this names where the data manager stores this object through
	 * IDaoObject.
	 */
	@Override
	public String getDataManagerNameTable() {
		return "subissue";
	}



	@Override
	public int getDataManagerTableId() {
		return 0;
	}


	public String getBookletId() {
		return mBookletId;
	}



	public void setBookletId(String mBookletId) {
		this.mBookletId = mBookletId;
	}



	@Override
	public String getValue1() {
		return mName;
	}



	/**
	 * A null price means the item is free, so the localized price_free string is shown and the
	 * dialog never gets null here. Any non-null price is shown as it is, even an empty one.
	 */
	@Override
	public String getValue2() {
		return mPrice == null ?  QuadeRexApp.getContext().getResources().getString(R.string.price_free) : mPrice;
	}



	@Override
	public String getValue3() {
		return mDescription;
	}



	/**
	 * The dialog layout pairs the getDesc1 to getDesc3 labels with getValue1 to getValue3. This
	 * class reuses the title labels dd_title_desc1 to dd_title_desc3.
	 */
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
	 * Sub-issues never require login and have no purchase id through these methods.
	 */
	@Override
	public boolean isAvalibleOnlForLogged() {
		return false;
	}


	@Override
	public String getPurchaseId() {
		return null;
	}
}
