/*
 * Models one issue of a title in three roles: a navigable object whose paths, API query and page
 * views come from IGetObject, a stored row in the "issue" table with table id 8, and the data
 * behind a details dialog. Every path is derived from the base directory passed to setPath, so it
 * must be set before getPath, getChildPath or the image and next-activity paths are read.
 * getApiLink, getDoublePageAgent and getNetPathForImagePage also read app-wide settings through
 * QuadeRexApp and SettingsManager.
 */
package pl.quaderex.publisher.objects;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.customization.vidart.BookletPageView;
import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.pages.DoublePageView;
import pl.quaderex.publisher.pages.IPageView;
import pl.quaderex.publisher.pages.IssuePageView;

public class Issue implements IGetObject, IDaoObject, ItemInformation {

    /**
     * Both limits are strings because getApiLink concatenates them straight into the query.
     */
    public static final String DEFAULT_LIMIT = "1000";
    public static final String DGP_LIMIT = "20";

    private String mIssueId;
    private int mIssueNo;
    private int mIssueNoAbs;
    private String mName;
    private String mNewspaperId;
    private String mPublisherId;
    private int mSubIssueNo;
    private String mCoverId;

    /**
     * mFirstChildID and mBookletId are only stored and returned; no other method of this class
     * reads them.
     */
    private String mFirstChildID;
    private String mDate;
    /**
     * Boxed, so setIsArchieve(null) is possible, and unboxing the result of IsArchieve would then
     * throw.
     */
    private Boolean isArchieve = false;
    private String mBookletId;
    private String mPath;
    private String mTypeActivity;
    private int mVmode;
    private int mHmode;

    /**
     * A new issue counts as active and non-test unless the setters say otherwise.
     */
    private boolean mActive = true;
    private boolean mTest = false;
    /**
     * Free access, free pages and the logged-in restriction are independent flags, each false by
     * default.
     */
    private boolean isFree = false;
    private boolean hasFreePages = false;
    private boolean isAvalibleOnlyForLoggedUsers = false;

    private String mPurchaseId;

    private final String FILE_NAME = "/issueList";

    public Boolean IsArchieve() {
        return isArchieve;
    }

    public void setIsArchieve(Boolean isArchieve) {
        this.isArchieve = isArchieve;
    }

    public String getIssueId() {
        return mIssueId;
    }

    public void setIssueId(String mIssueIssueId) {
        this.mIssueId = mIssueIssueId;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String mIssueDate) {
        this.mDate = mIssueDate;
    }

    public int getIssueNo() {
        return mIssueNo;
    }

    public void setIssueNo(int mIssueIssueNo) {
        this.mIssueNo = mIssueIssueNo;
    }

    public int getIssueNoAbs() {
        return mIssueNoAbs;
    }

    public void setIssueNoAbs(int mIssueIssueNoAbs) {
        this.mIssueNoAbs = mIssueIssueNoAbs;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mIssueName) {
        this.mName = mIssueName;
    }

    public String getNewspaperId() {
        return mNewspaperId;
    }

    public void setNewspaperId(String separated) {
        this.mNewspaperId = separated;
    }

    public String getPublisherId() {
        return mPublisherId;
    }

    public void setPublisherId(String mIssuePublisherId) {
        this.mPublisherId = mIssuePublisherId;
    }

    public int getSubIssueNo() {
        return mSubIssueNo;
    }

    public void setSubIssueNo(int mSubIssueIssueNo) {
        this.mSubIssueNo = mSubIssueIssueNo;
    }

    public String getCoverId() {
        return mCoverId;
    }

    public void setCoverId(String mIssueCoverId) {
        this.mCoverId = mIssueCoverId;
    }

    public String getTypeActivity() {
        return mTypeActivity;
    }

    public void setTypeActivity(String mTypeActivity) {
        this.mTypeActivity = mTypeActivity;
    }

    @Override
    public String getApiLink() {
        String limit = Issue.DEFAULT_LIMIT;
        // application type 29 uses a smaller page of issues
        if (QuadeRexApp.getApkVersion().getApplicationType() == 29){
            limit = Issue.DGP_LIMIT;
        }

        // The user id is added only when a user is logged in, no custom authentication address is
        // configured and the id is positive; otherwise the plain query below is used.
        if (QuadeRexApp.amIlogged() && QuadeRexApp.getApkVersion().getAddressForCustomAuthentication() == null){
            int userId = QuadeRexApp.getUser_2().getId();
            if (userId > 0){
                // For title "5", user 42 and the default limit this yields
                // "listissues?title_id=5&limit=1000&user_id=42".
                return "listissues?title_id=" + getNewspaperId() + "&limit=" + limit + "&user_id="+userId;
            }
        }

        return "listissues?title_id=" + getNewspaperId() + "&limit=" + limit ;
    }

    @Override
    public String getPath() {
        Log.v("ISSUE_PATH", mPath + FILE_NAME);
        // With mPath "/data/t" this is "/data/t/issueList"; if setPath was never called the result
        // is "null/issueList".
        return mPath + FILE_NAME;
    }

