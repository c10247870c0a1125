/*
 * Shows one issue in a library grid as a cell with a cover, a label and two buttons, and drives
 * downloading, reading and deleting that issue's booklet. setContent inflates a layout chosen by
 * the view mode and fills the label and cover. It then restores status from the listener's saved
 * StatusSaverItem, or asks a DownloadSupervisor to check the booklet, whose answer arrives in
 * checkedStatusOfIssue. Status changes go through setStatus, which saves status and progress to
 * the listener and posts a handler message so setButtonsStatus redraws the buttons. Progress comes
 * from the supervisor callback or from SERVICE_FEEDBACK broadcasts; the static fields share the
 * running download across all cells, and destroy releases everything on detach.
 */
package pl.quaderex.publisher.ui.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.services.DownloadService;
import pl.quaderex.publisher.source.DownloadStatus;
import pl.quaderex.publisher.source.DownloadSupervisor;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.textcomponents.CustomTextView;
import pl.quaderex.publisher.zooming.ZoomingActivity;

public class CellView extends FrameLayout {
	/**
	 * Values held in mStatus. WATING hides both buttons after a check found no finished download.
	 * LOADING shows the spinner while the supervisor checks the booklet.
	 */
	public static final int STATUS_NOT_DOWNLOADED = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_READY_TO_READ = 2;
	public static final int STATUS_WATING = 3;
	public static final int STATUS_LOADING = 4;
	/**
	 * Static and shared by every cell; in this file it is only written, set to downloading
	 * whenever a cell draws its downloading buttons, and never reset.
	 */
	public static int overallStatus = 0;
	private LinearLayout mTabletHolder;
	private LinearLayout mPhoneHolder;
	private FrameLayout mLoadingView;
	private ImageView mIssueImage;
	private CustomTextView mLabel;
	private Button mDownloadButton;
	private Button mActionButton;
	private int mStatus;
	/**
	 * Status that the REFRESH_STAUS message re-applies through setStatus when a not-downloaded
	 * status had to wait for the content's DownloadStatus.
	 */
	private int mWaitingStatus;
	private int mImageWidth;
	private String mBookletId;
	private String mPathId;
	private CellViewActionListener mCellViewActionListener;
	private LibraryActivity.CellContent mCellContent;
	private final int RELOAD_IMAGE = 0;
	private final int REFRESH_DOWNLOAD_PROGRESS = 1;
	private final int REFRESH_BUTTONS = 2;
	/**
	 * Used three ways: as the toast duration argument, as the handler message code, and as the
	 * delay in milliseconds before another no-connection toast may show.
	 */
	private final int TAOST_DURATION = 789;
	private final int REFRESH_STAUS = 500;

	private final int LISTENER_STAUS = 7;
	private ResponseCellReceiver mReceiver;
	/**
	 * Progress kept as a decimal string starting at "0"; setStatus and setDownloadProgress parse
	 * it with Integer.parseInt, so it must stay numeric.
	 */
	private String mDownloadProgress = "0";
	/**
	 * Static state describing the download running in the app, seen by every cell;
	 * checkedStatusOfIssue matches these ids against its issue and treats "-1" in either id as no
	 * download running.
	 */
	public static String sCurrentlyDownloadingIssueId;
	public static String sCurrentlyDownloadingBookletId;
	public static int sCurrentlyDownloadingProgress;
	private DownloadSupervisor mDownloadSupervisor;

	// for tablet version
	public static final int VIEW_MODE_TABLET = 0;
	public static final int VIEW_MODE_PHONE = 1;
	public static final int VIEW_MODE_INVISIBLE = 2;
	// for dynamic phone
	public static final int VIEW_MODE_FRAGMENT = 3;
	private int mViewMode;

