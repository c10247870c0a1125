/*
 * Plays one video or audio element, named by the string extra under key "-1". The source is a
 * local file in the booklet's content folder or, when online, a link from the app version's video
 * delegate. onCreate wires the VideoView to a MyMedia controller and starts LoadTaskLoading, whose
 * onPostExecute picks the source, seeks and starts playback. Audio elements show a cover that is
 * cached or downloaded first; the download listener posts RELOAD_IMAGE so setImage runs again. The
 * playback position is saved per element in onPause and reused when the intent asks to resume.
 */
package pl.quaderex.publisher.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import java.io.File;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.util.ElementHelper;
import pl.quaderex.publisher.util.StorageManger;

public class MovieActivity extends Activity {

	private boolean mSystemUiVisible = true;
	protected static final String TAG = MovieActivity.class.getSimpleName();
	/**
	 * Prefix shared by the intent resume flag and the per-element setting key. The element id is
	 * appended for the key, so element 42 uses this prefix followed by "42".
	 */
	public static final String ON_RESUME_WITH_PROGRESS = TAG + "_on_resume_with_progress_";
	VideoView mVideoView;
	ProgressBar progressbar;
	MyMedia mMediaController;
	private final int UNLOAD_ACTION_BAR = 292;
	/**
	 * Last known playback position in milliseconds. A value of 0 lets onResume fall back to the
	 * stored position through tryToSeek.
	 */
	private int mCurrentPosition = 0;
	private ElementHelper mElementHelper = null;
	protected final int DO_STH_DELAYED = -1;
	private ImageView mImageView = null;
	/**
	 * Prefix of the cached cover file name, so element 7 reads acf7 from the content folder.
	 */
	private final String AUDIO_COVER_FILE = "acf";
	private final int RELOAD_IMAGE = 0;
	LoadTaskLoading mLoadTaskLoading;
	/**
	 * Only RELOAD_IMAGE is acted on, and every other message code falls to the default branch.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RELOAD_IMAGE:
				setImage();
				break;

			default:
				break;
			}
		}

	};

	private final DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {

		@Override
		public void onDownloadStart(String path, int id) {
			Log.v("downloading", path);
		}

		@Override
		@SuppressLint("HandlerLeak")
		public void onDownloadFinished(String path, int id) {
			// The handler is nulled in onDestroy, so a download finishing after that posts
			// nothing. Otherwise setImage runs on the thread that created the handler.
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(RELOAD_IMAGE, 1);
			}
		}

		@Override
		public void onDownloadProgress(String path, int id) {
		}

		@Override
		public void onDownloadCanceled(String path) {
		}

		@Override
		public void onDownloadError(int errorCode) {
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.activity_video);
		// Without this extra mElementHelper stays null.
		if(getIntent().getStringExtra("-1") != null) {
			mElementHelper = new ElementHelper(getIntent().getStringExtra("-1"));
		}
		// mVideoView is still null here, so the null check in tryToSeek skips both the seek and
		// the position update.
		tryToSeek();
		mVideoView = (VideoView) findViewById(R.id.videoView);
		mImageView = (ImageView) findViewById(R.id.iv_video_activity);
		progressbar = (ProgressBar) findViewById(R.id.progressBar1);
		mMediaController = new MyMedia(this);
		mLoadTaskLoading = new LoadTaskLoading();
		// doInBackground does no work. Choosing the source and starting playback happen in
		// onPostExecute on the UI thread.
		mLoadTaskLoading.execute(new Object());

		mMediaController.setAnchorView(mVideoView);
		mMediaController.setMediaPlayer(mVideoView);

		mVideoView.setMediaController(mMediaController);
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "(" + what + "," + extra + ")");
				// Returning false leaves the error unhandled here, so VideoView's own error
				// handling still runs after the log.
				return false;
			}
		});

		// Audio elements keep the image view visible as their picture, and every other type hides
		// it.
		if (mElementHelper.getElement().getType().equals("audio")) {
			mImageView.setVisibility(View.VISIBLE);
			setImage();
		} else {
			mImageView.setVisibility(View.GONE);
		}

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				progressbar.setVisibility(View.GONE);
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Reaching the end of playback closes the activity.
				onBackPressed();
			}
		});

		mHandler.sendEmptyMessageDelayed(UNLOAD_ACTION_BAR, 3000);

	}

	private void setImage() {
		Log.d(TAG, "setImage");
		
		// Nothing happens unless the element has a cover. The cached path is the base path, the
		// booklet child path, /content/ and the acf prefix plus the element id.
		if(mElementHelper != null && mElementHelper.getElement() != null && mElementHelper.getElement().getCover() != null) {
			Element e = mElementHelper.getElement();
			File f = new File(StorageManger.getBasePath()
					+ GeneralBooklet.getBooket().getChildPath() + "/"
					+ "content" + "/" + AUDIO_COVER_FILE + e.getId());

			// A cached file is decoded directly. An OutOfMemoryError while decoding is swallowed
			// and the view keeps its current image.
			if (f.exists()) {
				try {
					mImageView.setImageBitmap(BitmapFactory.decodeFile(f
							.getAbsolutePath()));
				} catch (OutOfMemoryError imageError) {
				}
			} else {
				// With no cached file and no connection, no image is set here.
				if (QuadeRexApp.isConnection()) {

					// cover is fetched and shown once the download finishes
					DownloadManager.getInstance().download(
							e.getCover(),
							-1,
							-1L,
							"/veltetor/"
									+ GeneralBooklet.getBooket().getChildPath()
									+ "/content/"
									+ AUDIO_COVER_FILE
									+ e.getId(),
							mDownloadListener);

				}
			}

		}
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		// A position at or past a known positive duration is stored as 0, so a finished item
		// starts over next time; 120000 with a duration of 120000 becomes 0.
		mCurrentPosition = mVideoView.getCurrentPosition();
		if (mVideoView.getDuration() > 0 && mCurrentPosition >= mVideoView.getDuration()) {
			mCurrentPosition = 0;
		}
		mVideoView.pause();
		SettingsManager sm = SettingsManager.getInstance(QuadeRexApp.getContext());
		// Saved under the prefix plus the element id, the key tryToSeek reads when the intent's
		// resume flag is true.
		sm.setIntSetting(ON_RESUME_WITH_PROGRESS + mElementHelper.getElement().getId(), mCurrentPosition);
		if (mLoadTaskLoading != null) {
			// Cancelling before onPostExecute means that run of the task no longer sets the
			// source.
			mLoadTaskLoading.cancel(true);
		}
		Log.d(TAG, "super.onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		QuadeRexApp.reportResume();
		// A positive in-memory position wins over the stored one, and only a zero position falls
		// back to tryToSeek.
		if (mCurrentPosition > 0) {
			mVideoView.seekTo(mCurrentPosition);
			mVideoView.start();
		} else {
			tryToSeek();
			mVideoView.start();
		}
		super.onResume();
	}

	private void tryToSeek() {
		try {
			String id = getIntent().getStringExtra("-1");
			boolean onResumeWithProgress = getIntent().getBooleanExtra(ON_RESUME_WITH_PROGRESS, false);
			// Needs both the id extra and a true resume flag. A stored value of 0, or no stored
			// value at all, means no seek.
			if(id != null && onResumeWithProgress) {
				SettingsManager sm = SettingsManager.getInstance(QuadeRexApp.getContext());
				int seekTo = sm.getIntSetting(ON_RESUME_WITH_PROGRESS + id, 0);
				if(mVideoView != null && seekTo > 0) {
					mCurrentPosition = seekTo;
					mVideoView.seekTo(seekTo);
				}
			}
		} catch (Exception e) {
			// Any exception here is logged and swallowed, so a failed seek never stops the caller.
			e.printStackTrace();
		}
	}

	private void behaveYourselfInDependIfItsAdd(boolean isAdd) {
		Log.d(TAG, "behaveYourselfInDependIfItsAdd");
		// true schedules DO_STH_DELAYED after 15000 ms, while false calls delayedFunction at once.
		// onPostExecute always passes false.
		if (isAdd) {
			mHandler.sendEmptyMessageDelayed(DO_STH_DELAYED, 15000);
		} else {
			delayedFunction();
		}
	}

	private void setSystemUiVisible(boolean systemUiVisible) {
		mSystemUiVisible = systemUiVisible;
	}

	private void behaveYourselfInDependOfContentType(String contentType) {
		// Audio with no picture yet gets the app's splash image instead.
		if (contentType.equals("audio") && mImageView.getDrawable() == null) {
			((ImageView) findViewById(R.id.iv_video_activity))
					.setImageResource(QuadeRexApp.getApkVersion().getSplashId());
		}
	}

	protected void delayedFunction() {
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed");
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {

		case android.R.id.home:
			onBackPressed();
			result = true;
			break;

		
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		// Removes pending UNLOAD_ACTION_BAR messages and drops the handler, which also stops later
		// download callbacks from posting RELOAD_IMAGE.
		if (mHandler != null) {
			mHandler.removeMessages(UNLOAD_ACTION_BAR);
			mHandler = null;
		}
		if (mLoadTaskLoading != null) {
			mLoadTaskLoading.cancel(true);
		}
		mLoadTaskLoading = null;
		super.onDestroy();
		// After the superclass teardown, detaches the controller and touch listener from the video
		// view and drops the view reference.
		if (mVideoView != null) {
			mVideoView.setOnTouchListener(null);
			mVideoView.destroyDrawingCache();
			mVideoView.setMediaController(null);
			mVideoView = null;
		}
		if (mMediaController != null) {
			mMediaController.destroyDrawingCache();

		}
		mMediaController = null;
	}

	/**
	 * Each of these callbacks inverts mSystemUiVisible, so its value depends on how many have
	 * fired; a show followed by a hide returns it to where it started.
	 */
	class MyMedia extends MediaController {
		public MyMedia(Context context) {
			super(context);
		}