    @Override
    public String getChildPath() {
        Log.v("ISSUE_CHILD_PATH", mPath + "/"+getIssueId());
        // Issue "9" under "/data/t" gives "/data/t/9", the directory that
        // getStoragePathForImagePage and getDataForNextActivity build on.
        return mPath + "/"+getIssueId();
    }

    @Override
    public String getObjectId() {
        // Same value as getIssueId; it also names the logo file in getStoragePathForImagePage.
        return mIssueId;
    }

    @Override
    public void setPath(String path) {
        this.mPath = path;
    }

    /**
     * Returns the bare base directory, without the suffix getPath adds.
     */
    public String getPathShort() {
        return this.mPath;
    }

    @Override
    public IPageView getPageAgent(Context context,
                                  WeakReference<BaseActivity> activityReference) {
        return new IssuePageView(context, activityReference);
    }

    @Override
    public String getScrumb() {
        return mName;
    }

    @Override
    public IPageView getDoublePageAgent(Context context,
                                         WeakReference<BaseActivity> activityReference) {
        // A configuration flag chooses between the booklet-style view and a DoublePageView using
        // the horizontal double issue layout.
        return (QuadeRexApp.getApkVersion().getIsIssueBookletPageView()) ? new BookletPageView(context, activityReference) : new DoublePageView(context, activityReference, R.layout.double_item_issue_horizontal);
    }

    @Override
    public String getTitleForPage() {
        return mName;
    }

    @Override
    public String getSubTitleForPage() {
        return mDate;
    }

    @Override
    public String getStoragePathForImagePage() {
        // Continuing the example above, this is "/data/t/9/logo9".
        return getChildPath() + "/logo" + getObjectId();
    }

    @Override
    public String getNetPathForImagePage() {
        // Builds the relative network path "thumb/<coverId>/<size>", with the size from
        // SettingsManager.getImageSize(true); a null cover id appears as "null".
        return "thumb" + "/" + getCoverId() + "/" + SettingsManager.getInstance(QuadeRexApp.getContext()).getImageSize(true);
    }

    @Override
    public String getDataForNextActivity() {
        // The next screen receives the child directory, e.g. "/data/t/9".
        return getChildPath();
    }

    public String getFirstChildID() {
        return mFirstChildID;
    }

    public void setFirstChildID(String mFirstChildID) {
        this.mFirstChildID = mFirstChildID;
    }

    public String getBookletId() {
        return mBookletId;
    }

    public void setBookletId(String mBookletId) {
        this.mBookletId = mBookletId;
    }

    @Override
    public String getDataManagerNameTable() {
        return "issue";
    }

    @Override
    public int getDataManagerTableId() {
        return 8;
    }

    public int getVmode() {
        return mVmode;
    }

    public void setVmode(int mVmode) {
        this.mVmode = mVmode;
    }

    public int getHmode() {
        return mHmode;
    }

    public void setHmode(int mHmode) {
        this.mHmode = mHmode;
    }

    /**
     * Supplies the name, then the number, then the date.
     */
    @Override
    public String getValue1() {
        return mName;
    }

    @Override
    public String getValue2() {
        // The issue number is shown as text, so 0 appears when it was never set.
        return String.valueOf(mIssueNo);
    }

    @Override
    public String getValue3() {
        return mDate;
    }

    @Override
    public int getLayoutId() {
        // This and the getDesc methods return Android resource ids, not text.
        return R.layout.dialog_information_details;
    }

    @Override
    public int getDesc1() {
        return R.string.dd_title_desc1;
    }

    @Override
    public int getDesc2() {
        return R.string.dd_issue_desc2;
    }

    @Override
    public int getDesc3() {
        return R.string.dd_book_desc2;
    }

    public void setTest(boolean value){
        mTest = value;
    }

    @Override
    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        this.mActive = active;
    }

    @Override
    public boolean isTest() {
        return mTest;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    @Override
    public String getPurchaseId() {
        return mPurchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.mPurchaseId = purchaseId;
    }

    public boolean isHasFreePages() {
        return hasFreePages;
    }

    public void setHasFreePages(boolean hasFreePages) {
        this.hasFreePages = hasFreePages;
    }

    /**
     * Reads the same flag as isAvalibleOnlForLogged, under a second name.
     */
    public boolean isForLoggedUsers(){
        return this.isAvalibleOnlyForLoggedUsers;
    }

    public void setIsForLoggedUsers(boolean value){
        this.isAvalibleOnlyForLoggedUsers = value;
    }


    @Override
    public boolean isAvalibleOnlForLogged() {
        return this.isAvalibleOnlyForLoggedUsers;
    }


    @Override
    public String getPublishDate() {
        // Shares mDate with getDate and getSubTitleForPage; the string is returned as stored, not
        // parsed.
        return this.mDate;
    }
}
