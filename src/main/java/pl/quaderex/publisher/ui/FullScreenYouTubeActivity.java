/*
 * Plays one YouTube video full screen, taken from the link of a content element whose id arrives
 * in the intent extra keyed "-1". onCreate starts initialising the player view and, while that
 * runs, reduces the element's link to a bare video id in mLink. On success the player cues that id
 * and reports fullscreen changes back here; on a user-recoverable failure a recovery dialog is
 * shown, and its result triggers a new initialisation through onActivityResult. mPlayer and
 * mFullscreen are shared with the click and checkbox handlers, which need initialisation to have
 * succeeded first.
 */
package pl.quaderex.publisher.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.ui.util.ElementHelper;

public class FullScreenYouTubeActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        YouTubePlayer.OnFullscreenListener {
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    /**
     * Below API 9 the orientation is fixed portrait; from API 9 it is sensor portrait, which also
     * allows upside-down portrait.
     */
    private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < 9
            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    private YouTubePlayerView mPlayerView;
    private YouTubePlayer mPlayer;
    private boolean mFullscreen;
    private String mLink;
    private LinearLayout mBaseLayout;

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format(getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// getYouTubePlayerProvider returns mPlayerView, so the retry reuses the same view and this
		// activity as callback.
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(
            		QuadeRexApp.getApkVersion().getYouTubeKey(), this);
        }
	}

	@Override
	protected void onCreate (Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yt_fs);

        mBaseLayout = (LinearLayout) findViewById(R.id.layout);

        mPlayerView = (YouTubePlayerView) findViewById(R.id.player);
        mPlayerView.initialize(QuadeRexApp.getApkVersion().getYouTubeKey(), this);

        // With no extra, the element is looked up with an empty id.
        String elementId = "";

        if(getIntent().getStringExtra("-1") != null) {
        	elementId = getIntent().getStringExtra("-1");
        }

		ElementHelper eh = new ElementHelper(elementId);
		mLink = eh.getElement().getLink();

        // Reduce the link to the bare video id
        if(mLink != null) {
			if (mLink.contains("www.youtube.com/watch?v=")) {
				mLink = mLink.replace("www.youtube.com/watch?v=","");
			} else if (mLink.contains("www.youtube.com/embed/")) {
				mLink = mLink.replace("www.youtube.com/embed/","");
			}
			
			if(mLink != null) {
				if(mLink.contains("?rel=0")) {
					mLink = mLink.replace("?rel=0", "");
				}
				if(mLink.contains("https://")) {
		        	mLink = mLink.replace("https://", "");
		        }
				if(mLink.contains("http://")) {
		        	mLink = mLink.replace("http://", "");
		        }
			}
        }

        doLayout();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		mPlayer = player;

        player.addFullscreenControlFlag(8);
        player.setOnFullscreenListener(this);

        // A restored player keeps its state, so the video is cued only on a fresh start.
        if (!wasRestored) {
            try	{
            	player.cueVideo(mLink);
            } catch(IndexOutOfBoundsException e) {
            	// do nothing
            }
        }
	}

	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return mPlayerView;
    }

	@Override
    public void onClick(View v) {
        // mFullscreen follows the player through onFullscreen, so each click asks for the opposite
        // of the player's current state.
        mPlayer.setFullscreen(!mFullscreen);
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the custom-layout bit is changed: OR sets it and AND with its complement clears it,
		// so the other flags are kept.
		int controlFlags = mPlayer.getFullscreenControlFlags();
        if (isChecked) {
            // When checked, the screen is locked to portrait. When unchecked, the sensor chooses
            // the orientation.
            setRequestedOrientation(PORTRAIT_ORIENTATION);
            controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            controlFlags &= ~YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT;
        }
        mPlayer.setFullscreenControlFlags(controlFlags);
	}
	
	/**
	 * Makes the player fill its parent, both after layout changes and after fullscreen changes. A
	 * view without layout params makes the cast throw, and that exception is ignored.
	 */
	private void doLayout() {
        try {
        	LinearLayout.LayoutParams playerParams =
                    (LinearLayout.LayoutParams) mPlayerView.getLayoutParams();
        	playerParams.width = LinearLayout.LayoutParams.FILL_PARENT;
	        playerParams.height = LinearLayout.LayoutParams.FILL_PARENT;
        } catch(NullPointerException e) {}
        
    }

	@Override
	public void onFullscreen(boolean fullscreen) {
		mFullscreen = fullscreen;
        doLayout();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    doLayout();
	}
	
	@Override
    protected void onDestroy()
    {
		
        // Child views are removed before the player is released and super.onDestroy runs. The
        // fields are then nulled so nothing keeps the views.
        if (mPlayerView != null)
        {
            mPlayerView.removeAllViews();
            mPlayerView = null;
        }

        if (mPlayer != null)
        {
            mPlayer.release();
            mPlayer = null;
        }

        if (mBaseLayout != null)
        {
            mBaseLayout.removeAllViews();
            mBaseLayout = null;
        }
        
        super.onDestroy();

    }
	
	@Override
	protected void onResume()
	{
		// The app is notified before the platform's own resume handling runs.
		QuadeRexApp.reportResume();
		super.onResume();
	}

}