		@Override
		protected void onAnimationStart() {
			super.onAnimationStart();
			setSystemUiVisible(!mSystemUiVisible);

		}

		@Override
		protected void onAnimationEnd() {
			setSystemUiVisible(!mSystemUiVisible);
			super.onAnimationEnd();
		}

		@Override
		protected void onVisibilityChanged(View v, int visibility) {
			setSystemUiVisible(!mSystemUiVisible);
			super.onVisibilityChanged(v, visibility);
		}

		@Override
		public void onScreenStateChanged(int screenState) {
			setSystemUiVisible(!mSystemUiVisible);
			super.onScreenStateChanged(screenState);
		}

		@Override
		public void show() {
			super.show();
			setSystemUiVisible(!mSystemUiVisible);
		}

		@Override
		public void hide() {
			super.hide();
			setSystemUiVisible(!mSystemUiVisible);
		}
	}

	public class LoadTaskLoading extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Returns null at once, so onPostExecute follows on the UI thread with a null result.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// play the local file if present, otherwise stream it
			File f = new File(StorageManger.getBasePath()
					+ GeneralBooklet.getBooket().getChildPath() + "/"
					+ "content" + "/"
					+ mElementHelper.getElement().getId());
			
			// The local file is named by the element id alone. If it is missing and there is no
			// connection, no URI is set, yet the seek and start below still run.
			if (f.exists()) {
				mVideoView.setVideoURI(Uri.parse(f.getAbsolutePath()));
			} else if (QuadeRexApp.isConnection()) {
				mVideoView.setVideoURI(Uri.parse(QuadeRexApp.getApkVersion()
						.getVideoDelegate()
						.getVideoLink(mElementHelper.getElement().getContent())));
			}
			behaveYourselfInDependIfItsAdd(false);
			behaveYourselfInDependOfContentType(mElementHelper.getElement().getType());
			// Seeks to mCurrentPosition, which tryToSeek or onResume may already have set, before
			// playback starts.
			mVideoView.seekTo(mCurrentPosition);
			mVideoView.start();
			// From here the VideoView uses a new plain MediaController instead of the MyMedia
			// instance attached in onCreate.
			mVideoView.setMediaController(new MediaController(MovieActivity.this));
		}

	}

}
