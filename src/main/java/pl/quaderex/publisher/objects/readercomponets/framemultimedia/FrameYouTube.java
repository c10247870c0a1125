/*
 * Shows a YouTube element either in full-screen mode or as an embedded YouTubePlayerView with a
 * top bar. For wmode other than 0, the player view is built up front and initialised with the
 * app's YouTube key. onInitializationSuccess stores the player and cues the video ID taken from
 * mLink. pauseItem pauses that player, destroy releases it and clears the frame, and resumeItem
 * rebuilds the view after a destroy unless wmode is 0.
 */
package pl.quaderex.publisher.objects.readercomponets.framemultimedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.widget.ActiveElementsFrameTopBar;

public class FrameYouTube extends FrameMultimedia implements YouTubePlayer.OnInitializedListener {

	private static final int RECOVERY_DIALOG_REQUEST = 1;
	private YouTubePlayerView mPlayerView;

	/**
	 * Set by loadContent before initialisation and read in onInitializationSuccess.
	 */
	private String mLink;
	/**
	 * Null until initialisation succeeds; while it is set, loadContent skips initialisation.
	 */
	private YouTubePlayer mPlayer;


	@Override
	public View getViewWithContent(Element element, Context context,
			FrameMultimediaManager frameMultimediaManager, View contentPlacholder) {
		mFrameMultimediaManager = frameMultimediaManager;
		mContext = context;
		mFrame =  new RelativeLayout(context);
		mElement = element;
		mELmeent_Wmode = element.getWmode();
		if(mELmeent_Wmode != 0) createWebView(context);
		// Autostart elements open at once, with wmode 0 going to full screen and other modes to
		// the embedded player; all others get a start control.
		if(element.isAutostart()){
			if(mELmeent_Wmode == 0){ 
				onFullSreenOptionMode(mElement);
			}
			else{ 
				showContentView();
			}
		}else{
			addStartController();	
		}
		return mFrame;
	}

	private void createWebView(Context context) {
		// Builds the hidden player view and top bar (type 1, or 2 for wmode 2). The top bar is
		// added after the player, so it is drawn above it.
		mPlayerView =  new YouTubePlayerView(context);
		mPlayerView.setVisibility(View.GONE);
		int mTypeOfTopBar = 1;
		if (mELmeent_Wmode == 2){
			mTypeOfTopBar = 2;
		}
		
		mActiveElementsFrameTopBar = new ActiveElementsFrameTopBar(mContext, mTypeOfTopBar, mOnTopBarElementClicked);
		mActiveElementsFrameTopBar.setVisibility(View.GONE);
	
		mFrame.addView(mPlayerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams  paramsTopBar = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		mFrame.addView(mActiveElementsFrameTopBar, paramsTopBar);

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadContent(Element element) {
		mLink = element.getLink();
		element.getContent();
		// The player cues mLink in onInitializationSuccess; one already there keeps its video.
		if(mPlayer == null){
			mPlayerView.initialize(QuadeRexApp.getApkVersion().getYouTubeKey(), this);
		}
	}
	
	@Override
	public void showContentView() {
		// Wmode 0 opens full screen but still goes on to build and load the embedded view. Each
		// branch shows the player, loads content and hides the start button while dropping its
		// listener, and wmode 2 also shows the top bar.
		if(mELmeent_Wmode == 0)onFullSreenOptionMode(mElement);
		if(mPlayerView == null){ 
			createWebView(mContext);
		}
		if(mELmeent_Wmode == 2 && mPlayerView != null){ 
			mActiveElementsFrameTopBar.setVisibility(View.VISIBLE);
			mPlayerView.setVisibility(View.VISIBLE);
			loadContent(mElement);
			if(mStartButton != null && mStartButton.isShown()){
				mStartButton.setVisibility(View.GONE);
				mStartButton.setOnClickListener(null);
			}
		}else if(mPlayerView != null){ 
			mPlayerView.setVisibility(View.VISIBLE);
			loadContent(mElement);
			if(mStartButton != null && mStartButton.isShown()){
				mStartButton.setVisibility(View.GONE);
				mStartButton.setOnClickListener(null);
			}
		}
		manageStateButton();
	}

	@Override
	public void destroy(){
		// After this, mPlayerView is null, so resumeItem and autostartItem rebuild the view from
		// scratch.
		mFrameMultimediaManager = null;
		if(mPlayerView != null){
			mPlayerView.removeAllViews();
			mPlayerView = null;
		}
		if(mPlayer != null){
			mPlayer.release();
			mPlayer = null;
		}
		if(mActiveElementsFrameTopBar != null){
			mActiveElementsFrameTopBar.destroy();
			mActiveElementsFrameTopBar = null;
		}
		if(mFrame != null){ 
			mFrame.removeAllViews();
		}

	}
	
	@Override
	public void stopShowing() { }
	
	@Override
	protected void pauseItem() { 
		if(mPlayer != null){
			mPlayer.pause();
		}
	}
	@Override
	protected void resumeItem() {
		if(mPlayerView == null){
			// With no view, wmode 0 does nothing. Otherwise the view is rebuilt and then shown for
			// autostart elements or handed to autostart() for the rest. An existing view reloads
			// only for autostart elements.
			if(mELmeent_Wmode == 0) return;
			createWebView(mContext);
			if(mElement.isAutostart()) showContentView();
			else autostart();
		}else if(mElement.isAutostart()){
			loadContent(mElement);
		}
	}
	
	@Override
	protected void autostartItem() { 
		// Both branches end in showContentView; the first builds the view beforehand.
		if(mPlayerView == null){
			createWebView(mContext);
			showContentView();
		}else{
			showContentView();
		}
	}

	@Override
	protected void onTopBarFullScreenClicked() {
		// The embedded player is paused, not released, before full-screen mode opens.
		pauseItem();
		onFullSreenOptionMode(mElement);
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult errorReason) {

	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		mPlayer = player;
		
		player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
		// A restored player keeps its own video; only a fresh one is cued.
		if (!wasRestored) {
			try{
			// The ID is the text after the first "=", so "watch?v=abc123" cues "abc123". With no
			// "=", indexOf gives -1 and the whole link is cued.
			player.cueVideo(mLink.substring(mLink.indexOf("=")+1));
			}catch(IndexOutOfBoundsException e){}
			
		}
	}
	
	@Override
	public void addNote(Element element) {
		
	}
}
