/*
 * Drives the library screen that lists publishers, titles, issues or booklets as cells in two
 * interchangeable views, a grid (net view) and a paged cover view (fragment view), and lets the
 * user download, delete, buy and open them. Content comes from a LibraryManager built for the
 * object named by the "transported_id" extra, and its callbacks fill mCellContentList, which both
 * views and every id lookup share. Download state lives in the StatusSaver singleton.
 * setItemStatus updates it and then redraws one cell or all cells in both views, driven by
 * LibraryManager callbacks and by broadcast progress from ResponseReceiver. Login and
 * custom-session checks run before content loads on resume and on hard refresh. Reading an item
 * either starts the zooming viewer or restarts this screen one level deeper in the content tree.
 */
package pl.quaderex.publisher.ui.multicover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sec.android.ad.AdHubView;
import com.sec.android.ad.AdNotificationListener;
import com.sec.android.ad.info.AdSize;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.authorization.AuthorizationResult;
import pl.quaderex.publisher.authorization.FlatAccess;
import pl.quaderex.publisher.authorization.LoginHelper;
import pl.quaderex.publisher.authorization.RegisterResult;
import pl.quaderex.publisher.billing.utils.Subscription;
import pl.quaderex.publisher.billing.utils.SubscriptionInfo;
import pl.quaderex.publisher.communication.ApiCommunication;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.dialogs.DialogContentWarning;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.dialogs.InformationDialog;
import pl.quaderex.publisher.dialogs.SubscriptionDialog;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.CmsSection;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.ItemInformation;
import pl.quaderex.publisher.objects.Publisher;
import pl.quaderex.publisher.objects.RefreshManager;
import pl.quaderex.publisher.objects.Title;
import pl.quaderex.publisher.objects.customauth.CustomAuthHandler;
import pl.quaderex.publisher.objects.customauth.CustomAuthResult;
import pl.quaderex.publisher.objects.customauth.CustomIssueCheck;
import pl.quaderex.publisher.objects.customauth.ErrorFromCustomAuth;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.rss.RssDialog;
import pl.quaderex.publisher.services.SupportClean;
import pl.quaderex.publisher.source.ImageInformation;
import pl.quaderex.publisher.source.Parser;
import pl.quaderex.publisher.source.StatusSaver;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.ui.AboutActivity;
import pl.quaderex.publisher.ui.LoginActivity;
import pl.quaderex.publisher.ui.RegisterActivity;
import pl.quaderex.publisher.ui.WebActivity;
import pl.quaderex.publisher.ui.highapi.ImageMultiDirectionReader;
import pl.quaderex.publisher.ui.library.StatusSaverItem;
import pl.quaderex.publisher.ui.util.LibraryManager;
import pl.quaderex.publisher.util.DateManager;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.util.ObjectRecognizer;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.topbar.TopBarView;
import pl.quaderex.publisher.widget.topbar.paths.Crumb;
import pl.quaderex.publisher.zooming.ZoomingActivity;

public class MultiCoverActivity extends Activity {

    /**
     * Message codes handled by mHandler; SHOW_NO_SOURCE_DIALOG, SHOW_NO_SOURCE_TAOST and
     * RELOAD_IMAGE cascade in handleMessage, so each of them ends by reloading the details cover.
     */
    protected static final int SHOW_NO_SOURCE_DIALOG = 125;
    protected static final int SHOW_NO_SOURCE_TAOST = 126;
    protected static final int UPDATE_ISSUE = 127;
    protected static final int UPDATE_DEATILS_INFO = 134;
    /**
     * Cross-fade length in milliseconds that showProperView uses for both the appearing and the
     * disappearing view.
     */
    private final int CHANGE_VIEW_DURATION = 700;
    /**
     * Serves three roles: the handler message code that re-enables the under-age toast, the delay
     * in milliseconds before that message arrives, and the duration argument given to
     * Toast.makeText.
     */
    private final int TOAST_DURATION = 1521;
    private final int SET_DOWNLOAD_PROGRESS = 1;
    private final int REFRESH_STATE = 8;
    private final int SET_CELLS_STATUS = 1008;
    private final int SET_NEW_CELLS_AND_STATUS = 1007;
    /**
     * Base file name passed to ContentManger when it builds the storage path of the details cover
     * image.
     */
    private final String NAME_OF_COVER_FILE = "details_cover";
    /**
     * True while the grid (net) view is the active one and false for the cover (fragment) view; it
     * is loaded from and saved to the kind-of-list setting in SettingsManager.
     */
    private boolean mContentNet = false;
    /**
     * Gates the under-age toast so it shows at most once per TOAST_DURATION window; manageChoice
     * clears it and the delayed handler message sets it again.
     */
    private boolean shouldShowToast = true;
    /**
     * Set after the first no-connection toast, so showNoConnectionToast shows it at most once for
     * this activity instance.
     */
    private boolean wasConnectionToastShown = false;
    private MulticoverNetView mNetView;
    private MulticoverFragmentView mFragmentView;
    /**
     * Cells currently listed. Both views receive this list, and getObjectById,
     * getElementPlaceInList, getCurrentID and refreshAllElements all search it. It is replaced
     * whenever LibraryManager reports new content and is cleared in onDestroy.
     */
    private List<CellContent> mCellContentList;
    private ImageView mTopFragmentButton;
    private ImageView mTopNetButton;
    private TopBarView mVeltetorTopBar = null;
    /**
     * Configuration.ORIENTATION_UNDEFINED is 0, so both views start in view mode 0, the same mode
     * onConfigurationChanged picks for portrait.
     */
    private int mCurrentViewMode = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Details dialog shown on phones; onConfigurationChanged reopens it after a rotation if it was
     * showing.
     */
    private Dialog mDialog = null;
    /**
     * Slash-separated path from the "transported_id" extra that names this screen's place in the
     * content tree; its length compared with the start values decides whether back navigates up a
     * level.
     */
    private String mTransportedId;
    /**
     * Object whose details are shown in the side panel or the dialog, and whose cover setImage
     * loads.
     */
    private IGetObject mInfoObject = null;
    private final int RELOAD_IMAGE = 74;
    /**
     * Tracks the login state; it starts from amIlogged in onCreate and is flipped or cleared on
     * each logout path.
     */
    private boolean logStatus = false;
    /**
     * Shared loading dialog. showLoadingDialog creates it only when null, and hideLoadingDialog
     * dismisses and clears it.
     */
    private Dialog mLoadingDialog;
    private boolean mRefresh = false;
    /**
     * Row positions carried in the "start_raw" and "end_raw" extras. Start is where this screen
     * scrolls after content loads, and end is handed back as the start when navigating up.
     */
    private String mStartPosition = "";
    private String mEndPosition = "";
    /**
     * Scroll position that showProperView captures from the view being left and applies to the
     * newly shown view after the fade.
     */
    private int mPosition = 0;
    private ResponseReceiver mReceiver;
    /**
     * Path, issue id and booklet id of the item last sent to LibraryManager for download;
     * ResponseReceiver matches incoming progress against the two ids.
     */
    private String mPathToDownloadedObject;
    private String mCurrentIssueIdDownloading;
    private String mCurrentBookletIdDownloading;
    /**
     * Whether the last read request was for a demo. The warning and refresh callbacks use it to
     * repeat onReadClicked with the same choice.
     */
    private boolean wasLastClikedOnReadDemo = false;
    /**
     * Decides the status a cancelled download falls back to: 7 after a demo download, 0 otherwise.
     */
    private boolean isDemoDownloading = false;
    /**
     * Id of the cell the user last asked to read; the warning, refresh and update callbacks read
     * it from here because they receive no id.
     */
    private String mCurrentElementIdSelectedToRead;
    private IGetObject mBuyingObject = null;
    private LibraryManager mLibraryManager = null;
    /**
     * Set when the user accepts the content warning. onReadClicked resets it once the viewer
     * starts, so the warning can appear again for the next read.
     */
    private boolean warningAccepted = false;
    private String lastDemoId;

