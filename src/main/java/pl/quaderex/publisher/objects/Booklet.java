/*
 * Describes one booklet of an issue and serves it to several consumers: page and list views get
 * titles and image paths, the data layer gets its table name and id, and the information dialog
 * gets its values and label resources. Paths are built from mPath and the booklet id, either raw
 * in getCleanPath or passed through Validator in getChildPath, on which the image storage path
 * builds. Instances are filled through the constructors and setters, and several optional getters
 * simply return null.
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
import pl.quaderex.publisher.pages.DoublePageView;
import pl.quaderex.publisher.pages.IPageView;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.widget.simplelistcomponents.ISimpleListData;

public class Booklet implements IGetObject, ISimpleListData, IDaoObject, ItemInformation
{

    private String mBookletId;
    private String mName;
    private int mOreder;
    private String mCoverId;
    private boolean isPromo;
    private String mPublisherId;
    private String mNewspaperId;
    private String mIssueId;
    private boolean isActive;
    private String mPath;
    /**
     * Booklets count as portrait unless set otherwise, and as not test booklets until setTest is
     * called.
     */
    private boolean isOrientationPortrait = true;
    private String mRatio;
    private String mModified;
    private boolean mActive = true;
    private String mPurchaseId;

    private List<SubIssue> mSubIssuesList;

    private boolean mTest = false;

    public Booklet()
    {
        
    }
    
    public Booklet(String bookletId, String name, int order, boolean isPromo)
    {
        this.mBookletId = bookletId;
        this.mName = name;
        this.mOreder = order;
        this.isPromo = isPromo;

    }

    /**
     * Fills the ids, name, flags, ratio and modification time in one call; cover, path and order
     * stay unset.
     */
    public Booklet(String bookletId, String issueId, String bookletName, boolean activation, boolean isPromo, boolean orientationProtrait, String ratio, String modified, String purchaseID)
    {
        this.mBookletId = bookletId;
        this.mIssueId = issueId;
        this.mName = bookletName;
        this.isActive = activation;
        this.isPromo = isPromo;
        this.isOrientationPortrait = orientationProtrait;
        this.mRatio = ratio;
        setModified(modified);
        this.mPublisherId = purchaseID;

    }

    public String getmBookletId()
    {
        return mBookletId;
    }

    public void setmBookletId(String mBookletId)
    {
        this.mBookletId = mBookletId;
    }

    public String getmName()
    {
        return mName;
    }

    public void setmName(String mName)
    {
        this.mName = mName;
    }

    public int getmOreder()
    {
        return mOreder;
    }

    public void setmOreder(int mOreder)
    {
        this.mOreder = mOreder;
    }

    public boolean isPromo()
    {
        return isPromo;
    }

    public void setPromo(boolean isPromo)
    {
        this.isPromo = isPromo;
    }

    public List<SubIssue> getmSubIssuesList()
    {
        return mSubIssuesList;
    }

    public void setmSubIssuesList(List<SubIssue> mSubIssuesList)
    {
        this.mSubIssuesList = mSubIssuesList;
    }

    public String getCoverId()
    {
        return mCoverId;
    }

    public void setCoverId(String mCoverId)
    {
        this.mCoverId = mCoverId;
    }

    public String getPublisherId()
    {
        return mPublisherId;
    }

    public void setPublisherId(String mPublisherId)
    {
        this.mPublisherId = mPublisherId;
    }

    public String getNewspaperId()
    {
        return mNewspaperId;
    }

    public void setNewspaperId(String mNewspaperId)
    {
        this.mNewspaperId = mNewspaperId;
    }

    public String getIssueId()
    {
        return mIssueId;
    }

    public void setIssueId(String mIssueId)
    {
        this.mIssueId = mIssueId;
    }

    public boolean isActive()
    {
        return isActive;
    }

    public void setActive(boolean isActive)
    {
        this.isActive = isActive;
    }

    /**
     * Each branch yields "issue/" + mIssueId, so issue id "55" gives "issue/55"; the login and
     * custom authentication checks only pick the branch, and the logged branch reads the current
     * user's id on the way.
     */
    public String getApiLink()
    {
        if (QuadeRexApp.amIlogged() && QuadeRexApp.getApkVersion().getAddressForCustomAuthentication() == null)
        {
            int userId = QuadeRexApp.getUser_2().getId();
            if (userId > 0)
            {
                return "issue/" + mIssueId;
            }
            else
            {
                return "issue/" + mIssueId;
            }
        }
        else
        {
            return "issue/" + mIssueId;
        }
    }

    public String getPath()
    {
        return mPath;
    }

    /**
     * For mPath "media/3" and booklet id "7" the joined path is "media/3/7", which
     * Validator.getPathToMedia then turns into the returned path; the same join is logged at
     * verbose level first. An unset mPath joins as "null/7".
     */
    public String getChildPath()
    {
        Log.v("BOOKLET PATH", this.mPath + "/" + this.getmBookletId());

        String path = this.mPath + "/" + this.getmBookletId();
        return new Validator().getPathToMedia(path);
    }

    @Override
    public String getObjectId()
    {
        return getmBookletId();
    }

    public void setPath(String path)
    {
        mPath = path;

    }

    @Override
    public String getScrumb()
    {
        return getmName();
    }

    @Override
    public String getTitleForPage()
    {
        return getmName();
    }

    @Override
    public String getSubTitleForPage()
    {
        return null;
    }

    @Override
    public String getStoragePathForImagePage()
    {
        // Booklet id 7 gives getChildPath() + "/logo7", so this depends on mPath being set.
        return getChildPath() + "/logo" + getObjectId();
    }

    @Override
    public String getNetPathForImagePage()
    {
        // Cover id "12" gives "thumb/12/" followed by the size SettingsManager reports for the
        // true flag; a null cover id gives "thumb/null/".
        return "thumb/" + getCoverId() + "/" + SettingsManager.getInstance(QuadeRexApp.getContext()).getImageSize(true);
    }

    @Override
    public String getDataForNextActivity()
    {
        return getmBookletId();
    }

    @Override
    public IPageView getPageAgent(Context context, WeakReference<BaseActivity> weakReference)
    {
        // Single and double page agents are the same kind of view with the same layout, so both
        // modes show the booklet alike.
        return new DoublePageView(context, weakReference, R.layout.double_item_subissue);
    }

    @Override
    public IPageView getDoublePageAgent(Context context, WeakReference<BaseActivity> weakReference)
    {
        return new DoublePageView(context, weakReference, R.layout.double_item_subissue);
    }

    public String getCleanPath()
    {

        // Same join as getChildPath but without Validator conversion or logging.
        return mPath + "/" + getmBookletId();
    }

    public String getDirImages()
    {
        return null;
    }

    @Override
    public String getTopValue()
    {
        return mName;
    }

    @Override
    public String getBottomValue()
    {
        return null;
    }

    @Override
    public String getIdParent()
    {
        // The parent is the issue, so a booklet without an issue id reports null.
        return mIssueId;
    }

    public boolean isOrientationPortrait()
    {
        return isOrientationPortrait;
    }

    public void setOrientationPortrait(boolean isOrientationPortrait)
    {
        this.isOrientationPortrait = isOrientationPortrait;
    }

    public String getRatio()
    {
        return mRatio;
    }

    public void setRatio(String mRatio)
    {
        this.mRatio = mRatio;
    }

    @Override
    public String getDataManagerNameTable()
    {
        return "booklet";
    }

    @Override
    public int getDataManagerTableId()
    {
        // Fixed id paired with the name from getDataManagerNameTable; the data layer uses both for
        // booklet records.
        return 9;
    }

    public String getModified()
    {
        return mModified;
    }

    public void setModified(String mModified)
    {
        this.mModified = mModified;
    }

    @Override
    public String getValue1()
    {
        // Values 1 to 3 fill the information dialog in order, name then modification time then an
        // empty third slot, matching the labels from getDesc1 to getDesc3.
        return mName;
    }

    @Override
    public String getValue2()
    {
        return mModified;
    }

    @Override
    public String getValue3()
    {
        return "";
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.dialog_information_details;
    }

    @Override
    public int getDesc1()
    {
        return R.string.dd_book_desc1;
    }

    @Override
    public int getDesc2()
    {
        return R.string.dd_book_desc2;
    }

    @Override
    public int getDesc3()
    {
        // Returns -1 instead of a string resource id, alongside the empty third value.
        return -1;
    }

    public void setTest(boolean value)
    {
        this.mTest = value;
    }

    public boolean isTest()
    {
        return mTest;
    }

    public String getPurchaseId()
    {
        return mPurchaseId;
    }

    public void setPurchaseId(String mPurchaseId)
    {
        this.mPurchaseId = mPurchaseId;
    }

    @Override
    public boolean isAvalibleOnlForLogged()
    {
        // Always false, so isAvalibleOnlForLogged flags no booklet for logged users only.
        return false;
    }

    @Override
    public String getPublishDate()
    {
        return null;
    }

}
