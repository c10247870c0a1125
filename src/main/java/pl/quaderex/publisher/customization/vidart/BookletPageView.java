/*
 * Shows one issue's booklet page: the cover, the issue number and year, rotating promo text, and a
 * read/download button whose label follows download progress. setObject is the entry point. It
 * registers for service progress broadcasts and StatesManager updates, seeds progress from Dao
 * counts, loads the cover from disk or the network, fills the labels and promos, and starts the
 * promo thread. Background work (the promo thread, AsyncTasks, download and broadcast callbacks)
 * changes views only by posting codes to mHandler. Reading may first ask RefreshManager about an
 * update; confirming one stores the new date, removes the skeleton and downloads again through
 * DownloadSupervisor. destroy stops the thread, unregisters the receiver and nulls mHandler, so
 * later posts are dropped.
 */
package pl.quaderex.publisher.customization.vidart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.IDoubleObject;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.RefreshManager;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.pages.IPageView;
import pl.quaderex.publisher.services.BigService;
import pl.quaderex.publisher.services.SupportClean;
import pl.quaderex.publisher.source.DownloadStatus;
import pl.quaderex.publisher.source.DownloadSupervisor;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.zooming.ZoomingActivity;

/**
 * 
 * Custom, extended Booklet Page View
 * 
 */
