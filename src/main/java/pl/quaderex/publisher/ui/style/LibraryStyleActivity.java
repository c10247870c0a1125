/*
 * Shows one library level (publisher, title, issue or booklet) as a cover-flow or block fragment,
 * and handles reading, downloading, deleting, buying and filtering its items. detectLayer turns
 * the intent's transported_id into the main object and a layer number. LibraryManager then loads
 * cells into mCellContentList through mLibraryHandler, and the current LibraryFragment is fed that
 * list. Download progress arrives through ResponseReceiver broadcasts and handler callbacks, is
 * stored per item id in the StatusSaver singleton by setItemStatus, and is then pushed to the
 * fragment. Opening an item either starts ReaderActivity for a booklet or reopens the start
 * activity one level deeper, finishing this one; back navigation strips the last path segment to
 * go up a level.
 */
package pl.quaderex.publisher.ui.style;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.sec.android.ad.AdHubView;
import com.sec.android.ad.AdNotificationListener;
import com.sec.android.ad.info.AdSize;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.authorization.FlatAccess;
import pl.quaderex.publisher.billing.utils.Subscription;
import pl.quaderex.publisher.billing.utils.SubscriptionInfo;
import pl.quaderex.publisher.communication.ApiCommunication;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.dialogs.DialogContentWarning;
import pl.quaderex.publisher.dialogs.DialogCustomSubscription;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.dialogs.InformationDialog;
import pl.quaderex.publisher.dialogs.SubscriptionDialog;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.NotesFilter;
import pl.quaderex.publisher.objects.OpenContent;
import pl.quaderex.publisher.objects.Publisher;
import pl.quaderex.publisher.objects.RefreshManager;
import pl.quaderex.publisher.objects.Title;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.services.SupportClean;
import pl.quaderex.publisher.source.Parser;
import pl.quaderex.publisher.source.StatusSaver;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.toc.TocToLoad;
import pl.quaderex.publisher.ui.BaseActivityWithMenu;
import pl.quaderex.publisher.ui.LoginActivity;
import pl.quaderex.publisher.ui.library.StatusSaverItem;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;
import pl.quaderex.publisher.ui.multicover.MulticoverCellView;
import pl.quaderex.publisher.ui.util.LibraryManager;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.util.ObjectRecognizer;
import pl.quaderex.publisher.widget.style.leftmenu.LeftDrawerMenu;
import pl.quaderex.publisher.widget.style.rightmenu.ArchiveMenu;
import pl.quaderex.publisher.widget.topbar.paths.Crumb;

public class LibraryStyleActivity extends BaseActivityWithMenu implements ArchiveMenu.IArchiveMenu {

	/**
	 * Level of the main object, set by detectLayer: 0 publisher, 1 title, 2 issue, 3 booklet. It
	 * stays -1 when no transported_id is given or the object is none of these.
	 */
	private int mCurrentLayer = -1;
	/**
	 * Static, so it is shared by every instance. It decides whether the subscription header is
	 * shown in the block view and is recomputed in detectLayer, changeContentType and
	 * getFilteredContent.
	 */
	public static boolean sShouldShowHeader = false;
	/**
	 * Title filter from the left menu. The header can only appear while it is 4, and detectLayer
	 * sets it to 56 for an issue whose newspaper id is not 4. onDestroy resets it to 4.
	 */
	public int sCurrentTitle = 4;
	private LibraryManager mLibraryManager = null;
	protected static final int SHOW_NO_SOURCE_DIALOG = 125;
	protected static final int SHOW_NO_SOURCE_TAOST = 126;
	/**
	 * Cells of the current list, replaced as a whole by onContentLoaded; getObjectById,
	 * getElementPlaceInList and getCurrentID all search it by object id.
	 */
	private List<MultiCoverActivity.CellContent> mCellContentList;
	private Dialog mLoadingDialog;

	private LibraryFragment mCurrentView = null;
	/**
	 * Public static booklet id of the download in progress. ResponseReceiver only forwards
	 * progress for this id or mCurrentIssueIdDownloading, and it becomes an empty string when a
	 * download finishes or is cancelled.
	 */
	public static String mCurrentBookletIdDownloading;
	private String mCurrentIssueIdDownloading;
	private boolean isLastItemsView = false;
	private String mTransportedId;
	protected static final int UPDATE_ISSUE = 127;
	/**
	 * Path handed to LibraryManager.setValuesForDownloading together with the issue id; it comes
	 * from Issue.getPathShort or Booklet.getPath.
	 */
	private String mPathToDownloadedObject;
	/**
	 * Id of the cell last asked to be read; the warning, refresh and update dialogs read it again
	 * when they resume the open.
	 */
	private String mCurrentElementIdSelectedToRead;

	/** handles the actions of the left drawer menu */
	private LeftDrawerMenu.ILeftMenuHandler mILeftMenuHandler = new LeftDrawerMenu.ILeftMenuHandler() {
		// Switching to bought-only hides the header, then reloads with the archive filter already
		// chosen (isLast, mYear, mMonth).
		@Override
		public void setFilterForBought(boolean value) {
			Log.v("", "filterd for boudgt " + value);
			onlyBought = value;
			if (value) {
				sShouldShowHeader = false;
			}
			getFilteredContent(isLast, mYear, mMonth);
		}

		@Override
		public void changeViewType(int type) {
			closeLeftMenu();
			changeCentralTypeOfView(type);
		}

		@Override
		public void changeContentType(int type) {
			Log.v("", "filterd for title " + type);
			sCurrentTitle = type;
			setDifferentTitle(type);
			if (mLibraryManager == null) {
				mLibraryManager = new LibraryManager(mLibraryHandler, true, mMainObject, LibraryStyleActivity.this);
			} else {
				mLibraryManager.setMainObject(mMainObject);
			}
			// The header is only for title 4, and never while bought-only is on.
			if (type == 4) {
				sShouldShowHeader = true;
			} else {
				sShouldShowHeader = false;
			}
			if (onlyBought) {
				sShouldShowHeader = false;
				getFilteredContent(isLast, mYear, mMonth);
			} else {
				getContent(true);
			}
			closeLeftMenu();
			// Only the block fragment has a header, so other views skip this.
			if (mCurrentView instanceof LibraryBlockFragment) {
				((LibraryBlockFragment) mCurrentView).setHeaderVisibility(sShouldShowHeader);
			}
		}

		@Override
		public void refresh() {
			closeLeftMenu();
			getFilteredContent(isLast, mYear, mMonth);
		}

		@Override
		public void addBookmark() {
		}

		@Override
		public void showSettings() {
			DialogHelper.showSettingsDialog(LibraryStyleActivity.this);
		}

		@Override
		public void showAbout() {
			openAbout();
		}

		@Override
		public void showTutorial() {
			openTutorial();
		}

		@Override
		public void share() {
		}

		@Override
		public void onRssItemSelected(String adress) {
			showRssItem(adress);
		}
	};

