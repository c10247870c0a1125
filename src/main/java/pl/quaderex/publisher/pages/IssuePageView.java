/*
 * A FrameLayout page showing one Issue: its name, and a cover image that opens the issue's child
 * path in "explore_activity" when tapped. setObject stores the issue, loads the cover and sets the
 * name. When no cached cover file exists and a connection is available, a download starts, and its
 * completion posts RELOAD_IMAGE, which runs setCover again to read the saved file. destroy removes
 * pending messages and releases the views.
 */
package pl.quaderex.publisher.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.IDoubleObject;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.topbar.paths.Crumb;

public class IssuePageView extends FrameLayout implements IPageView {

	private TextView mName;
	private ImageView mCover;

	private final WeakReference<BaseActivity> mActivityReference;
	private Issue mIssue;

	// images
	private final int RELOAD_IMAGE = 0;
	/**
	 * Created with the default constructor, so handleMessage runs on the thread that constructed
	 * this view.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case RELOAD_IMAGE:
				setCover();
				break;
			}
		}

	};

	private final DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {

		@Override
		public void onDownloadStart(String downLoadUrl, int downloadId) {

			Log.v("downloading", downLoadUrl);

		}

		@Override
		public void onDownloadProgress(String downLoadUrl, int percent) {

		}

		@Override
		public void onDownloadFinished(String downLoadUrl, int downloadId) {

			Log.v("donwloaded", downLoadUrl);

			if (mHandler != null) {
				// The URL is not checked; any completion simply re-runs setCover for the current
				// issue.
				mHandler.sendEmptyMessageDelayed(RELOAD_IMAGE, 1);
			}
		}

		@Override
		public void onDownloadCanceled(String downLoadId) {

		}

		@Override
		public void onDownloadError(int errorCode) {

		}
	};

	public IssuePageView(Context context, WeakReference<BaseActivity> activityReference) {
		super(context);
		mActivityReference =  activityReference;
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.page_issue, this);

		mName = (TextView) findViewById(R.id.tv_page_issue_name);
		mCover = (ImageView) findViewById(R.id.iv_issue_logo);

		mCover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mIssue is read at click time, so setObject must have run before the cover is
				// tapped.
				mActivityReference.get().startNextActivity(mIssue.getChildPath(), "explore_activity", false);

				Crumb.addCrumb(mIssue.getName());

			}
		});

	}

	private void updateValues() {
		if (mIssue != null) {
			mName.setText(mIssue.getName());
		}
	}

	@Override
	public void setCover() {

		// The cached cover lives at childPath + "/logo" + objectId; the download target below uses
		// the same suffix under "/veltetor/".
		String path = StorageManger.getBasePath() + mIssue.getChildPath()
				+ "/logo" + mIssue.getObjectId();

		File logoFile = new File(path);

		Log.v("LOGO Issuse PATH", logoFile.getAbsolutePath());

		if (logoFile.exists()) {

			Bitmap logo = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
			mCover.setImageBitmap(logo);

		} else {

			// When offline and no cached file exists, the cover stays as inflated and no retry is
			// scheduled.
			if (QuadeRexApp.isConnection()) {

				DownloadManager managerDownload = new DownloadManager();
				// Uses a new DownloadManager per call. The remote URL is Constant.MAIN + "thumb/"
				// + cover id + "/" + the size from getImageSize(true), with width and height
				// passed as -1.
				managerDownload
						.download(
								Constant.MAIN
										+ "thumb/"
										+ mIssue.getCoverId()
										+ "/"
										+ SettingsManager.getInstance(
												QuadeRexApp.getContext())
												.getImageSize(true),
								-1,
								-1,
								"/veltetor/" + mIssue.getChildPath()
										+ "/logo"
										+ mIssue.getObjectId(),
								mDownloadListener);
			}
		}
	}

	@Override
	public void setObject(IGetObject mObject) {
		// Anything that is not an Issue fails this cast with ClassCastException. setCover runs
		// before updateValues, both using the new issue.
		mIssue = (Issue) mObject;
		setCover();
		updateValues();
	}

	/**
	 * After this, mHandler is null, so late download completions post nothing.
	 */
	@Override
	public void destroy() {
		Log.v("PAGE", "DESTROYING ISSUE VIEW");
		if (mHandler != null) {
			mHandler.removeMessages(RELOAD_IMAGE);
			mHandler = null;
		}
		if (mName != null) {
			mName = null;
		}

		if (mCover != null) {
			mCover.setImageBitmap(null);
			mCover = null;
		}

	}

	@Override
	public void pasue() {

	}

	@Override
	public void setDoubleObject(IDoubleObject mObject) {

	}

	@Override
	public void setMultiObject(List<IGetObject> mObjectList) {

	}

}
