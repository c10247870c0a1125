/*
 * Lays out up to four objects as tiles in the two-by-two grid of quad_page. Each tile gets its
 * object's title and image and opens that object's next screen on tap. The input list is padded to
 * four with blank Publisher objects, which are skipped. A tile whose image file is missing is
 * queued in mListOfWaitnigForDownload while its image downloads. On completion the URL is posted
 * to the handler and stored in mUrl, and setCover() loads the file for the first queued tile whose
 * net path that URL contains. Only setMultiObject fills this view; the single and pair setters do
 * nothing.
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
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.IDoubleObject;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Publisher;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.topbar.paths.Crumb;

public class QuadruplePageView extends LinearLayout implements IPageView {

	private final WeakReference<BaseActivity> mActivityReference;
	private String mUrl;
	private final int RELOAD_IMAGE = 0;
	private Handler mHandler;
	private List<ExpectantItem> mListOfWaitnigForDownload;

	public QuadruplePageView(Context context,
			WeakReference<BaseActivity> activityReference, int type) {
		super(context);
		// The handler is bound to the thread that constructs the view, so download callbacks are
		// replayed there before any view is changed.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case RELOAD_IMAGE:
					// mUrl must be set before setCover(), which matches queued tiles against it.
					mUrl = (String) msg.obj;
					setCover();
					break;
				default:
					break;
				}
			}
		};
		mActivityReference = activityReference;
		mListOfWaitnigForDownload = new ArrayList<ExpectantItem>();
		LayoutInflater.from(getContext()).inflate(R.layout.quad_page, this);
	}

	@Override
	public void setObject(IGetObject mObject) {

	}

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
			// The finished URL travels with the message. setCover uses it to find the matching
			// waiting tile.
			if (mHandler != null) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(RELOAD_IMAGE, url), 1);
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
	public void setDoubleObject(IDoubleObject mObject) {

	}

	@Override
	public void setMultiObject(List<IGetObject> list) {
		setOrientation(LinearLayout.HORIZONTAL);
		// counter also counts padding objects, but these follow the real ones. A list of two
		// therefore fills slots 1 and 2, the top row only.
		int counter = 0;
		List<IGetObject> preparedList = prepareList(list);
		for (final IGetObject object : preparedList) {
			counter++;
			final ItemQuadruplePage itemView = new ItemQuadruplePage(
					getContext());
			// placeholder objects added by prepareList are skipped
			if (!"0".equals(object.getObjectId())) {
				setCover(object, itemView);
				itemView.getTitle().setText(object.getTitleForPage());
				addToView(counter, itemView);
				// The local image path is captured now and saved as the temporary setting on tap.
				// ItemDoublePage later reads it back for its sub image.
				final String logoPath = StorageManger.getBasePath()
						+ (object.getStoragePathForImagePage());
				itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SettingsManager.getInstance(v.getContext())
								.setTemporarySetting(logoPath);
						mActivityReference.get().startNextActivity(
								object.getDataForNextActivity(),
								"explore_activity", false);
						Crumb.addCrumb(object.getScrumb());
					}
				});
			}
		}
	}

	/**
	 * whichView is a 1-based slot: 1 and 2 are the top row, left then right, and 3 and 4 are the
	 * bottom row. Any other value, such as a fifth object, is not added.
	 */
	private void addToView(int whichView, ItemQuadruplePage itemView) {
		switch (whichView) {
		case 1:
			((LinearLayout) findViewById(R.id.ll_page_item_left_top))
					.addView(itemView);
			break;
		case 2:
			((LinearLayout) findViewById(R.id.ll_page_item_right_top))
					.addView(itemView);
			break;
		case 3:
			((LinearLayout) findViewById(R.id.ll_page_item_left_bottom))
					.addView(itemView);
			break;
		case 4:
			((LinearLayout) findViewById(R.id.ll_page_item_right_bottom))
					.addView(itemView);
			break;
		default:
			break;
		}
	}

	/**
	 * Pads the caller's list in place, so the caller's list also gains the added Publisher
	 * objects, and the list must accept add. Three items get one more; four or more are returned
	 * unchanged.
	 */
	private List<IGetObject> prepareList(List<IGetObject> list) {
		if (list.size() < 4) {
			for (int i = list.size(); i < 4; i++) {
				list.add(new Publisher());
			}
		} else {
			return list;
		}
		return list;
	}

	@Override
	public void pasue() {
	}

	@Override
	public void setCover() {
		// Only the first match is handled. The loop returns right after remove, so the iterator
		// never advances over a list it has changed.
		for (ExpectantItem item : mListOfWaitnigForDownload) {
			// Matching is by substring: the finished URL must contain the tile's net path, as it
			// does when that path started the download.
			if (mUrl.contains(item.mObject.getNetPathForImagePage())) {
				setCover(item.mObject, item.mView);
				mListOfWaitnigForDownload.remove(item);
				return;
			}
		}
	}

	/**
	 * Uses the local file when present. Otherwise, with a connection, the tile is queued as
	 * waiting and its image downloaded to the same relative path under "/veltetor/".
	 */
	public void setCover(IGetObject object, ItemQuadruplePage view) {
		File image = new File(StorageManger.getBasePath()
				+ object.getStoragePathForImagePage());
		if (image.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
			view.getMainImage().setImageBitmap(bitmap);
		} else {
			if (QuadeRexApp.isConnection()) {
				mListOfWaitnigForDownload.add(new ExpectantItem(view, object));
				DownloadManager managerDownload = DownloadManager.getInstance();
				managerDownload.download(
						object.getNetPathForImagePage(),
						-1,
						-1,
						"/veltetor/" + object.getStoragePathForImagePage(),
						mDownloadListener);
			}
		}
	}

	/**
	 * Pairs a tile with the object whose image is still downloading, so the reload can target the
	 * right view.
	 */
	class ExpectantItem {
		public ExpectantItem(ItemQuadruplePage view, IGetObject object) {
			mView = view;
			mObject = object;
		}

		public ItemQuadruplePage mView;
		public IGetObject mObject;
	}
}
