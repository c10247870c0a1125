/*
 * A LinearLayout page that shows IGetObject items as ItemDoublePage tiles, either as a left/right
 * pair or as a vertical list, each with a cover image and a click target. setCover(object, item)
 * decodes the cached image file when it exists; otherwise, when online, it queues the tile in
 * mListOfWaitnigForDownload and starts a download. A finished download posts its URL to mHandler,
 * and the no-argument setCover then fills the first waiting tile whose net path the URL contains.
 * destroy drops pending messages and the waiting list, after which finished downloads are ignored.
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
import android.widget.LinearLayout;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.IDoubleObject;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Title;
import pl.quaderex.publisher.util.ObjectRecognizer;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.topbar.paths.Crumb;

public class DoublePageView extends LinearLayout implements IPageView {

	// images
	private String mUrl;
	/**
	 * Message code for a finished download; msg.obj carries the URL.
	 */
	private final int RELOAD_IMAGE = 0;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case RELOAD_IMAGE:
				// mUrl is shared state read by the no-argument setCover.
				mUrl = (String) msg.obj;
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

			// Each finished URL travels with its own message; setCover() matches waiting items
			// against it.
			if (mHandler != null) {
				// Posted through the handler so setCover runs on the thread that created this view
				// rather than on the download callback's thread.
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(RELOAD_IMAGE, downLoadUrl), 1);
			}
		}

		@Override
		public void onDownloadCanceled(String downLoadId) {

		}

		@Override
		public void onDownloadError(int errorCode) {

		}
	};
	/**
	 * Tiles waiting for their image: one entry is added per started download and removed once its
	 * image is applied.
	 */
	private List<ExpectantItem> mListOfWaitnigForDownload;
	/**
	 * Passed to every ItemDoublePage this view creates.
	 */
	private final int TYPE;

	class ExpectantItem {
		public ItemDoublePage mView;
		public IGetObject mObject;

		public ExpectantItem(ItemDoublePage mView, IGetObject mObject) {
			this.mView = mView;
			this.mObject = mObject;
		}

	}

	public DoublePageView(Context context,
			WeakReference<BaseActivity> activityReference, int type) {
		super(context);
		mActivityReference = activityReference;
		TYPE = type;
		mListOfWaitnigForDownload = new ArrayList<ExpectantItem>();
	}

	private final WeakReference<BaseActivity> mActivityReference;

	@Override
	public void setObject(IGetObject mObject) {

	}

	@Override
	public void destroy() {
		if (mHandler != null) {
			mHandler.removeMessages(RELOAD_IMAGE);
			mHandler = null;
		}

		if (mListOfWaitnigForDownload != null) {
			mListOfWaitnigForDownload.clear();
		}
		mListOfWaitnigForDownload = null;
	}

	@Override
	public void pasue() {

	}

	@Override
	public void setCover() {
		// shows the image of the item whose download has just finished
		for (ExpectantItem object : mListOfWaitnigForDownload) {
			// Substring test: the requested URL is Constant.MAIN plus the net path, so it contains
			// the net path of the item it was started for.
			if (mUrl.contains(object.mObject.getNetPathForImagePage())) {
				setCover(object.mObject, object.mView);
				// Returning right after the removal ends the loop, so each message fills at most
				// one tile.
				mListOfWaitnigForDownload.remove(object);
				return;
			}
		}

	}

	/**
	 * The local path is the StorageManger base path plus the object's storage path; if that file
	 * exists, it is decoded straight into the tile's main image. When offline and the file is
	 * missing, the tile stays unchanged and nothing waits.
	 */
	public void setCover(IGetObject object, ItemDoublePage item) {

		String path = StorageManger.getBasePath()
				+ object.getStoragePathForImagePage();

		File logoFile = new File(path);

		Log.v("LOGO PATH", logoFile.getAbsolutePath());

		if (logoFile.exists()) {

			Bitmap logo = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
			item.getMainImage().setImageBitmap(logo);

		} else {

			if (QuadeRexApp.isConnection()) {

				String logoPath = StorageManger.getBasePath()
						+ object.getStoragePathForImagePage();

				Log.v("LOGO SAVING PATH", logoPath);

				mListOfWaitnigForDownload
						.add(new ExpectantItem(item, object));

				// The download target is "/veltetor/" plus the storage path, while the cache check
				// uses the base path plus the same storage path; width and height are passed as
				// -1.
				DownloadManager.getInstance()
						.download(
								Constant.MAIN + object.getNetPathForImagePage(),
								-1,
								-1,
								"/veltetor/"
										+ object.getStoragePathForImagePage(),
								mDownloadListener);
			}
		}

	}

	/**
	 * Inflates the two-column layout into this view and fills each side only when the pair has an
	 * object there; an empty side still gets a blank tile added.
	 */
	@Override
	public void setDoubleObject(IDoubleObject mObject) {

		LayoutInflater.from(getContext()).inflate(R.layout.double_page_horizontal,
				this);
		final ItemDoublePage viewLeft = new ItemDoublePage(getContext(), TYPE);
		ItemDoublePage viewRight = new ItemDoublePage(getContext(), TYPE);
		IGetObject mLeftObject = mObject.getLeftObject();
		IGetObject mRightObject = mObject.getRightObject();
		
		if (mLeftObject != null) {
			viewLeft.setValues(mLeftObject);
			setCover(mLeftObject, viewLeft);
			setManagement(mLeftObject, viewLeft);
		}

		if (mRightObject != null) {
			viewRight.setValues(mRightObject);
			setCover(mRightObject, viewRight);
			setManagement(mRightObject, viewRight);
		}

		LinearLayout left = (LinearLayout) findViewById(R.id.ll_page_item_left);
		LinearLayout right = (LinearLayout) findViewById(R.id.ll_page_item_right);

		left.addView(viewLeft);
		right.addView(viewRight);
	}

	@Override
	public void setMultiObject(List<IGetObject> list) {

		// Stacks the tiles vertically, with a bottom padding taken from resources.
		setOrientation(LinearLayout.VERTICAL);

		setPadding(
				0,
				0,
				0,
				(int) getResources().getDimension(
						R.dimen.margin_bottom_listed_items));

		// When isDeviceHighApi is false, a lone item is padded with an empty Title so that two
		// tiles appear; this adds to the caller's list.
		if (!QuadeRexApp.isDeviceHighApi() && list.size() == 1) {
			list.add(new Title());
		}

		for (final IGetObject object : list) {
			ItemDoublePage itemView = new ItemDoublePage(getContext(), TYPE);
			itemView.setValues(object);
			addView(itemView);
			setCover(object, itemView);
			setManagement(object, itemView);
		}

	}

	/**
	 * Routes a click by object type: sub-issue info or a booklet goes to "reader_activity", an
	 * issue to "booklet_activity", and anything else to "explore_activity". The issue check runs
	 * last, so it wins if two checks match. Objects with a null id get no click listener.
	 */
	private void setManagement(final IGetObject object,
			ItemDoublePage itemView) {

		String kindOfActivity = "explore_activity";

		final String whatDataTrasmit = object.getDataForNextActivity();

		if (ObjectRecognizer.isObjectSubIssueInfo(object)
				|| ObjectRecognizer.isObjectBooklet(object)) {
			kindOfActivity = "reader_activity";
		}
		if (ObjectRecognizer.isObjectIssue(object)) {
			kindOfActivity = "booklet_activity";
		}

		if (object.getObjectId() != null) {

			final String kindActivity = kindOfActivity;
			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivityReference.get().startNextActivity(
							whatDataTrasmit, kindActivity, false);
					// The crumb is added only after the next activity has been requested.
					Crumb.addCrumb(object.getScrumb());

				}
			});
		}

	}

}
