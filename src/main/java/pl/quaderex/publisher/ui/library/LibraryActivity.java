/*
 * Shows the publisher's issue library in two interchangeable views, a net view and a fragment
 * view, fed by one shared list of cell contents that every refresh pushes to both. On create it
 * may lock the orientation, registers a broadcast receiver for service progress, builds the
 * download supervisor and starts a background task that loads the issues, falling back to a local
 * list when the first one is empty. Cell actions (start, resume, cancel, delete, update check) go
 * through one listener that keeps the active cell, the downloaded booklet id, the static download
 * fields on CellView and the StatusSaver records in step. Background work reports back through a
 * main-thread Handler, and onDestroy clears pending messages, unregisters the receiver and
 * releases views, supervisor and task.
 */
package pl.quaderex.publisher.ui.library;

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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.Publisher;
import pl.quaderex.publisher.objects.RefreshManager;
import pl.quaderex.publisher.services.DownloadService;
import pl.quaderex.publisher.services.SupportClean;
import pl.quaderex.publisher.source.DownloadStatus;
import pl.quaderex.publisher.source.DownloadSupervisor;
import pl.quaderex.publisher.source.SourceManager;
import pl.quaderex.publisher.source.StatusSaver;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.util.DeviceUtils;

public class LibraryActivity extends Activity {