	private final LibraryFragment.LibraryFragmentHandler mLibraryFragmentHandler = new LibraryFragment.LibraryFragmentHandler() {

		@Override
		public void onViewLoaded() {
			if (mCellContentList != null && mCurrentView != null) {
				mCurrentView.setContent(mCellContentList);
			}
		}

		@Override
		public void onSubscriptionHeaderClicked() {
			showSubscriptionDialog();
		}

	};

	/**
	 * detectLayer runs before super.onCreate, so mMainObject and mCurrentLayer are already set
	 * when the base class's onCreate runs. getContent(false) creates the LibraryManager and starts
	 * loading, so onResume only creates one if it is still missing. The receiver registered here
	 * is unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		detectLayer();
		super.onCreate(savedInstanceState);
		mCellContentList = new ArrayList<MultiCoverActivity.CellContent>();
		getContent(false);
		mTopBarView.hideBackButton();
		registerReceiver();
		setTocValues();
		if (mTopBarView != null) {
			// A booklet layer hides the login button; every other layer switches the right icon to
			// the archive one.
			if (mCurrentLayer == 3) {
				mTopBarView.hideLoginButton();
			} else {
				mTopBarView.changeRightIconToArchieve();
			}
		}
	}

	/**
	 * Gives the left menu's notes a filter with the current layer and the object ids of every
	 * cell, in list order. With no list, only the layer is set.
	 */
	private void setFilterNotesValues() {
		if (mLeftMenu != null) {
			NotesFilter filter = new NotesFilter();
			filter.setLayerType(mCurrentLayer);
			if (mCellContentList != null) {
				List<String> ids = new ArrayList<String>();
				for (MultiCoverActivity.CellContent cellContent : mCellContentList) {
					ids.add(cellContent.getObject().getObjectId());
				}
				filter.setIdList(ids);
			}

			mLeftMenu.setNotesFilter(filter);
		}
	}

	/**
	 * Only the booklet layer gets a table of contents in the right menu, keyed by the booklet's
	 * issue id. The cast holds because detectLayer sets layer 3 only for a Booklet.
	 */
	private void setTocValues() {
		TocToLoad tocToLoad = null;
		switch (mCurrentLayer) {
		case 3:
			tocToLoad = new TocToLoad();
			tocToLoad.setIdIssue(((Booklet) mMainObject).getIssueId());
			tocToLoad.setIdBooklet(null);
			break;
		default:
			break;
		}
		if (tocToLoad != null && mRightMenu != null) {
			mRightMenu.setTocObject(tocToLoad, this);
		}
		if (mLeftMenu != null) {
			mLeftMenu.setTocObject(this);			
		}
		setFilterNotesValues();
	}

	@Override
	protected void setStartValues() {
		if (mLeftMenu != null) {
			int type = SettingsManager.getInstance(LibraryStyleActivity.this).getListType();
			mLeftMenu.setStartValues(type);
			changeCentralTypeOfView(type);
		}
	}

	@Override
	protected void setMenus() {
		super.setMenus();
		if (mLeftMenu != null) {
			mLeftMenu.setLayerType(mCurrentLayer);
			mLeftMenu.setILeftMenuHandler(mILeftMenuHandler);
		}
		if (mRightMenu != null) {
			mRightMenu.setLayerType(mCurrentLayer);
			mRightMenu.setIArchiveMenu(this);
		}

	}