	/**
	 * Throttles the no-connection toast: once one shows, further taps show nothing until the
	 * TAOST_DURATION message sets this back to true.
	 */
	private boolean canShowToast = true;
	OnClickListener mClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.library_cell_download_btn_phone:
			case R.id.library_cell_download_btn_tablet:
				// The download button means download when not downloaded and read when ready; any
				// other status ignores the tap.
				if (getStatus() == STATUS_NOT_DOWNLOADED) {

					if (QuadeRexApp.isConnection()) {
						downloadAction();
					} else {
						if (canShowToast == true) {
							Toast tost = Toast
									.makeText(
											getContext(),
											getContext().getString(
													R.string.no_connection),
											TAOST_DURATION);
							tost.show();
							if (mHandler != null)
								mHandler.sendEmptyMessageDelayed(TAOST_DURATION, TAOST_DURATION);
							canShowToast = false;
						}
					}
				} else if (getStatus() == STATUS_READY_TO_READ) {
					// Online, the listener decides through checkIfIHadUpdate what happens to the
					// ready booklet; offline the reader opens directly.
					if (QuadeRexApp.isConnection()) {
						if (mCellViewActionListener != null)
							mCellViewActionListener.checkIfIHadUpdate(getBooklet(), CellView.this);
					} else {
						readAction();
					}
				}
				break;
			case R.id.library_cell_action_btn_phone:
			case R.id.library_cell_action_btn_tablet:
				// The action button cancels while downloading and asks to delete when ready; other
				// statuses ignore it.
				if (getStatus() == STATUS_DOWNLOADING) {
					cancelDownloadAction();
				} else if (getStatus() == STATUS_READY_TO_READ) {
					deleteAction();
				}
				break;
			}
		}
	};

	/**
	 * Builds a key booklet from the issue's ids, lets Dao look up the stored record, and sets the
	 * issue's child path on the object Dao returned.
	 */
	public Booklet getBooklet() {
		Booklet booklet = new Booklet();
		Issue issue = mCellContent.getIssue();
		booklet.setIssueId(issue.getIssueId());
		booklet.setmBookletId(issue.getBookletId());
		booklet = Dao.getInstance(QuadeRexApp.getContext()).getBooklet(booklet);
		booklet.setPath(issue.getChildPath());
		return booklet;
	}

	/**
	 * Bound to the thread that created the view; status and progress changes post messages here so
	 * every view update runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RELOAD_IMAGE:
				setImage();
				break;
			case REFRESH_DOWNLOAD_PROGRESS:
				// A progress message that arrives after the status left downloading is dropped.
				if (getStatus() == STATUS_DOWNLOADING) {
					refreshDownloadButtonProgress();
				}
				break;
			case REFRESH_BUTTONS:
				setButtonsStatus();
				break;
			case TAOST_DURATION:
				canShowToast = true;
				break;
			case REFRESH_STAUS:
				// Retries the deferred status; setStatus posts this again every 500 ms until the
				// content has a DownloadStatus or the handler is cleared.
				setStatus(mWaitingStatus);
				break;
			case LISTENER_STAUS:
				if (mCellViewActionListener != null) {
					mCellViewActionListener.onDownloadEndAction(CellView.this);
				}
				break;
			}
		}
	};

	/**
	 * Receives the supervisor's progress and the result of prepareStateOfBooklet.
	 */
	DownloadSupervisor.DownloadHelper mDownloadHelper = new DownloadSupervisor.DownloadHelper() {

		public void onBookletDownloadProgressChanged(int progress,
				String bookletID, String issueId) {
			setDownloadProgress("" + progress);
			// setDownloadProgress already calls downloadEnded at 100 and so sets the status to
			// ready, so this adds a call only when the status is still not ready and a listener is
			// set.
			if (progress == 100 && getStatus() != STATUS_READY_TO_READ) {
				if (getCellViewActionListener() != null) {
					downloadEnded();
				}
			}
		}

		@Override
		public String getMainObjectPath() {
			return null;
		}

		@Override
		public void checkedStatusOfIssue(DownloadStatus downloadStatus) {
			if (getCellContent().getIssue().getBookletId()
					.equals(downloadStatus.getBookletId())) {

				StatusSaverItem mySavedStatus = mCellViewActionListener == null ? null
						: mCellViewActionListener.getMyStatus(getCellContent().getIssue().getBookletId());

				// Saved progress strictly between 0 and 100 while the check now finds the booklet
				// complete means it finished while the cell was away; for example saved 40 with
				// isDownloaded true reports the end to the listener.
				if (mySavedStatus != null
						&& mySavedStatus.getDownloadProgress() > 0
						&& mySavedStatus.getDownloadProgress() < 100
						&& downloadStatus.isDownloaded()) {
					if (mCellViewActionListener != null) {
						mCellViewActionListener.onDownloadEndAction(CellView.this);
					}
				}

				// Stored on the content so a later setStatus(STATUS_NOT_DOWNLOADED) can clear its
				// downloaded flag instead of waiting.
				getCellContent().setDownloadStatus(downloadStatus);
				if (downloadStatus != null && downloadStatus.isDownloaded()) {
					setStatus(STATUS_READY_TO_READ);
				} else {
					setStatus(STATUS_WATING);
					// Not downloaded: if the running download is this issue and booklet, the cell
					// listens for feedback and shows downloading at the shared progress; if none
					// is running it shows not downloaded; otherwise it stays waiting with buttons
					// hidden.
					if (sCurrentlyDownloadingIssueId.equals(getCellContent()
							.getIssue().getIssueId())
							&& sCurrentlyDownloadingBookletId
									.equals(getCellContent().getIssue()
											.getBookletId())) {
						// Registers at most once per cell; destroy unregisters it.
						if (mReceiver == null) {
							IntentFilter filter = new IntentFilter(
									"pl.quaderex.publisher.SERVICE_FEEDBACK");
							mReceiver = new ResponseCellReceiver();
							getContext().registerReceiver(mReceiver, filter);
						}
						setDownloadProgress(""
								+ sCurrentlyDownloadingProgress);
						setStatus(STATUS_DOWNLOADING);
					} else if (sCurrentlyDownloadingIssueId.equals("-1")
							|| sCurrentlyDownloadingBookletId.equals("-1")) {

						setStatus(STATUS_NOT_DOWNLOADED);
					}
				}

			}
			refresh();
		}
	};

	public CellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CellView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CellView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * All three constructors end here. Tablet mode is the default, so setViewMode must be called
	 * before setContent to pick another layout; each cell owns its own supervisor wired to
	 * mDownloadHelper.
	 */
	private void init(Context context) {
		setViewMode(VIEW_MODE_DEFAULT);
		setPathId("");
		mDownloadSupervisor = new DownloadSupervisor(mDownloadHelper);
	}

	public void setContent(LibraryActivity.CellContent cellContent, int imageWidth) {
		// Nothing happens in invisible or unknown view modes, since setOrientationViews then
		// returns false, or when the content is null.
		if (setOrientationViews() == true && cellContent != null) {
			setCellContent(cellContent);
			setImageWidth(imageWidth);
			String label;

			// Application types 5 and 6 show the issue name; the rest format issue number,
			// absolute number and month with year.
			if (ContentManger.applicationType() == 5
					|| ContentManger.applicationType() == 6) {
				label = mCellContent.getIssue().getName();
			} else {
				label = String.format(
						getContext().getString(R.string.library_issue_label),
						getCellContent().getIssue().getIssueNo(),
						getCellContent().getIssue().getIssueNoAbs(),
						getIssueDate(getCellContent().getIssue().getDate()));
			}
			mLabel.setText(label);

			// The cover is only looked up once a positive width is known.
			if (getImageWidth() > 0) {

				setImage();
			}

			// Set before any status call because setDownloadProgress saves status under this id.
			mBookletId = getCellContent().getIssue().getBookletId();
			if (mCellViewActionListener != null) {
				StatusSaverItem mySavedStatus = mCellViewActionListener
						.getMyStatus(getCellContent().getIssue().getBookletId());
				if (mySavedStatus != null) {

					// a saved loading state is not restored, the state is checked again
					if (mySavedStatus.getStatus() != CellView.STATUS_LOADING) {

						mDownloadProgress = String.valueOf(mySavedStatus
								.getDownloadProgress());

						// A saved downloading status with no download running in DownloadService
						// means the download stopped while the cell was away, so the state is
						// checked again instead of restored.
						if (mySavedStatus.getStatus() == STATUS_DOWNLOADING) {
							if (!DownloadService.isSomethingDownloading()) {
								setStatus(CellView.STATUS_LOADING);
								mDownloadSupervisor.prepareStateOfBooklet(
										getCellContent().getIssue()
												.getBookletId(),
										getCellContent().getIssue()
												.getIssueId());
							} else {
								setStatus(mySavedStatus.getStatus());
							}
						} else {
							setStatus(mySavedStatus.getStatus());
						}

					} else {
						setStatus(CellView.STATUS_LOADING);
						mDownloadSupervisor.prepareStateOfBooklet(
								getCellContent().getIssue().getBookletId(),
								getCellContent().getIssue().getIssueId());
					}
				} else {
					// Without a saved status, or without a listener, the cell shows the spinner
					// and waits for checkedStatusOfIssue.
					setStatus(CellView.STATUS_LOADING);
					mDownloadSupervisor.prepareStateOfBooklet(getCellContent()
							.getIssue().getBookletId(), getCellContent()
							.getIssue().getIssueId());
				}
			} else {

				setStatus(CellView.STATUS_LOADING);
				mDownloadSupervisor.prepareStateOfBooklet(getCellContent()
						.getIssue().getBookletId(), getCellContent().getIssue()
						.getIssueId());
			}

			setButtonsStatus();

		}

	}

	/**
	 * Reloads the saved status of the cell without rebuilding its views.
	 */
	public void refreshStatus() {
		if (mCellViewActionListener != null) {
			StatusSaverItem mySavedStatus = mCellViewActionListener
					.getMyStatus(getCellContent().getIssue().getBookletId());
			if (mySavedStatus != null) {

				// a saved loading state is not restored, the state is checked again
				if (mySavedStatus.getStatus() != CellView.STATUS_LOADING) {

					// Unlike setContent, a saved downloading status is restored here without
					// asking DownloadService whether anything is still downloading.
					mDownloadProgress = String.valueOf(mySavedStatus
							.getDownloadProgress());
					setStatus(mySavedStatus.getStatus());
				} else {

					setStatus(CellView.STATUS_LOADING);
					mDownloadSupervisor.prepareStateOfBooklet(getCellContent()
							.getIssue().getBookletId(), getCellContent()
							.getIssue().getIssueId());
				}
			} else {
				setStatus(CellView.STATUS_LOADING);
				mDownloadSupervisor.prepareStateOfBooklet(getCellContent()
						.getIssue().getBookletId(), getCellContent().getIssue()
						.getIssueId());
			}
		} else {

			setStatus(CellView.STATUS_LOADING);
			mDownloadSupervisor.prepareStateOfBooklet(getCellContent()
					.getIssue().getBookletId(), getCellContent().getIssue()
					.getIssueId());
		}

		setButtonsStatus();
	}

	/**
	 * Compares DownloadService.gIssueId with this cell's booklet id; on a match it shows
	 * downloading, which setStatus refuses for a ready cell, and tells the listener to resume.
	 */
	public void checkifdownloading() {
		if (DownloadService.gIssueId != null) {
			if (DownloadService.gIssueId
					.equals("" + getCellContent().getIssue().getBookletId())) {
				setStatus(CellView.STATUS_DOWNLOADING);
				if (mCellViewActionListener != null) {
					mCellViewActionListener.onDownloadResumeAction(CellView.this);
				}
			}
		}

	}

	/**
	 * Inflates into this view the layout for the view mode and binds the label, cover, spinner and
	 * both buttons to mClickListener. Builds with the bidirectional library on non-tablets use the
	 * veltetor layouts with tablet ids; true means views were bound, false comes from invisible or
	 * unknown modes.
	 */
	private boolean setOrientationViews() {
		boolean result = false;
		if (getViewMode() == VIEW_MODE_TABLET) {
			if (QuadeRexApp.getApkVersion().haveSupportBidirectionalLibrary()
					&& DeviceUtils.isTablet(null) == false) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				inflater.inflate(R.layout.library_table_cell_net_veltetor, this);

			} else {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				inflater.inflate(R.layout.library_table_cell_tablet, this);
			}
			mLoadingView = (FrameLayout) findViewById(R.id.library_cell_progress_bar_tablet);
			mIssueImage = (ImageView) findViewById(R.id.library_cell_image_tablet);
			mLabel = (CustomTextView) findViewById(R.id.library_cell_issue_label_tablet);
			mDownloadButton = (Button) findViewById(R.id.library_cell_download_btn_tablet);
			mDownloadButton.setOnClickListener(mClickListener);
			mActionButton = (Button) findViewById(R.id.library_cell_action_btn_tablet);
			mActionButton.setOnClickListener(mClickListener);
			result = true;
		} else if (getViewMode() == VIEW_MODE_PHONE) {

			if (QuadeRexApp.getApkVersion().haveSupportBidirectionalLibrary()
					&& DeviceUtils.isTablet(null) == false) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				inflater.inflate(R.layout.library_table_cell_net_veltetor, this);
				mLoadingView = (FrameLayout) findViewById(R.id.library_cell_progress_bar_tablet);
				mIssueImage = (ImageView) findViewById(R.id.library_cell_image_tablet);
				mLabel = (CustomTextView) findViewById(R.id.library_cell_issue_label_tablet);
				mDownloadButton = (Button) findViewById(R.id.library_cell_download_btn_tablet);
				mDownloadButton.setOnClickListener(mClickListener);
				mActionButton = (Button) findViewById(R.id.library_cell_action_btn_tablet);
				mActionButton.setOnClickListener(mClickListener);

			} else {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				inflater.inflate(R.layout.library_table_cell_phone, this);
				mLoadingView = (FrameLayout) findViewById(R.id.library_cell_progress_bar_phone);
				mIssueImage = (ImageView) findViewById(R.id.library_cell_image_phone);
				mLabel = (CustomTextView) findViewById(R.id.library_cell_issue_label_phone);
				mDownloadButton = (Button) findViewById(R.id.library_cell_download_btn_tablet);
				mDownloadButton = (Button) findViewById(R.id.library_cell_download_btn_phone);
				mDownloadButton.setOnClickListener(mClickListener);
				mActionButton = (Button) findViewById(R.id.library_cell_action_btn_phone);
				mActionButton.setOnClickListener(mClickListener);
			}

			result = true;
		} else if (getViewMode() == VIEW_MODE_FRAGMENT) {
			if (QuadeRexApp.getApkVersion().haveSupportBidirectionalLibrary()
					&& DeviceUtils.isTablet(null) == false) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				inflater.inflate(R.layout.library_cell_fragment_view_veltetor,
						this);

			} else {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				inflater.inflate(R.layout.library_cell_fragment_view, this);
			}

			mLoadingView = (FrameLayout) findViewById(R.id.library_cell_progress_bar_phone);
			mIssueImage = (ImageView) findViewById(R.id.library_cell_image_phone);
			mLabel = (CustomTextView) findViewById(R.id.library_cell_issue_label_phone);
			mDownloadButton = (Button) findViewById(R.id.library_cell_download_btn_phone);
			mDownloadButton.setOnClickListener(mClickListener);
			mActionButton = (Button) findViewById(R.id.library_cell_action_btn_phone);
			mActionButton.setOnClickListener(mClickListener);
			result = true;

		} else if (getViewMode() == VIEW_MODE_INVISIBLE) {
			// Invisible mode inflates nothing and binds no views.
			if (mTabletHolder != null)
				mTabletHolder.setVisibility(INVISIBLE);
			if (mPhoneHolder != null)
				mPhoneHolder.setVisibility(INVISIBLE);
			result = false;
		}
		return result;
	}

	/**
	 * Method which make visible correctly buttons states for the current
	 * status: CellView.STATUS_NOT_DOWNLOADED, CellView.STATUS_DOWNLOADING,
	 * CellView.STATUS_READY_TO_READ, CellView.STATUS_WATING,
	 * CellView.STATUS_LOADING
	 */
	private void setButtonsStatus() {
		if (getViewMode() == VIEW_MODE_INVISIBLE) {
			mDownloadButton.setVisibility(View.INVISIBLE);
			mActionButton.setVisibility(View.INVISIBLE);
		}
		else if (mDownloadButton != null && mActionButton != null) {
			switch (getStatus()) {
			case CellView.STATUS_NOT_DOWNLOADED:
				mDownloadButton.setVisibility(View.VISIBLE);
				mDownloadButton.setText(getContext().getString(
						R.string.library_download_btn));
				mDownloadButton.setBackgroundResource(R.drawable.button_normal);
				mActionButton.setVisibility(View.INVISIBLE);
				mLoadingView.setVisibility(View.GONE);
				break;
			case CellView.STATUS_DOWNLOADING:
				mDownloadButton.setVisibility(View.VISIBLE);
				// Text comes from refreshDownloadButtonProgress, showing the progress as a
				// percentage.
				refreshDownloadButtonProgress();
				mActionButton.setVisibility(View.VISIBLE);
				mActionButton.setText(getContext().getString(
						R.string.library_action_btn_cancel));
				// Application type 2 uses its own filled background while downloading.
				if (ContentManger.applicationType() == 2) {
					mDownloadButton
							.setBackgroundResource(R.drawable.button_full);
				} else {
					mDownloadButton
							.setBackgroundResource(R.drawable.button_full2);
				}
				overallStatus = STATUS_DOWNLOADING;
				mLoadingView.setVisibility(View.GONE);
				break;
			case CellView.STATUS_READY_TO_READ:
				mDownloadButton.setVisibility(View.VISIBLE);
				mDownloadButton.setText(getContext().getString(
						R.string.library_action_btn_read));
				mDownloadButton.setBackgroundResource(R.drawable.button_normal);
				mActionButton.setVisibility(View.VISIBLE);
				mActionButton.setText(getContext().getString(
						R.string.library_action_btn_delete));
				mLoadingView.setVisibility(View.GONE);
				break;
			case CellView.STATUS_WATING:
				if (getStatus() != CellView.STATUS_READY_TO_READ) {
					mDownloadButton.setVisibility(View.INVISIBLE);
					mActionButton.setVisibility(View.INVISIBLE);
					mLoadingView.setVisibility(View.GONE);
				}
				break;
			case CellView.STATUS_LOADING:
				mDownloadButton.setVisibility(View.INVISIBLE);
				mActionButton.setVisibility(View.INVISIBLE);
				mLoadingView.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	/**
	 * The cover file is found at base path, child path, cover id and a width segment: the view
	 * mode, or ContentManger's value for it when the bidirectional library is on, plus 160.
	 * Without that library a tablet cell (mode 0) looks in folder "160" and a phone cell in "161".
	 */
	private void setImage() {

		int width = getViewMode();
		int coverSize = 0;

		if (QuadeRexApp.getApkVersion().haveSupportBidirectionalLibrary()) {
			width = ContentManger.getViewMode(getViewMode());
			coverSize = ContentManger.getSizeForMode(getViewMode());
		}
		width = width + 160;

		File file = new File(StorageManger.getBasePath()
				+ mCellContent.getIssue().getChildPath() + "/"
				+ mCellContent.getIssue().getCoverId() + "/" + width);

		Log.v("LOGO PATH", file.getAbsolutePath());
		if (file.exists()) {
			try {
				Bitmap mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (mIssueImage != null) {
					mIssueImage.setImageBitmap(mBitmap);
					mIssueImage.setBackgroundResource(R.drawable.my_shadow);
					// Tapping the cover of a ready issue acts like the download button, which then
					// reads or checks for an update.
					mIssueImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(getStatus()==STATUS_READY_TO_READ){
								mDownloadButton.performClick();
							}
						}
					});
				}

			} catch (final OutOfMemoryError e) {
			}
		} else {
			String params_issue = "?width=";

			if (QuadeRexApp.isConnection()) {

				if (!QuadeRexApp.getApkVersion()
						.haveSupportBidirectionalLibrary()) {
					// Requested size without the bidirectional library: tablets under 8.5 inches
					// ask for 90%, so 300 becomes 270; the dynamic view (mode 3) on phones doubles
					// it, so 300 becomes 600.
					coverSize = getImageWidth();

					if (DeviceUtils.isTablet(null)) {
						if (DeviceUtils.getInches() < 8.5f) {
							coverSize = (int) (coverSize * 0.9f);
						}
					} else {
						// phone or dynamic view
						if (getViewMode() == 3) {
							coverSize = coverSize * 2;
						}
					}

				}

				DownloadManager managerDownload = DownloadManager.getInstance();
				// Two URL forms ask the server for the cover at coverSize pixels wide; the save
				// path ends with the same child path, cover id and width segments as the file
				// looked up above, and a finished download posts RELOAD_IMAGE so setImage runs
				// again.
				if (ContentManger.isMalemenProductionContent()) {
					managerDownload.download(Constant.MAIN + "page/"
							+ mCellContent.getIssue().getCoverId() + ".jpg"
							+ params_issue + coverSize, -1, -1L, "/veltetor/"
							+ mCellContent.getIssue().getChildPath() + "/"
							+ mCellContent.getIssue().getCoverId() + "/"
							+ width, mDownloadListener);
				} else {
					managerDownload.download(Constant.MAIN_SHORT + "page/"
							+ mCellContent.getIssue().getCoverId() + "/"
							+ params_issue + coverSize, -1, -1L, "/veltetor/"
							+ mCellContent.getIssue().getChildPath() + "/"
							+ mCellContent.getIssue().getCoverId() + "/"
							+ width, mDownloadListener);

				}

			}

		}

	}

	/**
	 * The listener starts the download and sets any status; the button shows "0 %" at once.
	 */
	private void downloadAction() {

		if (mCellViewActionListener != null) {
			mCellViewActionListener.onDownloadStartAction(this, mCellContent);
		}
		if (mDownloadButton != null)
			mDownloadButton.setText("0 %");

	}

	/**
	 * The end action is posted with a 1 ms delay so it runs after the status switch below; the
	 * shared progress is reset for the next download.
	 */
	public void downloadEnded() {
		if (mHandler != null)
			mHandler.sendEmptyMessageDelayed(LISTENER_STAUS, 1);
		sCurrentlyDownloadingProgress = 0;
		setStatus(STATUS_READY_TO_READ);
	}

	/**
	 * Only a finished cover download matters: it reloads the image on the handler's thread.
	 */
	private final DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {

		@Override
		public void onDownloadStart(String url, int id) {
			Log.v("downloading", url);
		}

		@SuppressLint("HandlerLeak")
		@Override
		public void onDownloadFinished(String url, int id) {
			if (mHandler != null)
				mHandler.sendEmptyMessageDelayed(RELOAD_IMAGE, 1);
		}

		@Override
		public void onDownloadCanceled(String url) {
		}

		@Override
		public void onDownloadError(int id) {
		}

		@Override
		public void onDownloadProgress(String url, int message) {
		}
	};

	/**
	 * Publishes the booklet to GeneralBooklet, sends an "open" statistic, and starts
	 * ZoomingActivity with the child path as transported_id. It then finishes the hosting
	 * activity, so the view's context must be an Activity.
	 */
	public void readAction() {

		Booklet booklet = getBooklet();
		GeneralBooklet.setBooklet(booklet);
		StatsManager.getInstance().sendAction("open", "booklet",
				booklet.getmBookletId());
		Intent AppIntent = new Intent();
		AppIntent.setClass(getContext(), ZoomingActivity.class);
		AppIntent.putExtra("transported_id", booklet.getChildPath());
		((Activity) getContext()).startActivity(AppIntent);
		((Activity) getContext()).overridePendingTransition(R.anim.bottom_in,
				R.anim.top_out);
		((Activity) getContext()).finish();

	}

	/**
	 * The listener is told first; the not-downloaded status may then wait in setStatus until the
	 * content has a DownloadStatus.
	 */
	private void cancelDownloadAction() {

		if (mCellViewActionListener != null) {
			mCellViewActionListener.onCancelDownloadAction(this);
		}
		setStatus(STATUS_NOT_DOWNLOADED);

	}

	/**
	 * Deletion happens only after confirmation; cancelling does nothing.
	 */
	private void deleteAction() {
		DialogHelper.showConfirmationDialog(getContext(), R.string.start_dialog_top, R.string.delete_issue_dialog_content, new DialogHelper.OnConfirmationListener() {
			@Override
			public void onConfirmed() {
				deleteActionConfirmed();
			}

			@Override
			public void onCancelled() {

			}
		});
	}

	/**
	 * The booklet is looked up only when a listener exists to receive it.
	 */
	private void deleteActionConfirmed(){
		if (mCellViewActionListener != null) {
			Booklet booklet = getBooklet();
			mCellViewActionListener.onDeleteAction(booklet, this);
		}
	}

	/**
	 * Expects parts separated by "-", year first and month 1 to 12 second; a second part of 3
	 * picks months[2] followed by the first part. A null date gives an empty label part.
	 */
	private String getIssueDate(String date) {
		String result = "";
		if (date == null) {
			return result;
		}
		String[] months = getContext().getResources().getStringArray(
				R.array.months);
		String[] splitedDate = date.split("-");
		result = months[Integer.parseInt(splitedDate[1]) - 1] + " "
				+ splitedDate[0];
		return result;
	}

	/**
	 * Runs destroy on every detach; afterwards mHandler is null, so later status changes update
	 * fields but post no redraws.
	 */
	@Override
	protected void onDetachedFromWindow() {
		destroy();
		super.onDetachedFromWindow();
	}

	/**
	 * Removes pending messages for five codes, detaches click listeners, drops view references,
	 * stops the supervisor and unregisters the feedback receiver; the cell needs setContent again
	 * before it can draw.
	 */
	public void destroy() {

		if (mHandler != null) {
			mHandler.removeMessages(RELOAD_IMAGE);
			mHandler.removeMessages(REFRESH_DOWNLOAD_PROGRESS);
			mHandler.removeMessages(REFRESH_BUTTONS);
			mHandler.removeMessages(TAOST_DURATION);
			mHandler.removeMessages(REFRESH_STAUS);
			mHandler = null;
		}

		if (mTabletHolder != null) {
			mTabletHolder = null;
		}

		if (mPhoneHolder != null) {
			mPhoneHolder = null;
		}

		if (mIssueImage != null) {
			mIssueImage.setOnClickListener(null);
			mIssueImage = null;
		}

		if (mLabel != null) {
			mLabel = null;
		}

		if (mDownloadButton != null) {
			mDownloadButton.setOnClickListener(null);
			mDownloadButton = null;
		}

		if (mActionButton != null) {
			mActionButton.setOnClickListener(null);
			mActionButton = null;
		}

		if (mDownloadSupervisor != null) {
			mDownloadSupervisor.destroy();
			mDownloadSupervisor = null;
		}

		if (mReceiver != null) {
			getContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * Reads an int progress stored under the same key as the broadcast action.
	 */
	private class ResponseCellReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {

				int data = bundle.getInt("pl.quaderex.publisher.SERVICE_FEEDBACK");
				// Progress is applied only while downloading, but 100 or more ends the download
				// whatever the status.
				if (getStatus() == STATUS_DOWNLOADING) {
					setDownloadProgress("" + data);

				}

				if (data >= 100) {
					downloadEnded();
				}
			}
		}
	}

	/**
	 * Uses the stored progress string unless it is null or ends with "null", falling back to the
	 * shared static progress; stored "45" gives "45 %".
	 */
	private void refreshDownloadButtonProgress() {
		if (mDownloadButton != null && getStatus() == STATUS_DOWNLOADING) {
			String msg = "" + sCurrentlyDownloadingProgress;
			if (getDownloadProgress() != null
					&& !getDownloadProgress().endsWith("null"))
				msg = getDownloadProgress();
			mDownloadButton.setText(msg + " %");
			mDownloadButton.refreshDrawableState();
		}
	}

	/**
	 * Get status of the cell.
	 *
	 * @return status of cell
	 */
	public int getStatus() {
		return mStatus;
	}

	/**
	 * Send message to update the download button status.
	 */
	public void refresh() {
		if (mHandler != null)
			mHandler.sendEmptyMessageDelayed(REFRESH_BUTTONS, 1);
	}

	/**
	 * Set status of the cell and save it with the download progress.
	 *
	 * @param status
	 *            of cell
	 */
	public void setStatus(int status) {

		if (getStatus() == STATUS_READY_TO_READ && status == STATUS_DOWNLOADING) {
			return;
		}

		if (mCellViewActionListener != null) {
			mCellViewActionListener.setMyStatus(new StatusSaverItem(
					mCellContent.getIssue().getBookletId(), status, Integer
							.parseInt(mDownloadProgress)));
		}
		mStatus = status;
		// Not-downloaded without a DownloadStatus is held in mWaitingStatus and retried after 500
		// ms with no redraw; with one, its downloaded flag is cleared and the buttons redraw.
		if (mStatus == STATUS_NOT_DOWNLOADED) {
			if (getCellContent().getDownloadStatus() == null) {
				mWaitingStatus = status;
				if (mHandler != null)
					mHandler.sendEmptyMessageDelayed(REFRESH_STAUS, 500);
				return;
			} else {
				getCellContent().getDownloadStatus().setDownloaded(false);
			}
		}
		mWaitingStatus = status;
		if (mHandler != null)
			mHandler.sendEmptyMessageDelayed(REFRESH_BUTTONS, 1);
	}

	/**
	 * Changes mStatus only from not-downloaded or waiting, skipping the save to the listener and
	 * the ready guard in setStatus.
	 */
	public void setNotDownloadedStatus(int status) {
		if (getStatus() == STATUS_NOT_DOWNLOADED || getStatus() == STATUS_WATING) {
			mStatus = status;
			if (mHandler != null)
				mHandler.sendEmptyMessageDelayed(REFRESH_BUTTONS, 1);
		}
	}

	public int getViewMode() {
		return mViewMode;
	}

	public void setViewMode(int mViewMode) {
		this.mViewMode = mViewMode;
	}

	/**
	 * Tablet is the mode init applies when no other is set.
	 */
	public static final int VIEW_MODE_DEFAULT = VIEW_MODE_TABLET;

	public LibraryActivity.CellContent getCellContent() {
		return mCellContent;
	}

	public void setCellContent(LibraryActivity.CellContent cellContent) {
		this.mCellContent = cellContent;
	}

	public int getImageWidth() {
		return mImageWidth;
	}

	public void setImageWidth(int mImageWidth) {
		this.mImageWidth = mImageWidth;
	}

	public String getPathId() {
		return mPathId;
	}

	public void setPathId(String mPathId) {
		this.mPathId = mPathId;
	}

	public void setCellViewActionListener(
			CellViewActionListener cellViewButtonActionListener) {
		mCellViewActionListener = cellViewButtonActionListener;
	}

	public CellViewActionListener getCellViewActionListener() {
		return mCellViewActionListener;
	}

	/**
	 * setMyStatus and getMyStatus let the owner hold each cell's StatusSaverItem by booklet id;
	 * setContent, refreshStatus and checkedStatusOfIssue read it back.
	 */
	public interface CellViewActionListener {
		void onDownloadStartAction(CellView cellView, LibraryActivity.CellContent cellContent);

		void onCancelDownloadAction(CellView cellView);

		void onDeleteAction(Booklet booklet, CellView cellView);

		void checkIfIHadUpdate(Booklet booklet, CellView cellView);

		void onDownloadResumeAction(CellView cellView);

		void onDownloadEndAction(CellView cellView);

		void setMyStatus(StatusSaverItem saverItem);

		StatusSaverItem getMyStatus(String BookletId);
	}

	public String getDownloadProgress() {
		return mDownloadProgress;
	}

	/**
	 * Values below the stored progress are ignored: with "40" stored, "35" is dropped and "60" is
	 * saved, shared and redrawn, while "100" calls downloadEnded instead. Non-numeric text throws
	 * NumberFormatException.
	 */
	public void setDownloadProgress(String mDownloadProgress) {

		if (Integer.parseInt(mDownloadProgress) >= Integer
				.parseInt(this.mDownloadProgress)) {
			this.mDownloadProgress = mDownloadProgress;
			if (Integer.parseInt(mDownloadProgress) >= 100) {
				downloadEnded();
			} else {

				if (mCellViewActionListener != null) {
					mCellViewActionListener.setMyStatus(new StatusSaverItem(
							mBookletId, getStatus(), Integer
									.parseInt(mDownloadProgress)));
				}

				sCurrentlyDownloadingProgress = Integer
						.parseInt(this.mDownloadProgress);
				if (mHandler != null)
					mHandler.sendEmptyMessageDelayed(REFRESH_DOWNLOAD_PROGRESS,
							1);

			}
		}
	}

	public String getBookletId() {
		return mBookletId;
	}

	public void setBookletId(String mBookletId) {
		this.mBookletId = mBookletId;
	}

	/**
	 * Overwrites progress directly with no ordering check, no save and no redraw.
	 */
	public void setDownloadProgress(int mDownloadProgress) {
		this.mDownloadProgress = String.valueOf(mDownloadProgress);
	}

}
