/*
 * Abstract library cell view that tracks one issue's download state and redraws itself through a
 * handler. A DownloadSupervisor created in init reports progress and checked status to
 * mDownloadHelper. For the issue named in the shared static fields, that helper also registers a
 * broadcast receiver for progress. Status and progress setters post delayed handler messages, and
 * the handler calls empty hooks that subclasses override. Detaching from the window destroys the
 * supervisor and unregisters the receiver.
 */
package pl.quaderex.publisher.cell;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.source.DownloadStatus;
import pl.quaderex.publisher.source.DownloadSupervisor;
import pl.quaderex.publisher.ui.library.CellView;
import pl.quaderex.publisher.ui.library.LibraryActivity;

public abstract class CellItem extends FrameLayout {

	private CellViewActionListener mCellViewActionListener;

	private int mViewMode;
	private int mImageWidth;
	private int mStatus;
	private String mPathId;
	private LibraryActivity.CellContent mCellContent;
	/**
	 * Static fields shared by every cell: the issue and booklet ids being downloaded, which
	 * checkedStatusOfIssue compares with "-1", and the last progress percent.
	 */
	public static String sCurrentlyDownloadingIssueId;
	public static String sCurrentlyDownloadingBookletId;
	public static int sCurrentlyDownloadingProgress;
	public static int overallStatus;
	private DownloadSupervisor mDownloadSupervisor;
	/**
	 * Progress as decimal text; setDownloadProgress parses it into the shared int, so it must be
	 * an integer.
	 */
	private String mDownloadProgress;
	private ResponseCellReceiver mReceiver;
	/**
	 * Created at field initialisation, so it already exists when the constructors call init.
	 */
	protected final Handler mHandler = new CellItemHandler(this);
	DownloadSupervisor.DownloadHelper mDownloadHelper = new DownloadSupervisor.DownloadHelper() {

		@Override
		public void onBookletDownloadProgressChanged(int percent, String bookletID,
				String issueID) {
			setDownloadProgress(percent + "");			
			// At 100 the download ends only while a listener is attached; without one the status
			// is left as it is.
			if (percent == 100 && getCellViewActionListener() != null) {
				downloadEnded();
			}
		}

		@Override
		public void checkedStatusOfIssue(DownloadStatus downloadStatus) {
			// Reports for other booklets change nothing here but still reach setButtonsStatus
			// below; cell content must be set first.
			if (getCellContent().getIssue().getBookletId().equals(downloadStatus.getBookletId())) {
				getCellContent().setDownloadStatus(downloadStatus);
				if (downloadStatus != null && downloadStatus.isDownloaded()) {
					setStatus(CellManager.STATUS_READY_TO_READ);
				} else {
					setStatus(CellManager.STATUS_WATING);
					// this cell's issue is the one currently downloading: listen for progress broadcasts
					if (sCurrentlyDownloadingIssueId.equals(getCellContent().getIssue().getIssueId())
							&& sCurrentlyDownloadingBookletId.equals(getCellContent().getIssue().getBookletId())) {
						// Registers once per cell; destroy unregisters it.
						if (mReceiver == null) {
							IntentFilter intentToReceiveFilter = new IntentFilter(
									"pl.quaderex.publisher.SERVICE_FEEDBACK");
							mReceiver = new ResponseCellReceiver();
							getContext().registerReceiver(mReceiver,
									intentToReceiveFilter);
						}
						// Starts from the last shared percent so the cell shows current progress
						// at once, e.g. 40 when any cell last reported 40.
						setDownloadProgress(sCurrentlyDownloadingProgress + "");
						setStatus(CellManager.STATUS_DOWNLOADING);
					} else if (sCurrentlyDownloadingIssueId.equals("-1") ||
							sCurrentlyDownloadingBookletId.equals("-1")) {
						setStatus(CellManager.STATUS_NOT_DOWNLOADED);
					}
				}
			}
			setButtonsStatus();
		}

		@Override
		public String getMainObjectPath() {
			return null;
		}
	};

	public CellItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public CellItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CellItem(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Every constructor runs this, so each cell gets its own supervisor wired to mDownloadHelper.
	 */
	private void init(Context ctx) {
		setViewMode(CellManager.VIEW_MODE_DEFAULT);
		setPathId("");
		mDownloadSupervisor = new DownloadSupervisor(mDownloadHelper);
	}
	
	public int getStatus() {
		return mStatus;
	}

	/**
	 * Posts a button refresh with a 1 ms delay, so the redraw runs on the handler's looper thread,
	 * the one that built the view.
	 */
	public void refresh() {
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(CellManager.REFRESH_BUTTONS, 1);
		}
	}
	