	@Override
	protected void onDestroy() {
		if (mLibraryManager != null) {
			mLibraryManager.destroy();
			mLibraryManager = null;
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
		sCurrentTitle = 4;
		isLast = true;
		mYear = 0;
		mMonth = 0;
		onlyBought = false;
	}

	@Override
	protected void onResume() {
		if (mLibraryManager == null) {
			mLibraryManager = new LibraryManager(mLibraryHandler, false, mMainObject, LibraryStyleActivity.this);
		}
		QuadeRexApp.reportResume();
		super.onResume();
	}

	@Override
	public void OnLoginStateChanged() {
		super.OnLoginStateChanged();
		getFilteredContent(isLast, mYear, mMonth);
	}

	private void startLoginActivity() {
		Intent loginActivity = new Intent(this, LoginActivity.class);
		startActivity(loginActivity);
		overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
	}

	/**
	 * With an active subscription, the dialog shows its expiry date at once. Otherwise the offers
	 * are fetched from the server in the background, parsed against the title's issue id and shown
	 * once loaded. Nothing happens when there is no manager.
	 */
	protected void showSubscriptionDialog() {
		StatsManager.getInstance().sendAction("open", "subscritpion_list", "");
		SubscriptionInfo info = new SubscriptionInfo();

		if (mLibraryManager != null) {
			info.setActiveSubscription(mLibraryManager.haveActiveSubscription());
			if (info.isActiveSubscription()) {
				Log.v("", "SUBS subscription active to " + mLibraryManager.getSubscriptionExpireDate());
				info.setExpiredDay(mLibraryManager.getSubscriptionExpireDate());
				Dialog dialog = new DialogCustomSubscription(LibraryStyleActivity.this, mSubscriptionDialogHelper, info);
				dialog.show();
			} else { // state is not active
				Log.v("", "SUBS you have no subscription");
				new AsyncTask<Void, Void, SubscriptionInfo>() {

					@Override
					protected void onPreExecute() {
						showLoadingDialog();
					}

					@Override
					protected SubscriptionInfo doInBackground(Void... params) {
						SubscriptionInfo info = null;
						ApiCommunication communication = new ApiCommunication();
						if (mLibraryManager != null) {
							Title title = mLibraryManager.getTitle();
							String content = communication.sendGet(title);
							if (content == null) {
								return null;
							}
							if (title != null) {
								info = new Parser().parseSubscriptions(content, title.getIssueId());
							}
						}
						return info;
					}

					@Override
					protected void onPostExecute(SubscriptionInfo value) {
						// The loading dialog is hidden on every result, null included.
						hideLoadingDialog();
						Dialog dialog = null;
						if (value != null) {
							if (QuadeRexApp.getApkVersion().getCustomSubscriptionDialog() > 0) {
								dialog = new DialogCustomSubscription(LibraryStyleActivity.this, mSubscriptionDialogHelper, value);
							} else {
								dialog = new DialogCustomSubscription(LibraryStyleActivity.this, mSubscriptionDialogHelper, value);
							}
							dialog.show();
						}

					}
				}.execute();
			}
		}

	}

	/**
	 * Buying from the subscription dialog is passed to the manager with this activity as the
	 * context.
	 */
	SubscriptionDialog.SubscriptionDialogHelper mSubscriptionDialogHelper = new SubscriptionDialog.SubscriptionDialogHelper() {

		@Override
		public void onBuyClicked(Subscription sub) {
			if (mLibraryManager != null) {
				mLibraryManager.buySubscription(LibraryStyleActivity.this, sub);
			}
		}
	};

	/** switches the central fragment to the given list type */
	protected void changeCentralTypeOfView(int type) {

		// Type 1 builds a cover flow and 2 a block grid. Any other value is still saved as the
		// list type but builds no fragment, so the old one is destroyed and mCurrentView becomes
		// null.
		LibraryFragment fragNew = null;

		SettingsManager.getInstance(LibraryStyleActivity.this).setListType(type);
		switch (type) {
		case 1:
			fragNew = new LibraryCoverFlowFragment();
			break;
		case 2:
			fragNew = new LibraryBlockFragment();
			break;
		default:
			break;
		}

		if (fragNew != null) {
			fragNew.setLibraryFragmentHandler(mLibraryFragmentHandler);
			// The new fragment replaces whatever is in content_frame; the previous one is
			// destroyed only after its successor is set up.
			getFragmentManager().beginTransaction().replace(R.id.content_frame, fragNew).commit();
			fragNew.setCellActionListener(mCelActionListener);
		}
		if (mCurrentView != null) {
			mCurrentView.destroy();
		}
		mCurrentView = null;

		mCurrentView = fragNew;

		// Content already loaded is given straight to the new fragment.
		if (mCellContentList != null && mCurrentView != null) {
			mCurrentView.setContent(mCellContentList);
		}

	}

	private IGetObject mMainObject = null;

	/**
	 * Replaces the main object with the title at '<publisher id>/<titleId>'; for example,
	 * publisher 3 and title 56 give '3/56'. The TYPE_ACTIVITY extra from the intent is passed
	 * along.
	 */
	private void setDifferentTitle(int titleId) {
		String path = QuadeRexApp.getApkVersion().getPublisherId() + "/" + titleId;
		mMainObject = new Validator().prepareObject(path, getIntent().getStringExtra("TYPE_ACTIVITY"), false);
		Log.v("", "filterd for title setDifferentTitle" + mMainObject.getObjectId());
	}

	/**
	 * Reads the object path from the transported_id extra; a missing or empty extra means no main
	 * object and layer -1. Issues show the header only for newspaper 4, and any other newspaper id
	 * switches the title filter to 56. Integer.parseInt needs the newspaper id to be numeric.
	 */
	private void detectLayer() {
		IGetObject object = null;
		if (getIntent().getStringExtra("transported_id") == null || getIntent().getStringExtra("transported_id").equals("")) {
			object = null;
		} else {
			mTransportedId = getIntent().getStringExtra("transported_id");
			Validator valid = new Validator();
			object = valid.prepareObject(getIntent().getStringExtra("transported_id"), getIntent().getStringExtra("TYPE_ACTIVITY"), false);
		}
		mMainObject = object;
		sShouldShowHeader = false;
		if (mMainObject instanceof Issue) {
			sShouldShowHeader = true;
			if (Integer.parseInt(((Issue) mMainObject).getNewspaperId()) != 4) {
				sCurrentTitle = 56;
				sShouldShowHeader = false;
			}
			mCurrentLayer = 2;
		} else if (mMainObject instanceof Booklet) {
			mCurrentLayer = 3;
		} else if (mMainObject instanceof Title) {
			mCurrentLayer = 1;
		} else if (mMainObject instanceof Publisher) {
			mCurrentLayer = 0;
		}
	}

	/**
	 * A hard refresh first releases the StatusSaver singleton, so saved item statuses are rebuilt.
	 * The flag only reaches LibraryManager when this call is the one that creates it.
	 */
	private void getContent(boolean hardRefresh) {
		if (hardRefresh) {
			StatusSaver.releaseInstance();
		}
		if (mLibraryManager == null) {
			mLibraryManager = new LibraryManager(mLibraryHandler, hardRefresh, mMainObject, this);
		}
		mLibraryManager.contentTask();
	}

	/**
	 * Callbacks through which LibraryManager reports loading, loaded lists, item statuses and
	 * download progress.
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
		}

		@Override
		public void onContentLoaded(List<MultiCoverActivity.CellContent> content) {
			if (mCellContentList != null) {
				mCellContentList.clear();
			}
			mCellContentList = content;
			if (mCellContentList != null && mCurrentView != null) {
				mCurrentView.setContent(mCellContentList);
			}

			setFilterNotesValues();
		}

		@Override
		public void setStatusForItem(IGetObject object, int status, String bookletid, String issueID) {
			String currentId = getCurrentID(bookletid, issueID);
			if (currentId == null) {
				if (object == null) {
					return;
				}
				currentId = object.getObjectId();
			}
			LibraryStyleActivity.this.setItemStatus(currentId, status);
		}

		@Override
		public void elementProgressChanged(int progress, String bookletID, String issueId) {
			onElementProgressChanged(progress, bookletID, issueId);
		}
		
		@Override
		public List<MultiCoverActivity.CellContent> getContent() {
			return mCellContentList;
		}
	};

	/**
	 * Statuses are keyed by issue id when the list holds issues, and by booklet id otherwise. For
	 * a list of issues, bookletID '77' and issueId '12' give '12'; an empty or missing list keeps
	 * the booklet id.
	 */
	private String getCurrentID(String bookletID, String issueId) {
		String currentId = bookletID;
		if (mCellContentList != null && mCellContentList.size() > 0) {
			if (ObjectRecognizer.isObjectIssue(mCellContentList.get(0).getObject())) {
				currentId = issueId;
			}
		}
		return currentId;
	}

	/**
	 * Saves the progress under the resolved id and redraws only that cell's progress.
	 */
	protected void onElementProgressChanged(int progress, String bookletID, String issueId) {
		String currentId = getCurrentID(bookletID, issueId);
		StatusSaver.getStatusSaver().onProgessChagnedSaver(currentId, progress);
		refreshCurrentElementDownloadProgress(currentId);
	}

	/**
	 * Applies a status code to the StatusSaver entry for id, then redraws. Code 0 deletes the
	 * entry after a finished download (2) and cancels it during a download (1), redrawing all
	 * cells. Code 1 starts a download, and 2 creates a fresh entry if none exists or else marks it
	 * finished. Codes 3, 5, 6, 7 and 9 are stored as they are, and 8 marks a demo finished and
	 * then stores 8. Other codes, or a missing saver, do nothing.
	 */
	private void setItemStatus(String id, int status) {
		StatusSaver saver = StatusSaver.getStatusSaver();
		if (saver != null) {
			switch (status) {
			case 0:
				if (saver.getSavedStatus(id) != null && saver.getSavedStatus(id).getStatus() == 2) {
					saver.onDeleteSaver(id);
					refreshCurrentElement(id);
				} else if (saver.getSavedStatus(id) != null && saver.getSavedStatus(id).getStatus() == 1) {
					saver.onDwonloadCancelledSaver(id);
					refreshAllElements();
				} else {
					saver.changeSaverStatus(id, status);
					refreshCurrentElement(id);
				}
				break;
			case 1:
				saver.onDownloadStartSaver(id);
				refreshAllElements();
				break;
			case 2:
				if (saver.getSavedStatus(id) == null) {
					// With no earlier entry, a new item with this status and 0 as its third value
					// is stored directly.
					saver.saveStatus(new StatusSaverItem(id, status, 0));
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
			case 5:
			case 6:
			case 7:
			case 9:
				saver.changeSaverStatus(id, status);
				refreshCurrentElement(id);
				break;
			case 8:
				/*
				 * download of demo finished
				 */
				saver.onDownloadFinishedSaver(id);
				refreshAllElements();
				// The status is set to 8 after the finish handling, so 8 is what stays saved.
				saver.changeSaverStatus(id, status);
				refreshCurrentElement(id);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * These helpers read the saved status for the id and hand it to the fragment; with no fragment
	 * they change nothing on screen.
	 */
	private void refreshCurrentElementDownloadProgress(String itemId) {
		if (mCurrentView != null) {
			mCurrentView.refreshCurrentElementDonwlaodProgress(StatusSaver.getStatusSaver().getSavedStatus(itemId));
		}
	}

	private void refreshCurrentElement(String itemId) {
		if (mCurrentView != null) {
			mCurrentView.refreshCurrentElement(StatusSaver.getStatusSaver().getSavedStatus(itemId));
		}
	}

	/**
	 * Builds statuses for every cell. It is used where one change can affect others: starting,
	 * cancelling or finishing a download.
	 */
	private void refreshAllElements() {
		List<StatusSaverItem> listOfStatuses = StatusSaver.getStatusSaver().getListStatusOfMyContent(mCellContentList);
		if (mCurrentView != null) {
			mCurrentView.allElements(listOfStatuses);
		}
	}

	/**
	 * Replaces one cell's content in the fragment; without a fragment nothing changes.
	 */
	protected void refreshContentInElementId(String objectId, MultiCoverActivity.CellContent cellContent) {
		if (mCurrentView != null) {
			mCurrentView.changeContentOfItem(objectId, cellContent);
		}
	}

	private void clearCells(List<MultiCoverActivity.CellContent> mCellContentList) {
		if (mCurrentView != null) {
			mCurrentView.clearCells(mCellContentList);
		}
	}

	private ResponseReceiver mReceiver;

	/**
	 * Registers at most once per instance; an exception thrown by registration is ignored.
	 */
	private void registerReceiver() {
		if (mReceiver == null) {
			IntentFilter filter = new IntentFilter("pl.quaderex.publisher.SERVICE_FEEDBACK");
			mReceiver = new ResponseReceiver();
			try {
				registerReceiver(mReceiver, filter);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Receives download feedback broadcasts carrying progress, the item id and whether the
	 * download is a demo.
	 */
	public class ResponseReceiver extends BroadcastReceiver {

		/**
		 * Progress is forwarded only when the broadcast id matches the booklet or issue being
		 * downloaded. At 100 or more, the entry is marked finished and its status becomes 8 for a
		 * demo or 2 for a full download. The booklet id is then cleared so later broadcasts no
		 * longer match. Broadcasts without extras, or arriving with no download recorded, are
		 * ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			int progress = 0;
			String id = "";
			boolean isDemo = false;
			if (intent.getExtras() != null) {
				progress = intent.getExtras().getInt("pl.quaderex.publisher.SERVICE_FEEDBACK");
				id = intent.getExtras().getString("my_id");
				isDemo = intent.getExtras().getBoolean("kind_of_downloading");
				if (mCurrentBookletIdDownloading != null) {
					if (mCurrentBookletIdDownloading.equals(id) || (mCurrentIssueIdDownloading != null && mCurrentIssueIdDownloading.equals(id))) {
						onElementProgressChanged(progress, mCurrentBookletIdDownloading, mCurrentIssueIdDownloading);
					}
					if (progress >= 100) {
						if (mCurrentBookletIdDownloading.equals(id) || (mCurrentIssueIdDownloading != null && mCurrentIssueIdDownloading.equals(id))) {
							// The finish is saved under the booklet id, while the status below
							// uses the id from getCurrentID, which is the issue id in an issue
							// list.
							StatusSaver.getStatusSaver().onDownloadFinishedSaver(mCurrentBookletIdDownloading);
							String currentIds = getCurrentID(mCurrentBookletIdDownloading, mCurrentIssueIdDownloading);
							if (isDemo) {
								setItemStatus(currentIds, 8);
							} else {
								setItemStatus(currentIds, 2);
							}
							mCurrentBookletIdDownloading = "";
						}
					}

				}
			}
		}
	}

	/**
	 * Current archive filter: latest issues or a given year and month, optionally bought items
	 * only. It is kept so refreshes and login changes reload the same selection.
	 */
	private boolean isLast = true;
	private int mYear = 0;
	private int mMonth = 0;
	private boolean onlyBought = false;

	@Override
	public void onItemSelected(int year, int month) {
		Log.v("", "SELCETED ARCHIEVE y" + year + "  m" + month);
		closeRightMenu();
		boolean isLast = false;
		if (year == 0 && month == 0) {
			isLast = true;
		}
		getFilteredContent(isLast, year, month);
	}

	/**
	 * Stores the filter and shows the header only for the latest issues of title 4 at issue level
	 * without bought-only. It then hides the current items and asks the manager to load.
	 * mCurrentView is used here without a null check, so a central fragment must exist.
	 */
	private void getFilteredContent(boolean isItLast, int year, int month) {
		this.isLast = isItLast;
		mYear = year;
		mMonth = month;
		if (mCurrentLayer == 2 && isItLast && sCurrentTitle == 4 && onlyBought == false) {
			sShouldShowHeader = true;
		} else {
			sShouldShowHeader = false;
		}
		if (mCurrentView instanceof LibraryBlockFragment) {
			((LibraryBlockFragment) mCurrentView).setHeaderVisibility(sShouldShowHeader);
		}
		mCurrentView.hideCurrentItems();
		if (mLibraryManager == null) {
			mLibraryManager = new LibraryManager(mLibraryHandler, true, mMainObject, this);
		}
		mLibraryManager.loadContent(year, month, isLast, onlyBought);
	}

	/**
	 * Set by onDownloadDemo and cleared by onDownloadStartAction; it decides whether a cancel
	 * leaves status 7 or 0.
	 */
	private boolean isDemoDownloading = false;

	/**
	 * Actions raised by the cells of the central fragment.
	 */
	private MulticoverCellView.CellViewActionListener mCelActionListener = new MulticoverCellView.CellViewActionListener() {

		@Override
		public void onReadAction(String id, boolean isDemo) {
			wasLastClikedOnReadDemo = isDemo;
			mCurrentElementIdSelectedToRead = id;
			Issue iss = null;
			if (ObjectRecognizer.isObjectIssue(getObjectById(id))) {
				iss = (Issue) getObjectById(id);
			}
			if (iss != null && iss.getSubIssueNo () < 2) {
				new AsyncTask<Void, Void, Boolean>() {

					@Override
					protected void onPreExecute() {
						mLoadingDialog = DialogHelper.showLoadingDialog(LibraryStyleActivity.this);
					}

					@Override
					protected Boolean doInBackground(Void... params) {
						new RefreshManager(mRefreshManagerChanged).checkMyStatus(getBooklet(getObjectById(id)));
						return null;
					}

				}.execute();
			} else {
				onReadClicked(mCurrentElementIdSelectedToRead, isDemo);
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
					mDialog = DialogHelper.showDetialsInformationDialog(LibraryStyleActivity.this, mInformationDialogHelper, object);
				}
			}
		}

		@Override
		public void getMyStatus(String issueId) {
			StatusSaverItem status = StatusSaver.getStatusSaver().getSavedStatus(issueId);
			if (status != null) {
				setItemStatus(issueId, status.getStatus());
			}
		}

		@Override
		public void onDeleteAction(final String id, Context context) {
			new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected void onPreExecute() {
					SupportClean cleaner = new SupportClean();
					cleaner.setOnSupportCleanManager(mSupportCleanManager);
					mLoadingDialog = DialogHelper.showLoadingDialog(context);
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					if (mCurrentLayer == 2) {
						List<IGetObject> list = Dao.getInstance(QuadeRexApp.getContext()).selectBookletsByIssuesId(id);
						if (list != null) {
							for (IGetObject obj : list) {
								Booklet book = (Booklet) obj;
								deleteBooklet(book);
							}
						}
					} else {
						Booklet book = getBooklet(getObjectById(id));
						deleteBooklet(book);
					}
					return false;
				}

				private void deleteBooklet(Booklet book) {
					if (book != null && book != null) {
						if (book.getmBookletId() != null) {
							StatsManager.getInstance().sendAction("delete", "booklet", book.getmBookletId());
							SupportClean cleaner = new SupportClean();
							cleaner.setOnSupportCleanManager(mSupportCleanManager);
							cleaner.removeBooklet(book);
						}
					}
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (mCurrentLayer == 2) {
						setItemStatus(id, 5);
					} else if (mCurrentBookletIdDownloading != null && mCurrentBookletIdDownloading.trim().length() > 0) {
						setItemStatus(id, 3);
					} else {
						setItemStatus(id, 0);
					}
				}

			}.execute();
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
		public void onDownloadStartAction(String id) {
			isDemoDownloading = false;
			downloadById(id);
		}

		@Override
		public void buy(IGetObject object, String id) {
			String purchaseId = "";
			if (object instanceof Issue) {
				purchaseId = ((Issue) object).getPurchaseId();
			} else if (object instanceof Booklet) {
				purchaseId = ((Booklet) object).getPurchaseId();
			}
			mBuyingObject = object;
			if (mLibraryManager != null) {
				mLibraryManager.buyIssue(LibraryStyleActivity.this, purchaseId);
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
			DialogHelper.showConfirmationDialog(LibraryStyleActivity.this, QuadeRexApp.getContext().getString(R.string.update_dialog_top), QuadeRexApp
					.getContext().getString(R.string.login_dialog_info), mDialogShouldLogin);
		}
	};
	/**
	 * Id of the last demo download started.
	 */
	private String lastDemoId;

	/**
	 * Opens by id without a target page.
	 */
	private void onReadClicked(String id, boolean isDemo) {
		onReadClicked(id, isDemo, null);
	}

	/**
	 * Booklets, and issues with fewer than 2 sub-issues, open in ReaderActivity after the content
	 * warning. Other objects reopen the start activity one level down with their child path and
	 * finish this one. The cell's list position is sent as end_raw.
	 */
	private void onReadClicked(String id, boolean isDemo, OpenContent opneConetnt) {
		String sendRaw = "" + getElementPlaceInList(id);

		IGetObject object = getObjectById(id);
		if (ObjectRecognizer.isObjectIssue(object) && ((Issue) object).getSubIssueNo() < 2 || ObjectRecognizer.isObjectBooklet(object)) {
			/* this is a booklet */
			if (QuadeRexApp.getApkVersion().shouldShowWarningContentDialog()) {
				// This runs when the warning is enabled and was not just accepted. In once-only
				// mode it is shown until the setting records it and is skipped after that;
				// otherwise it is shown on every open. warningAccepted is cleared after each run,
				// so the next open asks again.
				if (warningAccepted == false) {
					if (QuadeRexApp.getApkVersion().shouldShowWarningOnlyOnce() == true) {
						if (SettingsManager.getInstance(QuadeRexApp.getContext()).getBoolSetting("setting_warning_was_shown") == false) {
							DialogHelper.showContentWaringDialog(this, mDialogWarningManager);
						} else {
							runBooklet(sendRaw, isDemo, object, opneConetnt);
							warningAccepted = false;
						}

					} else {
						DialogHelper.showContentWaringDialog(this, mDialogWarningManager);
					}
				} else {
					runBooklet(sendRaw, isDemo, object, opneConetnt);
					warningAccepted = false;
				}

			} else {
				runBooklet(sendRaw, isDemo, object, opneConetnt);

			}
		} else {
			sendStat(object, true);
			if (object == null) {
				return;
			}
			// Reports the open, then hands the object's child path to the start activity.
			Intent specialReader = QuadeRexApp.getApkVersion().getStartActivity(QuadeRexApp.getContext());
			specialReader.putExtra("transported_id", object.getChildPath());
			specialReader.putExtra("end_raw", sendRaw);
			startActivity(specialReader);
			finish();
		}
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	private IGetObject mBuyingObject = null;

	private boolean warningAccepted = false;

	/**
	 * Linear search of the cells by object id, returning null when none matches. The list must not
	 * be null.
	 */
	private IGetObject getObjectById(String id) {
		for (MultiCoverActivity.CellContent content : mCellContentList) {
			if (content.getObject().getObjectId().equals(id)) {
				return content.getObject();
			}
		}
		return null;
	}

	/**
	 * Same flow as the id-based version, for an object picked from an OpenContent. It is never a
	 * demo, the position is looked up by the booklet id, and the OpenContent's page is passed to
	 * the reader.
	 */
	private void onReadClicked(IGetObject object, OpenContent opneConetnt) {
		String sendRaw = "" + getElementPlaceInList(String.valueOf(opneConetnt.getBookletId()));

		if (ObjectRecognizer.isObjectIssue(object) && ((Issue) object).getSubIssueNo() < 2 || ObjectRecognizer.isObjectBooklet(object)) {
			/* this is a booklet */
			if (QuadeRexApp.getApkVersion().shouldShowWarningContentDialog()) {
				if (warningAccepted == false) {
					if (QuadeRexApp.getApkVersion().shouldShowWarningOnlyOnce() == true) {
						if (SettingsManager.getInstance(QuadeRexApp.getContext()).getBoolSetting("setting_warning_was_shown") == false) {
							DialogHelper.showContentWaringDialog(this, mDialogWarningManager);
						} else {
							runBooklet(sendRaw, false, object, opneConetnt);
							warningAccepted = false;
						}

					} else {
						DialogHelper.showContentWaringDialog(this, mDialogWarningManager);
					}
				} else {
					runBooklet(sendRaw, false, object, opneConetnt);
					warningAccepted = false;
				}

			} else {
				runBooklet(sendRaw, false, object, opneConetnt);

			}
		} else {
			sendStat(object, true);
			if (object == null) {
				return;
			}
			Intent specialReader = QuadeRexApp.getApkVersion().getStartActivity(QuadeRexApp.getContext());
			specialReader.putExtra("transported_id", object.getChildPath());
			specialReader.putExtra("end_raw", sendRaw);
			startActivity(specialReader);
			finish();
		}
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	/**
	 * Both answers do nothing.
	 */
	DialogHelper.OnConfirmationListener mDialogShouldLogin = new DialogHelper.OnConfirmationListener() {

		@Override
		public void onConfirmed() {
		}

		@Override
		public void onCancelled() {
		}
	};

	/**
	 * Confirming an update removes the booklet's skeleton and downloads it again in the
	 * background; mSupportCleanManager.onSkeletonRemoved then dismisses the loading dialog.
	 * Declining opens the version already on the device.
	 */
	DialogHelper.OnConfirmationListener mDialogListenerForUpdate = new DialogHelper.OnConfirmationListener() {
		@Override
		public void onConfirmed() {
			new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected void onPreExecute() {
					mLoadingDialog = DialogHelper.showLoadingDialog(LibraryStyleActivity.this);
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					SupportClean cleaner = new SupportClean();
					cleaner.setOnSupportCleanManager(mSupportCleanManager);
					cleaner.removeSkeleton(getBooklet(getObjectById(mCurrentElementIdSelectedToRead)));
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
	 * Sets the booklet through GeneralBooklet's static setter, adds a breadcrumb, and starts
	 * ReaderActivity, finishing this one. size_of_content is 1 for an issue, the cell count for a
	 * booklet and -1 otherwise. A given OpenContent adds the page id and number to open.
	 */
	private void runBooklet(String sendRaw, boolean isDemo, IGetObject object, OpenContent openConetnt) {

		Booklet booklet = getBooklet(object);
		int size = -1;
		GeneralBooklet.setBooklet(booklet, isDemo);
		if (object instanceof Issue) {
			Crumb.addCrumb(((Issue) object).getName());
			size = 1;
		} else if (object instanceof Booklet) {
			Crumb.addCrumb(((Booklet) object).getmName());
			size = mCellContentList.size();
		}

		Intent specialReader = new Intent();
		specialReader.putExtra("size_of_content", size);
		specialReader.setClass(this, ReaderActivity.class);

		if (openConetnt != null) {
			Log.v("", "SELECTED ITEM LIBRARY " + openConetnt.getAreticleId() + "  " + openConetnt.getPageNo());
			specialReader.putExtra("open_page_id", openConetnt.getPageid());
			specialReader.putExtra("open_page_no", openConetnt.getPageNo());
			
		}
		specialReader.putExtra("end_raw", sendRaw);
		startActivity(specialReader);
		finish();
	}

	/**
	 * A null object reports the app closing and clears the session id. Otherwise opening reports
	 * the object itself, while closing a title or issue reports its parent publisher or title.
	 * With application type 0, opening a title sets the publisher id and closing one clears it.
	 * Booklets are not reported.
	 */
	private void sendStat(IGetObject object, boolean isOpen) {
		if (object == null) {
			QuadeRexApp.checkSkippedObjects(false);
			StatsManager.getInstance().sendAction("close", "app", QuadeRexApp.getAppVersion());
			Validator.cleanSessionId();
		} else {
			String action = "close";
			if (isOpen == true) {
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
	 * Always returns a Booklet: an empty one for a publisher or unknown object, otherwise one
	 * loaded from the Dao. For an issue, the lookup uses its issue and booklet ids and the booklet
	 * id is appended to the path: child path '3/4/12' and booklet '77' give '3/4/12/77'. For a
	 * booklet, the issue id and child path are copied onto the loaded one.
	 */
	private Booklet getBooklet(IGetObject obejct) {
		Booklet booklet = new Booklet();
		if (obejct instanceof Publisher) {
			// a publisher has no booklet, the empty one is returned
		} else if (ObjectRecognizer.isObjectIssue(obejct)) {
			Issue issue = (Issue) obejct;
			booklet.setIssueId(issue.getIssueId());
			booklet.setmBookletId(issue.getBookletId());
			booklet = Dao.getInstance(QuadeRexApp.getContext()).getBooklet(booklet);
			booklet.setPath(issue.getChildPath() + "/" + issue.getBookletId()); // adding booklet id to path
		} else if (ObjectRecognizer.isObjectBooklet(obejct)) {
			String path = ((Booklet) obejct).getChildPath();
			String issueId = ((Booklet) obejct).getIssueId();
			booklet = Dao.getInstance(QuadeRexApp.getContext()).getBooklet(obejct);
			booklet.setIssueId(issueId);
			booklet.setPath(path);
			Log.v("", "startign zoom activity " + path);
		}
		return booklet;
	}

	/**
	 * Marks the cell as downloading, records its ids and path, and starts a full download through
	 * the manager. An unknown id only changes the status; objects that are not issues are treated
	 * as booklets.
	 */
	private void downloadById(String id) {
		Log.v("", "statistics ON DOWNLOAD CLICKED");
		setItemStatus(id, 1);
		IGetObject object = getObjectById(id);
		if (object != null) {
			if (object instanceof Issue) {
				mPathToDownloadedObject = ((Issue) object).getPathShort();
				mCurrentIssueIdDownloading = ((Issue) object).getIssueId();
				mCurrentBookletIdDownloading = ((Issue) object).getBookletId();
			} else {
				mPathToDownloadedObject = ((Booklet) object).getPath();
				mCurrentIssueIdDownloading = ((Booklet) object).getIssueId();
				mCurrentBookletIdDownloading = ((Booklet) object).getmBookletId();
			}
			Log.v("", "DOWNLOADING TEST SET VALUE ACTIVITY " + mCurrentBookletIdDownloading);
			if (mLibraryManager != null) {
				StatsManager.getInstance().sendAction("download", "booklet", mCurrentBookletIdDownloading);
				mLibraryManager.setValuesForDownloading(mCurrentIssueIdDownloading, mPathToDownloadedObject);
				mLibraryManager.download(mCurrentIssueIdDownloading, mCurrentBookletIdDownloading, true);
			}
		}
	}

	/**
	 * Returns the index of the first cell with this id. It returns 0 when none matches or the list
	 * is missing, the same value as for the first cell.
	 */
	private int getElementPlaceInList(String id) {
		int iterator = 0;
		if (mCellContentList != null) {
			for (MultiCoverActivity.CellContent cellCont : mCellContentList) {
				if (cellCont.getObject().getObjectId().equals(id)) {
					return mCellContentList.indexOf(cellCont);
				}
			}
		}
		return iterator;
	}

	/**
	 * Goes one level up the path held in mTransportedId. The parent path is computed before a
	 * trailing '/' is removed, so '3/4/12/' gives parent '3/4/' and, after trimming, last id '12'.
	 * When the path is longer than the app's start values, the start activity is reopened on the
	 * parent with START_ID set and the last breadcrumb is removed. Otherwise the app is flagged as
	 * being killed and an app close is reported.
	 */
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
				startActivity(specialReader);
				Crumb.removeLast();
			} else {
				QuadeRexApp.isAppGettingKilled = true;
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
	 * Last segment of the path: '3/4/12' gives '12', and an empty path gives ''.
	 */
	private String getIdOfLastElement() {
		String[] separatedIds = mTransportedId.split("/");
		if (separatedIds.length > 0) {
			return separatedIds[separatedIds.length - 1];
		}
		return "";
	}

	/**
	 * Removes the last '/segment' from the path: '3/4/12' gives '3/4', and a single segment gives
	 * ''.
	 */
	private String getIdForLastActivity() {
		String[] separatedIds = mTransportedId.split("/");
		if (separatedIds.length > 1) {
			String lastSegment = "/" + separatedIds[separatedIds.length - 1];
			int lastIndex = mTransportedId.lastIndexOf(lastSegment);
			return mTransportedId.substring(0, lastIndex) + mTransportedId.substring(lastIndex + lastSegment.length());
		}
		return "";
	}

	/**
	 * Accepting the content warning retries the open with the stored id and demo flag, this time
	 * skipping the warning; declining does nothing.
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

	private Dialog mDialog = null;
	private final int CHANGE_VIEW_DURATION = 700;
	protected static final int UPDATE_DEATILS_INFO = 134;
	/**
	 * Also used as a message code in mHandler that re-enables shouldShowToast.
	 */
	private final int TOAST_DURATION = 1521;
	private final int SET_DOWNLOAD_PROGRESS = 1;
	private final int REFRESH_STATE = 8;
	private boolean shouldShowToast = true;
	private boolean wasLastClikedOnReadDemo;
	/**
	 * Limits the no-connection toast to one per activity instance.
	 */
	private boolean wasConnectionToastShown = false;
	private IGetObject mInfoObject = null;

	/**
	 * Bound to the thread that created the activity, so background callbacks post here to touch
	 * dialogs. With no breaks, SHOW_NO_SOURCE_DIALOG also shows the toast and dismisses the
	 * loading dialog, and SHOW_NO_SOURCE_TAOST also dismisses it.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_NO_SOURCE_DIALOG:
				DialogHelper.showMessageDialog(LibraryStyleActivity.this, getString(R.string.information_title), getString(R.string.no_connection), null);
			case SHOW_NO_SOURCE_TAOST:
				showNoConnectionToast();
			case UPDATE_ISSUE:
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				break;

			case TOAST_DURATION:
				shouldShowToast = true;
				break;
			}
		}

	};

	/**
	 * A finished clean dismisses the loading dialog directly. A removed skeleton instead posts
	 * UPDATE_ISSUE, so that dismissal goes through mHandler.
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
	 * Result of the update check started in onReadAction: either ask whether to update, or open
	 * the stored item.
	 */
	RefreshManager.RefreshManagerChanged mRefreshManagerChanged = new RefreshManager.RefreshManagerChanged() {

		@Override
		public void onRefreshNeeded() {
			hideLoadingDialog();
			DialogHelper.showConfirmationDialog(LibraryStyleActivity.this, QuadeRexApp.getContext().getString(R.string.update_dialog_top), QuadeRexApp
					.getContext().getString(R.string.update_dialog_info), mDialogListenerForUpdate);
		}

		@Override
		public void onReadCanStart() {
			onReadClicked(mCurrentElementIdSelectedToRead, wasLastClikedOnReadDemo);
			hideLoadingDialog();
		}
	};

	/**
	 * Open in the details dialog acts as if the cell's left button were pressed. It needs a
	 * fragment and a cell for mInfoObject.
	 */
	InformationDialog.InfomrationDialogHelper mInformationDialogHelper = new InformationDialog.InfomrationDialogHelper() {

		@Override
		public void onOpenClicked() {
			MulticoverCellView currentFragCell = mCurrentView.getCellById(mInfoObject.getObjectId());
			currentFragCell.onLeftButtonClicked();
		}
	};

	private void showNoConnectionToast() {
		if (wasConnectionToastShown == false) {
			Toast tost = Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT);
			tost.show();
			wasConnectionToastShown = true;
		}
	}

	/**
	 * At booklet level the OpenContent's booklet id names the cell, and at issue level its issue
	 * id does. Other levels, or an id not in the list, start nothing.
	 */
	private void findObjectAndDownload(OpenContent open) {
		String id = null;
		if (mCurrentLayer == 3) {
			id = String.valueOf(open.getBookletId());
		} else if (mCurrentLayer == 2) {
			id = String.valueOf(open.getIssueId());
		}
		IGetObject object = getObjectById(id);
		if (object != null) {
			downloadById(id);
		}
	}

	/**
	 * Checks access to the OpenContent's item before opening it, looking up a missing issue id
	 * from the booklet id. A logged-in user has access with a stored access record for the booklet
	 * (type 3) or the issue (type 2); failing that, the manager's issue check decides. With
	 * access, a booklet with sub-issues opens; otherwise the booklet layer offers a download and
	 * other layers show a message. Without access a toast is shown.
	 */
	@Override
	protected void checkIfParentisDownlaodedAndAvalible(final OpenContent open) {
		super.checkIfParentisDownlaodedAndAvalible(open);
		boolean hasAccess = false;
		if (open != null) {
			String issueId = open.getIssueId();
			Issue iss = null;
			if (issueId == null) {
				iss = Dao.getInstance(QuadeRexApp.getContext()).getIssueById(String.valueOf(open.getBookletId()));
				if (iss != null) {
					issueId = iss.getIssueId();
				}
			}
			if (QuadeRexApp.amIlogged()) {
				FlatAccess falt = Dao
						.getInstance(QuadeRexApp.getContext()).getAccesForItemObject(String.valueOf(open.getBookletId()), QuadeRexApp.getUser_2().getId(), 3);
				if (falt == null) {
					falt = Dao.getInstance(QuadeRexApp.getContext()).getAccesForItemObject(issueId, QuadeRexApp.getUser_2().getId(), 2);
				}
				if (falt != null) {
					hasAccess = true;
				}
			}
			if (hasAccess == false) {
				if (mLibraryManager != null) {
					hasAccess = mLibraryManager.checkAccessToIssue(issueId);
				}
			}

			if (hasAccess == true) {
				Booklet booklet = Dao.getInstance(QuadeRexApp.getContext()).getBookletById(open.getBookletId());
				if (booklet != null && booklet.getmSubIssuesList() != null && booklet.getmSubIssuesList().size() > 0) {
					Log.v("", "openObjectHasBeenSelected issue downloaded- opening");
					onReadClicked(booklet, open);
				} else {
					Log.v("", "openObjectHasBeenSelected do you want to downalod");
					if (mCurrentLayer == 3) {
						DialogHelper.showConfirmationDialog(LibraryStyleActivity.this, null, getString(R.string.dialog_title_do_you_want_to_download_item),
								new DialogHelper.OnConfirmationListener() {

									@Override
									public void onConfirmed() {
										findObjectAndDownload(open);
										closeRightMenu();
									}

									@Override
									public void onCancelled() {

									}
								});

					} else {
						DialogHelper.showMessageDialog(LibraryStyleActivity.this, R.string.dialog_info_title, R.string.user_has_no_downloaded_issue,
								null);
					}
				}
			} else {
				Toast.makeText(this, getString(R.string.user_has_no_acces), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onTopBarLogoClicked() {
		if (mCurrentLayer == 3) {
			this.onBackPressed();
		} else {
			if (!isLast) {
				onItemSelected(0, 0);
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

	@SuppressWarnings("unused")
	private void initAds() {
		if (QuadeRexApp.getApkVersion().getApliactionState() != null) {
			if (!QuadeRexApp.getApkVersion().getApliactionState().hasSamsungAds()) {
				AdHubView adhubView = (AdHubView) findViewById(R.id.add_layout);
				if (adhubView != null) {
					adhubView.init(this, "YOUR_ADHUB_INVENTORY_ID", AdSize.BANNER_640x100);
					adhubView.setRefreshRate(15000);
					adhubView.setListener(new AdNotificationListener() {
						@Override
						public void onAdReceived(AdHubView adHubView) {
							Log.v("Add", "onAdReceived");
						}

						@Override
						public void onAdFailed(AdHubView adHubView, Exception ex) {
							Log.v("Add", "onAdFailed");
						}
					});
					adhubView.startAd();
				}
			}
		}
	}
}
