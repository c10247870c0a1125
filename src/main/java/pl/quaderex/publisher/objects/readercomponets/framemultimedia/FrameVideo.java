/*
 * Plays a video element either in the page on a TextureView or by handing it to full-screen mode
 * or MovieActivity. createView builds the texture view, control panel and loading view. Once the
 * texture's surface is available, a MediaPlayer is created and its source is loaded in one of two
 * ways. Builds that support many movies per page prepare it in the background, while single-movie
 * builds let the version's video delegate create and set it up. Pause, resume, stop and destroy
 * are routed through the same delegate or act on mMediaPlayer directly. The control panel handler
 * shares mMediaPlayer and mCurrentPosition with these steps.
 */
package pl.quaderex.publisher.objects.readercomponets.framemultimedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import java.io.File;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.MovieActivity;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.ActiveElementsFrameTopBar;
import pl.quaderex.publisher.widget.TextureCustomView;
import pl.quaderex.publisher.widget.VideoControlPanelView;

public class FrameVideo extends FrameMultimedia implements FrameMultimediaManager, TextureView.SurfaceTextureListener {

	private static final String TAG = FrameVideo.class.getSimpleName(); 
	
	// Media player
	private MediaPlayer mMediaPlayer;

	private TextureCustomView mTextureView;
	private View mLoadingView;
	/**
	 * Saved by the control panel's pause and used by play to seek when the player reports no
	 * duration.
	 */
	private int mCurrentPosition = 0;

	/**
	 * Content placeholder given to getViewWithContent; ConstantAnchorMediaController anchors to
	 * it.
	 */
	private View mParentView;

	/**
	 * Set to true each time inline playback is torn down for a full-screen view.
	 */
	private boolean stopFromFullscreen = false;
	
	private VideoControlPanelView mControlPanel = null;
	



	@Override
	public View getViewWithContent(Element element, Context context, FrameMultimediaManager frameMultimediaManager, View contentPlacholder) {
		mFrameMultimediaManager = frameMultimediaManager;
		mContext = context;
		mParentView = contentPlacholder;
		mFrame =  new RelativeLayout(context);
		mFrame.setGravity(Gravity.CENTER);
		
		mElement = element;
		mELmeent_Wmode = element.getWmode();
		
		// Autostart elements get no start control; autostartItem starts them instead.
		if(!element.isAutostart()){
			addStartController();
		}
		
		return mFrame;
	}

		
	