    /**
     * Created without an explicit looper, so messages run on the thread that built the activity;
     * download, clean and detail callbacks post UI work through it.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SET_DOWNLOAD_PROGRESS:
                    break;
                case SHOW_NO_SOURCE_DIALOG:
                    DialogHelper.showMessageDialog(MultiCoverActivity.this, MultiCoverActivity.this.getString(R.string.information_title), MultiCoverActivity.this.getString(R.string.no_connection), null);
                    // falls through to the toast and the image reload
                case SHOW_NO_SOURCE_TAOST:
                    showNoConnectionToast();
                    // falls through to the image reload
                case RELOAD_IMAGE:
                    setImage();
                    break;
                case UPDATE_ISSUE:
                    // Forgets the stored status before downloading again, so the new download
                    // starts from a fresh status entry rather than the old one.
                    StatusSaver.getStatusSaver().onDeleteSaver(mCurrentElementIdSelectedToRead);
                    downloadById(mCurrentElementIdSelectedToRead);
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    break;
                // Posted by showDetails on tablets, so the details panel is filled through the
                // handler rather than directly from the cell callback.
                case UPDATE_DEATILS_INFO:
                    if (mInfoObject != null) {
                        setElementsForDetails(mInfoObject);
                    }
                    break;
                // Delayed message from manageChoice; after TOAST_DURATION milliseconds the
                // under-age toast may show again.
                case TOAST_DURATION:
                    shouldShowToast = true;
                    break;
                default:
                    break;
            }
        }
    };
    private boolean wasPaused = false;
    /**
     * Receives the result of checkIfSessionIsValid, which manageUserState starts.
     */
    LoginHelper.SessionHanlder mSessionHandler = new LoginHelper.SessionHanlder() {

        @Override
        public void showDialog() {
            showLoadingDialog();
        }

        @Override
        public void onSessionChecked(CustomAuthResult result) {
            // A session error first shows its message. Application types 33, 34 and 35 go through
            // onVfpInvalidSession, which also reloads content, while other types only log out both
            // kinds of user without reloading.
            if (result != null && result.getErrorFromCustomAuth() != null) {
                String msg = LoginHelper.getErrorMessage(result, MultiCoverActivity.this);
                if (msg != null) {
                    Toast.makeText(MultiCoverActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                int appType = QuadeRexApp.getApkVersion().getApplicationType();
                if (appType == 33 || appType == 34 || appType == 35) {
                    onVfpInvalidSession();
                } else {
                    QuadeRexApp.logOutUser();
                    SettingsManager.getInstance(MultiCoverActivity.this).logOutCustomUser();
                }
            } else {
                // A valid session reloads content with a hard refresh.
                getContent(true);
            }
        }

        @Override
        public void hideDialog() {
            hideLoadingDialog();
        }

        @Override
        public void onInvalidSession() {
            onVfpInvalidSession();
        }
    };
    /**
     * Receives the server's answer to the access check that onDownloadStartAction starts for a
     * logged custom user.
     */
    CustomAuthHandler.CustomIssueCheckHandler mCheckHandler = new CustomAuthHandler.CustomIssueCheckHandler() {

        @Override
        public void onIssueChecked(CustomIssueCheck result) {
            hideLoadingDialog();
            // Acts only on an error-free answer for the issue still being checked, so an answer
            // for an earlier request is ignored. An available issue downloads as a full copy, not
            // a demo.
            if (result != null && result.getErrorFromCustomAuth() == null && result.getIssueId() != null && mCurrentIssueIdChecking != null && mCurrentIssueIdChecking.equals(result.getIssueId())) {
                if (result.isAvalible()) {
                    isDemoDownloading = false;
                    downloadById(result.getIssueId());
                }
            } else if (result != null && result.getErrorFromCustomAuth() != null) {
                if (mCelActionListener != null && result.getIssueId() != null) {
                    mCelActionListener.onCancelDownloadAction(result.getIssueId());
                }
                String msg = LoginHelper.getErrorMessage(result, MultiCoverActivity.this);
                if (msg != null) {
                    Toast.makeText(MultiCoverActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }
        }

    };
    IGetObject mMainObject;
    /**
     * Callback of the content warning dialog. Accepting sets warningAccepted and repeats the read
     * with the stored id and demo flag, so this time onReadClicked skips the dialog.
     */
    private DialogContentWarning.DialogWarningManager mDialogWarningManager = new DialogContentWarning.DialogWarningManager() {

        @Override
        public void onAnswerClicked(boolean value) {
            if (value) {
                warningAccepted = true;
                onReadClicked(mCurrentElementIdSelectedToRead, wasLastClikedOnReadDemo);
            }
        }
    };
    private String mCurrentIssueIdChecking = null;
    /**
     * Actions raised by the cells of both views; every id is an object id from mCellContentList.
     */
    MulticoverCellView.CellViewActionListener mCelActionListener = new MulticoverCellView.CellViewActionListener() {

        @Override
        public void onDownloadStartAction(String id) {

            String address = QuadeRexApp.getApkVersion().getAddressForCustomAuthentication();
            if (address != null && QuadeRexApp.amIlogged()) {
                if (mLibraryManager != null && mLibraryManager.checkAccessToIssue(id)) {
                    isDemoDownloading = false;
                    downloadById(id);
                } else if (QuadeRexApp.amIlogged()) {
                    mCurrentIssueIdChecking = id;
                    isDemoDownloading = false;
                    setItemStatus(id, 1);
                    showLoadingDialog();
                    CustomAuthHandler handler = new CustomAuthHandler();
                    handler.checkIfCustomUserHassAccesToIssue(mCheckHandler, QuadeRexApp.getCustomUser(), id);
                }
            } else {

                isDemoDownloading = false;
                downloadById(id);
            }

        }

        @Override
        public void onCancelDownloadAction(String id) {
            mCurrentIssueIdDownloading = "";
            mCurrentBookletIdDownloading = "";
            if (mLibraryManager != null) {
                mLibraryManager.setValuesForDownloading(mCurrentIssueIdDownloading, mPathToDownloadedObject);
                mLibraryManager.cancelDownload();
            }
            if (isDemoDownloading) {
                setItemStatus(id, 7);
            } else {
                setItemStatus(id, 0);
            }
        }

        @Override
        public void onDeleteAction(final String id, final Context context) {

            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected void onPreExecute() {
                    SupportClean cleaner = new SupportClean();
                    cleaner.setOnSupportCleanManager(mSupportCleanManager);
                    mLoadingDialog = DialogHelper.showLoadingDialog(context);
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    // The object and its booklet are resolved from mCellContentList by id on the
                    // background thread.
                    IGetObject object = getObjectById(id);
                    Booklet booklet = getBooklet(object);
                    SupportClean cleaner = new SupportClean();
                    cleaner.setOnSupportCleanManager(mSupportCleanManager);
                    cleaner.removeBooklet(booklet);
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    if (mLibraryManager != null) {
                        mLibraryManager.cancelDownload();
                    }
                    setItemStatus(id, 0);
                }
            }.execute();

        }

        @Override
        public void getMyStatus(String issueId) {
            StatusSaverItem status = StatusSaver.getStatusSaver().getSavedStatus(issueId);
            if (status != null) {
                setItemStatus(issueId, status.getStatus());
            }
        }

        @Override
        public void showDetails(String id) {
            IGetObject object = getObjectById(id);
            mInfoObject = object;
            if (QuadeRexApp.getApkVersion().sholudShowDetails()) {
                if (DeviceUtils.isTablet(null)) {
                    if (mHandler != null) {
                        mInfoObject = object;
                        mHandler.sendEmptyMessage(UPDATE_DEATILS_INFO);
                    }
                } else {
                    mDialog = DialogHelper.showDetialsInformationDialog(MultiCoverActivity.this, mInformationDialogHelper, object);
                }
            }
        }

        @Override
        public void onReadAction(final String id, boolean isDemo) {
            wasLastClikedOnReadDemo = isDemo;
            mCurrentElementIdSelectedToRead = id;
            IGetObject object = getObjectById(id);
            if (ObjectRecognizer.isObjectIssue(object)) {
                AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected void onPreExecute() {
                        mLoadingDialog = DialogHelper.showLoadingDialog(MultiCoverActivity.this);
                    }

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        IGetObject object = getObjectById(id);
                        RefreshManager manager = new RefreshManager(mRefreshManagerChanged);
                        manager.checkMyStatus(getBooklet(object));
                        return null;
                    }
                };
                task.execute();
            } else {
                onReadClicked(mCurrentElementIdSelectedToRead, isDemo);
            }
        }

        @Override
        public void buy(IGetObject object, String id) {
            String purchaseId = "";
            if (object instanceof Issue) {
                Issue newspaper = (Issue) object;
                purchaseId = newspaper.getPurchaseId();
            } else if (object instanceof Booklet) {
                Booklet booklet = (Booklet) object;
                purchaseId = booklet.getPurchaseId();
            }
            mBuyingObject = object;
            if (mLibraryManager != null) {
                mLibraryManager.buyIssue(MultiCoverActivity.this, purchaseId);
            }

        }

        @Override
        public void onDownloadDemo(IGetObject object, String id) {
            isDemoDownloading = true;
            setItemStatus(id, 1);
            lastDemoId = id;
            Booklet booklet = new Booklet();
            if (object instanceof Issue) {
                booklet = getBooklet(object);
            } else if (object instanceof Booklet) {
                booklet = (Booklet) object;
            }
            if (object instanceof Issue) {
                mPathToDownloadedObject = ((Issue) object).getPathShort();
                mCurrentIssueIdDownloading = ((Issue) object).getIssueId();
                mCurrentBookletIdDownloading = ((Issue) object).getBookletId();
            } else {
                mPathToDownloadedObject = ((Booklet) object).getPath();
                mCurrentIssueIdDownloading = ((Booklet) object).getIssueId();
                mCurrentBookletIdDownloading = ((Booklet) object).getmBookletId();
            }
            if (mLibraryManager != null) {
                StatsManager.getInstance().sendAction("download", "booklet_demo", mCurrentBookletIdDownloading);
                mLibraryManager.setValuesForDownloading(mCurrentIssueIdDownloading, mPathToDownloadedObject);
                mLibraryManager.downloadDemo(mCurrentIssueIdDownloading, mCurrentBookletIdDownloading);
            }
        }

        @Override
        public void logUser() {
            DialogHelper.showConfirmationDialog(MultiCoverActivity.this, QuadeRexApp.getContext().getString(R.string.update_dialog_top),
                    QuadeRexApp.getContext().getString(R.string.login_dialog_info), mDialogShouldLogin);
        }
    };
    DialogHelper.OnConfirmationListener mDialogShouldLogin = new DialogHelper.OnConfirmationListener() {

        @Override
        public void onConfirmed() {
            startLoginActivity();
        }

        @Override
        public void onCancelled() {

        }
    };
    /**
     * Open button of the phone details dialog: it finds the cell of mInfoObject in whichever view
     * is active and runs that cell's left button action.
     */
    InformationDialog.InfomrationDialogHelper mInformationDialogHelper = new InformationDialog.InfomrationDialogHelper() {

        @Override
        public void onOpenClicked() {
            if (mContentNet) {
                MulticoverCellView currentCell = mNetView.getCellById(mInfoObject.getObjectId());
                currentCell.onLeftButtonClicked();
            } else {
                MulticoverCellView currentCell = mFragmentView.getCellById(mInfoObject.getObjectId());
                currentCell.onLeftButtonClicked();
            }
        }
    };
    /**
     * On tablets with details enabled, paging in the cover view moves the details panel to the
     * newly shown item; a position past the end of the list is ignored.
     */
    MulticoverFragmentView.MulticoverFragmentHelper mMulticoverFragmentHelper = new MulticoverFragmentView.MulticoverFragmentHelper() {

        @Override
        public void onPageChanged(int currentItemNr) {
            if (QuadeRexApp.getApkVersion().sholudShowDetails()) {
                if (DeviceUtils.isTablet(null)) {
                    if (mCellContentList.size() > currentItemNr) {
                        mInfoObject = mCellContentList.get(currentItemNr).getObject();
                        setElementsForDetails(mInfoObject);
                    }
                }
            }
        }
    };

    /**
     * Answers from RefreshManager.checkMyStatus, which onReadAction starts.
     */
    RefreshManager.RefreshManagerChanged mRefreshManagerChanged = new RefreshManager.RefreshManagerChanged() {

        @Override
        public void onRefreshNeeded() {
            hideLoadingDialog();
            DialogHelper.showConfirmationDialog(MultiCoverActivity.this, QuadeRexApp.getContext().getString(R.string.update_dialog_top), QuadeRexApp.getContext().getString(R.string.update_dialog_info), mDialogListenerForUpdate);
        }

        @Override
        public void onReadCanStart() {
            onReadClicked(mCurrentElementIdSelectedToRead, wasLastClikedOnReadDemo);
            hideLoadingDialog();
        }
    };
    DialogHelper.OnConfirmationListener mDialogListenerForUpdate = new DialogHelper.OnConfirmationListener() {

        @Override
        public void onConfirmed() {
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected void onPreExecute() {
                    mLoadingDialog = DialogHelper.showLoadingDialog(MultiCoverActivity.this);
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    SupportClean cleaner = new SupportClean();
                    cleaner.setOnSupportCleanManager(mSupportCleanManager);
                    Booklet booklet = getBooklet(getObjectById(mCurrentElementIdSelectedToRead));
                    cleaner.removeSkeleton(booklet);
                    downloadById(mCurrentElementIdSelectedToRead);
                    return null;
                }
            }.execute();

        }

        @Override
        public void onCancelled() {
            onReadClicked(mCurrentElementIdSelectedToRead, wasLastClikedOnReadDemo);

        }
    };
    /**
     * Feedback from SupportClean, used by both the delete path and the update path.
     */
    private SupportClean.SupportCleanManager mSupportCleanManager = new SupportClean.SupportCleanManager() {

        @Override
        public void onCleanFinished() {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void onSkeletonRemoved() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(UPDATE_ISSUE);
            }
        }
    };
    /**
     * Top bar callbacks; the ids of action menu items arrive as strings and are matched in
     * behaveInDependsOfItem.
     */
    private TopBarView.OnTopBarAction mOnTopBarAction = new TopBarView.OnTopBarAction() {

        @Override
        public void onLogoClicked() {

        }

        @Override
        public void onBackClicked() {
            MultiCoverActivity.this.onBackPressed();

        }

        @Override
        public void onSearchStartClicked(String phrase) {
            Log.v("Menu", "onSearchStartClicked");

        }

        @Override
        public void onSearchStopClicked() {
            Log.v("Menu", "onSearchStopClicked");

        }

        @Override
        public void onActionMenuButtonCliced(String idButton) {
            Log.v("AcionMenu", "AcionMenu " + idButton);
            behaveInDependsOfItem(idButton);
        }

        @Override
        public void onMoreClicked() {
            manageInsideActionMenuPackage();
        }

        @Override
        public void onActionDialogShowed() {
            mVeltetorTopBar.changeStateOfItem(getString(R.string.am_option_other_library_view), mContentNet);
        }

        @Override
        public void onRssClicked() {
            showRss();
            StatsManager.getInstance().sendAction("open", "rss_list", "");
        }

        @Override
        public void onItemCliked(int id) {

        }

    };

    SubscriptionDialog.SubscriptionDialogHelper mSubscriptionDialogHelper = new SubscriptionDialog.SubscriptionDialogHelper() {

        @Override
        public void onBuyClicked(Subscription sub) {
            if (mLibraryManager != null) {
                mLibraryManager.buySubscription(MultiCoverActivity.this, sub);
            }
        }
    };
    RssDialog.RssDialogManager mRssDialogManager = new RssDialog.RssDialogManager() {

        @Override
        public void onItemCliked(String address) {
            Log.v("", "open address " + address);
            Intent rssActivity = new Intent(MultiCoverActivity.this, WebActivity.class);
            rssActivity.putExtra("rss_content", address);
            startActivity(rssActivity);

        }

    };

    /**
     * Results of the login flows that getContent, manageUserState and the logout menu item start.
     */
    private LoginHelper.LoginManager mLoginManager = new LoginHelper.LoginManager() {

        @Override
        public void showLoading() {
            showLoadingDialog();
        }

        @Override
        public void registerResult(RegisterResult registerResult) {

        }

        @Override
        public void loginResult(AuthorizationResult authorizationResult) {
            Log.v("", "CHECKED USER");
            SettingsManager.getInstance(MultiCoverActivity.this).setLastLoggedUserId(String.valueOf(authorizationResult.getId()));
            QuadeRexApp.logUser(authorizationResult, null);
            getContentAfterLogin(true);
        }

        @Override
        public void dismissLoading() {
            hideLoadingDialog();
        }

        @Override
        public void customLoginResult(CustomAuthResult result) {
            String massage = null;
            if (result != null) {

                if (result.getErrorFromCustomAuth() == null) {
                    getContentAfterLogin(true);
                } else {
                    massage = getString(R.string.login_process_failed);
                    if (result.getErrorFromCustomAuth() != null) {
                        for (ErrorFromCustomAuth error : result.getErrorFromCustomAuth()) {
                            if (error != null && error.getErrorDestiny() == 2) {
                                massage = error.getErrorDescription();
                            }
                        }
                    }
                }

            } else {
                massage = getString(R.string.login_process_failed);
            }
            if (massage != null) {
                DialogHelper.showConfirmationDialog(MultiCoverActivity.this, null, massage, null);
            }
            QuadeRexApp.getApkVersion().getApplicationType();

        }

        @Override
        public void customUnlogResult(Boolean result) {
            logStatus = !logStatus;
            StatusSaver.releaseInstance();
            SettingsManager.getInstance(MultiCoverActivity.this).setConditionValueForAutologUser(false);
            if (mTransportedId != null && mTransportedId.length() > 0) {
                final Intent anotherActivity = QuadeRexApp.getApkVersion().getStartActivity(MultiCoverActivity.this);
                anotherActivity.putExtra("transported_id", Constant.START_ID);
                startActivity(anotherActivity);
                MultiCoverActivity.this.overridePendingTransition(R.anim.bottom_in, R.anim.zoom_exit);
                Crumb.removeAll();
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        }
    };
    /**
     * Callbacks from LibraryManager, which loads content, reports download statuses and progress,
     * and reads the current list back through getContent.
     */
    LibraryManager.LibraryHandler mLibraryHandler = new LibraryManager.LibraryHandler() {

        @Override
        public void showToast(int kindOfInformation) {

        }

        @Override
        public void onLoading(boolean show) {
            if (show) {
                showLoadingDialog();
            } else {
                hideLoadingDialog();
            }
        }

        @Override
        public void onElementSelected(IGetObject object) {
            if (object != null) {
                setElementsForDetails(object);
            }

        }

        @Override
        public void onContentLoaded(List<CellContent> content) {
            if (mCellContentList != null) {
                mCellContentList.clear();
            }
            mCellContentList = content;
            mFragmentView.setContent(mCellContentList);
            mNetView.setContent(mCellContentList);

            if (mStartPosition != null && mStartPosition.length() > 0)
                if (mContentNet) {
                    if (mNetView != null) {
                        mNetView.scrollToElementNr(Integer.parseInt(mStartPosition));
                    }
                } else {
                    if (mFragmentView != null) {
                        mFragmentView.scrollToElementNr(Integer.parseInt(mStartPosition));
                    }
                }
        }

        @Override
        public void setStatusForItem(IGetObject object, int status, String bookletid, String issueID) {
            String currentId = getCurrentID(bookletid, issueID);
            if (currentId != null) {
                setItemStatus(currentId, status);
            } else if (object != null) {
                currentId = object.getObjectId();
                setItemStatus(currentId, status);
            }
        }

        @Override
        public void elementProgressChanged(int percent, String bookletId, String issueid) {
            onElementProgressChanged(percent, bookletId, issueid);

        }

        @Override
        public List<CellContent> getContent() {
            return mCellContentList;
        }

    };
    /**
     * Listener for the details cover download that setImage starts.
     */
    private final DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {

        @Override
        public void onDownloadStart(String id, int fileSize) {
            Log.v("downloading", id);
        }

        @SuppressLint("HandlerLeak")
        @Override
        public void onDownloadFinished(String id, int fileSize) {
            // A finished download posts RELOAD_IMAGE, so setImage runs again through the handler
            // and this time finds the stored file.
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(RELOAD_IMAGE, 1);
            }

        }

        @Override
        public void onDownloadCanceled(String id) {

        }

        @Override
        public void onDownloadProgress(String id, int percent) {

        }

        @Override
        public void onDownloadError(int error) {

        }
    };

    /**
     * Passed to LoginHelper.createSession during automatic login and called when that login
     * reports an invalid session.
     */
    public interface OnVfpInvalidSessionListener {
        public void onInvalidVfpSession();
    }

    /**
     * Starts the banner ad only when the app version's state enables these ads and the layout
     * contains the ad view. The banner refreshes every 15000 milliseconds, and both listener
     * methods only log.
     */
    private void initAds() {
        if (QuadeRexApp.getApkVersion().getApliactionState() != null) {
            if (QuadeRexApp.getApkVersion().getApliactionState().hasSamsungAds()) {
                AdHubView adhubView = (AdHubView) findViewById(R.id.add_layout);
                if (adhubView != null) {
                    adhubView.init(this, "YOUR_ADHUB_INVENTORY_ID", AdSize.BANNER_640x100);
                    adhubView.setRefreshRate(15000);
                    adhubView.setListener(new AdNotificationListener() {

                        @Override
                        public void onAdReceived(AdHubView adView) {
                            Log.v("Add", "onAdReceived");

                        }

                        @Override
                        public void onAdFailed(AdHubView adView, Exception exception) {
                            Log.v("Add", "onAdFailed");
                        }
                    });
                    adhubView.startAd();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        boolean wasDialogInfoShowed = false;
        if (mDialog != null && mDialog.isShowing()) {
            wasDialogInfoShowed = true;
            mDialog.dismiss();
        }

        if (QuadeRexApp.getApkVersion().haveSupportBidirectionalLibrary()) {
            if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (mContentNet) {
                    mNetView.setViewMode(0);
                    mNetView.setContent(mCellContentList);
                } else {
                    int currentItem = mFragmentView.getCurrentItem();
                    mFragmentView.setViewMode(0);
                    mFragmentView.setContent(mCellContentList);
                    mFragmentView.setCurrentItem(currentItem);
                    mNetView.setContent(mCellContentList);

                }
            } else {

                if (mContentNet) {
                    mNetView.setViewMode(1);
                    mNetView.setContent(mCellContentList);
                } else {
                    int currentItem = mFragmentView.getCurrentItem();
                    mFragmentView.setViewMode(1);
                    mFragmentView.setContent(mCellContentList);
                    mFragmentView.setCurrentItem(currentItem);
                    mNetView.setContent(mCellContentList);

                }
            }

            super.onConfigurationChanged(conf);

            // A details dialog that was showing is reopened for the same object, without the
            // open-button helper.
            if (wasDialogInfoShowed) {
                mDialog = DialogHelper.showDetialsInformationDialog(this, null, mInfoObject);
            }
            setBackground();
        }
    }

    @Override
    protected void onPause() {
        wasPaused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (QuadeRexApp.getApkVersion().getAddressForCustomAuthentication() != null) {
            manageUserState();
        }
        if (wasPaused && QuadeRexApp.amIlogged()) {
            wasPaused = false;
            if (QuadeRexApp.getApkVersion().getAddressForCustomAuthentication() == null) {
                int appType = QuadeRexApp.getApkVersion().getApplicationType();
                if (appType == 39 || appType == 38) {
                    getContent(false);
                } else {
                    getContent(true);
                }

            }
        }
        if (mLibraryManager == null) {
            mLibraryManager = new LibraryManager(mLibraryHandler, false, mMainObject, this);
        }
        QuadeRexApp.reportResume();
        super.onResume();
    }

    /**
     * When online and autologin is off or a user is already logged, the session is validated.
     * Otherwise the last logged user is read from the database and logged in again with the stored
     * credentials, and content loads directly if no such user is stored. When offline, the user is
     * logged out, cached statuses are dropped and content reloads.
     */
    private void manageUserState() {
        if (QuadeRexApp.isConnection()) {
            if (!SettingsManager.getInstance(this).shouldAutologUser() || QuadeRexApp.amIlogged()) {
                LoginHelper helper = new LoginHelper(null);
                helper.checkIfSessionIsValid(mSessionHandler);
            } else {
                LoginHelper helper = new LoginHelper(mLoginManager);
                Log.v("", "manageUserState " + SettingsManager.getInstance(this).getLastLoggedUserId());
                AuthorizationResult user = Dao.getInstance(this).getUserWithUserName(SettingsManager.getInstance(this).getLastLoggedUserId());
                if (user != null) {
                    helper.createSession(user.getUsername(), user.getPassword(), listener);
                } else {
                    Log.v("", "manageUserState user is null");
                    getContent(true);
                }
            }
        } else {
            logStatus = !logStatus;
            StatusSaver.releaseInstance();
            QuadeRexApp.logOutUser();
            getContent(true);
        }
    }

    private OnVfpInvalidSessionListener listener = new OnVfpInvalidSessionListener() {

        @Override
        public void onInvalidVfpSession() {
            onVfpInvalidSession();

        }
    };

    /**
     * Handles an invalid custom session: it turns off autologin, drops cached statuses, logs out
     * both kinds of user, refreshes the view buttons and reloads content with a hard refresh.
     */
    public void onVfpInvalidSession() {
        Log.e("VFP", "onVfpInvalidSession");
        logStatus = false;
        SettingsManager.getInstance(this).setConditionValueForAutologUser(false);
        StatusSaver.releaseInstance();
        QuadeRexApp.logOutUser();
        SettingsManager.getInstance(this).logOutCustomUser();
        topButtonsState();
        getContent(true);
    }

    /**
     * Sets the cell to status 1 before the lookup, so both views show progress at once. An Issue
     * supplies its short path, issue id and booklet id, and any other object is treated as a
     * Booklet. ResponseReceiver matches against these fields, and the download starts only when a
     * LibraryManager exists.
     */
    private void downloadById(String id) {
        Log.v("", "statistics ON DOWNLOAD CLICKED");
        setItemStatus(id, 1);
        IGetObject object = getObjectById(id);
        if (object instanceof Issue) {
            mPathToDownloadedObject = ((Issue) object).getPathShort();
            mCurrentIssueIdDownloading = ((Issue) object).getIssueId();
            mCurrentBookletIdDownloading = ((Issue) object).getBookletId();
        } else {
            mPathToDownloadedObject = ((Booklet) object).getPath();
            mCurrentIssueIdDownloading = ((Booklet) object).getIssueId();
            mCurrentBookletIdDownloading = ((Booklet) object).getmBookletId();
        }
        if (mLibraryManager != null) {
            StatsManager.getInstance().sendAction("download", "booklet", mCurrentBookletIdDownloading);
            mLibraryManager.setValuesForDownloading(mCurrentIssueIdDownloading, mPathToDownloadedObject);
            mLibraryManager.download(mCurrentIssueIdDownloading, mCurrentBookletIdDownloading, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (QuadeRexApp.getApkVersion().haveSupportBidirectionalLibrary()) {
            int preferedOrientation = QuadeRexApp.getApkVersion().getOrientation();
            switch (preferedOrientation) {
                case 1:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    break;
                case 2:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
                default:
                    break;
            }
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setSystemUiVisibility replaces the whole flag set, so one call sets both
        // LOW_PROFILE and FULLSCREEN. NoSuchMethodError covers platform levels without this method.
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (java.lang.NoSuchMethodError e) {

        }
        // A customised library layout id of -1 or lower means the default layout is used; a
        // customised layout also gets its own background image and bottom bar logo.
        if (QuadeRexApp.getApkVersion().getCustomizedLibraryViewId() > -1) {
            setContentView(QuadeRexApp.getApkVersion().getCustomizedLibraryViewId());
            ImageView image = (ImageView) findViewById(R.id.imv_library_bg);
            if (image != null) {
                image.setImageResource(QuadeRexApp.getApkVersion().getLibraryBackgorunfResourceId());
            }
            image = (ImageView) findViewById(R.id.iv_cutomized_bottom_bar);
            if (image != null) {
                image.setImageResource(QuadeRexApp.getApkVersion().getLogo());
            }
        } else {
            setContentView(R.layout.activity_multicover_veltetor);
        }
        mTopNetButton = (ImageButton) findViewById(R.id.ib_library_ativ_net);
        mTopFragmentButton = (ImageButton) findViewById(R.id.ib_library_ativ_covers);
        ImageView imv = (ImageView) findViewById(R.id.iv_multicover_logo);
        if (imv != null) {
            imv.setImageResource(QuadeRexApp.getApkVersion().getLogo());
        }
        setBackground();
        int colorBg = QuadeRexApp.getApkVersion().getLibraryBackgorundColor();
        // A background colour of -1 means no colour is configured.
        if (colorBg != -1) {
            ViewGroup ll = (ViewGroup) findViewById(R.id.ll_main_library);
            ll.setBackgroundColor(colorBg);
        }
        if (QuadeRexApp.getApkVersion().supportSubscription()) {
            prepareSubscriptionButton();
        }
        mCellContentList = new ArrayList<CellContent>();
        mNetView = (MulticoverNetView) findViewById(R.id.view_net);
        mNetView.setViewMode(mCurrentViewMode);
        mNetView.setCellActionListener(mCelActionListener);
        mFragmentView = (MulticoverFragmentView) findViewById(R.id.view_frag);
        mFragmentView.setViewMode(mCurrentViewMode);
        mFragmentView.setCellActionListener(mCelActionListener);
        logStatus = QuadeRexApp.amIlogged();
        // registering the download progress receiver
        if (mReceiver == null) {
            // Download progress arrives as broadcasts with this action; onDestroy unregisters the
            // receiver.
            IntentFilter intentFilter = new IntentFilter("pl.quaderex.publisher.SERVICE_FEEDBACK");
            mReceiver = new ResponseReceiver();
            registerReceiver(mReceiver, intentFilter);
        }
        // When the app version wants this top bar, the other top bar is hidden. This one gets its
        // listener, a single-bar layout, the action menu margin, an optional crumb path, and an
        // RSS button when a non-empty RSS link is configured.
        if (QuadeRexApp.getApkVersion().sholudShowVeltetorTopBar()) {
            RelativeLayout niceTopBar = (RelativeLayout) findViewById(R.id.rl_nice_looking_top_bar);
            if (niceTopBar != null) {
                niceTopBar.setVisibility(View.GONE);
            }
            mVeltetorTopBar = (TopBarView) findViewById(R.id.tb_poor_looking_top_bar);
            mVeltetorTopBar.setOnTopBarAction(mOnTopBarAction);
            mVeltetorTopBar.diseableSecondBar();
            mVeltetorTopBar.setMarginForActionMenu((int) getResources().getDimension(R.dimen.margin_top_action_mennu_from_single_topar));
            mVeltetorTopBar.setVisibility(View.VISIBLE);
            if (QuadeRexApp.getApkVersion().supportPaths()) {
                mVeltetorTopBar.setPath();
            }
            if (QuadeRexApp.getApkVersion().getRssLink() != null) {
                if (QuadeRexApp.getApkVersion().getRssLink().length() > 0) {
                    mVeltetorTopBar.enableRssButton();
                }
            }
        }
        // end_raw is kept for onBackPressed, which hands it back as start_raw to the parent level.
        if (getIntent().getStringExtra("end_raw") != null) {
            mEndPosition = getIntent().getStringExtra("end_raw");
        }
        // Restores the last chosen view kind before any content loads.
        mContentNet = SettingsManager.getInstance(this).getKindOfList();
        showProperView(mContentNet);
        topButtonsState();
        manageStart();
        // On tablets with details enabled, the details panel is shown and follows the cover view's
        // paging.
        if (QuadeRexApp.getApkVersion().sholudShowDetails()) {
            if (DeviceUtils.isTablet(null)) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.ll_multicover_details);
                ll.setVisibility(View.VISIBLE);
                mFragmentView.setmMulticoverFragmentHelper(mMulticoverFragmentHelper);
            }
        }
        // The back button is disabled when mTransportedId is null or no longer than the start
        // values, which marks the root of the content tree.
        if (mTransportedId != null) {
            if (mTransportedId.length() <= QuadeRexApp.getApkVersion().getStartValues().length()) {
                mVeltetorTopBar.diseableBackButton();
            }
        } else {
            mVeltetorTopBar.diseableBackButton();
        }
        // Content loads after the views and listeners it feeds are in place.
        getContent(true);
        initAds();
        initCmsSection();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initCmsSection() {
        // Shows the stored CMS section of type OFFERS_SECTION as HTML over a transparent
        // background; nothing changes when no such section exists.
        CmsSection section = Dao.getInstance(QuadeRexApp.getContext()).selectCmsSectionByType("OFFERS_SECTION");
        if (section != null) {
            FrameLayout frameCms = (FrameLayout) findViewById(R.id.fl_cms_section);
            if (frameCms != null) {
                frameCms.setVisibility(View.VISIBLE);
            }
            WebView web = (WebView) findViewById(R.id.wv_cms_section);
            if (web != null) {
                web.setBackgroundColor(Color.TRANSPARENT);
                web.loadData(section.getContent(), "text/html; charset=UTF-8", "UTF-8");
            }
        }
    }

    /**
     * Makes the subscription button visible and opens the subscription dialog when it is tapped.
     */
    private void prepareSubscriptionButton() {
        Button btnSubs = (Button) findViewById(R.id.btn_topbar_subs);
        btnSubs.setVisibility(View.VISIBLE);
        btnSubs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showSubscriptionDialog();
            }
        });
    }

    /**
     * Picks the library background by the current screen shape, with width greater than height
     * counting as landscape, and only for app versions with their own library customization. A
     * landscape resource below 0 falls back to the portrait one, and only ids above 0 are applied.
     * An OutOfMemoryError while loading is logged and leaves the background as it was.
     */
    private void setBackground() {
        DisplayMetrics dm = QuadeRexApp.getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        boolean hasOwnLibraryCustomization = QuadeRexApp.getApkVersion().hasOwnLibraryCustomization();
        try {
            if (hasOwnLibraryCustomization) {
                ImageView imvBg = (ImageView) findViewById(R.id.imv_library_bg);
                if (width > height) {
                    int bgRes = QuadeRexApp.getApkVersion().getLibraryBackgorunfResourceIdForLand();
                    if (bgRes < 0) {
                        bgRes = QuadeRexApp.getApkVersion().getLibraryBackgorunfResourceId();
                    }
                    if (bgRes > 0) {
                        imvBg.setImageResource(bgRes);
                    }
                } else {
                    int bgRes = QuadeRexApp.getApkVersion().getLibraryBackgorunfResourceId();
                    if (bgRes > 0) {
                        try {
                            imvBg.setImageResource(bgRes);
                        } catch (RuntimeException e) {
                            Log.v("", "BACKGROUND RuntimeException");
                        }
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            Log.v("", "BACKGROUND OutOfMemoryError");
        }
    }

    /**
     * With no active store subscription and no currently valid access group, the subscription
     * offers are fetched and parsed on a background thread and then shown. Otherwise the dialog
     * shows the current subscription and its expiry. Nothing opens when LibraryManager is null.
     */
    protected void showSubscriptionDialog() {
        StatsManager.getInstance().sendAction("open", "subscritpion_list", "");
        SubscriptionInfo info = new SubscriptionInfo();
        if (mLibraryManager != null) {
            info.setActiveSubscription(mLibraryManager.haveActiveSubscription());
            String expireDate = getUserActiveSubscription();
            if (info.isActiveSubscription() == false && expireDate == null) {
                Log.v("", "SUBS you have no subscription");
                new AsyncTask<Void, Void, SubscriptionInfo>() {
                    @Override
                    protected void onPreExecute() {
                        showLoadingDialog();
                    }

                    @Override
                    protected SubscriptionInfo doInBackground(Void... params) {
                        ApiCommunication communication = new ApiCommunication();
                        if (mLibraryManager != null) {
                            Title title = mLibraryManager.getTitle();
                            String content = communication.sendGet(title);
                            if (content != null && title != null) {
                                Parser par = new Parser();
                                return par.parseSubscriptions(content, title.getIssueId());
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(SubscriptionInfo value) {
                        hideLoadingDialog();
                        // For application type 0, a failed fetch is replaced by a built-in list of
                        // two offers lasting 30 and 7 days; for other types nothing is shown.
                        if (value == null) {
                            if (QuadeRexApp.getApkVersion().getApplicationType() == 0) {
                                SubscriptionInfo info = new SubscriptionInfo();
                                ArrayList<Subscription> listOfSubs = new ArrayList<Subscription>();
                                Subscription sub = new Subscription();
                                sub.setType(7772);
                                sub.setDescription("1 miesiąc");
                                sub.setPurchaseId("pl.veltetor.subauto_testowa");
                                sub.setDays(30);
                                Subscription sub2 = new Subscription();
                                sub2.setDescription("tygodniowa");
                                sub2.setPurchaseId("pl.veltetor.subauto_testowa_tyg");
                                sub2.setType(7772);
                                sub2.setDays(7);
                                listOfSubs.add(sub);
                                listOfSubs.add(sub2);
                                info.setSubscriptionList(listOfSubs);
                                value = info;
                            }

                        }
                        if (value != null) {
                            Dialog dialog = new SubscriptionDialog(MultiCoverActivity.this, mSubscriptionDialogHelper, value);
                            dialog.show();
                        }
                    }
                }.execute();
            } else {
                // Starts from the store's expiry date. When only an access group is valid, the
                // dialog is marked active and shows that group's end date.
                info.setExpiredDay(mLibraryManager.getSubscriptionExpireDate());
                if (info.isActiveSubscription() == false) {
                    info.setActiveSubscription(true);
                    info.setExpiredDay(expireDate);
                }
                Log.v("", "SUBS subscription active to " + mLibraryManager.getSubscriptionExpireDate());
                Dialog dialog = new SubscriptionDialog(this, mSubscriptionDialogHelper, info);
                dialog.show();
            }
        }

    }

    /**
     * Returns the end date of the first access group of the logged user that is valid right now.
     * It returns null when there is no user, no groups, or no valid group.
     */
    private String getUserActiveSubscription() {
        if (QuadeRexApp.getUser_2() != null) {
            List<FlatAccess> accesses = QuadeRexApp.getUser_2().getAccessGroups();
            if (accesses != null) {
                for (FlatAccess access : accesses) {
                    String dateTo = getAccessValid(access);
                    if (dateTo != null) {
                        return dateTo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Valid means the current time lies strictly between the parsed start and end timestamps. For
     * example, an access that began a day ago and ends a day ahead returns its end string, while
     * one that ends exactly now does not.
     */
    private String getAccessValid(FlatAccess access) {
        if (access != null) {
            DateManager date = new DateManager();
            long endTimeOfAccess = date.getTimestampFromtDate(access.getTo());
            long startTimeOfAccess = date.getTimestampFromtDate(access.getFrom());
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (endTimeOfAccess > currentTime && currentTime > startTimeOfAccess) {
                return access.getTo();
            }
        }
        return null;

    }

    /**
     * Opens the RSS dialog for the current title and first fetches the title's file if storage
     * lacks it; that fetch runs in the background while the dialog opens.
     */
    private void showRss() {
        Title title = null;
        if (mLibraryManager != null) {
            title = mLibraryManager.getTitle();
        }
        detectIfHasCss(title);
        RssDialog rssDialog = new RssDialog(this);
        rssDialog.setRssDialogManager(mRssDialogManager);
        rssDialog.setTitle(title);
        rssDialog.show();
    }

    /**
     * The file is looked up at the storage base path joined with the title's path; a null title
     * does nothing.
     */
    private void detectIfHasCss(final Title title) {
        if (title != null) {
            String path = StorageManger.getBasePath() + title.getPath();
            File file = new File(path);
            if (file.exists() == false) {
                downloadCss(title);
            }
        }

    }

    private void downloadCss(final Title title) {
        AsyncTask<Void, Void, SubscriptionInfo> downTask = new AsyncTask<Void, Void, SubscriptionInfo>() {

            // Fetches the title content and saves it through StorageManger; the task's result type
            // is not used.
            @Override
            protected SubscriptionInfo doInBackground(Void... params) {
                ApiCommunication communication = new ApiCommunication();
                String content = communication.sendGet(title);
                StorageManger storage = new StorageManger();
                storage.saveData(content, title);
                return null;
            }
        };
        downTask.execute();
    }

    /**
     * Linear search of mCellContentList by object id; it returns null when the list is null or no
     * cell matches.
     */
    private IGetObject getObjectById(String id) {
        if (mCellContentList != null) {
            for (CellContent content : mCellContentList) {
                if (content.getObject().getObjectId().equals(id)) {
                    return content.getObject();
                }
            }
        }
        return null;
    }

    /**
     * First builds the position to return to: in the grid view this is the item's row, and in the
     * cover view it is the item's list index as text, so index 4 becomes "4". Issues with a
     * sub-issue number below 2, and booklets, open in the zooming viewer, behind the content
     * warning when the app version asks for it. Any other object restarts the start activity one
     * level deeper at its child path, with the position passed as end_raw.
     */
    private void onReadClicked(String id, boolean isDemo) {
        String sendRaw = "";
        if (mContentNet) {
            if (mNetView != null) {
                sendRaw = mNetView.getRawForItem(getElementPlaceInList(id));
            }
        } else {
            int placeInList = getElementPlaceInList(id);
            sendRaw += placeInList;
        }
        IGetObject object = getObjectById(id);
        boolean shouldStartViewerActivity = false;
        if (ObjectRecognizer.isObjectIssue(object)) {
            if (((Issue) object).getSubIssueNo() < 2) {
                shouldStartViewerActivity = true;
            }
        } else if (ObjectRecognizer.isObjectBooklet(object)) {
            shouldStartViewerActivity = true;
        }
        if (shouldStartViewerActivity) {
            if (QuadeRexApp.getApkVersion().shouldShowWarningContentDialog()) {
                if (!warningAccepted) {
                    // The warning shows every time unless the app version limits it to once and
                    // the setting records that it was already shown.
                    if (!QuadeRexApp.getApkVersion().shouldShowWarningOnlyOnce() || !SettingsManager.getInstance(QuadeRexApp.getContext()).getBoolSetting("setting_warning_was_shown")) {
                        DialogHelper.showContentWaringDialog(this, mDialogWarningManager);
                    } else {
                        runBooklet(sendRaw, isDemo, object);
                        warningAccepted = false;
                    }
                } else {
                    runBooklet(sendRaw, isDemo, object);
                    warningAccepted = false;
                }
            } else {
                runBooklet(sendRaw, isDemo, object);

            }
        } else {
            sendStat(object, true);
            Crumb.addCrumb(object.getScrumb());
            Intent specialReader = QuadeRexApp.getApkVersion().getStartActivity(QuadeRexApp.getContext());
            specialReader.putExtra("transported_id", object.getChildPath());
            specialReader.putExtra("end_raw", sendRaw);
            startActivity(specialReader);
            finish();
        }
        overridePendingTransition(R.anim.right_in, R.anim.left_out);

    }

    /**
     * Hands the booklet and demo flag to GeneralBooklet for the viewer and adds a crumb. The
     * content size passed is 1 for an issue, the whole list size for a booklet and -1 otherwise.
     * This activity then finishes.
     */
    private void runBooklet(String sendRaw, boolean isDemo, IGetObject object) {
        GeneralBooklet.setBooklet(getBooklet(object), isDemo);
        int size = -1;
        if (object instanceof Issue) {
            Crumb.addCrumb(((Issue) object).getName());
            size = 1;
        } else if (object instanceof Booklet) {
            Crumb.addCrumb(((Booklet) object).getmName());
            size = mCellContentList.size();
        }
        Intent specialReader = new Intent();
        specialReader.putExtra("size_of_content", size);
        specialReader.setClass(this, ZoomingActivity.class);
        specialReader.putExtra("end_raw", sendRaw);
        startActivity(specialReader);
        finish();
    }

    /**
     * Sends open or close statistics for the object, where null means the app is closing. Opening
     * a title on application type 0 also sets the publisher id, and closing it clears the id and
     * reports the publisher. Closing an issue reports its title through the newspaper id.
     */
    private void sendStat(IGetObject object, boolean isOpen) {
        if (object == null) {
            QuadeRexApp.checkSkippedObjects(false);
            StatsManager.getInstance().sendAction("close", "app", QuadeRexApp.getAppVersion());
        } else {
            String action = "close";
            if (isOpen) {
                action = "open";
            }
            if (object instanceof Publisher) {
                StatsManager.getInstance().sendAction(action, "publisher", object.getObjectId());
            } else if (object instanceof Title) {
                if (isOpen) {
                    StatsManager.getInstance().sendAction(action, "title", object.getObjectId());
                    if (ContentManger.applicationType() == 0) {
                        QuadeRexApp.getApkVersion().setPublisherId(((Title) object).getPublisherId());
                    }
                } else {
                    StatsManager.getInstance().sendAction(action, "publisher", ((Title) object).getPublisherId());
                    if (ContentManger.applicationType() == 0) {
                        QuadeRexApp.getApkVersion().setPublisherId("");
                    }
                }
            } else if (object instanceof Issue) {
                if (isOpen) {
                    StatsManager.getInstance().sendAction(action, "issue", ((Issue) object).getIssueId());
                } else {
                    StatsManager.getInstance().sendAction(action, "title", ((Issue) object).getNewspaperId());
                }
            }
        }

    }

    /**
     * Returns the stored Booklet for an object, or an empty one for a Publisher or an unknown
     * type. For an issue, the database booklet matching its issue and booklet ids gets the child
     * path plus "/" plus the booklet id, so "a/b" and "7" give "a/b/7". For a booklet, the
     * database copy keeps the given object's issue id and child path.
     */
    private Booklet getBooklet(IGetObject obejct) {
        Booklet booklet = new Booklet();
        if (obejct instanceof Publisher) {
            return booklet;
        } else if (ObjectRecognizer.isObjectIssue(obejct)) {
            Issue issue = (Issue) obejct;
            booklet.setIssueId(issue.getIssueId());
            booklet.setmBookletId(issue.getBookletId());
            booklet = Dao.getInstance(QuadeRexApp.getContext()).getBooklet(booklet);
            booklet.setPath(issue.getChildPath() + "/" + issue.getBookletId());
        } else if (ObjectRecognizer.isObjectBooklet(obejct)) {
            String path = obejct.getChildPath();
            String issueId = ((Booklet) obejct).getIssueId();
            booklet = Dao.getInstance(QuadeRexApp.getContext()).getBooklet(obejct);
            booklet.setIssueId(issueId);
            booklet.setPath(path);
            Log.v("", "startign zoom activity " + path);
        }
        return booklet;
    }

    private void startLoginActivity() {
        Intent loginActivity = new Intent(this, LoginActivity.class);
        startActivity(loginActivity);
        overridePendingTransition(R.anim.bottom_in, R.anim.top_out);

    }

    /**
     * Dispatches action menu items by comparing the id with the menu string resources. The two
     * logout branches differ only in the custom logout call and the statistics event; both reset
     * statuses and autologin and return to the start activity when below the root. Refresh forces
     * a hard reload, and the view item flips the view kind and saves it.
     */
    protected void behaveInDependsOfItem(String idButton) {
        if (idButton.equals(getString(R.string.am_option_login))) {
            startLoginActivity();
        } else if (idButton.equals(getString(R.string.am_option_logout))) {
            String address = QuadeRexApp.getApkVersion().getAddressForCustomAuthentication();
            if (address != null) {
                LoginHelper helper = new LoginHelper(mLoginManager);
                helper.logOutCustomUser(QuadeRexApp.getCustomUser());
                logStatus = logStatus ? false : true;
                StatusSaver.releaseInstance();
                QuadeRexApp.logOutUser();
                SettingsManager.getInstance(this).setConditionValueForAutologUser(false);
                if (mTransportedId != null && mTransportedId.length() > 0) {
                    final Intent anotherActivity = QuadeRexApp.getApkVersion().getStartActivity(this);
                    anotherActivity.putExtra("transported_id", Constant.START_ID);
                    startActivity(anotherActivity);
                    overridePendingTransition(R.anim.bottom_in, R.anim.zoom_exit);
                    Crumb.removeAll();
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            } else {
                StatsManager.getInstance().sendAction("logout", "menu", String.valueOf(QuadeRexApp.getUser_2().getId()));
                logStatus = logStatus ? false : true;
                QuadeRexApp.logOutUser();
                StatusSaver.releaseInstance();
                SettingsManager.getInstance(this).setConditionValueForAutologUser(false);
                if (mTransportedId != null && mTransportedId.length() > 0) {
                    final Intent anotherActivity = QuadeRexApp.getApkVersion().getStartActivity(this);
                    anotherActivity.putExtra("transported_id", Constant.START_ID);
                    startActivity(anotherActivity);
                    overridePendingTransition(R.anim.bottom_in, R.anim.zoom_exit);
                    Crumb.removeAll();
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }
            }
        } else if (idButton.equals(getString(R.string.am_option_refresh))) {
            StatsManager.getInstance().sendAction("refresh", "menu", "");
            mRefresh = true;
            getContent(true);
        } else if (idButton.equals(getString(R.string.am_option_info))) {
            if (QuadeRexApp.isConnection()) {
                Intent myIntent = new Intent(this, AboutActivity.class);
                startActivity(myIntent);
                overridePendingTransition(R.anim.fade, 0);
                StatsManager.getInstance().sendAction("info", "menu", "");
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
            }
        } else if (idButton.equals(getString(R.string.am_option_register))) {
            StatsManager.getInstance().sendAction("register", "menu", "");
            Intent myIntent = new Intent(this, RegisterActivity.class);
            startActivity(myIntent);
            overridePendingTransition(R.anim.bottom_in, R.anim.top_out);

        } else if (idButton.equals(getString(R.string.am_option_other_library_view))) {
            mContentNet = mContentNet ? false : true;
            SettingsManager.getInstance(this).setKindOfList(mContentNet);
            showProperView(mContentNet);
        } else if (idButton.equals(getString(R.string.am_option_settings))) {
            DialogHelper.showSettingsDialog(this);
        }
    }

    /**
     * Chooses the action menu: a customised pair of menus when the logged one is configured, else
     * the standard logged or unlogged menu when login is available, else the menu without login.
     */
    protected void manageInsideActionMenuPackage() {
        if (QuadeRexApp.getApkVersion().getCusomizedActionBarPackageForLibraryLogged() > -1) {
            if (QuadeRexApp.amIlogged()) {
                mVeltetorTopBar.setActionMenuPackage(QuadeRexApp.getApkVersion().getCusomizedActionBarPackageForLibraryLogged());
            } else {
                mVeltetorTopBar.setActionMenuPackage(QuadeRexApp.getApkVersion().getCusomizedActionBarPackageForLibraryUnLogged());
            }
        } else if (QuadeRexApp.getApkVersion().areLoginAvalible()) {

            if (QuadeRexApp.amIlogged()) {
                mVeltetorTopBar.setActionMenuPackage(R.array.menu_veltetor_library_logged);
            } else {
                mVeltetorTopBar.setActionMenuPackage(R.array.menu_veltetor_library_un_logged);
            }
        } else {
            mVeltetorTopBar.setActionMenuPackage(R.array.menu_veltetor_library_with_diseable_login);
        }
    }

    /**
     * A hard refresh with a stored user logs in again first, and the login callback then loads
     * content; otherwise content loads at once.
     */
    private void getContent(boolean hardRefresh) {
        if (hardRefresh) {
            if (QuadeRexApp.getUser_2() != null) {
                LoginHelper helper = new LoginHelper(mLoginManager);
                helper.logUser();
            } else {
                getContentAfterLogin(hardRefresh);
            }
        } else {
            getContentAfterLogin(hardRefresh);
        }
    }

    /**
     * The target object comes from the transported_id extra through Validator, using the
     * TYPE_ACTIVITY extra, or is a root Publisher when that extra is missing or empty. A hard
     * refresh drops every cached status first. Each call builds a new LibraryManager and starts
     * its content task, whose callbacks fill the views.
     */
    private void getContentAfterLogin(boolean hardRefresh) {

        IGetObject object;

        if (getIntent().getStringExtra("transported_id") != null && !getIntent().getStringExtra("transported_id").equals("")) {
            mTransportedId = getIntent().getStringExtra("transported_id");
            Validator valid = new Validator();
            object = valid.prepareObject(getIntent().getStringExtra("transported_id"), getIntent().getStringExtra("TYPE_ACTIVITY"), false);
        } else {
            object = new Publisher();
        }
        if (getIntent().getStringExtra("start_raw") != null) {
            mStartPosition = getIntent().getStringExtra("start_raw");
        }

        if (hardRefresh) {
            StatusSaver.releaseInstance();
        }
        mMainObject = object;
        mLibraryManager = new LibraryManager(mLibraryHandler, hardRefresh, object, this);
        mLibraryManager.contentTask();
    }

    /**
     * Stores the percentage under the cell id that getCurrentID picks and redraws that cell's
     * progress in both views.
     */
    protected void onElementProgressChanged(int progress, String bookletID, String issueId) {
        String currentId = getCurrentID(bookletID, issueId);
        StatusSaver.getStatusSaver().onProgessChagnedSaver(currentId, progress);
        refreshCurrentElementDownloadProgress(currentId);
    }

    /**
     * Moves a cell to a new status in StatusSaver and redraws it. The codes logged here are 0 not
     * downloaded, 1 downloading, 2 ready to read, 3 waiting, 5 no child layer and 6 ready to buy;
     * 7 follows a cancelled demo and 8 a finished demo. Changes that start or end a download
     * redraw all cells, the others redraw one cell, and unknown codes are ignored.
     */
    private void setItemStatus(String id, int status) {
        StatusSaver saver = StatusSaver.getStatusSaver();
        switch (status) {
            // Going to 0 from ready deletes the entry, keeping it as 0 for application type 39.
            // Going to 0 from downloading records a cancel, and from any other status it simply
            // stores 0.
            case 0:
                Log.e("Status", "STATUS_NOT_DOWNLOADED");
                if (saver.getSavedStatus(id).getStatus() == 2) {
                    saver.onDeleteSaver(id);
                    if (QuadeRexApp.getApkVersion().getApplicationType() == 39) {
                        saver.changeSaverStatus(id, 0);
                    }
                    refreshCurrentElement(id);
                } else if (saver.getSavedStatus(id).getStatus() == 1) {
                    saver.onDwonloadCancelledSaver(id);
                    refreshAllElements();
                } else {
                    saver.changeSaverStatus(id, status);
                    refreshCurrentElement(id);
                }
                break;
            case 1:
                Log.e("Status", "STATUS_DOWNLOADING");
                saver.onDownloadStartSaver(id);
                refreshAllElements();
                break;
            case 2:
                Log.e("Status", "STATUS_READY_TO_READ");
                // A ready status with no stored entry creates one with progress 0; an existing
                // entry is marked finished.
                if (saver.getSavedStatus(id) == null) {
                    StatusSaverItem itemD = new StatusSaverItem(id, status, 0);
                    saver.saveStatus(itemD);
                    refreshCurrentElement(id);
                } else if (saver.getSavedStatus(id).getStatus() == 1) {
                    saver.onDownloadFinishedSaver(id);
                    refreshAllElements();
                } else {
                    saver.onDownloadFinishedSaver(id);
                    refreshAllElements();
                }
                break;
            case 3:
                Log.e("Status", "STATUS_WAITING");
                saver.changeSaverStatus(id, status);
                refreshCurrentElement(id);
                break;
            case 5:
                Log.e("Status", "STATUS_NO_CHILD_LAYER");
                saver.changeSaverStatus(id, status);
                refreshCurrentElement(id);
                break;
            case 6:
                Log.e("Status", "STATUS_READY_TO_BUY");
                saver.changeSaverStatus(id, status);
                refreshCurrentElement(id);
                break;
            case 7:
                saver.changeSaverStatus(id, status);
                refreshCurrentElement(id);
                break;
            // A finished demo is first marked finished, and then it is given status 8 and redrawn.
            case 8:
                saver.onDownloadFinishedSaver(id);
                refreshAllElements();
                saver.changeSaverStatus(id, status);
                refreshCurrentElement(id);
                break;
            case 9:
                saver.changeSaverStatus(id, status);
                refreshCurrentElement(id);
                break;
            default:
                break;
        }
    }

    /**
     * Both views are refreshed, so the hidden one is already current when the user switches to it.
     */
    private void refreshCurrentElementDownloadProgress(String elementId) {
        mFragmentView.refreshCurrentElementDonwlaodProgress(StatusSaver.getStatusSaver().getSavedStatus(elementId));
        mNetView.refreshCurrentElementDonwlaodProgress(StatusSaver.getStatusSaver().getSavedStatus(elementId));
    }

    private void refreshCurrentElement(String elementId) {
        mFragmentView.refreshCurrentElement(StatusSaver.getStatusSaver().getSavedStatus(elementId));
        mNetView.refreshCurrentElement(StatusSaver.getStatusSaver().getSavedStatus(elementId));

    }

    /**
     * Builds the status list that matches mCellContentList and pushes it to both views.
     */
    private void refreshAllElements() {
        List<StatusSaverItem> listOfStatuses = StatusSaver.getStatusSaver().getListStatusOfMyContent(mCellContentList);
        mFragmentView.allElements(listOfStatuses);
        mNetView.allElements(listOfStatuses);

    }

    protected void refreshContentInElementId(String id, CellContent cell) {
        mFragmentView.changeContentOfItem(id, cell);
        mNetView.changeContentOfItem(id, cell);

    }

    private void clearCells(List<CellContent> cellContentList) {
        mNetView.clearCells(cellContentList);
        mFragmentView.clearCells(cellContentList);
    }

    /**
     * Applies only to application type 2: the start dialog shows first, and the tutorial shows
     * only once that dialog is no longer required.
     */
    private void manageStart() {
        if (ContentManger.applicationType() == 2) {
            SettingsManager setts = SettingsManager.getInstance(QuadeRexApp.getContext());
            if (setts.shouldShowStartDialog()) {
                createDialog();
            } else {
                if (setts.shouldShowTutorial()) {
                    showTutorial();
                }
            }
        }

    }

    private void showTutorial() {
        Log.v("", "showTutorial");
    }

    /**
     * Age gate dialog that back cannot dismiss, with the date picker set to today; both buttons go
     * through manageChoice.
     */
    private void createDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.start_dialog);
        dialog.setCancelable(false);
        final Calendar c = Calendar.getInstance();
        final DatePicker picker = (DatePicker) dialog.findViewById(R.id.dp_start_dialog);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        Button btn = (Button) dialog.findViewById(R.id.btn_start_dialog_ok);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                manageChoice(v, dialog, picker, c);

            }
        });
        btn = (Button) dialog.findViewById(R.id.btn_start_dialog_cancel);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                manageChoice(v, dialog, picker, c);
            }
        });
        dialog.show();
    }

    /**
     * OK with an adult birth date closes the dialog and records that it need not show again. An
     * under-age date shows a toast at most once until the delayed TOAST_DURATION message allows it
     * again. Cancel closes both the dialog and the activity.
     */
    private void manageChoice(View view, Dialog dialog, DatePicker picker, Calendar c) {
        switch (view.getId()) {
            case R.id.btn_start_dialog_ok:
                if (isAcceptableBirthDate(picker, c)) {
                    dialog.dismiss();
                    SettingsManager setts = SettingsManager.getInstance(QuadeRexApp.getContext());
                    setts.setConditionValueForStartDialog(false);
                    if (setts.shouldShowTutorial()) {
                        showTutorial();
                    }
                } else {
                    if (shouldShowToast) {
                        Toast toast = Toast.makeText(this, getString(R.string.start_dialog_under_age), TOAST_DURATION);
                        toast.show();
                        shouldShowToast = false;
                        if (mHandler != null) {
                            mHandler.sendEmptyMessageDelayed(TOAST_DURATION, TOAST_DURATION);
                        }
                    }
                }
                break;
            case R.id.btn_start_dialog_cancel:
                dialog.dismiss();
                finish();
                break;
        }

    }

    /**
     * Adds 18 years to the picked date and accepts it when the result falls before the dialog's
     * reference time. A date exactly 18 years before today is rejected, because p keeps the time
     * of day when OK is pressed, which is later than c, taken when the dialog opened.
     */
    private boolean isAcceptableBirthDate(DatePicker picker, Calendar c) {
        // Clearing focus commits any value still being edited in the picker before it is read.
        picker.clearFocus();
        Calendar p = Calendar.getInstance();
        p.set(picker.getYear() + 18, picker.getMonth(), picker.getDayOfMonth());
        if (p.before(c)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The parameter selects the grid view when true. Both views first drop their cells, and the
     * scroll position is read from the view being left. The new view then fades in from
     * transparent while the old one fades out over CHANGE_VIEW_DURATION; only when the fade ends
     * is the old view hidden, the buttons updated and the new view scrolled to the saved position.
     */
    private void showProperView(boolean contentLoaded) {
        clearCells(mCellContentList);
        if (!mContentNet) {
            if (mNetView != null) {
                mPosition = mNetView.getCurrentItemNr();
            }
        } else {
            if (mFragmentView != null) {
                mPosition = mFragmentView.getCurrentRawNrForElement();
            }
        }

        final View showView;
        if (contentLoaded) {
            showView = mNetView;
        } else {
            showView = mFragmentView;
        }
        final View hideView;
        if (contentLoaded) {
            hideView = mFragmentView;
        } else {
            hideView = mNetView;
        }
        showView.setAlpha(0f);
        showView.setVisibility(View.VISIBLE);

        showView.animate().alpha(1f).setDuration(CHANGE_VIEW_DURATION).setListener(null);
        hideView.animate().alpha(0f).setDuration(CHANGE_VIEW_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideView.setVisibility(View.GONE);
                topButtonsState();
                if (mContentNet) {
                    if (mNetView != null) {
                        mNetView.scrollToElementNr(mPosition);
                    }
                } else {
                    if (mFragmentView != null) {
                        mFragmentView.scrollToElementNr(mPosition);
                    }
                }

            }
        });

    }

    /**
     * Handles the two view buttons; tapping the button of the view already visible returns without
     * changes.
     */
    public void clickHandler(View view) {
        switch (view.getId()) {
            case R.id.ib_library_ativ_covers:
                if (mFragmentView.getVisibility() != View.VISIBLE) {
                    manageViewsAfterCilck(false);
                } else {
                    return;
                }
                break;
            case R.id.ib_library_ativ_net:
                if (mNetView.getVisibility() != View.VISIBLE) {
                    manageViewsAfterCilck(true);
                } else {
                    return;
                }
                break;
        }
        topButtonsState();
    }

    private void manageViewsAfterCilck(boolean showNet) {
        mContentNet = showNet;
        showProperView(mContentNet);
    }

    /**
     * Updates both view buttons to mark the visible view, using a different icon set for
     * application type 2; nothing changes when either button is missing from the layout.
     */
    private void topButtonsState() {
        if (mTopFragmentButton != null && mTopNetButton != null) {
            if (mFragmentView.getVisibility() == View.VISIBLE) {
                if (ContentManger.applicationType() == 2) {
                    mTopFragmentButton.setImageResource(R.drawable.icn_nav_selected);
                    mTopNetButton.setImageResource(R.drawable.icn_nav_normal_02);
                } else {

                    mTopFragmentButton.setImageResource(R.drawable.icn_coverflow2);
                    mTopNetButton.setImageResource(R.drawable.icn_net_view1);
                }
            } else if (mNetView.getVisibility() == View.VISIBLE) {
                if (ContentManger.applicationType() == 2) {
                    mTopFragmentButton.setImageResource(R.drawable.icn_nav_normal);
                    mTopNetButton.setImageResource(R.drawable.icn_nav_selected_02);
                } else {

                    mTopFragmentButton.setImageResource(R.drawable.icn_coverflow1);
                    mTopNetButton.setImageResource(R.drawable.icn_net_view2);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mTransportedId != null) {
            String idToTransport = getIdForLastActivity();
            if (mTransportedId != null && mTransportedId.length() > 0) {
                if (("" + mTransportedId.charAt(mTransportedId.length() - 1)).equals("/")) {
                    mTransportedId = mTransportedId.substring(0, mTransportedId.length() - 1);
                }
            }

            if (mTransportedId.length() > QuadeRexApp.getApkVersion().getStartValues().length()) {
                sendStat(mMainObject, false);
                Intent specialReader = QuadeRexApp.getApkVersion().getStartActivity(QuadeRexApp.getContext());
                specialReader.putExtra("transported_id", idToTransport);
                specialReader.putExtra(Constant.START_ID, getIdOfLastElement());
                specialReader.putExtra("start_raw", mEndPosition);
                startActivity(specialReader);
                Crumb.removeLast();
            } else {
                sendStat(null, false);
            }

            finish();
        } else {
            sendStat(null, false);
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);

    }

    /**
     * Returns the last segment of mTransportedId, so "12/34/56" gives "56".
     */
    private String getIdOfLastElement() {
        String[] separatedIds = mTransportedId.split("/");
        if (separatedIds.length > 0) {
            return separatedIds[separatedIds.length - 1];
        }
        return "";
    }

    /**
     * Path of the parent level: for "12/34/56" the text "/56" is removed, giving "12/34", and a
     * single segment gives an empty string.
     */
    private String getIdForLastActivity() {
        String[] ids = mTransportedId.split("/");
        String result = "";
        if (ids.length > 1) {
            result = mTransportedId.replace("/" + ids[ids.length - 1], "");
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeMessages(TOAST_DURATION);
            mHandler.removeMessages(SET_DOWNLOAD_PROGRESS);
            mHandler.removeMessages(REFRESH_STATE);
            mHandler.removeMessages(SHOW_NO_SOURCE_DIALOG);
            mHandler.removeMessages(SHOW_NO_SOURCE_TAOST);
            mHandler.removeMessages(RELOAD_IMAGE);
            mHandler.removeMessages(UPDATE_DEATILS_INFO);

        }
        super.onDestroy();
        if (mNetView != null) {
            mNetView.destroy();
        }
        if (mFragmentView != null) {
            mFragmentView.destroy();
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (mCellContentList != null) {
            mCellContentList.clear();
            mCellContentList = null;
        }
        if (mLibraryManager != null) {
            mLibraryManager.destroy();
            mLibraryManager = null;
        }
        mLibraryHandler = null;
        if (mTopFragmentButton != null) {
            mTopFragmentButton = null;
        }
        if (mTopNetButton != null) {
            mTopNetButton = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (mVeltetorTopBar != null) {
            mVeltetorTopBar.destroy();
            mVeltetorTopBar = null;
        }
        mOnTopBarAction = null;
        mInfoObject = null;
        mMulticoverFragmentHelper = null;
        mInformationDialogHelper = null;
        mRssDialogManager = null;
        mBuyingObject = null;
        mDialogWarningManager = null;
    }

    private int getElementPlaceInList(String id) {
        int result = 0;
        if (mCellContentList != null) {
            for (CellContent cellCont : mCellContentList) {
                if (cellCont.getObject().getObjectId().equals(id)) {
                    result = mCellContentList.indexOf(cellCont);
                    break;
                }
            }

        }
        return result;
    }

    /**
     * Pairs a listed object with its stored download status, plus the status and view mode that
     * the cell views use.
     */
    public static class CellContent {

        private StatusSaverItem downloadStatus;
        private IGetObject issue;
        public String label;
        private int status;
        private int viewMode;
        private static List<CellContent> instatnceList;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public CellContent(IGetObject issue, StatusSaverItem downloadStatus) {
            setObject(issue);
            setDownloadStatus(downloadStatus);
        }

        public IGetObject getObject() {
            return issue;
        }

        public void setObject(IGetObject issue) {
            this.issue = issue;
        }

        public StatusSaverItem getDownloadStatus() {
            return downloadStatus;
        }

        public void setDownloadStatus(StatusSaverItem downloadStatus) {
            this.downloadStatus = downloadStatus;
        }

        public int getViewMode() {
            return viewMode;
        }

        public void setViewMode(int viewMode) {
            this.viewMode = viewMode;
        }
    }

    /**
     * Receives download progress broadcasts carrying the percentage under the action name key, the
     * id under "my_id" and a demo flag under "kind_of_downloading". Progress is applied only when
     * the id equals the current booklet or issue download. At 100 percent or more, the download is
     * marked finished, the cell gets status 8 for a demo or 2 otherwise, and the booklet id is
     * cleared.
     */
    public class ResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                int percent = intent.getExtras().getInt("pl.quaderex.publisher.SERVICE_FEEDBACK");
                String id = intent.getExtras().getString("my_id");
                boolean isDemo = intent.getExtras().getBoolean("kind_of_downloading");
                if (mCurrentBookletIdDownloading != null) {
                    if (mCurrentBookletIdDownloading.equals(id) || mCurrentIssueIdDownloading.equals(id)) {
                        onElementProgressChanged(percent, mCurrentBookletIdDownloading, mCurrentIssueIdDownloading);
                    }
                    if (percent >= 100) {
                        if (mCurrentBookletIdDownloading.equals(id) || mCurrentIssueIdDownloading.equals(id)) {
                            StatusSaver.getStatusSaver().onDownloadFinishedSaver(mCurrentBookletIdDownloading);
                            String currentId = getCurrentID(mCurrentBookletIdDownloading, mCurrentIssueIdDownloading);
                            if (isDemo) {
                                setItemStatus(currentId, 8);
                            } else {
                                setItemStatus(currentId, 2);
                            }
                            mCurrentBookletIdDownloading = "";
                        }

                    }
                }
            }
        }
    }

    /**
     * Opens a demo booklet directly in ImageMultiDirectionReader. An Issue is resolved through
     * getBooklet, a Booklet is used as is, and any other object gives an empty booklet. The
     * activity then finishes.
     */
    public void readDemo(IGetObject object, String id) {
        lastDemoId = id;
        Booklet booklet = new Booklet();
        if (object instanceof Issue) {
            booklet = getBooklet(object);
        } else if (object instanceof Booklet) {
            booklet = (Booklet) object;
        }
        GeneralBooklet.setBooklet(booklet, true);
        Crumb.addCrumb(booklet.getmName());
        Intent specialReader = new Intent();
        specialReader.setClass(this, ImageMultiDirectionReader.class);
        specialReader.putExtra("end_raw", 0);
        startActivity(specialReader);
        finish();

    }

    private void showNoConnectionToast() {
        if (!wasConnectionToastShown) {
            Toast tost = Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT);
            tost.show();
            wasConnectionToastShown = true;
        }
    }

    /**
     * Cells are keyed by issue id when the first cell holds an issue and by booklet id otherwise;
     * with booklet id "7" and issue id "3", an issue list yields "3".
     */
    private String getCurrentID(String bookletId, String issueId) {
        String result = bookletId;
        if (mCellContentList != null) {
            if (mCellContentList.size() > 0) {
                if (ObjectRecognizer.isObjectIssue(mCellContentList.get(0).getObject())) {
                    result = issueId;
                }
            }
        }
        return result;
    }

    /**
     * Creates a loading dialog only when none is held, so repeated calls share one dialog.
     */
    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogHelper.showLoadingDialog(this, true);
        }

    }

    /**
     * Clearing the field lets the next showLoadingDialog call create a fresh dialog.
     */
    public void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Fills the tablet details panel from an object that must implement ItemInformation, using
     * three label resources and three values. A second value that is null or "-1" hides that row.
     * The values are marked selected because marquee text in a TextView scrolls only while
     * selected, and then the cover is loaded.
     */
    private void setElementsForDetails(IGetObject object) {
        mInfoObject = object;
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_multicover_details);
        ll.setVisibility(View.VISIBLE);
        TextView textDesc1 = (TextView) findViewById(R.id.tv_item_info_desc1);
        TextView textDesc2 = (TextView) findViewById(R.id.tv_item_info_desc2);
        TextView textDesc3 = (TextView) findViewById(R.id.tv_item_info_desc3);
        TextView textVal1 = (TextView) findViewById(R.id.tv_item_info_val1);
        TextView textVal2 = (TextView) findViewById(R.id.tv_item_info_val2);
        TextView textVal3 = (TextView) findViewById(R.id.tv_item_info_val3);
        ItemInformation itemInformation = (ItemInformation) object;
        if (itemInformation != null) {
            textDesc1.setText(getString(itemInformation.getDesc1()));
            textDesc2.setText(getString(itemInformation.getDesc2()));
            textDesc3.setText(getString(itemInformation.getDesc3()));
            textVal1.setText(itemInformation.getValue1());
            String value = itemInformation.getValue2();
            if (value != null && !value.equals("-1")) {
                textVal2.setText(value);
            } else {
                textVal2.setVisibility(View.GONE);
                textDesc2.setVisibility(View.GONE);
            }
            textVal3.setText(itemInformation.getValue3());
            textVal1.setSelected(true);
            textVal2.setSelected(true);
            textVal3.setSelected(true);
            setImage();
        }
    }

    /**
     * Loads the details cover at width 300 from storage. When the file is missing and the device
     * is online, the cover is downloaded, and mDownloadListener calls this method again through
     * RELOAD_IMAGE. An OutOfMemoryError while decoding leaves the previous image in place.
     */
    private void setImage() {
        if (mInfoObject != null) {
            ImageView mCoverImage = (ImageView) findViewById(R.id.iv_dialog_information_cover);
            int size = 300;
            ImageInformation imageInformation = ContentManger.getImageInformationForObejctImage(mInfoObject, size, NAME_OF_COVER_FILE, "?width=");
            File image = new File(imageInformation.getPathToStorage());
            if (image.exists()) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
                    if (mCoverImage != null) {
                        mCoverImage.setImageBitmap(bitmap);
                        mCoverImage.setBackgroundResource(R.drawable.my_shadow);
                        mCoverImage.setAdjustViewBounds(true);
                    }
                } catch (OutOfMemoryError e) {
                }
            } else {
                if (QuadeRexApp.isConnection()) {
                    DownloadManager.getInstance().download(imageInformation.getPathToNet(), -1, -1L, imageInformation.getPathToStorageForDownloadManager(), mDownloadListener);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("purchase on Activity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        boolean value = false;
        if (mLibraryManager != null) {
            value = mLibraryManager.getHandleResult(requestCode, resultCode, data);
        }
        if (value) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("purchase on Activity", "onActivityResult handled by IABUtil.");
        }

    }
}
