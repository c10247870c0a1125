/*
 * Shows one sub-issue page: its name, a cover image and a promo text that rotates through a list
 * of articles. setObject stores the SubIssue, picks the promo articles, fills the name and cover,
 * and starts a worker thread that asks the Handler for the next promo every five seconds. The
 * cover is read from local storage or, when it is absent and a connection exists, downloaded; the
 * download listener then posts RELOAD_IMAGE so the Handler runs setCover again. destroy stops the
 * thread and drops the Handler, and from then on the thread and the listener post nothing because
 * both check the Handler for null.
 */
package pl.quaderex.publisher.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.IDoubleObject;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Article;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.topbar.paths.Crumb;

public class SubIssuePageView extends FrameLayout implements IPageView {

	private TextView mName;
	private SubIssue mSubIssue;
	private TextView mPromo;
	private ImageView mCover;
	private List<Article> mPromoList;
	private ProcessThread mThread;
	private final int RELOAD_IMAGE = 0;
	private final int RELOAD_ARTICLE = 1;
	/**
	 * Index of the promo shown last; it starts at -1 so the first call of getNextPromoArticle
	 * lands on index 0.
	 */
	private int mCurrentArticle = -1;
	/**
	 * Keeps ProcessThread looping; only stopThread sets it to false.
	 */
	private boolean mIsShowing = true;
	private final WeakReference<BaseActivity> mActivityReference;
	
