/*
 * Builds the list shown on a library screen and gives every entry a numeric status. contentTask
 * runs loadList and a chain of filters on one shared background executor, then sends the resulting
 * cells to the LibraryHandler on the UI thread. For each item it reads a cached status from the
 * StatusSaver singleton, or works one out, sometimes asynchronously. Download results return
 * through mDownloadHelper and billing results through mPurchaseHelper, and both end up as
 * StatusSaver entries plus setStatusForItem calls. Loading is held back until the shop content has
 * loaded, unless the application type is 0. destroy releases both managers.
 */
package pl.quaderex.publisher.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.authorization.FlatAccess;
import pl.quaderex.publisher.billing.Purchase;
import pl.quaderex.publisher.billing.PurchaseManager;
import pl.quaderex.publisher.billing.utils.Subscription;
import pl.quaderex.publisher.billing.utils.SubscriptionTime;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.FilterType;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.Publisher;
import pl.quaderex.publisher.objects.Title;
import pl.quaderex.publisher.objects.customauth.CustomLicence;
import pl.quaderex.publisher.source.DownloadStatus;
import pl.quaderex.publisher.source.DownloadSupervisor;
import pl.quaderex.publisher.source.SourceManager;
import pl.quaderex.publisher.source.StatusSaver;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.ui.library.StatusSaverItem;
import pl.quaderex.publisher.ui.multicover.LayerDetector;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;
import pl.quaderex.publisher.util.DateManager;
import pl.quaderex.publisher.util.DeviceUtils;

public class LibraryManager {

    /**
     * Static and single-threaded, so content loads from every LibraryManager instance run one
     * after another in submission order, never in parallel.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
    protected static AtomicLong currentDialogId = new AtomicLong(0);

    private static final int OK = 0;
    private static final int CANCELED = 1;
    private static final int REFUNDED = 2;

    private String mCurrentIssueIdDownloading;
    /**
     * Path handed back to DownloadSupervisor through getMainObjectPath; setValuesForDownloading
     * fills it, so it must be called before download if the supervisor needs a path.
     */
    private String mPathToDownloadedObject;

    /**
     * UI-side callback set. setStatusForItem is called in two forms: with an object and null ids
     * (purchase and list paths), or with a null object and booklet/issue ids (download paths).
     * Implementations must accept both. getContent is read back to match billing callbacks to
     * listed items.
     */
    public interface LibraryHandler {
        public void setStatusForItem(IGetObject object, int status, String bookletId , String issueId);
        public void onContentLoaded(List<MultiCoverActivity.CellContent> cellList);
        public List<MultiCoverActivity.CellContent> getContent();
        public void elementProgressChanged(int progress, String bookletId, String issueId);
        public void onElementSelected(IGetObject object);
        public void onLoading(boolean onLoading);
        public void showToast(int messageId);
    }

    /**
     * Applied the first time getCurrentStatus computes an issue's status: allFree marks it free,
     * and allPaid then marks it paid with its issue id as purchase id, so allPaid wins if both are
     * set.
     */
    private boolean allFree = false;
    private boolean allPaid = false;
    /**
     * When set, setStasusForList marks the first listed issue as not free before its status is
     * read.
     */
    private boolean isLastPaid = false;
    /**
     * Issue ids for which only a demo was prepared. Cleared at the start of each content load,
     * added to in prepareStateOfItem, removed after a successful purchase. isItemDemo uses it to
     * pick the demo-specific statuses in the download callbacks.
     */
    private List<String> mDemos = new ArrayList<String>();

    private PurchaseManager mPurchaseManager = null;
    private Activity mActivity = null;

    /**
     * With wasAskedForContent below, this gates loading: contentTask only starts work once the
     * shop has loaded (or the application type is 0), and onShopContentLoaded replays a request
     * that arrived too early.
     */
    private boolean wasShopLoaded = false;
    private boolean wasAskedForContent = false;

    /**
     * Stays -1 until haveActiveSubscription finds an unexpired subscription;
     * getSubscriptionExpireDate returns null while it is not positive.
     */
    private long mExpiredDateOfActiveSubscription = -1;


    /**
     * Publish timestamps, from getTimestampFromtDateWithHour, that fall inside some subscription
     * window. Entries are only appended, across every load, and elementBelongToSubscription
     * matches items by exact timestamp equality.
     */
    private List<Long> mListOfElementsInSubscription;
    /**
     * Kept so the next contentTask can cancel it; a cancelled AsyncTask gets onCancelled instead
     * of onPostExecute, so an older load cannot overwrite newer results in the handler.
     */
    private AsyncTask<Void, Object, Object> mLastAsyncTask = null;
    private LibraryHandler mLibraryHandler;
    private final boolean mHardRefresh;
    /**
     * Object whose children are listed. Its type decides whether download statuses are stored
     * under booklet or issue ids and whether publisher layer information is added; setMainObject
     * can replace it before the next load.
     */
    private IGetObject mParent;

    private DownloadSupervisor mDownloadSupervisor;