public class BookletPageView extends FrameLayout implements IPageView,
		RefreshManager.RefreshManagerChanged, DialogHelper.OnConfirmationListener,
		DownloadSupervisor.DownloadHelper, RefreshManager.OnBookletNewDate {

	/**
	 * Issue shown by this page, set by setObject; most methods dereference it, so they need
	 * setObject to have run first and must not run after destroy clears it.
	 */
	private Issue mIssue = null;

	private TextView mPromo = null;
	private TextView mPromoTitle = null;

	private TextView mNrIssue = null;
	private TextView mNrIssueContinue = null;

	private ImageView mCover = null;

	private Button mReadBtn = null;
	
	/**
	 * Shown when DELETE is handled and dismissed on DELETED or in destroy.
	 */
	private Dialog mLoadingDialog;

	/** Handler message codes */
	private final int RELOAD_IMAGE = 0;
	private final int RELOAD_ARTICLE = 1;
	private final int TAOST_DURATION = 789;
	private final int TAOST_DURATION2 = 788;

	/**
	 * These three button states go with mStatus values 1, 2 and 0, as chosen in setDownloadStatus.
	 */
	private final int REFRESH_BTN_DOWNLOADING_STATE = 729;
	private final int REFRESH_BTN_DOWNLOADED_STATE = 730;
	private final int REFRESH_BTN_UNDOWNLOADED_STATE = 731;
	/**
	 * DELETE and DELETED bracket the background removal in deleteOperation: the first shows a
	 * loading dialog, the second hides it and resets the button.
	 */
	private final int DELETE = 732;
	private final int DELETED = 733;
	private final int DELETE_OPERATION = 734;

	/** Promos */
	private int mCurrentArticle = -1;
	/**
	 * Built by definePromoArticles across every sub-issue; mCurrentArticle starts at -1 so the
	 * first getNextPromoArticle call returns index 0.
	 */
	private List<Element> mPromoList = null;

	/** Promo rotation thread */
	private ProcessThread mThread = null;
	/**
	 * Loop flag of ProcessThread; stopThread sets it false and nothing here sets it back, so a
	 * thread started after destroy ends at once.
	 */
	private boolean mIsShowing = true;

	/** Downloading */
	private ResponseCellReceiver mReceiver = null;
	/**
	 * Percent from 0 to 100, seeded from Dao counts and then updated by broadcasts and download
	 * callbacks.
	 */
	private int mDownloadingProgess = 0;

	/**
	 * Values used here: 0 not downloaded, 1 downloading, 2 downloaded, and 4 after init and after
	 * an update is confirmed; the read button acts only on 1 or 2.
	 */
	private int mStatus;
	
	/** Performs view updates on the main thread */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RELOAD_IMAGE:
				setCover();
				break;
			case RELOAD_ARTICLE:
				updatePromoArticle();
				break;
			case REFRESH_BTN_DOWNLOADING_STATE:
				// At 0 the label is left as it is, for example the loading text from updateValues;
				// at 45 it becomes the read text, a newline and "45 %".
				if (mDownloadingProgess > 0) {
					if (mDownloadingProgess == 100) {
						mReadBtn.setText(getContext().getString(
								R.string.multi_btn_state_read));
					} else {
						mReadBtn.setText(getContext().getString(
								R.string.multi_btn_state_read)
								+ "\n"
								+ String.valueOf(mDownloadingProgess)
								+ " %");
					}
				}
				break;
			case REFRESH_BTN_DOWNLOADED_STATE:
				// Status is set here because downloadEnded and the progress callbacks post this
				// code without always setting it themselves.
				setStatus(2);
				if (mDownloadingProgess == 100) {
					mReadBtn.setText(getContext().getString(
							R.string.multi_btn_state_read));
				} else {
					mReadBtn.setText(getContext().getString(
							R.string.multi_btn_state_read)
							+ "\n" + String.valueOf(mDownloadingProgess) + " %");
				}
				break;
			case REFRESH_BTN_UNDOWNLOADED_STATE:
				setStatus(0);
				mReadBtn.setText(getContext().getString(
						R.string.multi_btn_state_download));
				break;
			case DELETED:
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				mReadBtn.setText(getContext().getString(
						R.string.multi_btn_state_download));
				setStatus(0);
				// With progress back at 0, the under-80 check in onReadCanStart starts a fresh
				// download on the next read.
				mDownloadingProgess = 0;
				break;
			case DELETE:
				mLoadingDialog = DialogHelper.showLoadingDialog(getContext());
				break;
			case DELETE_OPERATION:
				deleteOperation();
				break;
			}
		}

	};
	
	/** Get callback from components which tries to figure out if a booklet has been downloaded.*/
	StatesManager.OnStatesMangerChanged mOnStatesChanged = new StatesManager.OnStatesMangerChanged() {
		
		@Override
		public void onStateChanged(DownloadStatus status) {
			
			// Only the downloaded case matters; other statuses are ignored by this listener.
			if (status.isDownloaded()){
				downloadEnded();
			}
		}
	};
	
	/**
	 * @param mainContext
	 *            Context need for drawing
	 */
	public BookletPageView(Context mainContext,
			WeakReference<BaseActivity> activity) {
		super(mainContext);
		init(mainContext);
	}

	/**
	 * Both feed the update flow: verifyUpdateNeeded stores mFoundBooklet and onBookletNewDate
	 * stores the date, and onConfirmed needs both in place.
	 */
	private String mNewBookletDate;
	private Booklet mFoundBooklet;
	
	/** Init view and its components. */
	private void init(Context mainContext) {

		// Until setObject or a status check sets a real state, read clicks are ignored.
		setStatus(4);

		// Inflating with this as the root attaches the layout as children, so the findViewById
		// calls below resolve against it.
		LayoutInflater.from(mainContext).inflate(R.layout.v_page_booklets, this);
		
		mPromo = (TextView) findViewById(R.id.tv_issuepage_promo_content);

		mPromoTitle = (TextView) findViewById(R.id.tv_issuepage_promo_title);

		mNrIssue = (TextView) findViewById(R.id.tv_issuepage_issue_number);
		mNrIssueContinue = (TextView) findViewById(R.id.tv_issuepage_issue_number_cont);
		mCover = (ImageView) findViewById(R.id.iv_issue_logo);

		mReadBtn = (Button) findViewById(R.id.btn_issuepage_read);
		mReadBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reading is allowed once the booklet is downloaded (2) or downloading (1)
				if (getStatus() == 2
						|| getStatus() == 1) {
					readAction();
				}
			}
		});
	}
	
	DialogHelper.OnConfirmationListener mDialogListenerForBreaking = new DialogHelper.OnConfirmationListener() {
		
		@SuppressLint("HandlerLeak")
		@Override
		public void onConfirmed() {
			if (mHandler != null){
				// Confirming only puts the button back into the download state; cancelling does
				// nothing.
				mHandler.sendEmptyMessageDelayed(REFRESH_BTN_UNDOWNLOADED_STATE, 1);
			}
		}
		
		@Override
		public void onCancelled() {}
	};
	
	/** Delete booklet data from disk.*/
	private void deleteOperation(){
		
		// onPreExecute and onPostExecute post DELETE and DELETED around the file removal in
		// doInBackground; the Boolean result is always false and is not read.
		new AsyncTask<Void, Void, Boolean>() {
			
			@Override
			protected void onPreExecute() {
				if (mHandler != null){
					mHandler.sendEmptyMessageDelayed(DELETE, 1);
				}
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				
				SupportClean support = new SupportClean();
				// The cleaner reports back through mSupportCleanManager, whose skeleton-removed
				// callback starts a new download.
				support.setOnSupportCleanManager(mSupportCleanManager);
				
				Booklet booklet = new Booklet();
				
				// With no issue nothing is removed, yet DELETED is still posted and the button
				// resets.
				if (mIssue != null){
					booklet.setIssueId(mIssue.getIssueId());
					booklet.setmBookletId(mIssue.getBookletId());
					
					booklet = Dao.getInstance(QuadeRexApp.getContext()).getBooklet(booklet);
					// The stored record is looked up by issue and booklet id, but its path is
					// overwritten with the issue's child path before removal.
					booklet.setPath(mIssue.getChildPath());
					
					support.removeBooklet(booklet);
				}
				
				return false;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				if (mHandler != null){
					mHandler.sendEmptyMessageDelayed(DELETED, 1);
				}
			}
		}.execute();
	}
	
	private SupportClean.SupportCleanManager mSupportCleanManager = new SupportClean.SupportCleanManager() {
		
		@Override
		public void onSkeletonRemoved() {
			// Reached after UpdateAsyncTask or deleteOperation clears the local copy, so the issue
			// is fetched again.
			updateIssueFromNet();
		}
		
		@Override
		public void onCleanFinished() {}
	};
	
	/** Download the issue again through DownloadSupervisor.*/
	protected void updateIssueFromNet(){
		// This view is passed as the DownloadSupervisor.DownloadHelper, so it receives that
		// download's callbacks.
		new DownloadSupervisor(this).downloadIssue(mIssue.getIssueId(), mIssue.getBookletId(), true);
	}

	DialogHelper.OnConfirmationListener mDialogListenerForDeleting = new DialogHelper.OnConfirmationListener() {
		
		@Override
		public void onConfirmed() {
			if (mHandler != null){
				// The delete confirmation only queues DELETE_OPERATION; the handler then calls
				// deleteOperation, which starts the AsyncTask.
				mHandler.sendEmptyMessageDelayed(DELETE_OPERATION, 1);
			}
		}
		@Override
		public void onCancelled() {}
	};
	
	/** Update view values */
	private void updateValues() {
		if (mIssue != null) {
			mNrIssue.setText(mIssue.getIssueNo() + "");
			mReadBtn.setText(getContext().getString(R.string.multi_btn_state_loading));

			try {
				// The year is the first four characters of the date, the length of "2000"; a
				// shorter or null date throws, and the label keeps its old text.
				mNrIssueContinue.setText("/"
						+ mIssue.getDate().substring(0, "2000".length()));
			} catch (StringIndexOutOfBoundsException e) {

			} catch (NullPointerException e) {

			}
		}
	}

	@Override
	public void setCover() {
		// The cover is the file "1" under the cover id folder; when it exists the placeholder
		// frame is hidden and the bitmap is decoded synchronously.
		File image = new File(StorageManger.getBasePath() + mIssue.getChildPath()
				+ "/" + mIssue.getCoverId() + "/1");

		if (image.exists()) {
			FrameLayout frame = (FrameLayout) findViewById(R.id.blan_img);
			frame.setVisibility(View.GONE);
			Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
			mCover.setImageBitmap(bitmap);
		} else {
			// Offline, the placeholder stays and nothing retries; online, the page image is
			// requested at the configured width, and mDownloadListener posts RELOAD_IMAGE when it
			// finishes so this method runs again.
			if (QuadeRexApp.isConnection()) {
				int size = SettingsManager
						.getInstance(QuadeRexApp.getContext()).getImageSize(true);
				
				DownloadManager managerDownload = DownloadManager.getInstance();
				managerDownload.download(Constant.MAIN_SHORT + "page/" + mIssue.getCoverId()
						+ "/?width=" + size, -1, -1L,
						"/veltetor/" + mIssue.getChildPath() + "/"
								+ mIssue.getCoverId() + "/1", mDownloadListener);
			}
		}
	}

	/** Update view values from object and start rotating promos. */
	@Override
	public void setObject(IGetObject mObject) {

		// Registered once per view; destroy unregisters it and clears the field.
		if (mReceiver == null) {
			IntentFilter filter = new IntentFilter("pl.quaderex.publisher.SERVICE_FEEDBACK");
			mReceiver = new ResponseCellReceiver();
			getContext().registerReceiver(mReceiver, filter);
		}

		// The object must be an Issue, or the cast throws ClassCastException.
		mIssue = (Issue) mObject;
		
		/** Put some listeners to components */
		StatesManager.getInstance().setOnStatesMangerChanged(mOnStatesChanged, mIssue.getBookletId(), mIssue.getIssueId());
		
		// A null status leaves mStatus at 4 and the button on its loading text.
		DownloadStatus status = StatesManager.getInstance().getMyStatus(mIssue.getBookletId(), mIssue.getIssueId());
		
		int listSize = Dao.getInstance(QuadeRexApp.getContext()).countAllElementsOfIssue(mIssue.getBookletId());
		int unloaded = Dao.getInstance(QuadeRexApp.getContext()).getNumberOfUnDownlodedItems(mIssue.getBookletId());
		
		// Skipped for an empty issue to avoid dividing by zero. For example 40 elements with 10
		// undownloaded gives (40-10)/40*100 = 75; the float cast keeps this from truncating to 0.
		if (listSize > 0){
			mDownloadingProgess = (int) ((float) (listSize - unloaded) / listSize * 100.0F);
		}
		
		if (status != null){
			setDownloadStatus(status);
		}
		
		// setDownloadStatus only queues a message, so the loading label that updateValues sets is
		// replaced once that message is handled.
		setCover();
		updateValues();
		setPromos();
		
		startProgress();
	}
	
	/** Set promo values from local database*/
	private void setPromos(){
		
		Booklet booklet = new Booklet();
		booklet.setIssueId(mIssue.getIssueId());
		booklet.setmBookletId(mIssue.getBookletId());
		
		booklet = Dao.getInstance(QuadeRexApp.getContext()).getBooklet(booklet);
		// The Dao result and its sub-issue list are used without null checks.
		List<SubIssue> subs = booklet.getmSubIssuesList();
		
		// Text elements of every sub-issue accumulate into the single mPromoList.
		for (SubIssue subIssue : subs) {
			List<Element> result = Dao.getInstance(QuadeRexApp.getContext())
					.getElementList(subIssue, "text");
			
			definePromoArticles(result);
		}
	}

	/** When we leave view - stop the promo thread, unregister the receiver, dismiss dialogs and release views. */
	@Override
	public void destroy() {
		// The thread is stopped first so no new RELOAD_ARTICLE arrives; once mHandler is null,
		// every poster in this class skips its post.
		if (mThread != null) {
			mThread.stopThread();
			mThread = null;
		}

		if (mReceiver != null) {
			getContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}

		if (mHandler != null) {
			mHandler.removeMessages(RELOAD_IMAGE);
			mHandler.removeMessages(RELOAD_ARTICLE);
			mHandler.removeMessages(TAOST_DURATION);
			mHandler.removeMessages(REFRESH_BTN_DOWNLOADED_STATE);
			mHandler.removeMessages(REFRESH_BTN_DOWNLOADING_STATE);
			mHandler.removeMessages(REFRESH_BTN_UNDOWNLOADED_STATE);
			mHandler.removeMessages(DELETE);
			mHandler.removeMessages(DELETED);
			mHandler.removeMessages(DELETE_OPERATION);
			mHandler = null;
		}

		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}

		if (mPromoList != null) {
			mPromoList.clear();
			mPromoList = null;
		}

		if (mReadBtn != null) {
			mReadBtn.setOnClickListener(null);
			mReadBtn = null;
		}

		if (mCover != null) {
			mCover.setImageBitmap(null);
			mCover = null;
		}

		mIssue = null;
		mPromo = null;
		mPromoTitle = null;
		mNrIssue = null;
		mDialogListenerForBreaking = null;
		mDialogListenerForDeleting = null;
		mNrIssueContinue = null;
	}

	@Override
	public void pasue() {
	}

	/**
	 * Look for articles labeling as promotions and create new list with them to use later
	 * 
	 * @param list Use just plain articles
	 */
	private void definePromoArticles(List<Element> list) {
		// Promo-flagged elements are taken first. Only when the whole list is still empty,
		// including earlier sub-issues, are up to 20 plain elements taken; for example 25 plain
		// elements add 20 and then return.
		if (mPromoList == null) {
			mPromoList = new ArrayList<Element>();
		}

		for (Element element : list) {
			if (element.isPromo()) {
				mPromoList.add(element);
			}
		}

		if (mPromoList.size() == 0) {
			for (Element element : list) {
				if (mPromoList.size() < 20) {
					mPromoList.add(element);
				} else {
					return;
				}
			}
		}

		Log.v("Promos", mPromoList.size() + "");
	}

	/** Update promo values */
	private void updatePromoArticle() {
		// An empty list triggers a database reload instead of showing text; the next tick, 5 s
		// later, displays it.
		if (mPromoList == null || mPromoList.size() == 0) {
			setPromos();
		} else {
			String promo = getPromoValue();
			mPromo.setText(Html.fromHtml(promo));

			// getPromoValue has just moved mCurrentArticle, so the title matches the text shown.
			if (mPromoList != null && mPromoList.size() > mCurrentArticle
					&& mCurrentArticle >= 0) {
				mPromoTitle.setText(mPromoList.get(mCurrentArticle).getName());
			}
		}
	}

	private String getPromoValue() {
		String promo = "";

		if (mPromoList != null && mPromoList.size() > 0) {
			String rawPromoValue = getNextPromoArticle();
			promo = removeTitle(rawPromoValue);
		}

		return promo;
	}

	/** Remove the leading h1 title.*/
	private String removeTitle(String string) {
		// Everything up to and including the first "</h1>" is dropped, 5 being its length, but
		// only when an "<h1" comes before it. For example "<h1>T</h1><p>x</p>" becomes "<p>x</p>".
		int index1 = string.indexOf("<h1");
		int index2 = string.indexOf("</h1>");

		if (index2 > index1 && index1 != -1) {
			try {
				string = string.substring(index2 + 5);
			} catch (StringIndexOutOfBoundsException e) {
			}
		}

		return string;

	}

	private String getNextPromoArticle() {
		// The index wraps, so with 3 promos it runs 0, 1, 2, 0.
		mCurrentArticle++;

		if (mPromoList.size() <= mCurrentArticle) {
			mCurrentArticle = 0;
		}

		return mPromoList.get(mCurrentArticle).getContent();
	}

	/** Start runnable thread to change promo datas */
	public void startProgress() {
		if (mThread == null) {
			mThread = new ProcessThread();
			mThread.start();
		}
	}

	/**
	 * Posts RELOAD_ARTICLE at once and then every 5 s until mIsShowing is false; because it sleeps
	 * rather than waits, stopThread takes effect after the current sleep.
	 */
	private class ProcessThread extends Thread {
		boolean isFirstTime = true;

		@Override
		public void run() {
			while (mIsShowing) {

				try {
					if (isFirstTime) {
						isFirstTime = false;
					} else {
						Thread.sleep(5000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The handler is copied to a local so destroy nulling the field between the check
				// and the send cannot cause a NullPointerException.
				Handler handler = mHandler;
				if (handler != null) {
					handler.sendEmptyMessageDelayed(RELOAD_ARTICLE, 1);
				}
			}
		}

		public void stopThread() {
			synchronized (this) {
				mIsShowing = false;
				notify();
			}
		}
	};

	/** Listener to change progress values from download service */
	private class ResponseCellReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("action receiver", "aa");
			if (intent.getExtras() != null) {
				int feedbackExtra = intent.getExtras().getInt(
						"pl.quaderex.publisher.SERVICE_FEEDBACK");

				// Broadcast progress is applied only when the service's current id equals this
				// page's booklet id.
				if (mIssue.getBookletId().equals(BigService.sCurrentId)) {
					mDownloadingProgess = feedbackExtra;
					setDownloadProgress();
				}
			}
		}
	};

	@Override
	public void setDoubleObject(IDoubleObject mObject) {
	}

	@Override
	public void setMultiObject(List<IGetObject> mMultiObject) {
		// Only the first object of the list is shown.
		setObject(mMultiObject.get(0));
	}

	/** Current download status of the booklet */
	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public void setDownloadProgress() {
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(REFRESH_BTN_DOWNLOADING_STATE, 1);
		}
	}

	protected void setButtonsStatus() {
		
	}

	private void readAction() {
		// Other application types open the reader directly; types 1 and 4 go through the update
		// check first.
		int mainChannelType = QuadeRexApp.getApkVersion().getApplicationType();

		// Application types 1 and 4 check for booklet updates before reading
		if (mainChannelType != 1
				&& mainChannelType != 4) {
			onReadCanStart();
		} else {
			verifyUpdateNeeded();
		}
	}

	private void verifyUpdateNeeded() {
		Issue issue = mIssue;
		// The booklet id must parse as an int, or NumberFormatException is thrown.
		int id = Integer.parseInt(issue.getBookletId());

		Dao dao = Dao.getInstance(getContext());
		Booklet booklet = dao.getBookletById(id);
		mFoundBooklet = booklet;
		
		// This view is passed as the RefreshManager listener and to checkMyStatus, so the answer
		// returns through this view's callbacks: onReadCanStart, onRefreshNeeded, onBookletNewDate
		// or checkedStatusOfIssue.
		RefreshManager manager = new RefreshManager(this);
		manager.checkMyStatus(booklet, this);
	}

	protected void setDownloadStatus(DownloadStatus status) {
		if (status == null) {
			return;
		}

		// After destroy mReadBtn is null, so incoming statuses are ignored.
		if (mReadBtn != null) {
			int handlerRef = 0;
			if (status.isDownloaded()) {
				setStatus(2);
				handlerRef = REFRESH_BTN_DOWNLOADED_STATE;
			} else if (status.getStatus() == -2) {
				setStatus(0);
				handlerRef = REFRESH_BTN_UNDOWNLOADED_STATE;
			} else {
				setStatus(1);
				handlerRef = REFRESH_BTN_DOWNLOADING_STATE;
			}
			
			if(mHandler != null){
				mHandler.sendEmptyMessage(handlerRef);
			}
		}
	}

	public void downloadEnded() {
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(REFRESH_BTN_DOWNLOADED_STATE, 1);
		}
	}

	@Override
	public void onReadCanStart() {
		// Loads the stored booklet, sets it as the current GeneralBooklet and opens
		// ZoomingActivity with its path; the host context must be an Activity, since it is cast
		// and finished with a fade.
		Booklet booklet = new Booklet();
		booklet.setIssueId(mIssue.getIssueId());
		booklet.setmBookletId(mIssue.getBookletId());
		booklet = Dao.getInstance(QuadeRexApp.getContext()).getBooklet(booklet);
		booklet.setPath(mIssue.getChildPath());

		GeneralBooklet.setBooklet(booklet, false);

		Intent intent = new Intent(QuadeRexApp.getContext(), ZoomingActivity.class);
		intent.putExtra("transported_id", booklet.getChildPath());
		getContext().startActivity(intent);

		// At 75 % the background download is started and this booklet is queued; at 80 % or more
		// the reader opens without it.
		if (mDownloadingProgess < 80) {
			BigService.getInstance(booklet.getmBookletId())
					.startDownloading();
			BigService.getInstance(booklet.getmBookletId()).addBookletToDownload(
					booklet.getmBookletId());
		}

		((Activity) getContext()).overridePendingTransition(
				R.anim.fade, R.anim.hold);
		((Activity) getContext()).finish();
	}

	@Override
	public void onRefreshNeeded() {
		DialogHelper.showConfirmationDialog(getContext(), QuadeRexApp
				.getContext().getString(R.string.update_dialog_top),
				QuadeRexApp.getContext().getString(R.string.update_dialog_info),
				this);
	}

	@Override
	public void onConfirmed() {
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(REFRESH_BTN_UNDOWNLOADED_STATE, 1);
		}

		// Saves the date from onBookletNewDate before the skeleton is removed; status 4 then
		// blocks read clicks until the new download reports back.
		mFoundBooklet.setModified(mNewBookletDate);
				
		Dao.getInstance(getContext()).insertOrUpdateObject(mFoundBooklet);
		setStatus(4);
		
		new UpdateAsyncTask().execute();
	}

	@Override
	public void onCancelled() {
		// Declining the update opens the copy already on disk.
		onReadCanStart();
	}

	@Override
	public void checkedStatusOfIssue(DownloadStatus status) {
		// Status 1 or 2 refreshes the button and opens the reader at once; other values only
		// update mStatus.
		setStatus(status.getStatus());

		if (getStatus() == 2
				|| getStatus() == 1) {
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(REFRESH_BTN_DOWNLOADED_STATE, 1);
			}
			onReadCanStart();
		}
	}

	@Override
	public void onBookletDownloadProgressChanged(int progress,
			String bookletId, String issueId) {
		mDownloadingProgess = progress;
		setDownloadProgress();
		
		// Reaching 100 marks the booklet as downloaded and opens the reader.
		if (progress >= 100) {
			setStatus(2);
			
			if (getStatus() == 2
					|| getStatus() == 1) {
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(
							REFRESH_BTN_DOWNLOADED_STATE, 1);
				}
				onReadCanStart();
			}
		}
	}

	/**
	 * Only a finished download matters: it queues RELOAD_IMAGE so setCover picks up the saved
	 * file.
	 */
	private final DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {
		
		@Override
		public void onDownloadStart(String remoteUrl, int id) {
			
		}
		
		@Override
		public void onDownloadProgress(String remoteUrl, int id) {
			
		}
		
		@Override
		public void onDownloadFinished(String remoteUrl, int id) {
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(RELOAD_IMAGE, 1);
			}
		}
		
		@Override
		public void onDownloadError(int id) {
			
		}
		
		@Override
		public void onDownloadCanceled(String remoteUrl) {
			
		}
	};

	@Override
	public String getMainObjectPath() {
		return null;
	}

	/**
	 * Removes the skeleton off the main thread; mSupportCleanManager then starts the new download.
	 */
	public class UpdateAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			SupportClean support = new SupportClean();
			support.setOnSupportCleanManager(mSupportCleanManager);
			support.removeSkeleton(mFoundBooklet);
			
			return null;
		}
		
	}

	@Override
	public void onBookletNewDate(String date) {
		// Only stored here; onConfirmed writes it into mFoundBooklet.
		mNewBookletDate = date;
		
	}

}
