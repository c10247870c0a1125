/*
 * Puts the stored page images of IGetObject items into ImageViews and downloads any image not yet
 * on disk. A missing image is queued as an ExpectantItem and fetched; when a download finishes,
 * the local name is posted to the Handler, stored in mUrl and matched against the queue. The first
 * matching item leaves the queue and, if the ThumbanilManager still wants that object, its image
 * is loaded again from disk. destroy removes queued messages and drops the Handler and the queue.
 */
package pl.quaderex.publisher.pages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.util.StorageManger;

public class ThumbnailsHelper {

	private final int RELOAD_IMAGE = 0;
	private final ThumbanilManager mThumbanilManager;
	private String mUrl;
	private List<ExpectantItem> mListOfWaitnigForDownload;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RELOAD_IMAGE:
				// mUrl must be set before setCover() runs, since the match reads it.
				mUrl = (String) msg.obj;
				setCover();
				break;
			default:
				break;
			}
		}
	};
	private final DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {

		@Override
		public void onDownloadStart(String url, int type) {
			Log.v("downloading", url);
		}

		@Override
		public void onDownloadProgress(String url, int percentage) {

		}

		@Override
		public void onDownloadFinished(String local_name, int download_type) {
			// The finished local name travels with the message; setCover() matches it against
			// pending items.
			if (mHandler != null) {
				mHandler.sendMessageDelayed(mHandler.obtainMessage(RELOAD_IMAGE, local_name), 1);
			}
		}

		@Override
		public void onDownloadError(int error_code) {

		}

		@Override
		public void onDownloadCanceled(String url) {

		}
	};

	public ThumbnailsHelper(ThumbanilManager thumbanilManager) {
		mThumbanilManager = thumbanilManager;
		mListOfWaitnigForDownload = new ArrayList<ExpectantItem>();
	}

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

	public void setCover() {
		for (ExpectantItem item : mListOfWaitnigForDownload) {

			// Matches by substring: the finished local name must contain the item's net path.
			if (mUrl.contains(item.mObject.getNetPathForImagePage())) {
				// Each finished download removes at most one item; the break below is needed
				// because going on with the for-each after a removal can throw
				// ConcurrentModificationException.
				mListOfWaitnigForDownload.remove(item);
				
				// A null manager or a false answer drops the item without touching its view.
				if ((mThumbanilManager != null) 
						&& mThumbanilManager.shouldReloadImage(item.mObject.getObjectId())) {
					setCover(item.mObject, item.mView);
				}
				break;
			}
		}
	}

	public void setCover(IGetObject object, ImageView view) {

		File image = new File(StorageManger.getBasePath() + object.getStoragePathForImagePage());
			
			Log.v("COVER PATH", image.getAbsolutePath());
			if (image.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());

				// With a null view the bitmap is still decoded, but nothing is shown.
				if (view != null) {
					view.setImageBitmap(bitmap);
				} 
			} else if (QuadeRexApp.isConnection()) {
				Log.v("COVER SAVING PATH", StorageManger.getBasePath() + object.getStoragePathForImagePage());
				// The item is queued before the download starts, so the finish message finds it in
				// the queue.
				mListOfWaitnigForDownload.add(new ExpectantItem(view, object));
				DownloadManager.getInstance().download(Constant.MAIN + object.getNetPathForImagePage(), 
								-1, -1L, "/veltetor/" + object.getStoragePathForImagePage(), 
								mDownloadListener);

			}
	}

	class ExpectantItem {
		public ImageView mView;
		public IGetObject mObject;
		public ExpectantItem(ImageView view,IGetObject object) {
			mView = view;
			mObject = object;
		}
	}
	
	public interface ThumbanilManager {
		boolean shouldReloadImage(String objectId);
	}
}