	public void createView(Context context) {  
		QuadeRexApp.getApkVersion();
		if(QuadeRexApp.getApkVersion().supportManyMoviesOnPage()){
			// On many-movies builds, any earlier player and views are torn down before the checks
			// and the rebuild.
			destroy();
			if(!mElemeneEnabled && !mElement.isAutostart()) return;
			// inline mode on these application types: nothing to do here
			int appType = QuadeRexApp.getApkVersion().getApplicationType();
			// Returns early for application types 33, 34 and 35 when the element is enabled and
			// wmode is 0.
			if((appType == 34 || 
					appType == 33 ||
							appType == 35) 
					&& mElemeneEnabled 
					&& mELmeent_Wmode == 0 ) return;
		}
		// A player that is already playing is left alone, so a running video is not rebuilt.
		if(mMediaPlayer == null || !mMediaPlayer.isPlaying()){
			Log.v("", "FrameVideo PLAY");
			mTextureView = new	TextureCustomView(context, mTextureActions);
			mTextureView.setSurfaceTextureListener(this);
			// Size
			FrameLayout.LayoutParams framelayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			FrameLayout.LayoutParams params =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			
			mControlPanel = new VideoControlPanelView(context,  mConrtolPanelHanlder);
			
			// True only on many-movies builds with wmode 0; the panel then shows just a
			// full-screen button that opens MovieActivity.
			boolean extra = false;
			if(QuadeRexApp.getApkVersion().supportManyMoviesOnPage()
					&& mELmeent_Wmode == 0)
			{
				extra = true; 
			}
			if(mELmeent_Wmode == 2) extra = false;
			
			// The standard full-screen button tears down inline playback and opens full-screen
			// mode.
			mControlPanel.addFullScreenButton(new VideoControlPanelView.IVideoHandler() {
				@Override
				public void onFullScreenClicked() {
					onTopBarFullScreenClicked();
				}
			});
			
			if(extra){
				mControlPanel.showOnlyFullScreenButton(new VideoControlPanelView.IVideoHandler() {
					@Override
					public void onFullScreenClicked() {
						onCustomFullScreenForAvt();
					}
				});
			}
			
			
			mLoadingView = QuadeRexApp.getApkVersion().getVideoDelegate().onCreateView(mFrame, params);
			// Views are added texture first and control panel second, so the panel is drawn on top
			// of the video.
			mFrame.addView(mTextureView, params);
			mFrame.addView(mControlPanel, framelayout);
			
			// Dodajemy activeElm top bar
			int mTypeOfTopBar = 1;
			// Top bar type 1 is created but not added to the frame here; manageTopButtons(null)
			// runs once it exists.
			mActiveElementsFrameTopBar = new ActiveElementsFrameTopBar(mContext, mTypeOfTopBar, mOnTopBarElementClicked);
			manageTopButtons(null);	
		}
	}
	
	
	
	
	/**
	 * Play starts the player only when getDuration is above 0, and otherwise just seeks to
	 * mCurrentPosition. Pause acts only while playing, recording the position before the delegate
	 * pauses.
	 */
	VideoControlPanelView.ControlPanelHanlder mConrtolPanelHanlder = new VideoControlPanelView.ControlPanelHanlder() {
		
		@Override
		public void play() {
			if(mMediaPlayer != null){
				int dur = mMediaPlayer.getDuration();
				if(dur > 0 ) mMediaPlayer.start();
				else mMediaPlayer.seekTo(mCurrentPosition);
			}
		}
		@Override
		public void pause() {
			if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
				mCurrentPosition = mMediaPlayer.getCurrentPosition();
				QuadeRexApp.getApkVersion().getVideoDelegate().onPause(mMediaPlayer);
				
			}
		}
	};
	
	@Override
	public void showContentView() { if(mELmeent_Wmode == 0) onFullSreenOptionMode(mElement); }
	
	@Override
	protected void destroy() {
		Log.v("", "FrameVideo destroy");
		if(mFrame != null && mTextureView != null)mFrame.removeView(mTextureView);
		if(mFrame != null && mActiveElementsFrameTopBar != null)mFrame.removeView(mActiveElementsFrameTopBar);
		if(mLoadingView != null && mFrame !=  null)mFrame.removeView(mLoadingView);
		
		mLoadingView = null;
		if(mTextureView != null){
			mTextureView = null;
		}
		if(mControlPanel != null){
			if(mFrame != null)mFrame.removeView(mControlPanel);
			mControlPanel = null;
		}
		QuadeRexApp.getApkVersion().getVideoDelegate().onDestroy(mMediaPlayer);
		mMediaPlayer = null;
		
		
	}

	@Override
	public void stopShowing() {
		Log.v("", "FrameVideo stopShowing");
		if(mTextureView != null)mTextureView.setVisibility(View.GONE);
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	@Override
	protected void pauseItem() {
		Log.v("", "FrameVideo pauseItem");
		// The delegate returns the reference to keep, which replaces mMediaPlayer.
		mMediaPlayer = 	QuadeRexApp.getApkVersion().getVideoDelegate().forceDestroy(mMediaPlayer);
	}
	@Override
	protected void resumeItem() {
		Log.v("", "FrameVideo resumeItem");
		QuadeRexApp.getApkVersion().getVideoDelegate().onResume(mMediaPlayer , mContext, this);
	}
	@Override
	protected void autostartItem() { 
		Log.v("", "FrameVideo autostartItem");
		// Runs for autostart or enabled elements; wmode 0 goes to full screen, and any other wmode
		// builds the inline view.
		if(mElement.isAutostart() || mElemeneEnabled){
			if(mELmeent_Wmode == 0) onFullSreenOptionMode(mElement);
			else createView(mContext);
		}
	}
	
	
	
	@Override
	protected void onTopBarFullScreenClicked() {
		stopFromFullscreen = true;
		// Inline views and the player are torn down before full-screen mode opens.
		destroy();
		onFullSreenOptionMode(mElement);
	}

	protected void onCustomFullScreenForAvt() {
		stopFromFullscreen = true;
		destroy();
		Intent elementActivity = new Intent(mContext, MovieActivity.class);
		// MovieActivity receives the element ID under the key "-1" plus the
		// ON_RESUME_WITH_PROGRESS flag; the fade transition is applied only when the context is an
		// Activity.
		elementActivity.putExtra("-1", mElement.getId());
		elementActivity.putExtra(MovieActivity.ON_RESUME_WITH_PROGRESS, true);
		mContext.startActivity(elementActivity);
		if(mContext instanceof Activity)((Activity)mContext).overridePendingTransition(R.anim.fade, 0);
	}
	
	
	//*****************************
	//*****************************
	//*** -- TEXTURE VIEW -- *****
	//*****************************
	//*****************************

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		Surface surface = new Surface(surfaceTexture);
		try {
			// A fresh player is created before loading, and the surface is set only if the load
			// step left a non-null player. The single-movie path replaces the player, while the
			// many-movies path keeps it.
			mMediaPlayer = new MediaPlayer();
			loadSourceAndPlay();
	        if (mMediaPlayer != null && surface != null) {
	        	mMediaPlayer.setSurface(surface);
	        }
		} catch (IllegalArgumentException e) {
			Log.d("", e.getMessage());
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
			Log.d("", e.getMessage());
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			// The local Surface wrapper is released on every path, including after the caught
			// exceptions.
			surface.release();
		}
	}
	
	private void loadSourceAndPlay() {
		if(QuadeRexApp.getApkVersion().supportManyMoviesOnPage()){
			loadSourceForManyMovies();
		}else{
			loadSourceAndPlayForSingleMovie();
		}
		
	}
	
	private void loadSourceForManyMovies() {
		// The task holds the player that existed when it started. A failed load releases that
		// player and clears the field only if mMediaPlayer is still the same instance, so a player
		// set up in the meantime is not touched.
		final MediaPlayer player = mMediaPlayer;
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// each movie of the page gets its own player, prepared here and started from its panel
				try {
					player.setDataSource(mContext, getVideoUri());
					player.prepare();
				} catch (Exception e) {
					Log.d(TAG, "many movies: " + e.getMessage());
					return false;
				}
				return true;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				if(!result){
					if(mMediaPlayer == player){ player.release(); mMediaPlayer = null; }
					return;
				}
				// On success the panel is switched with changeSateToPause; playback itself is not
				// started here.
				if(mControlPanel != null)mControlPanel.changeSateToPause();
			}
		};
		
		task.execute();
	}
	
	private void loadSourceAndPlayForSingleMovie() {
		// The player just made in onSurfaceTextureAvailable is released and replaced by the
		// delegate's; initialize runs only if the delegate returned one.
		if (mMediaPlayer != null) mMediaPlayer.release();
		mMediaPlayer = QuadeRexApp.getApkVersion().getVideoDelegate().createMediaPlayer(mContext, getVideoUri());
		if (mMediaPlayer != null) {
			QuadeRexApp.getApkVersion().getVideoDelegate().initialize(mMediaPlayer, mControlPanel);
		}
	}

	/** The downloaded file of the element, or its link when it is not downloaded. */
	private Uri getVideoUri() {
		// The path is the storage base, then the booklet's child path, then "/content/" and the
		// element ID, so ID 42 gives ".../content/42". If that file is missing, the element's
		// content is passed through the delegate as a link.
		File videoFile = new File(StorageManger.getBasePath() + GeneralBooklet.getBooket().getChildPath() + "/"+ "content" + "/" + mElement.getId());
		Uri uri = null;
		if (videoFile.exists()){
			 uri = Uri.parse(videoFile.getAbsolutePath()); 
		} else {
			 uri = Uri.parse(getVideoLinkEscaped(mElement.getContent()));
		}
		return uri;
	}
	
	public String getVideoLinkEscaped(String link) {
		// The delegate decides how the element's link is turned into a playable one.
		return QuadeRexApp.getApkVersion().getVideoDelegate().getVideoLink(link);
	}
	
	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) { return true; }
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) { }
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) { }

	/**
	 * When the texture view leaves the window while playing, the delegate's onStop is called.
	 */
	private TextureCustomView.TextureActions mTextureActions = new TextureCustomView.TextureActions() {	
		@Override
		public void deachedFromWindow() {
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				QuadeRexApp.getApkVersion().getVideoDelegate().onStop(mMediaPlayer);
				
			}

		}
	};
	
	/**
	 * Anchors permanently to mParentView, ignoring the constructor's anchor argument and any later
	 * setAnchorView call. show always passes a timeout of 0, so the controller stays up until it
	 * is hidden.
	 */
	public class ConstantAnchorMediaController extends MediaController {

		public ConstantAnchorMediaController(Context context, View anchor) {
			super(context);
			super.setAnchorView(mParentView);

		}


		@Override
		public void setAnchorView(View view) {}
		
		@Override
		public void show(int timeout) {
			super.show(0);
		}

	}
	@Override
	public void addNote(Element element) {
		
	}
}
