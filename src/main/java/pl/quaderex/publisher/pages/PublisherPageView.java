/*
 * Shows one publisher: its legal name and a logo that, when tapped, opens the publisher's child
 * path in the explore activity. The logo is read from local storage when the file exists.
 * Otherwise, with a connection, it is downloaded, and the listener posts RELOAD_IMAGE to the
 * handler, which calls setCover again to read the new file. Page creates this view through the
 * publisher's page agent and fills it with setObject. destroy drops the handler so that late
 * download callbacks post nothing.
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
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.IDoubleObject;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Publisher;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.topbar.paths.Crumb;

public class PublisherPageView extends FrameLayout implements IPageView {

	private final WeakReference<BaseActivity> mActivityReference;
	private TextView mName;
	private ImageView mCover;
	private Publisher mPublisher;

	public PublisherPageView(Context context,
			WeakReference<BaseActivity> activityReference) {
		super(context);
		mActivityReference = activityReference;
		// init inflates with the activity taken from the weak reference, not with the context
		// argument.
		init(mActivityReference.get());
	}

	private void init(Context context) {
		Log.v("View", "View init");
		LayoutInflater.from(context).inflate(R.layout.page_publisher, this);
		mName = (TextView) findViewById(R.id.tv_page_publisher_name);
		mCover = (ImageView) findViewById(R.id.iv_publisher_logo);
		mCover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Navigates with the publisher's child path, then pushes its legal name as a
				// breadcrumb.
				mActivityReference.get().startNextActivity(
						mPublisher.getChildPath(), "explore_activity", false);
				Crumb.addCrumb(mPublisher.getLegalName());
			}
		});
	}

	private void updateValues() {
		if (mPublisher != null) {
			mName.setText(mPublisher.getLegalName());
			setCover();
		}
	}

	/**
	 * Also called by Page.refreshLogo and on RELOAD_IMAGE. Every caller needs mPublisher already
	 * set by setObject.
	 */
	@Override
	public void setCover() {
		Log.v("", "setting cover");
		// The logo is read from base path plus child path plus logo name. A download writes to the
		// same relative path under "/veltetor/".
		File image = new File(StorageManger.getBasePath()
				+ mPublisher.getChildPath() + "/" + mPublisher.getLogo());
		Log.v("LOGO PATH", image.getAbsolutePath());
		if (image.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
			mCover.setImageBitmap(bitmap);
		} else {
			if (QuadeRexApp.isConnection()) {
				Log.v("LOGO SAVING PATH",
						StorageManger.getBasePath()
								+ mPublisher.getChildPath() + "/"
								+ mPublisher.getLogo());
				DownloadManager managerDownload = new DownloadManager();
				// The URL is built from the publisher id, while the target path uses the logo file
				// name.
				managerDownload.download(Constant.MAIN + "logo/"
						+ mPublisher.getObjectId(), -1, -1, "/veltetor/"
						+ mPublisher.getChildPath() + "/"
						+ mPublisher.getLogo(), mDownloadListener);
			}
		}
	}

	@Override
	public void setObject(IGetObject mObject) {
		// The cast requires a Publisher; any other IGetObject throws ClassCastException.
		mPublisher = (Publisher) mObject;
		updateValues();
	}

	@Override
	public void setMultiObject(List<IGetObject> list) {

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RELOAD_IMAGE:
				setCover();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Message code shared by the handler's switch and the download listener.
	 */
	private final int RELOAD_IMAGE = 0;

	private final DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {

		@Override
		public void onDownloadStart(String url, int imageType) {
			Log.v("downloading", url);
		}

		@Override
		public void onDownloadProgress(String url, int addedProgress) {

		}

		@Override
		public void onDownloadFinished(String url, int imageType) {
			if (mHandler != null) {
				// A Handler created without a looper is bound to the thread that built the view.
				// Posting through it runs the reload there before the ImageView is touched, and
				// the one-millisecond delay simply queues it.
				mHandler.sendEmptyMessageDelayed(RELOAD_IMAGE, 1);
			}
		}

		@Override
		public void onDownloadCanceled(String url) {

		}

		@Override
		public void onDownloadError(int code) {

		}
	};

	@Override
	public void destroy() {
		// Clearing pending RELOAD_IMAGE messages and nulling the handler stops a finished download
		// from reloading a destroyed view.
		if (mHandler != null) {
			mHandler.removeMessages(RELOAD_IMAGE);
			mHandler = null;
		}

		if (mName != null) {
			mName = null;
		}
	}

	@Override
	public void pasue() {
	}

	@Override
	public void setDoubleObject(IDoubleObject mObject) {
	}
}