	/**
	 * Moving to not-downloaded also clears the downloaded flag in the cell content, which must
	 * then hold a download status.
	 */
	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
		if (mStatus == CellManager.STATUS_NOT_DOWNLOADED) {
			getCellContent().getDownloadStatus().setDownloaded(false);
		}
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(CellManager.REFRESH_BUTTONS, 1);
		}
	}
	
	/**
	 * Replaces the status only while it is not-downloaded or waiting, so a downloading or ready
	 * cell keeps its state; e.g. status 1 stays 1.
	 */
	public void setNotDownloadedStatus(int mStatus) {
		if (getStatus() == CellManager.STATUS_NOT_DOWNLOADED || 
				getStatus() == CellManager.STATUS_WATING) {
			this.mStatus = mStatus;
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(CellManager.REFRESH_BUTTONS, 1);
			}
		}
	}

	public int getViewMode() {
		return mViewMode;
	}

	public void setViewMode(int mViewMode) {
		this.mViewMode = mViewMode;
	}

	public LibraryActivity.CellContent getCellContent() {
		return mCellContent;
	}

	public void setCellContent(LibraryActivity.CellContent mCellContent) {
		this.mCellContent = mCellContent;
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
		this.mCellViewActionListener = cellViewButtonActionListener;
	}

	public CellViewActionListener getCellViewActionListener() {
		return mCellViewActionListener;
	}

	public interface CellViewActionListener {
		public void onDeleteAction(Booklet booklet, CellItem cellView);

		public void onCancelDownloadAction(CellItem cellView);

		public void onDownloadResumeAction(CellItem cellView);

		public void onDownloadStartAction(CellItem cellView, LibraryActivity.CellContent cellContent);

		public void onDownloadEndAction(CellItem cellView);
	}

	public String getDownloadProgress() {
		return mDownloadProgress;
	}

	public void setDownloadProgress(String mDownloadProgress) {
		this.mDownloadProgress = mDownloadProgress;
		// Integer.parseInt throws NumberFormatException for text that is not an integer.
		sCurrentlyDownloadingProgress = Integer.parseInt(mDownloadProgress);
		if (mHandler != null) {
			mHandler.sendEmptyMessageDelayed(CellManager.REFRESH_DOWNLOAD_PROGRESS, 1);
		}
	}
	
	/**
	 * Notifies the listener first, then zeroes the progress field reached through CellView and
	 * marks this cell ready to read.
	 */
	public void downloadEnded() {
		if (mCellViewActionListener != null) {
			mCellViewActionListener.onDownloadEndAction(this);
		}
		CellView.sCurrentlyDownloadingProgress = 0;
		setStatus(CellManager.STATUS_READY_TO_READ);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Releasing here keeps the receiver and supervisor from outliving the view.
		destroy();
		super.onDetachedFromWindow();
	}
	
	/**
	 * Each field is nulled after release, so a second call does nothing.
	 */
	public void destroy() {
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
	 * Reads the percent stored under the same key as the action name. Progress is applied only
	 * while downloading, but 100 or more ends the download in any status.
	 */
	private class ResponseCellReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("action receiver", "aa");
			if (intent.getExtras() != null) {
				int percent = intent.getExtras().getInt(
						"pl.quaderex.publisher.SERVICE_FEEDBACK");
				if (getStatus() == CellManager.STATUS_DOWNLOADING) {
					setDownloadProgress(percent + "");
				}
				if (percent >= 100) {
					downloadEnded();
				}
			}
		}

	}
	
	/**
	 * Hook that subclasses override to redraw buttons for the current status; the handler and
	 * checkedStatusOfIssue call it.
	 */
	protected void setButtonsStatus() {

	}

	/**
	 * Hook run for REFRESH_DOWNLOAD_PROGRESS messages posted by setDownloadProgress.
	 */
	protected void refreshDownloadButtonProgress() {

	}
	
	/**
	 * Hook run for RELOAD_IMAGE messages.
	 */
	protected void setImage() {

	}

	/**
	 * Holds the cell through a weak reference, and drops queued messages once that cell has been
	 * collected.
	 */
	@SuppressLint("HandlerLeak") 
	protected class CellItemHandler extends Handler {
		private final WeakReference<CellItem> mTarget;

		CellItemHandler(CellItem m) {
			mTarget = new WeakReference<CellItem>(m);
		}

		@Override
		public void handleMessage(Message msg) {
			CellItem target = mTarget.get();
			if (target != null) {
				// Dispatches on the CellManager message codes; other codes are ignored.
				switch (msg.what) {
				case CellManager.RELOAD_IMAGE: {
					setImage();
					break;
				}
				case CellManager.REFRESH_DOWNLOAD_PROGRESS: {
					refreshDownloadButtonProgress();
					break;
				}
				case CellManager.REFRESH_BUTTONS: {
					setButtonsStatus();
					break;
				}
				}
			}
		}
	}
}