	/**
	 * Created with the view, so RELOAD_IMAGE and RELOAD_ARTICLE run on that thread's looper; the
	 * worker thread and the download callback only post messages and never touch views themselves.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RELOAD_IMAGE:
				setCover();
				break;
				
			case RELOAD_ARTICLE:
				updatePromoArticle();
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
			
			if (mHandler != null) {
				// The finished file name is not used here; setCover rebuilds the path and now
				// finds the file on disk.
				mHandler.sendEmptyMessageDelayed(RELOAD_IMAGE, 1);
			}
		}
		
		@Override
		public void onDownloadError(int error_code) {
			
		}

		@Override
		public void onDownloadCanceled(String url) {
			
		}
	};

	public SubIssuePageView(Context context, WeakReference<BaseActivity> activityReference) {
		super(context);
		mActivityReference = activityReference;
		mPromoList = new ArrayList<Article>();
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.page_subissue, this);
		mName = (TextView) findViewById(R.id.tv_page_subissue_name);
		mPromo = (TextView) findViewById(R.id.tv_page_promo_articles);
		mCover = (ImageView) findViewById(R.id.iv_subissue_logo);
		mCover.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Needs setObject to have run and the activity to still be held by the weak
				// reference, since both mSubIssue and get() are dereferenced.
				mActivityReference.get().startNextActivity(mSubIssue.getChildPath(), "reader_activity", false);
				Crumb.addCrumb(mSubIssue.getName());
			}
		});
	}

	private void updateValues() {
		if (mSubIssue != null) {
			mName.setText(mSubIssue.getName());
			setCover();
		}
	}
	
	private void updatePromoArticle(){
		mPromo.setText(Html.fromHtml(getPromoValue()));
		
	}
	
	private String getPromoValue(){
		String value = "";
		Log.v("Tread","try to realod");
		
		// With an empty list the promo text becomes the empty string.
		if ((mPromoList != null) && (mPromoList.size() > 0)) {
			Log.v("Article", "realoding");
			value = getNextPromoArticle();
		}

		return value;
	}
	
	private String getNextPromoArticle() {
		// Advances and wraps: with three promos the index goes 0, 1, 2, then 3 is reset to 0, so
		// the promos repeat in order.
		mCurrentArticle++;
		if (mPromoList.size() <= mCurrentArticle) {
			mCurrentArticle = 0;
		}
		return mPromoList.get(mCurrentArticle).getContent();
	}
	@Override
	public void setCover() {
		// The cover is read from base path + child path + "/" + cover id. If it is missing and a
		// connection exists, the thumbnail is fetched at the configured image size and saved under
		// "/veltetor/" + child path + "/" + cover id.
		File image = new File(StorageManger.getBasePath() + mSubIssue.getChildPath() + "/" + mSubIssue.getCoverId());
		Log.v("LOGO PATH", image.getAbsolutePath());
		if (image.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath());
			mCover.setImageBitmap(bitmap);
		} else if (QuadeRexApp.isConnection()) {
			DownloadManager managerDownload = new DownloadManager();
			managerDownload.download(Constant.MAIN + "thumb/" + 
													mSubIssue.getCoverId()  +"/"+
													SettingsManager.getInstance(QuadeRexApp.getContext()).getImageSize(true),
					-1, -1L, "/veltetor/" + mSubIssue.getChildPath() +"/"+ mSubIssue.getCoverId(), mDownloadListener);
		}
	}

	@Override
	public void setObject(IGetObject mObject) {
		mSubIssue = (SubIssue) mObject;
		// Promos are chosen before the thread starts, because the thread posts its first reload at
		// once.
		definePromoArticles(mSubIssue.getArticlesList());
		updateValues();
		startProgress();
	}

	private void definePromoArticles(List<Article> list) {
		for (Article article : list) {
			if (article.isPromo()) {
				mPromoList.add(article);
			}
		}

		// When no article is marked promo, the full article list itself is used, so every article
		// takes a turn.
		if (mPromoList.size() == 0) {
			mPromoList = list;
		}

	}

	@Override
	public void destroy() {
		Log.v("PAGE", "DESTROYING SUBISSUE VIEW");
		// The thread is stopped and queued reloads are removed before the fields below are nulled,
		// since a pending RELOAD_ARTICLE would call updatePromoArticle on mPromo.
		if (mThread != null) {
			mThread.stopThread();
			mThread = null;
		}
		
		if(mHandler != null) {
			mHandler.removeMessages(RELOAD_IMAGE);
			mHandler.removeMessages(RELOAD_ARTICLE);
			mHandler = null;
		}
		
		if (mName != null) {
			mName = null;
		}
		
		if (mPromoList != null) {
			mPromoList.clear();
			mPromoList = null;
		}
		
		if (mPromo != null) {
			mPromo = null;
		}
		
		if (mSubIssue != null) {
			mSubIssue = null;
		}
		
		if (mCover != null) {
			mCover.setImageBitmap(null);
			mCover = null;
		}
		
	}

	@Override
	public void pasue() {
		
		
	}
	
	public void startProgress() {
		// Starts at most one worker; later calls only log.
		if ((mThread == null)) {
			mThread = new ProcessThread();
			mThread.start();
		}
		Log.i("thread", "onCreate");
	}
	
	private class ProcessThread extends Thread {
		boolean isFirstTime = true;;
		
		/**
		 * Posts a promo article reload every five seconds while the page is showing.
		 * @see java.lang.Thread#run()
		 */
		public void run() {
			while (mIsShowing) {
				try {
					// The first pass skips the sleep so a promo appears straight away; later
					// passes wait 5000 ms between reloads.
					if (isFirstTime) {
						isFirstTime = false;
					} else {
						Thread.sleep(5000);
					}
					
				} catch (InterruptedException e) {
					// An interrupt only cuts the wait short; the loop still posts and then rereads
					// mIsShowing.
					e.printStackTrace();
				}
				
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(RELOAD_ARTICLE, 1);
				}

			}
			Log.v("Thread:", " stop");
		}
		
		/**
		 * Stops the reload loop.
		 */
		public void stopThread() {
			// The loop exits the next time it reads the flag, which can be after it finishes a
			// five-second sleep and posts once more.
			synchronized (this) {
				mIsShowing = false;
				this.notify();
			} 
		}
	}


	@Override
	public void setDoubleObject(IDoubleObject mObject) {
		
		
	}

	@Override
	public void setMultiObject(List<IGetObject> mObject) {
		
		
	}
	
}