    /**
     * Receives callbacks from DownloadSupervisor and turns them into statuses: demo items (issue
     * or booklet id in mDemos) get 7 or 8, other items get 0 or 2, and 3 is sent for a
     * not-yet-downloaded item while another download is running.
     */
    DownloadSupervisor.DownloadHelper mDownloadHelper = new DownloadSupervisor.DownloadHelper() {
        @Override
        public void onBookletDownloadProgressChanged(int progress, String bookletID, String issueId) {
            // Progress 100 is treated as completion and replaces the progress update with a final
            // status: 8 for demo items, 2 otherwise. Any other value is forwarded as plain
            // progress.
            if(progress==100) {
                if(isItemDemo(issueId)) {
                    if(mLibraryHandler!=null)
                        mLibraryHandler.setStatusForItem(null, 8, bookletID, issueId);
                } else {
                    if(mLibraryHandler!=null)
                        mLibraryHandler.setStatusForItem(null, 2, bookletID, issueId);
                }
            } else {
                if(mLibraryHandler!=null)
                    mLibraryHandler.elementProgressChanged(progress, bookletID, issueId);
            }
        }
        @Override
        public void checkedStatusOfIssue(DownloadStatus downloadStatus) {
            // Both ids are checked because mDemos holds issue ids while the reported status can
            // concern a booklet. The supervisor's -1 maps to 8 for demos and 2 otherwise; any
            // other value maps to 7 for demos and 0 otherwise.
            if(isItemDemo(downloadStatus.getIssueId())
                    || isItemDemo(downloadStatus.getBookletId())) {
                if(downloadStatus.getStatus()==-1) {
                    downloadStatus.setStatus(8);
                } else {
                    downloadStatus.setStatus(7);
                }

                // StatusSaver is keyed by getObjectId of the listed objects, so under a Booklet
                // parent the booklet id is the key, and otherwise the issue id. A mismatched key
                // would make getCurrentStatus miss the cache and recompute.
                String id = downloadStatus.getIssueId();
                if (mParent instanceof Booklet)
                    id = downloadStatus.getBookletId();

                // save current state of downloading item
                StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(id, downloadStatus.getStatus(), 0));

                if(mLibraryHandler!=null)
                    mLibraryHandler.setStatusForItem(null, downloadStatus.getStatus(),
                            downloadStatus.getBookletId(), downloadStatus.getIssueId());
            } else {
                if(downloadStatus.getStatus()==-1) {
                    downloadStatus.setStatus(2);
                } else {
                    downloadStatus.setStatus(0);
                }
                String id = downloadStatus.getIssueId();
                if (mParent instanceof Booklet)
                    id = downloadStatus.getBookletId();

                // save current state of downloading item
                StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(id, downloadStatus.getStatus(), 0));
                // When another download is in progress and this item resolved to 0, the handler
                // first receives 3 and then, on the next statement, 0 for the same ids, in that
                // order.
                if(mDownloadSupervisor!=null&&mDownloadSupervisor.isSomethingDownloading()&&
                        downloadStatus.getStatus() == 0) {
                    if(mLibraryHandler!=null)
                        mLibraryHandler.setStatusForItem(null, 3, downloadStatus.getBookletId(),
                                downloadStatus.getIssueId());
                }
                if(mLibraryHandler!=null)
                    mLibraryHandler.setStatusForItem(null, downloadStatus.getStatus(),
                            downloadStatus.getBookletId(), downloadStatus.getIssueId());
            }
        }

        @Override
        public String getMainObjectPath() {
            return mPathToDownloadedObject;
        }
    };

    /**
     * Receives billing callbacks from PurchaseManager and maps purchase ids back to listed objects
     * through getObjectByPurchaseId, which searches the handler's current content.
     */
    private PurchaseManager.PurchaseHelper mPurchaseHelper = new PurchaseManager.PurchaseHelper() {

        @Override
        public void onStatusChecked(String skuId, boolean result, String price) {
            // An unknown sku, or a missing handler, is ignored. An owned item moves on to download
            // preparation; otherwise status 6 is cached and shown.
            IGetObject object = getObjectByPurchaseId(skuId);
            if(object!=null) {
                if (mLibraryHandler != null) {
                    if (result) {
                        prepareBoughtObject(object);
                    } else {
                        StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(object.getObjectId(), 6, 0));
                        mLibraryHandler.setStatusForItem(object, 6, null, null);
                    }
                }
            }
        }
        @Override
        public void onPurchaseResult(String purchaseId, boolean result) {
            IGetObject object = getObjectByPurchaseId(purchaseId);
            // A purchase id that matches no listed item is treated as a subscription. On success
            // it is logged as such, StatusSaver.releaseInstance drops every cached status so all
            // items are recomputed, and the whole list is reloaded with no filter.
            if(object==null) {
                if(result) {
                    StatsManager.getInstance().sendAction("buy", "subscription", purchaseId);
                    StatusSaver.releaseInstance();
                    wasShopLoaded = true;
                    contentTask();
                }
            } else {
                if (mLibraryHandler != null) {
                    if (result) {
                        if (object != null && object.getPurchaseId() != null) {
                            if (object instanceof Booklet) {
                                StatsManager.getInstance().sendAction("buy", "booklet", purchaseId);
                            } else {
                                StatsManager.getInstance().sendAction("buy", "issue", purchaseId);
                            }
                        }
                        // bought, so no longer a demo
                        mDemos.remove(object instanceof Booklet ? ((Booklet) object).getIssueId() : object.getObjectId());
                        prepareBoughtObject(object);
                    } else {
                        StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(object.getObjectId(), 6, 0));
                        mLibraryHandler.setStatusForItem(object, 6, null, null);

                    }
                }
            }
        }
        @Override
        public void onShopContentLoaded() {
            // Marks the shop ready and replays a request that arrived before it. Because the
            // filter was not stored, the replay always loads without a filter.
            wasShopLoaded = true;
            if(wasAskedForContent)
                contentTask();
        }
    };

    private int which = 0;

    /**
     * Sets up the download supervisor and a new PurchaseManager. The field is still null at this
     * point, so the branch runs for every new instance. wasShopLoaded starts from the static flag,
     * so a shop already loaded elsewhere lets content load at once.
     */
    public LibraryManager(LibraryHandler libraryHandler, boolean refresh, IGetObject parentObject, Activity activity) {
        mLibraryHandler = libraryHandler;
        mHardRefresh = refresh;
        mParent = parentObject;
        mDownloadSupervisor = new DownloadSupervisor(mDownloadHelper);
        mActivity = activity;

        if(mPurchaseManager==null) {
            mPurchaseManager = new PurchaseManager(activity, mPurchaseHelper);
            wasShopLoaded = PurchaseManager.wasShopContentLoaded();
        }
    }


    /**
     * Wraps the year, month, last-issue and only-bought flags into a FilterType and starts a
     * filtered load.
     */
    public void loadContent(int year, int month, boolean isLast, boolean onlyBought) {
        FilterType filterObject = new FilterType(year, month, isLast, onlyBought);
        contentTask(filterObject);
    }

    public void loadContent(FilterType filter) {
        contentTask(filter);
    }

    public void contentTask() {
        contentTask(null);
    }
    /**
     * Records the request first, so that if the shop is not ready yet, onShopContentLoaded can
     * replay it. Demo ids are cleared because every status is recomputed by the new load, and any
     * previous load is cancelled before the new task is queued on the shared executor.
     */
    public void contentTask(final FilterType filter) {
        wasAskedForContent = true;
        if(wasShopLoaded|| ContentManger.applicationType()== 0) {
            if(mDemos!=null)
                mDemos.clear();
            if(mLastAsyncTask!=null)
                mLastAsyncTask.cancel(true);

            mLastAsyncTask = new AsyncTask<Void, Object, Object>() {

                private AtomicLong sDialogId;

                @Override
                protected void onPreExecute() {
                    // Runs on the UI thread before the background work, telling the handler that
                    // loading has begun.
                    if (mLibraryHandler != null)
                        mLibraryHandler.onLoading(true);
                    Log.e("LibraryManager", "contentTaskonPreExecute");
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    Log.e("LibraryManager", "contentTaskonCanceled");
                }

                @Override
                protected void onPostExecute(Object result) {
                       Log.e("LibraryManager", "contentTaskonPostExecute");
                        if (mLibraryHandler != null)
                            mLibraryHandler.onLoading(false);

                        if (mLibraryHandler != null)
                            mLibraryHandler.onContentLoaded((List<MultiCoverActivity.CellContent>) result);

                        if (result != null) {

                            IGetObject obejctToShow = null;
                            {
                                List<IGetObject> content = new ArrayList<IGetObject>();
                                for (MultiCoverActivity.CellContent itemContent : (List< MultiCoverActivity.CellContent>)result) {
                                    content.add(itemContent.getObject());
                                }
                                // Auto-selection only happens when the APK version asks for
                                // details, the device is a tablet and the list is not empty. Among
                                // publishers, the last one whose page title contains "INFOR" is
                                // chosen, since the loop does not stop at a match; otherwise the
                                // first item is chosen.
                                if (QuadeRexApp.getApkVersion().sholudShowDetails() && DeviceUtils.isTablet(null) && content.size() > 0) {
                                    if (content.get(0) instanceof Publisher) {
                                        boolean found = false;
                                        for (IGetObject object : content) {
                                            if (object.getTitleForPage().contains("INFOR")) {
                                                obejctToShow = object;
                                                found = true;
                                            }
                                        }
                                        if (!found) {
                                            obejctToShow = content.get(0);
                                        }
                                    } else
                                        obejctToShow = content.get(0);

                                    if (mLibraryHandler != null) {
                                        mLibraryHandler.onElementSelected(obejctToShow);
                                    }
                                }

                            }
                        }
                        if (mLibraryHandler != null)
                            mLibraryHandler.onLoading(false);
                        // getObjectByPurchaseId, which can be reached from status preparation,
                        // searches the handler's getContent. The handler is therefore given the
                        // list before statuses are worked out.
                        setStasusForList((List<MultiCoverActivity.CellContent>) result);

                }
                @Override
                protected Object doInBackground(Void... params) {
                    Log.e("LibraryManager", "contentTaskdoInBackground");
                    List<MultiCoverActivity.CellContent> cellContentList = new ArrayList<MultiCoverActivity.CellContent>();

                    try {
                        List<IGetObject> list = loadList(filter);

                        // An empty list skips checkList; a null list also skips it but still goes
                        // on to Validator.
                        if (list == null || list.size() != 0) {
                            if (list != null)
                                list = checkList(list);
                            QuadeRexApp.isConnection();
                        }


                        // removeDoubleIdIssues removes entries in place and keeps the first
                        // occurrence of each id.
                        list = new Validator().validList(list);
                        list = removeDoubleIdIssues(list);

                        if (mParent instanceof Publisher) {
                            list = new LayerDetector(null).getInforamtionAboutPublsihers(list, mHardRefresh);
                        }

                        List<Long> listOfTimes = new ArrayList<Long>();

                        DateManager dateMan = new DateManager();
                        if (list != null) {
                            for (IGetObject object : list) {
                                if (object.getPublishDate() != null) {
                                    listOfTimes.add(dateMan.getTimestampFromtDateWithHour(object.getPublishDate()));
                                }
                                MultiCoverActivity.CellContent cellContent = new MultiCoverActivity.CellContent(object, null);
                                cellContentList.add(cellContent);
                            }
                        }
                        // Adds this list's timestamps to the subscription matches. loadList may
                        // already have added some of them, so duplicates can occur, which does not
                        // affect equality lookups.
                        setListTimeForELementsInSubscription(listOfTimes);
                    } catch (Throwable e1) {
                        Log.e("LibraryManager", "contentTask Error" + e1.getMessage());
                        e1.printStackTrace();
                    }
                    return cellContentList;
                }


            };
            mLastAsyncTask.executeOnExecutor(executor, new Void[0]);
        }
    }


    /**
     * Without a filter, the remote list is requested with the hard-refresh flag, and the local
     * copy is used only when the remote list is empty rather than null. Booklet lists are cut down
     * by access unless allFree is set. With a filter, the local copy also replaces a null result,
     * the booklet access cut applies regardless of allFree, and onlyBought filters further.
     */
    protected List<IGetObject> loadList(final FilterType filter) {
        SourceManager source = new SourceManager();
        List<IGetObject> list;

        if(filter==null) {
            list = source.getObjectsList(mParent, mHardRefresh);
            if (list != null && list.size() == 0) {
                list = source.getLocalObjectsList(mParent);
            }
            if(!allFree)
                if (list != null && list.size() > 0) {
                    if(list.get(0) instanceof Booklet) {
                        setListOfElelemntsBelongsToSubscription(list);
                        list = getOnlyBookletsWithAccess(list);
                    }
                }
        } else {
            list = source.getObjects(mParent, filter);
            if(list==null || list.size()==0)
                list = source.getLocalObjectsList(mParent, filter);

            if (list != null && list.size() > 0) {
                if(list.get(0) instanceof Booklet)
                    list = getOnlyBookletsWithAccess(list);
            }

            setListOfElelemntsBelongsToSubscription(list);

            // An only-bought filter keeps just items passing hasAccess, or logged-in issues with a
            // booklet access record.
            if (filter.isOnlyBought())
                return getOnlyBoughtItems(list);
        }

        return list;
    }

    /**
     * For a booklet list, the containing issue, looked up by the first booklet's issue id, adds
     * its publish date too. Subscription matching therefore covers the issue's date as well as
     * each item's own date.
     */
    private void setListOfElelemntsBelongsToSubscription( List<IGetObject> list) {
        List<Long> listOfTimes = new ArrayList<Long>();
        DateManager dateMan = new DateManager();
        if(list!=null && list.size()>0 && list.get(0) instanceof Booklet) {
            Issue issue = Dao.getInstance(QuadeRexApp.getContext()).getIssueByIssueId(((Booklet)list.get(0)).getIssueId());
            listOfTimes.add(dateMan.getTimestampFromtDateWithHour(issue.getPublishDate()));
        }
        for (IGetObject object : list) {
            if (object.getPublishDate() != null)
                listOfTimes.add(dateMan.getTimestampFromtDateWithHour(object.getPublishDate()));
        }
        setListTimeForELementsInSubscription(listOfTimes);
    }

    /**
     * The first booklet's issue id stands for the whole list. If that issue is owned, covered by a
     * subscription or, when logged in, has its own access record, every booklet is kept. Otherwise
     * logged-in users keep only booklets with their own access record, and anonymous users get an
     * empty list.
     */
    private List<IGetObject> getOnlyBookletsWithAccess(List<IGetObject> list) {
        if(list!=null) {
            if(list.size()>=1) {
                Booklet book = ((Booklet) list.get(0));
                boolean allowAccess = checkAccessToIssue(book.getIssueId());
                if (!allowAccess) {
                    allowAccess = (QuadeRexApp.amIlogged() && hasAccessToItem(book.getIssueId()));
                }
                if (!allowAccess) {
                    List<IGetObject> resultList = new ArrayList<IGetObject>();
                    if(QuadeRexApp.amIlogged()) {
                        for(IGetObject obj : list) {
                            if(hasAccessToItem(obj.getObjectId())) {
                                resultList.add(obj);
                            }
                        }
                        list = resultList;
                    } else
                        list = resultList;
                }
            }
        }
        return list;
    }

    /**
     * Each item goes through hasAccess. A logged-in issue without access is still kept when any of
     * its booklets has an access record looked up with type 3, and that issue's status is cached
     * as 5 on the spot.
     */
    private List<IGetObject> getOnlyBoughtItems(List<IGetObject> list) {

        List<IGetObject> boughtItems = new ArrayList<IGetObject>();
        for(IGetObject object : list) {

            boolean result = hasAccess(object);

            if(result)
                boughtItems.add(object);
            else {
                if(QuadeRexApp.amIlogged() && object instanceof Issue) {
                    boolean childHasAccess = false;

                    List<Booklet> bookletsOfIssue = Dao.getInstance(QuadeRexApp.getContext()).loadBookletsBelongsToIssue(object.getObjectId());

                    for (Booklet booklet : bookletsOfIssue) {
                        FlatAccess access = Dao.getInstance(QuadeRexApp.getContext())
                                .getAccesForItemObject(booklet.getmBookletId(), QuadeRexApp.getUser_2().getId(), 3);
                        if(access!=null)
                            childHasAccess = true;
                    }
                    if(childHasAccess) {
                        boughtItems.add(object);
                        StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(object.getObjectId(), 5, 0));
                    }
                }
            }
        }
        return boughtItems;
    }


    /**
     * Caller must pass a non-null list. Booklets lacking a cover id or modified date are dropped;
     * lists of any other type are returned unchanged.
     */
    protected List<IGetObject> checkList(List<IGetObject> list) {
        if(list.size()>0 && list.get(0) instanceof Booklet) {
            List<IGetObject> list1 = new ArrayList<IGetObject>();
            for(IGetObject obj : list) {
                Booklet book = (Booklet)obj;
                if(book.getCoverId()!=null && book.getModified()!=null)
                    list1.add(book);
            }
            return list1;
        } else
            return list;
    }


    /**
     * Maps 0, 1 and 2 to fixed product ids; any other value gives null.
     */
    protected String getPurchaseTestIdForElemet(int wchich) {
        String id = null;
        switch (wchich) {
            case 0:
                id =  "test_issue_3";
                break;
            case 1:
                id =  "test_issue4";
                break;
            case 2:
                id =  "test_issue5";
                break;
        }
        return id;
    }

    /**
     * Each subscription's start has its hour and minute zeroed in GMT, keeping seconds and
     * milliseconds. A purchase at 14:25:10 GMT becomes 00:00:10 that day, so an item stamped 08:00
     * the same day counts if it falls before the end. Both bounds are strict. An item inside two
     * windows is appended twice.
     */
    protected void setListTimeForELementsInSubscription(List<Long> listOfTimes) {
        List<SubscriptionTime> subscriptions = getSubscriptionList();

        if(mListOfElementsInSubscription==null)
            mListOfElementsInSubscription = new ArrayList<Long>();

        for(SubscriptionTime sub : subscriptions) {

            Long startTime = sub.getStart();
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
            cal.setTimeInMillis(startTime);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            startTime = cal.getTimeInMillis();

            for(Long timeOfitem : listOfTimes) {
                long expiryTime = timeOfitem + 5184000000L;
                if(startTime< timeOfitem &&
                        sub.getEnd()>timeOfitem) {
                    mListOfElementsInSubscription.add(timeOfitem);
                }
            }
        }
    }

    /**
     * Every cell is given a status from the cache or from getCurrentStatus. While the status is
     * still unknown because preparation is asynchronous, 4 is sent now and the later callbacks
     * send the real value.
     */
    protected void setStasusForList(List<MultiCoverActivity.CellContent> result) {
        boolean isFirst = true;
        for(MultiCoverActivity.CellContent item : result) {
            // With isLastPaid set, only the first cell is affected, because isFirst becomes false
            // after it.
            if(isLastPaid&&isFirst) {
                if(item.getObject()!=null && item.getObject() instanceof Issue) {
                    ((Issue)item.getObject()).setFree(false);
                }
                if(isFirst)
                    isFirst = false;
                else
                    isFirst = true;
            }

            StatusSaverItem currentStatus = getCurrentStatus(item.getObject());
            int status = 4;
            if(currentStatus!=null)
                status = currentStatus.getStatus();
            if(mLibraryHandler!=null)
                mLibraryHandler.setStatusForItem(item.getObject(), status, null, null);
        }
    }

    /**
     * On a cache miss the status is worked out and stored. Publishers and titles get 5; issues
     * depend on being free and on their sub-issue count; booklets depend on their purchase id.
     * Several branches only start asynchronous work, so the re-read at the end may still return
     * null.
     */
    private StatusSaverItem getCurrentStatus(IGetObject object) {
        StatusSaverItem status = StatusSaver.getStatusSaver().getSavedStatus(object.getObjectId());
        if(status==null) {
            if(object instanceof Publisher)
                    StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(object.getObjectId(), 5, 0));
            else if(object instanceof Title)
                    StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(object.getObjectId(), 5, 0));
            else if(object instanceof Issue) {
                Issue issue = (Issue)object;
                if(allFree)
                    issue.setFree(true);
                if(allPaid) {
                    issue.setFree(false);
                    issue.setPurchaseId(issue.getIssueId());
                }
                if (issue.isFree()) {
                    // A free issue with at most one sub-issue is checked by the download
                    // supervisor. Otherwise, with one booklet or none, it gets 5; with several, it
                    // gets 9 if any stored booklet has a non-empty sub-issue list, else 5.
                    if (issue.getSubIssueNo() <= 1) {
                        prepareStatusForIssue(issue);
                    } else {
                        List<IGetObject> booklets = Dao.getInstance(QuadeRexApp.getContext()).selectBookletsByIssuesId(issue.getIssueId());
                        if (booklets == null || booklets.size() <= 1) {
                            StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(object.getObjectId(), 5, 0));
                        } else {
                            boolean canDelete = false;
                            for (IGetObject obj : booklets) {
                                Booklet booklet = Dao.getInstance(QuadeRexApp.getContext()).getBookletById(Integer.parseInt(obj.getObjectId()));
                                if (booklet != null && booklet.getmSubIssuesList() != null && booklet.getmSubIssuesList().size() > 0)
                                    canDelete = true;
                            }
                            if (canDelete)
                                StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(object.getObjectId(), 9, 0));
                            else
                                StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(object.getObjectId(), 5, 0));
                        }
                    }
                } else {
                   // A paid issue caches 4 first as a placeholder; prepareStateOfItem may then
                   // replace it once the purchase state is known.
                   StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(object.getObjectId(), 4, 0));
                    prepareStateOfItem(object.getPurchaseId(), issue.isHasFreePages());
                }
            } else if(object instanceof Booklet) {
                Booklet booklet = (Booklet)object;
                // Only a non-null but blank purchase id takes this branch, which passes the blank
                // id on to prepareStateOfItem. A null or non-blank id goes to the database-based
                // booklet check.
                if(booklet.getPurchaseId()!=null && booklet.getPurchaseId().trim().length()<=0) {
                    StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(object.getObjectId(), 4, 0));
                    prepareStateOfItem(booklet.getPurchaseId(), false);
                } else {
                    prepareStatusForBooklet(booklet);
                }
            }
            status = StatusSaver.getStatusSaver().getSavedStatus(object.getObjectId());
        }
        return status;
    }

    /**
     * Runs the database check on AsyncTask's default executor, separate from the content executor.
     * Download types 105 and 106 give 2 when the stored booklet has sub-issues, else 0. Otherwise,
     * with 5 items: 5 not downloaded gives 0, none gives 2, and 2 gives 1. A single item with 0
     * not downloaded gives 1, because 2 needs more than one item.
     */
    private void prepareStatusForBooklet(final Booklet booklet) {

        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                int bookletId;
                try {
                    // A non-numeric booklet id ends the check with 4.
                    bookletId = Integer.parseInt(booklet.getmBookletId());
                } catch (NumberFormatException e) {
                    return 4;
                }
                int status = 4;
                if (bookletId == -1) {
                    status = 4;
                } else {
                    Dao dao = Dao.getInstance(QuadeRexApp.getContext());
                    if (QuadeRexApp.getApkVersion().getTypeOfDownloading() == 105  || QuadeRexApp.getApkVersion().getTypeOfDownloading() == 106) {
                        Booklet bookletLoaded = dao.getBookletById(bookletId);
                        if (bookletLoaded == null || bookletLoaded.getmSubIssuesList() == null || bookletLoaded.getmSubIssuesList().size() ==0) {
                            status = 0;
                        } else {
                            status = 2;
                        }
                    } else {
                        int howBigIsTheList = dao.countAllElementsOfIssueWithHighPriority(booklet.getmBookletId());
                        int howManyUnloaded = dao.getNumberOfUnDownlodedItemsWithHighPriority(booklet.getmBookletId());
                        if (howManyUnloaded == howBigIsTheList && howBigIsTheList != 0) {
                            status = 0;
                        } else if (howManyUnloaded == 0 && howBigIsTheList > 1) {
                            status = 2;
                        } else {
                            status = 1;
                        }
                    }
                }
                return status;
            }

            @Override
            protected void onPostExecute(Integer status) {
                // Runs on the UI thread, caching the status under the booklet's object id and
                // sending it with the booklet and issue ids.
                StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(booklet.getObjectId(), status, 0));
                if (mLibraryHandler != null)
                    mLibraryHandler.setStatusForItem(null, status, booklet.getmBookletId(), booklet.getIssueId());
            }
        }.execute(new Void[0]);
    }

    /**
     * Returns 2 at once, and caches it, only for items with two or more sub-issues. Otherwise it
     * returns 4 and leaves the real status to the supervisor or purchase callbacks. Booklets are
     * handled as free with sub-issue number 0; any other type returns 4 and stores nothing.
     */
    public int prepareStatusForIssue(IGetObject object) {
        int status = 4;
        boolean valueIsFree;
        String bookletId;
        String issueId;
        int subNo;
        boolean hasFreePages;
        if(object instanceof Issue) {
            Issue issue = ((Issue)object);
            valueIsFree = issue.isFree();
            bookletId = issue.getBookletId();
            issueId = issue.getIssueId();
            subNo = issue.getSubIssueNo();
            hasFreePages = issue.isHasFreePages();
        } else if(object instanceof Booklet) {
            Booklet booklet = ((Booklet)object);
            bookletId = booklet.getmBookletId();
            issueId = booklet.getIssueId();
            valueIsFree = true;
            subNo = 0;
            hasFreePages = false;
        } else {
            return status;
        }

        if (valueIsFree) {
            if (subNo < 2) {
                if (mDownloadSupervisor != null) {
                    mDownloadSupervisor.prepareStateOfBooklet(bookletId, issueId);
                    Log.v("", "DOWNLOADING TEST RUN CHECK prepareStatusForIssue " + bookletId);
                }
            } else {
                StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(object.getObjectId(), 2, 0));
                status = 2;
            }
        } else if(subNo<2) {
            prepareStateOfItem(object.getPurchaseId(), hasFreePages);
        } else {
            StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(object.getObjectId(), 2, 0));
            status = 2;
        }
        return status;
    }

    /**
     * Removes entries in place through the iterator, so the list must be modifiable. Ids A, B, A,
     * C become A, B, C. The check is quadratic in list length.
     */
    private List<IGetObject> removeDoubleIdIssues(List<IGetObject> list) {

        if(list!=null) {
            List<String> issueIdList = new ArrayList<String>();
            for (Iterator<IGetObject> iterator = list.iterator(); iterator.hasNext(); ) {
                IGetObject issue = iterator.next();
                for (String issueId : issueIdList) {
                    if (issue.getObjectId().equals(issueId)) {
                        //Remove the current element from the iterator and the list.
                        iterator.remove();
                        break;
                    }
                }
                issueIdList.add(issue.getObjectId());
            }
        }

        return list;
    }

    /**
     * Stores the issue id and the path that getMainObjectPath later gives to the supervisor.
     */
    public void setValuesForDownloading(String currentIssueId, String pathToDownloadedObjkect) {
        mPathToDownloadedObject = pathToDownloadedObjkect;
        mCurrentIssueIdDownloading = currentIssueId;
    }

    /**
     * Exact, case-sensitive match against mDemos; a null item returns false.
     */
    private boolean isItemDemo(String item) {
        if(mDemos!=null) {
            for(String value : mDemos) {
                if(value.equals(item))
                    return true;
            }
        }
        return false;
    }

    /**
     * Delegates to the supervisor; after destroy the supervisor is null and these download calls
     * do nothing.
     */
    public void download(String issueId, String bookletId, boolean isOnePage) {
        if(mDownloadSupervisor!=null)
            mDownloadSupervisor.downloadIssue(issueId, bookletId, isOnePage);
    }

    public void cancelDownload() {
        if(mDownloadSupervisor!=null)
            mDownloadSupervisor.cancelDownloading();
    }

    public void downloadDemo(String issueId, String bookletId) {
        if(mDownloadSupervisor!=null)
            mDownloadSupervisor.downloadDemoIssue(issueId, bookletId);
    }

    /**
     * Releases the purchase manager and its static instance, then the supervisor, and drops the
     * purchase helper, which stops later billing callbacks from reaching this object.
     */
    public void destroy() {
        if(mPurchaseManager!=null) {
            mPurchaseManager.destroy();
            PurchaseManager.releaseIstance();
            mPurchaseManager = null;
        }

        if(mDownloadSupervisor!=null) {
            mDownloadSupervisor.destroy();
            mDownloadSupervisor = null;
        }

        mPurchaseHelper = null;
    }

    /**
     * Titles use their own id, and issues and booklets use their newspaper id; any other type,
     * such as a publisher, gives null.
     */
    private String getTitleId(IGetObject object) {
        String titlid = null;
        if(object instanceof Title)
            titlid = object.getObjectId();
        else if(object instanceof Issue)
            titlid = ((Issue)object).getNewspaperId();
        else if(object instanceof Booklet)
            titlid = ((Booklet)object).getNewspaperId();
        return titlid;
    }

    /**
     * Only checked when a custom authentication address is configured and the user is logged in.
     * The licence bounds are in seconds and are multiplied by 1000: from 1000 and to 2000 allow
     * publish times strictly between 1,000,000 and 2,000,000 ms. A NullPointerException anywhere
     * in the chain means no access.
     */
    private boolean hasCustomAccess(IGetObject object) {
        if(QuadeRexApp.getApkVersion().getAddressForCustomAuthentication()!=null && QuadeRexApp.amIlogged()) {
            try {
                CustomLicence licence = QuadeRexApp.getCustomUser().getLoginResult().getLicence();
                long time = new DateManager().getTimestampFromShortDate(object.getPublishDate());
                if (((long) (licence.getFrom() * 1000l) < time)
                        && (time < (long) (licence.getTo() * 1000l))) {
                    return true;
                }
            } catch (NullPointerException e) {

            }
        }
        return false;
    }

    /**
     * Checks in order: an admin role "1" in admin mode grants access. A user with id above -1 gets
     * title-level access, a timed title record for type 29 or a dated one otherwise, falling back
     * to a per-item record. Without a title id, or without such a user, access comes from purchase
     * state 1 or a subscription match.
     */
    private boolean hasAccess(IGetObject object) {

        String titleId = getTitleId(object);
        if(QuadeRexApp.amIlogged() && QuadeRexApp.getApkVersion().isSupportAdminMode() && "1".equals(QuadeRexApp.getUser_2().getIdRole())) {
            return true;
        } else if(QuadeRexApp.getUser_2()!=null && QuadeRexApp.getUser_2().getId()>-1) {
            String date = null;
            if (object instanceof Issue)
                date = ((Issue) object).getPublishDate();
            if (QuadeRexApp.getApkVersion().getApplicationType() == 29 && titleId != null) {
                FlatAccess access = Dao.getInstance(QuadeRexApp.getContext()).getAccesForObject(titleId, QuadeRexApp.getUser_2().getId());
                if (access != null && access.isTime()) {
                    return true;
                } else {
                    if (object != null)
                        return hasAccessToItem(object.getObjectId());
                }
            } else {
                if (titleId != null && object != null) {
                    if (date != null) {
                        FlatAccess accessFlat = Dao.getInstance(QuadeRexApp.getContext()).getAccesForItemObjectWithDate(titleId, QuadeRexApp.getUser_2().getId(), date);
                        if (accessFlat != null)
                            return true;
                        else
                            return hasAccessToItem(object.getObjectId());
                    } else
                        return hasAccessToItem(object.getObjectId());
                } else
                    return mPurchaseManager.getPurchaseStateOf(object.getPurchaseId())==1 || elementBelongToSubscription(object);
            }
        }
        return (mPurchaseManager.getPurchaseStateOf(object.getPurchaseId())==1 || elementBelongToSubscription(object));
    }

    /**
     * Access exists exactly when the DAO returns a record for this object and the current user.
     */
    private boolean hasAccessToItem(String objectId) {
        FlatAccess access = Dao.getInstance(QuadeRexApp.getContext()).getAccesForItemObject(objectId, QuadeRexApp.getUser_2().getId());
        return access!=null;
    }

    private boolean hasAccessToItem(String objectId, String date) {
        FlatAccess access = Dao.getInstance(QuadeRexApp.getContext()).getAccesForItemObject(objectId, QuadeRexApp.getUser_2().getId(), date);
        return access!=null;
    }

    /**
     * A null product id does nothing. Purchase state 2 tries, in order, hasAccess, custom licence
     * and subscription, all leading to download preparation. If these fail, free pages register a
     * demo and prepare it, and otherwise status 6 is shown. State 1 means owned. Any other state
     * changes nothing, so a placeholder 4 stays.
     */
    private void prepareStateOfItem(String productId, boolean hasFreePages) {
        if(productId!=null) {
            int status;
            if (mPurchaseManager == null) {
                mPurchaseManager = new PurchaseManager(mActivity, mPurchaseHelper);
            }
            IGetObject object = getObjectByPurchaseId(productId);
            status = mPurchaseManager.getPurchaseStateOf(productId);
            switch (status) {
                case 2:
                    if (hasAccess(object)) {
                        prepareBoughtObject(object);
                    } else if(hasCustomAccess(object)) {
                        prepareBoughtObject(object);
                    } else if(elementBelongToSubscription(object)) {
                        prepareBoughtObject(object);
                    } else if(hasFreePages) {
                        // Empty ids are passed on when the purchase id matches no Issue or Booklet
                        // in the handler's content.
                        String bookletId = "";
                        String issueId = "";
                        if(object instanceof Issue) {
                            Issue issue = ((Issue)object);
                            bookletId = issue.getBookletId();
                            issueId = issue.getIssueId();
                        }
                        else if(object instanceof Booklet) {
                            Booklet booklet = ((Booklet)object);
                            bookletId = booklet.getmBookletId();
                            issueId = booklet.getIssueId();
                        }
                        if(mDemos==null)
                            mDemos = new ArrayList<String>();

                        mDemos.add(issueId);
                        if(mDownloadSupervisor!=null)
                            mDownloadSupervisor.prepareStateOfBookletDemo(bookletId, issueId);
                    } else {
                        StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(object.getObjectId(), 6, 0));
                        mLibraryHandler.setStatusForItem(object, 6, null, null);
                    }
                    break;
                case 1:
                    prepareBoughtObject(object);
                    break;
            }
        }
    }

    /**
     * Fixed periods for calculateOccurence: 365 days and 30 days in milliseconds.
     */
    long MILLS_IN_YEAR = 31536000000L;
    long MILLS_IN_MONTH = 2592000000L;



    /**
     * Matches the item's publish timestamp against the recorded subscription timestamps by
     * equality; a negative timestamp, or no recorded list yet, never matches.
     */
    private boolean elementBelongToSubscription(IGetObject object) {
        if(object!=null) {
            DateManager dateMan = new DateManager();
            long currentTimeItem = dateMan.getTimestampFromtDateWithHour(object.getPublishDate());
            if(currentTimeItem>=0 && mListOfElementsInSubscription!=null) {
                for(Long itemFromList : mListOfElementsInSubscription) {
                    if(itemFromList==currentTimeItem)
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * One window per subscription purchase: the start is the purchase time, and the end adds the
     * occurrence count in months for payload 7772 or years for 7776. Any other payload leaves end
     * equal to start, giving an empty window. A monthly purchase with occurrence 3 ends three
     * calendar months later in the device time zone.
     */
    protected List<SubscriptionTime> getSubscriptionList() {
        List<SubscriptionTime> subscriptionTimes = new ArrayList<SubscriptionTime>();
        List<Purchase> purchasesList = null;
        if(mPurchaseManager!=null)
            purchasesList = mPurchaseManager.getSubscriptionList();
        if(purchasesList!=null) {
            for(Purchase purchase : purchasesList) {
                SubscriptionTime timeItem = new SubscriptionTime();

                long expiredDate = purchase.getPurchaseTime();
                timeItem.setStart(purchase.getPurchaseTime());

                int occurence = calculateOccurence(purchase);

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(expiredDate);

                if(purchase.getDeveloperPayload().equals(String.valueOf(7772))) {
                    calendar.add(Calendar.MONTH, occurence);
                } else if (purchase.getDeveloperPayload().equals(String.valueOf(7776))) {
                    calendar.add(Calendar.YEAR, occurence);
                }
                expiredDate = calendar.getTimeInMillis();
                timeItem.setEnd(expiredDate);
                subscriptionTimes.add(timeItem);
            }
        }

        return subscriptionTimes;
    }

    /**
     * For purchase states below 2 and application types 22 or 0, counts the periods since
     * purchase, rounded up. A monthly purchase made 45 days ago gives ceil(45/30) = 2. Any other
     * case gives 1, and a period of zero elapsed time gives 0.
     */
    public int calculateOccurence(Purchase purchase) {
        int occurence = 1;
        int appType = QuadeRexApp.getApkVersion().getApplicationType();
        long period;

        if(purchase.getDeveloperPayload().equals(String.valueOf(7772)))
            period = MILLS_IN_MONTH;
        else
            period = MILLS_IN_YEAR;

        if(purchase.getPurchaseState()<2) {
            if(appType==22 || appType==0) {
                try {
                    long when = System.currentTimeMillis() - purchase.getPurchaseTime();
                    occurence = (int)Math.ceil((double)when*1.0/(double)period);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return occurence;
    }

    /**
     * An issue with more than one sub-issue is set to 5 at once with no download check. Otherwise
     * the supervisor prepares the booklet, and the outcome arrives through checkedStatusOfIssue.
     */
    private void prepareBoughtObject(IGetObject object) {
        String bookletId = "";
        String issueId = "";
        if(object instanceof Issue) {
            Issue issue = ((Issue)object);
            bookletId = issue.getBookletId();
            issueId = issue.getIssueId();
            if(issue.getSubIssueNo()>1) {
                StatusSaver.getStatusSaver().saveStatus(new StatusSaverItem(object.getObjectId(), 5, 0));
                mLibraryHandler.setStatusForItem(object, 5, null, null);
                return;
            }
        }
        else if(object instanceof Booklet) {
            Booklet booklet = ((Booklet)object);
            bookletId = booklet.getmBookletId();
            issueId = booklet.getIssueId();
        }
        if(mDownloadSupervisor!=null) {
            Log.v("", "DOWNLOADING TEST RUN CHECK prepareBoughtObject " + bookletId);
            mDownloadSupervisor.prepareStateOfBooklet(bookletId, issueId);
        }
    }

    /**
     * Creates the purchase manager on demand with the given activity; the outcome arrives through
     * onPurchaseResult.
     */
    public void buyIssue(Activity activity, String productionId) {
        if(mPurchaseManager==null)
            mPurchaseManager = new PurchaseManager(activity, mPurchaseHelper);
        mPurchaseManager.buyForNativeGoogleAccount(productionId);
    }

    /**
     * Compares trimmed purchase ids and returns the first listed match. Null comes back when the
     * id is null, no handler or content is available, or nothing matches.
     */
    public IGetObject getObjectByPurchaseId(String productId) {
        IGetObject object = null;
        if(productId!=null) {
            List<MultiCoverActivity.CellContent> listContent = null;
            if(mLibraryHandler!=null)
                listContent = mLibraryHandler.getContent();
            if(listContent!=null) {
                for(MultiCoverActivity.CellContent item : listContent) {
                    if(item.getObject().getPurchaseId() != null && item.getObject().getPurchaseId().trim().equals(productId.trim()) ) {
                        object = item.getObject();
                        break;
                    }
                }
            }
        }
        return object;
    }
    /**
     * Forwards an activity result to the purchase manager; without one it reports the result as
     * not handled.
     */
    public boolean getHandleResult( int requestCode, int resultCode, Intent data) {
        if(mPurchaseManager!=null)
            return mPurchaseManager.getHandledState(requestCode, resultCode, data);
        return false;
    }

    public void buySubscription(final Activity activity, final Subscription sub) {
        if(mPurchaseManager==null)
            mPurchaseManager = new PurchaseManager(activity, mPurchaseHelper);
        mPurchaseManager.buySubscriptionById(sub);
    }

    /**
     * Only the newest subscription purchase is considered, and its end is computed as in
     * getSubscriptionList. An unexpired end is stored for getSubscriptionExpireDate; when false is
     * returned, the stored date keeps its earlier value.
     */
    public boolean haveActiveSubscription() {
        if(mPurchaseManager!=null) {
            List<Purchase> purchasesList = mPurchaseManager.getSubscriptionList();

            Purchase purchase = getNewestSubscriptionFromList(purchasesList);

            if (purchase != null) {
                long expiredDate = purchase.getPurchaseTime();

                int occurence = calculateOccurence(purchase);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(expiredDate);
                if (purchase.getDeveloperPayload().equals(String.valueOf(7772))) {
                    calendar.add(Calendar.MONTH, occurence);
                } else if (purchase.getDeveloperPayload().equals(String.valueOf(7776))) {
                    calendar.add(Calendar.YEAR, occurence);
                }
                expiredDate = calendar.getTimeInMillis();

                long currentTiem = Calendar.getInstance().getTimeInMillis();
                if (expiredDate > currentTiem) {
                    mExpiredDateOfActiveSubscription = expiredDate;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks the latest purchase time; on a tie the purchase listed earlier is kept.
     */
    private Purchase getNewestSubscriptionFromList(List<Purchase> purchasesList) {
        Purchase purchaseNewest = null;
        if(purchasesList!=null) {
            for(Purchase purchase : purchasesList) {
                if(purchaseNewest==null)
                    purchaseNewest = purchase;
                else {
                    if(purchaseNewest.getPurchaseTime()<purchase.getPurchaseTime())
                        purchaseNewest = purchase;
                }
            }
        }
        return purchaseNewest;
    }

    /**
     * Formats the expiry stored by haveActiveSubscription, so that method must run first to get a
     * non-null value.
     */
    public String getSubscriptionExpireDate() {
        if(mExpiredDateOfActiveSubscription>0) {
            DateManager dateMan = new DateManager();
            String date = dateMan.getFormattedDateFromLong(mExpiredDateOfActiveSubscription);
            return date;
        }
        return null;
    }


    /**
     * Returns the paid item with the greatest publish timestamp. The first item seeds the search,
     * but a negative seed is replaced by the next item, and ties keep the earlier item.
     */
    public IGetObject getLatestIssue() {

        List<IGetObject> listOfIssueWithPurchase = getListOfPayIssues();
        IGetObject result = null;
        long timesOfnewest = -1;
        for(IGetObject object : listOfIssueWithPurchase) {
            if(timesOfnewest<0) {
                timesOfnewest = getPublishDateInMilis(object);
                result = object;
            } else {
                if(timesOfnewest<getPublishDateInMilis(object)) {
                    timesOfnewest = getPublishDateInMilis(object);
                    result = object;
                }
            }
        }
        return result;
    }

    private long getPublishDateInMilis(IGetObject object) {
        return new DateManager().getTimestampFromShortDate(object.getPublishDate());
    }

    /**
     * Keeps non-test items with a non-blank purchase id that are paid issues or any booklet; other
     * types count as free and are left out.
     */
    public List<IGetObject> getListOfPayIssues() {
        List<MultiCoverActivity.CellContent> listContent = null;
        List<IGetObject> listOfIssueWithPurchase = new ArrayList<IGetObject>();
        if(mLibraryHandler!=null)
            listContent = mLibraryHandler.getContent();
        if(listContent!=null) {
            for(MultiCoverActivity.CellContent item : listContent) {
                if (item.getObject().getPurchaseId() != null && item.getObject().getPurchaseId().trim().length() > 0 && !item.getObject().isTest()) {
                    boolean isFree = true;
                    if (item.getObject() instanceof Issue)
                        isFree = ((Issue) item.getObject()).isFree();
                    else if (item.getObject() instanceof Booklet)
                        isFree = false;
                    if(!isFree) {
                        listOfIssueWithPurchase.add(item.getObject());
                    }
                }
            }
        }
        return listOfIssueWithPurchase;
    }

    /**
     * Only purchase state 1 counts as bought; with no purchase manager the state stays 3 and the
     * answer is false.
     */
    public boolean hasBoughtLastIssue() {
        IGetObject object = getLatestIssue();
        if(object!=null) {
            int state = 3;
            if(mPurchaseManager!=null)
                state = mPurchaseManager.getPurchaseStateOf(object.getPurchaseId());
            if(state==1)
                return true;
        }
        return false;
    }

    /**
     * Uses the first listed item's child path, or the APK start values when the list is empty;
     * returns null without a handler.
     */
    public Title getTitle() {
        if(mLibraryHandler!=null) {
            List<MultiCoverActivity.CellContent> listOfContent = mLibraryHandler.getContent();
            if(listOfContent!=null && listOfContent.size()>0) {
                String path = listOfContent.get(0).getObject().getChildPath();
                return new Validator().getTitleFromPath(path);
            } else {
                return new Validator().getTitleFromPath(QuadeRexApp.getApkVersion().getStartValues());
            }
        } else
            return null;
    }

    /**
     * True when the stored issue has a purchase id whose state is 1, or when its publish date
     * matches a subscription timestamp. A null id, an unknown issue or a missing purchase id gives
     * false. It relies on mPurchaseManager being set.
     */
    public boolean checkAccessToIssue(String issueId) {
        boolean result = false;
        if(issueId!=null) {
            Issue issue = Dao.getInstance(QuadeRexApp.getContext()).getIssueByIssueId(issueId);
            if(issue!=null && issue.getPurchaseId()!=null) {
                int state = mPurchaseManager.getPurchaseStateOf(issue.getPurchaseId());
                switch (state) {
                    case 1:
                        result = true;
                        break;
                    default:
                        if(elementBelongToSubscription(issue))
                            result = true;
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Takes effect on the next contentTask and on how later download statuses are keyed.
     */
    public void setMainObject(IGetObject parentObject) {
        mParent = parentObject;
    }
}