	/**
	 * Updates download progress from broadcasts whose extra, read under the same key as the
	 * filter's action, carries an integer percentage; the fragment view's current cell is matched
	 * against the id held by DownloadService, the net view's against mCurrentlyDownloadedId.
	 */
	public class ResponseReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras() != null) {
				// getInt returns 0 when the extra is missing, so such a broadcast shows 0
				// progress.
				int progress = intent.getExtras().getInt("pl.quaderex.publisher.SERVICE_FEEDBACK");
				
				CellView cell = mFragmentView.getCurrentCell();
				if (cell != null && cell.getBookletId().equals(DownloadService.gIssueId)) {
					cell.setDownloadProgress(""+progress);
				}
				
				CellView cellN = mNetView.getCurrentCell();
				if (cellN != null && cellN.getBookletId().equals(mCurrentlyDownloadedId)) {
					cellN.setDownloadProgress(""+progress);
				}
				// Status 1 is what onDownloadStartAction gives the active cell, so only a cell
				// still marked as downloading takes the value.
				if (mCurrentlyActiveCell != null && mCurrentlyActiveCell.getStatus() == 1) {
					mCurrentlyActiveCell.setDownloadProgress(""+progress);	
				}
				
				// At 100 or more the download counts as ended; a final broadcast of 100 calls
				// downloadEnded on the matching fragment cell and on the active cell.
				if (progress >= 100) {
					CellView cellF = mFragmentView.getCurrentCell();
					if (cellF != null && cellF.getBookletId().equals(DownloadService.gIssueId)) {
						cellF.downloadEnded();
					}
					if (mCurrentlyActiveCell != null) {
						mCurrentlyActiveCell.downloadEnded();
					}
				}
			}
		}
	
	}

	/**
	 * Fade time in milliseconds for both halves of the view switch in showProperView.
	 */
	private final int CHANGE_VIEW_DURATION = 700;
	/**
	 * Serves both as the Handler message code that re-enables the under-age toast and as the
	 * delay, in milliseconds, before that message arrives.
	 */
	private final int TOAST_DURATION = 1521;
	private final int SET_DOWNLOAD_PROGRESS = 1;
	/**
	 * Message codes handled by mHandler; onDestroy removes these pending codes before teardown.
	 */
	private final int REFRESH_STATE = 8;
	/**
	 * True when the net view is the shown list, false for the fragment view; loaded from
	 * SettingsManager in onCreate.
	 */
	private boolean mContentNet = false;
	/**
	 * Cell the last start, resume, delete or update action came from; handler messages and refresh
	 * callbacks act on it.
	 */
	private CellView mCurrentlyActiveCell;
	private List<CellContent> mCellContentList;
	protected static final int SHOW_NO_SOURCE_DIALOG = 125;
	protected static final int SHOW_NO_SOURCE_TAOST = 126;
	protected static final int UPDATE_ISSUE = 127;
	private ResponseReceiver mReceiver;
	/**
	 * Throttles the under-age toast: cleared when one is shown, set back when the TOAST_DURATION
	 * message arrives.
	 */
	private boolean shouldShowToast = true;
	/**
	 * Set once the no-connection notice has been given, so showNoConnectionToast shows its toast
	 * at most once per activity.
	 */
	private boolean wasConnectionToastShown = false;
	private DownloadSupervisor mDownloadSupervisor;
	private FragmentView mFragmentView;
	private NetView mNetView;
	private LoadLibraryContentTask mLoadLibraryContentTask;
	/**
	 * Booklet id of the download in progress, or empty after end or cancel; progress reaches cells
	 * whose booklet id equals it.
	 */
	private String mCurrentlyDownloadedId;
	private Dialog mLoadingDialog;
	private int mCurrentViewMode;
	private ImageView mTopNetButton;
	private ImageView mTopFragmentButton;
	
	/**
	 * Created while the activity is built, so it handles messages on the main thread; the load
	 * task and the clean callbacks post here to touch views and dialogs.
	 */
	private final Handler mHandler = new Handler() {

		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case REFRESH_STATE:
				// Asks the active cell's own listener to run its download-end action for that
				// cell.
				mCurrentlyActiveCell.getCellViewActionListener().onDownloadEndAction(mCurrentlyActiveCell);
				break;
			case TOAST_DURATION:
				shouldShowToast = true;
				break;
			case SHOW_NO_SOURCE_DIALOG:
				DialogHelper.showMessageDialog(
						LibraryActivity.this,
						getString(R.string.information_title),
						getString(R.string.no_connection),
						null);
			
			case SHOW_NO_SOURCE_TAOST:
				showNoConnectionToast();
				break;
				
			// Posted once the extracted issue has been removed for an update: drops the saved
			// status, resets the cell to status 0, restarts its download through
			// onDownloadStartAction, then closes the loading dialog opened by the update
			// confirmation.
			case UPDATE_ISSUE:
				if (mCurrentlyActiveCell != null && mCurrentlyActiveCell.getBooklet()!= null && mCurrentlyActiveCell.getBooklet().getmBookletId() != null) {
					StatusSaver.getStatusSaver().onDeleteSaver(mCurrentlyActiveCell.getBooklet().getmBookletId());
				}
				if (mCurrentlyActiveCell != null) {
					mCurrentlyActiveCell.setStatus(0);
				}
				if (mCurrentlyActiveCell != null && mCurrentlyActiveCell.getCellContent()!= null) {
					mCelActionListener.onDownloadStartAction(mCurrentlyActiveCell, mCurrentlyActiveCell.getCellContent());
				}
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				break;
			default:
				break;
			}
		
		};
	};

	/**
	 * Receives callbacks from DownloadSupervisor: progress for the running download and status
	 * checks that are written into the matching cell contents.
	 */
	DownloadSupervisor.DownloadHelper mDownloadHelper = new DownloadSupervisor.DownloadHelper() {
		

		@Override
		public void onBookletDownloadProgressChanged(int progress, String bookletID, String issueId) {
			// Both views are checked because either may be showing the cell; the active cell is
			// updated whenever it is set.
			CellView tempgCell = mFragmentView.getCurrentCell();
			if (tempgCell != null && tempgCell.getBookletId().equals(mCurrentlyDownloadedId)) {
				tempgCell.setDownloadProgress(""+progress);
			}
			
			CellView net = mNetView.getCurrentCell();
			if (net != null && net.getBookletId().equals(mCurrentlyDownloadedId)) {
				net.setDownloadProgress(""+progress);
			}
			if (mCurrentlyActiveCell != null) {
				mCurrentlyActiveCell.setDownloadProgress(""+progress);			
			}
		}

		@Override
		public void checkedStatusOfIssue(DownloadStatus downloadStatus) {

			// Every entry with the same booklet id gets the status, then refreshContent pushes the
			// whole list to both views again.
			if (mCellContentList != null) {
				for (int i = 0; i < mCellContentList.size(); i++) {
					if (mCellContentList.get(i).getIssue().getBookletId().equals(downloadStatus.getBookletId())) {
						mCellContentList.get(i).setDownloadStatus(downloadStatus);
					}
				}
			}
			refreshContent();
		}

		@Override
		public String getMainObjectPath() {
			return null;
		}
	};


	/**
	 * Shared by both views' cells; each action updates the active cell, the static download fields
	 * on CellView and the StatusSaver record, then calls refreshCells so every cell in both views
	 * redraws in the new state.
	 */
	CellView.CellViewActionListener mCelActionListener = new CellView.CellViewActionListener() {

		@Override
		public void onDownloadStartAction(final CellView cellView, final CellContent cellContent) {

			// State is recorded before downloadIssue starts, so progress callbacks already find
			// mCurrentlyDownloadedId and mCurrentlyActiveCell set.
			mCurrentlyActiveCell = cellView;
			mCurrentlyDownloadedId  = cellView.getBookletId();
			CellView.overallStatus = 1;
			mCurrentlyActiveCell.setStatus(1);
			CellView.sCurrentlyDownloadingIssueId = cellView.getCellContent().getIssue().getIssueId();
			CellView.sCurrentlyDownloadingBookletId = cellView.getCellContent().getIssue().getBookletId();
			CellView.sCurrentlyDownloadingProgress = 0;
			StatusSaver.getStatusSaver().onDownloadStartSaver(cellView.getBookletId());
			
			// State 3 is passed to the views while a download runs, 0 once nothing is downloading.
			refreshCells(mCellContentList, 3);
			
			mDownloadSupervisor.downloadIssue(cellContent.getIssue().getIssueId(), cellContent.getIssue().getBookletId(), true);			
		}

		// Marks the active cell with status 2, clears the downloading id and resets the static
		// fields to "-1" and 0 so no cell still counts as downloading.
		@Override
		public void onDownloadEndAction(CellView cellView) {

			mCurrentlyDownloadedId = "";
			CellView.overallStatus = 0;

			if (mCurrentlyActiveCell != null) {
				mCurrentlyActiveCell.setStatus(2);
			}
			CellView.sCurrentlyDownloadingIssueId = "-1";
			CellView.sCurrentlyDownloadingBookletId = "-1";
			CellView.sCurrentlyDownloadingProgress = 0;
			StatusSaver.getStatusSaver().onDownloadFinishedSaver(cellView.getBookletId());
			
			refreshCells(mCellContentList, 0);
		}

		// Unlike the end action, this stops the supervisor first and returns the cell to status 0
		// rather than 2.
		@Override
		public void onCancelDownloadAction(CellView cellView) {

			mCurrentlyDownloadedId  = "";

			mDownloadSupervisor.cancelDownloading();
			CellView.overallStatus = 0;
			if (mCurrentlyActiveCell != null) {
				mCurrentlyActiveCell.setStatus(0);
			}
			CellView.sCurrentlyDownloadingIssueId = "-1";
			CellView.sCurrentlyDownloadingBookletId = "-1";
			CellView.sCurrentlyDownloadingProgress = 0;
			StatusSaver.getStatusSaver().onDwonloadCancelledSaver(cellView.getBookletId());
			
			refreshCells(mCellContentList, 0);
		}
		

		// The loading dialog opened before the work is dismissed by onCleanFinished in
		// mSupportCleanManager; onPostExecute then resets the cell and both views.
		@Override
		public void onDeleteAction(final Booklet booklet, final CellView cellView) {
			
			new AsyncTask<Void, Void, Boolean>() {
				
				protected void onPreExecute() {
					
					mCurrentlyActiveCell = cellView;
					SupportClean cleaner = new SupportClean();
					cleaner.setOnSupportCleanManager(mSupportCleanManager);
					mLoadingDialog = DialogHelper.showLoadingDialog(cellView.getContext());
				};
				
				@Override
				protected Boolean doInBackground(Void... params) {
					// The removal runs off the main thread with its own cleaner, whose callbacks
					// go to mSupportCleanManager.
					SupportClean cleaner = new SupportClean();
					cleaner.setOnSupportCleanManager(mSupportCleanManager);
					cleaner.removeBooklet(booklet);
					return false;
				}

				@Override
				protected void onPostExecute(Boolean result) {

					// When the active cell has been cleared, as onDestroy does, only the saved
					// status is dropped so the record matches the removed files.
					if (mCurrentlyActiveCell == null) {
						StatusSaver.getStatusSaver().onDeleteSaver(booklet.getmBookletId());
						return;
					}
					mDownloadSupervisor.cancelDownloading();
					StatusSaver.getStatusSaver().onDeleteSaver(booklet.getmBookletId());
					
					CellView.overallStatus = 0;
					if (mCurrentlyActiveCell != null) {
						mCurrentlyActiveCell.setDownloadProgress(0);
						mCurrentlyActiveCell.setStatus(0);
						// Scans every saved status for 1 (downloading); if another booklet is
						// still downloading, the deleted cell shows 3 (waiting) instead of 0.
						boolean isSthDownloading = false;
						if (StatusSaver.getStatusSaver().getSavedStatus() != null) {
							for (StatusSaverItem savedStatItemIterator : StatusSaver.getStatusSaver().getSavedStatus()) {
								if (savedStatItemIterator.getStatus() == 1) {
									isSthDownloading = true;
								}
							}
						}
						
						if (isSthDownloading) {
							mCurrentlyActiveCell.setStatus(3);
						}
					}
					
					// Cells are looked up by issue id in both views so whichever view shows this
					// issue drops its progress to 0.
					CellView tempgCell = mFragmentView.getCellById(mCurrentlyActiveCell.getCellContent().getIssue().getIssueId());
					if (tempgCell != null) {
						tempgCell.setDownloadProgress(0);
					}
					CellView tempgCellN = mNetView.getCellById(mCurrentlyActiveCell.getCellContent().getIssue().getIssueId());
					if (tempgCellN != null) {
						tempgCellN.setDownloadProgress(0);
					}
					CellView.sCurrentlyDownloadingProgress = 0;
					
					CellView.sCurrentlyDownloadingProgress = 0;
					
					refreshCells(mCellContentList, 0);
				}
			}.execute();
		}


		// Only records state and marks other cells waiting; no supervisor call is made here.
		@Override
		public void onDownloadResumeAction(CellView cellView) {
			mCurrentlyActiveCell = cellView;
			mCurrentlyDownloadedId  = cellView.getBookletId();
			
			StatusSaver.getStatusSaver().onDownloadStartSaver(cellView.getBookletId());
			
			CellView.sCurrentlyDownloadingIssueId = cellView.getCellContent().getIssue().getIssueId();
			CellView.sCurrentlyDownloadingBookletId = cellView.getCellContent().getIssue().getBookletId();
			
			refreshCells(mCellContentList, 3);
		}

		@Override
		public StatusSaverItem getMyStatus(String bookletId) {
			return StatusSaver.getStatusSaver().getSavedStatus(bookletId);
		}

		public void setMyStatus(StatusSaverItem item) {
			StatusSaver.getStatusSaver().saveStatus(item);
		}

		// The status check runs in the background under a loading dialog; RefreshManager answers
		// through mRefreshManagerChanged with either an update prompt or permission to read.
		@Override
		public void checkIfIHadUpdate(final Booklet booklet, final CellView cellView) {
			mCurrentlyActiveCell = cellView;
			new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected void onPreExecute() {
					mLoadingDialog = DialogHelper.showLoadingDialog(LibraryActivity.this);
					
				}
				
				@Override
				protected Boolean doInBackground(Void... arg0) {
					new RefreshManager(mRefreshManagerChanged).checkMyStatus(booklet );
					
					return null;
				}
			}.execute();
			
			
		}
	};
	
	/**
	 * onRefreshNeeded closes the loading dialog and asks whether to update; onReadCanStart closes
	 * it and opens the active cell for reading.
	 */
	RefreshManager.RefreshManagerChanged mRefreshManagerChanged = new RefreshManager.RefreshManagerChanged() {
		
		@Override
		public void onRefreshNeeded() {
			hideLoadingDialog();
			DialogHelper.showConfirmationDialog(LibraryActivity.this, 
					QuadeRexApp.getContext().getString(R.string.update_dialog_top), 
					QuadeRexApp.getContext().getString(R.string.update_dialog_info), 
					mDialogListenerForUpdate);
		}

		@Override
		public void onReadCanStart() {
			hideLoadingDialog();
			mCurrentlyActiveCell.readAction();
			
		}
	};
	
	/**
	 * Confirming removes the extracted issue in the background, which leads to onSkeletonRemoved
	 * and the UPDATE_ISSUE restart; cancelling reads the copy already on the device.
	 */
	DialogHelper.OnConfirmationListener mDialogListenerForUpdate = new DialogHelper.OnConfirmationListener() {
		
		@Override
		public void onConfirmed() {
			
			new AsyncTask<Void, Void, Boolean>() {
				
				protected void onPreExecute() {
					mLoadingDialog = DialogHelper.showLoadingDialog(LibraryActivity.this);
				};
				
				@Override
				protected Boolean doInBackground(Void... params) {
					
					SupportClean cleaner = new SupportClean();
					cleaner.setOnSupportCleanManager(mSupportCleanManager);
					cleaner.removeSkeleton(mCurrentlyActiveCell.getBooklet());
					return null;
				}

				
			}.execute();
			
		}
		
		@Override
		public void onCancelled() {
			mCurrentlyActiveCell.readAction();
		}
	};

	
	/**
	 * onCleanFinished only closes the loading dialog; onSkeletonRemoved goes through mHandler so
	 * the restart in UPDATE_ISSUE runs on the main thread.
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
		public void onSkeletonRemoved() { // notification when all unzipped directory is removed
			
			if (mHandler != null) {
				mHandler.sendEmptyMessage(UPDATE_ISSUE);
			}
		}
	};

	
	/**
	 * Only when the library supports both orientations: portrait sets view mode 0 and landscape 1
	 * on whichever view is shown, then reloads it with the shared list.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		if (QuadeRexApp.getApkVersion().haveSupportBidirectionalLibrary()) {
			
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (mContentNet)  {
					mNetView.setViewMode(0);
					mNetView.setContent(mCellContentList);
				} else {
					mFragmentView.setViewMode(0);
					mFragmentView.setContent(mCellContentList);
				}
			} else {
				if (mContentNet)  {
					mNetView.setViewMode(1);
					mNetView.setContent(mCellContentList);
				} else {
					mFragmentView.setViewMode(1);
					mFragmentView.setContent(mCellContentList);
				}
			}
			super.onConfigurationChanged(newConfig);
			
		} else {
			super.onConfigurationChanged(newConfig);	
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("", "ORIENTATION on Create");
		
		
		// Without two-way support the orientation is fixed: tablets get portrait and view mode 0,
		// phones landscape, view mode 1 and the fragment view.
		if (!QuadeRexApp.getApkVersion().haveSupportBidirectionalLibrary()) {
			
			int orientation = getResources().getConfiguration().orientation;
			if(DeviceUtils.isTablet(null)) {
				Log.v("", "ORIENTATION for tablet");
					Log.v("", "ORIENTATION for tablet landscape");
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					mCurrentViewMode = 0;
					
			} else {
				Log.v("", "ORIENTATION for phone");
					Log.v("", "ORIENTATION for phone set landscape ");
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					
					mCurrentViewMode = 1;
					mContentNet = false;
					
			}
		}
		
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The catch covers platforms whose View lacks setSystemUiVisibility.
		try {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} catch (NoSuchMethodError e) {
			// do nothing, method missing on older platforms
		}
		
		// Application type 2 uses its own layout; any other type uses the alternate layout and
		// sets the logo from the app version.
		if (ContentManger.applicationType() == 2) {
			setContentView(R.layout.activity_library);
		} else {
			setContentView(R.layout.activity_library_veltetor);
			ImageView tvLibraryLogo = (ImageView) findViewById(R.id.iv_library_logo);
			tvLibraryLogo.setImageResource(QuadeRexApp.getApkVersion().getLogo());
			
		}
		
		mTopNetButton = (ImageButton) findViewById(R.id.ib_library_ativ_net);
		mTopFragmentButton = (ImageButton) findViewById(R.id.ib_library_ativ_covers);

		// Views, list and listeners are set up before the receiver and the load task, since both
		// write into them.
		mDownloadSupervisor = new DownloadSupervisor(mDownloadHelper);
		mCellContentList = new ArrayList<CellContent>();
		mNetView = (NetView) findViewById(R.id.view_net);
		mNetView.setViewMode(mCurrentViewMode);
		mNetView.setCellActionListener(mCelActionListener);
		mFragmentView = (FragmentView) findViewById(R.id.view_frag);
		mFragmentView.setViewMode(mCurrentViewMode);
		mFragmentView.setCellActionListener(mCelActionListener);

		// Registered here and unregistered in onDestroy, so progress broadcasts reach cells only
		// while the activity exists.
		if (mReceiver == null) {
			IntentFilter filter = new IntentFilter("pl.quaderex.publisher.SERVICE_FEEDBACK");
	        mReceiver = new ResponseReceiver();
	        registerReceiver(mReceiver, filter);
		}
		mContentNet = SettingsManager.getInstance(this).getKindOfList();
		
		showProperView(mContentNet);
		showProperView(mContentNet);
		
		topButtonsState();
		
		manageStart();
		getContent();

	}

	/**
	 * A non-empty transported_id extra makes Validator build the parent object from that id and
	 * the TYPE_ACTIVITY extra; otherwise a default Publisher is the parent.
	 */
	private void getContent() {
		IGetObject mPublisher = null;
		
		if (getIntent().getStringExtra("transported_id") != null && !getIntent().getStringExtra("transported_id").equals("")) {
			// existing parent
			Validator validator = new Validator();
			mPublisher = validator.prepareObject(getIntent().getStringExtra("transported_id"), getIntent().getStringExtra("TYPE_ACTIVITY"), false);
		} else {
			// there will be generated default parent
			mPublisher = new Publisher();
		}
		
		mLoadLibraryContentTask = new LoadLibraryContentTask(this, mPublisher);
	    mLoadLibraryContentTask.execute(new Object());
	}
	
	/**
	 * Loads the issues for a parent off the main thread, showing the loading dialog meanwhile; the
	 * activity is held weakly so the load is skipped once it is gone.
	 */
	public class LoadLibraryContentTask extends AsyncTask<Object, Object, Object> {
			private final WeakReference<LibraryActivity> mLoadTaskLoading;
			private final IGetObject mParent;
	
			public LoadLibraryContentTask(LibraryActivity libraryActivity, IGetObject publisher) {
				
				mLoadTaskLoading = new WeakReference<LibraryActivity>(libraryActivity);
				mParent = publisher;
			}
	
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				showLoadingDialog();
			}
	
			@Override
			protected void onPostExecute(Object result) {
				
				if (result != null) {
					setContent((List<Issue>)result);
				}
				hideLoadingDialog();
			};
	
			/**
			 * Returns null when the activity was collected, which makes onPostExecute only hide
			 * the dialog.
			 */
			@Override
			protected Object doInBackground(Object... params) {
				List<IGetObject> ObjectsList = null;
				
				if (mLoadTaskLoading.get() != null) {
					SourceManager source = new SourceManager();
					ObjectsList = source.getObjectsList(mParent);
					// An empty list from the first source falls back to the local list; a null
					// list is passed on as it is.
					if (ObjectsList != null && ObjectsList.size() == 0) {
						ObjectsList = source.getLocalObjectsList(mParent);
					}
					
					if (ObjectsList != null && ObjectsList.size() == 0) { // no connection, no local objects...
						// Setting the flag before posting keeps showNoConnectionToast from adding
						// a toast later; the 1 ms delay only moves the dialog onto the main
						// thread.
						wasConnectionToastShown = true;
						mHandler.sendEmptyMessageDelayed(SHOW_NO_SOURCE_DIALOG, 1);
					} else if (!QuadeRexApp.isConnection() ) { // no connection or other error, local objects are OK, 
						mHandler.sendEmptyMessageDelayed(SHOW_NO_SOURCE_TAOST, 1);
					}
				}
				return ObjectsList;
			}
		}

	/**
	 * Appends to mCellContentList without clearing it, after dropping repeated issue ids and
	 * resetting static download state so no cell starts as downloading.
	 */
	private void setContent(List<Issue> content) {

		List<Issue> tempCleanedList = removeDoubleIdIssues(content);

		CellView.overallStatus = 0;
		CellView.sCurrentlyDownloadingIssueId = "-1";
		CellView.sCurrentlyDownloadingBookletId = "-1";
		for (Issue tempIssue : tempCleanedList) {
			mCellContentList.add(new CellContent(tempIssue, null));
		}
		refreshContent();
	}

	private void refreshContent() {
		mFragmentView.setContent(mCellContentList);
		mNetView.setContent(mCellContentList);
	}

	/**
	 * Both views always get the same list and state, so they stay in step whichever one is
	 * visible.
	 */
	private void refreshCells(List<CellContent> cellContentList, int state) {
		mFragmentView.refreshCells(cellContentList, state);
		mNetView.refreshCells(cellContentList, state);
	}
	
	private void clearCells(List<CellContent> cellContentList) {
		mNetView.clearCells(cellContentList);
		mFragmentView.clearCells(cellContentList);
	}
	
	
	/**
	 * Removes later issues whose id was already seen, in place on the given list, which is also
	 * returned; for ids a, b, a, c the second a goes and a, b, c stays in its first order.
	 */
	private List<Issue> removeDoubleIdIssues(List<Issue> tempIssues) {
		
		List<String> tempIssuesIdList = new ArrayList<String>();
		for (Iterator<Issue> iterator = tempIssues.iterator(); iterator.hasNext();) {
			
			Issue tempIssue = iterator.next();
			
			for (String tempIssueId : tempIssuesIdList) {
				if (tempIssue.getIssueId().equals(tempIssueId)) {
					iterator.remove();
					break;
				}
			}
			tempIssuesIdList.add(tempIssue.getIssueId());
		}
		return tempIssues;
		
	}

	/**
	 * Only for application type 2: the birthdate dialog if settings ask for it, else the tutorial
	 * if settings ask for that.
	 */
	private void manageStart() {
		if (ContentManger.applicationType() == 2) {
	        SettingsManager setts = SettingsManager.getInstance(QuadeRexApp.getContext());
	        boolean birthDate = setts.shouldShowStartDialog();
			if (birthDate) {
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
	 * Creates dialog requesting user's birthdate.
	 */
	private void createDialog() {

		// Not cancelable, so only the two buttons close it; the picker starts at today's date and
		// both buttons go through manageChoice, which tells them apart by view id.
		final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.start_dialog);
		dialog.setCancelable(false);
		final Calendar c = Calendar.getInstance();

		final DatePicker picker = (DatePicker) dialog.findViewById(R.id.dp_start_dialog);
		picker.updateDate(c.get(Calendar.YEAR),
				c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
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
	 * Manages user's choice.
	 * @param view View clicked by user.
	 * @param dialog Birthdate dialog.
	 * @param picker Birthdate DatePicker.
	 */
	private void manageChoice(View view, Dialog dialog, DatePicker picker, Calendar c) {
		// OK with an accepted date closes the dialog, stores that the dialog is done and may show
		// the tutorial; a rejected date shows the under-age toast at most once per 1521 ms; cancel
		// closes the dialog and finishes the activity.
		switch (view.getId())
		{
		case R.id.btn_start_dialog_ok:
			if(isAcceptableBirthDate(picker, c))
			{
				dialog.dismiss();
				SettingsManager setts = SettingsManager.getInstance(QuadeRexApp.getContext());
				setts.setConditionValueForStartDialog(false);
				if (setts.shouldShowTutorial()) {
					showTutorial();
				}
			}
			else {
				if (shouldShowToast) {
					Toast toast = Toast.makeText(this, getString(R.string.start_dialog_under_age), TOAST_DURATION);
					toast.show();
					shouldShowToast = false;
					if (mHandler != null) {
						// The same constant is the message code and the delay, so the
						// TOAST_DURATION case in mHandler re-enables the toast after 1521 ms.
						mHandler.sendEmptyMessageDelayed(TOAST_DURATION, TOAST_DURATION);
					}
				}
			}
			break;
		case R.id.btn_start_dialog_cancel:
			dialog.dismiss();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks if given date fits for requirements.
	 * @param picker Source DatePicker for birthdate.
	 * @return True if date fits, false otherwise.
	 */
	private boolean isAcceptableBirthDate(DatePicker picker, Calendar c) {
		picker.clearFocus();
		Calendar birth = Calendar.getInstance();
		// Adds 18 years to the picked date and accepts it only if that falls before c, the time
		// the dialog opened; a date 18 years and one day back passes, while exactly 18 years back
		// fails because birth carries the later current time of day.
		birth.set(picker.getYear() + 18, picker.getMonth(), picker.getDayOfMonth());
		if(birth.before(c))
			return true;
		else
			return false;
	}
	
	/**
	 * Clears every cell, fades the chosen view in and the other out over CHANGE_VIEW_DURATION ms
	 * each; the hidden view becomes GONE only when its fade ends, and topButtonsState runs then to
	 * match the final visibility.
	 */
	private void showProperView(boolean contentNet) {
		clearCells(mCellContentList);
		final View viewToShow = contentNet ? mNetView : mFragmentView;
		final View hideView = contentNet ? mFragmentView : mNetView;
		// Alpha goes to 0 before the view is made visible so it does not flash at full opacity.
		viewToShow.setAlpha(0f);
		viewToShow.setVisibility(View.VISIBLE);
		viewToShow.animate().alpha(1f).setDuration(CHANGE_VIEW_DURATION).setListener(null);
		hideView.animate().alpha(0f).setDuration(CHANGE_VIEW_DURATION).setListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				hideView.setVisibility(View.GONE);
				topButtonsState();
			}
			
		});
	}

	/**
	 * Ignores a tap on the button of the view already visible; otherwise switches views and
	 * updates the button icons.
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
		// Both views are still visible during the fade, so the fragment branch of topButtonsState
		// wins until the animation's end callback runs it again.
		topButtonsState();
	}

	private void manageViewsAfterCilck(boolean contentNet) {
		this.mContentNet = !mContentNet;
		SettingsManager.getInstance(this).setKindOfList(mContentNet);
		mContentNet = contentNet;
		showProperView(mContentNet);
	}
	
	/**
	 * Picks selected and normal icon pairs by visibility, checking the fragment view first; with
	 * neither visible the icons are left as they are.
	 */
	private void topButtonsState() {
		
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
	
	/**
	 * Pending messages are removed first so none reach views or dialogs released below; the load
	 * task is cancelled with interruption.
	 */
	@Override
	protected void onDestroy() {
		
		if (mHandler != null) {
			mHandler.removeMessages(TOAST_DURATION);
			mHandler.removeMessages(SET_DOWNLOAD_PROGRESS);
			mHandler.removeMessages(REFRESH_STATE);
			mHandler.removeMessages(SHOW_NO_SOURCE_DIALOG);
			mHandler.removeMessages(SHOW_NO_SOURCE_TAOST);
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
		
		if (mCurrentlyActiveCell != null) {
			mCurrentlyActiveCell.destroy();
			mCurrentlyActiveCell = null;
		}
		
		if (mDownloadSupervisor != null ) {
			mDownloadSupervisor.destroy();
			mDownloadSupervisor = null;
		}
		
		if (mLoadLibraryContentTask != null) {
			mLoadLibraryContentTask.cancel(true);
			mLoadLibraryContentTask = null;
		}
		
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
	}
	
	private void showNoConnectionToast() {
		if (!wasConnectionToastShown) {
			
			Toast tost = Toast.makeText(this, getString(R.string.no_connection), Toast.LENGTH_SHORT);
			tost.show();
			wasConnectionToastShown = true;
		}
	}
	
	/**
	 * Creates the dialog only when none is held, so repeated calls show one dialog.
	 */
	public void showLoadingDialog() {
		if (mLoadingDialog == null) {
			mLoadingDialog = DialogHelper.showLoadingDialog(LibraryActivity.this, true);
		}
	}
	
	/**
	 * Nulling after dismiss lets showLoadingDialog create a fresh one next time.
	 */
	public void hideLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	/**
	 * Per-issue data behind a cell: the issue, its last DownloadStatus, an integer status, a view
	 * mode and a text label.
	 */
	public static class CellContent {
		
		/**
		 * Shared by both static methods below; they change no content while it is null.
		 */
		private static List<CellContent> instatnceList;
	
		private int status;
		private Issue issue;
		private DownloadStatus downloadStatus;
		private int viewMode;
		
		public String label = "";
	
	
		public int getStatus() {
			return status;
		}
	
		public void setStatus(int status) {
			this.status = status;
		}
	
		public CellContent(Issue issue, DownloadStatus downloadStatus) {
			setIssue(issue);
			setDownloadStatus(downloadStatus);
			label = "wating";
		}
	
		public Issue getIssue() {
			return issue;
		}
	
		public void setIssue(Issue issue) {
			this.issue = issue;
		}
	
		public DownloadStatus getDownloadStatus() {
			return downloadStatus;
		}
	
		public void setDownloadStatus(DownloadStatus downloadStatus) {
			this.downloadStatus = downloadStatus;
		}
	
		public int getViewMode() {
			return viewMode;
		}
	
		public void setViewMode(int viewMode) {
			this.viewMode = viewMode;
		}
		
		/**
		 * Moves every listed content with status 0 to 3 and relabels it, then sets
		 * CellView.overallStatus to 1; setAllInstancesToReady below reverses this, turning 3 back
		 * to 0 and overallStatus to 0.
		 */
		public static void setAllInstancesToWait() {
			
				if (instatnceList != null) {
					for (CellContent instanceCell : instatnceList) {
						if (instanceCell != null && instanceCell.getStatus() == 0) {
							instanceCell.setStatus(3);
							instanceCell.label = "wating";
						}
					}
				}
				CellView.overallStatus = 1;
			
		}
		
		public static void setAllInstancesToReady() {
			
			if (instatnceList != null) {
				for (CellContent instanceCell : instatnceList) {
					if (instanceCell != null && instanceCell.getStatus() == 3) {
						instanceCell.setStatus(0);
						instanceCell.label = "downloaded";
					}
				}
			}
			CellView.overallStatus = 0;
		
	}
		
	}

}
