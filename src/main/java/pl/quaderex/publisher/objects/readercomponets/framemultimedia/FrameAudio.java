/*
 * Plays an audio element inside a reader page through a MediaPlayer that is created lazily and
 * then reused. getViewWithContent builds the frame. In windowed modes createView adds a
 * transparent full-size button that starts playback, plus a top bar. The lifecycle overrides from
 * FrameMultimedia (showContentView, stopShowing, pauseItem, resumeItem, autostartItem,
 * onTopBarFullScreenClicked and destroy) share mPlayer, mButton and the flags mStopped,
 * mResumePlayback and stopFromFullscreen. loadContent is the only place a data source is set: it
 * resets the player, prepares it asynchronously and starts it in onPrepared.
 */
package pl.quaderex.publisher.objects.readercomponets.framemultimedia;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;

import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.objects.readercomponets.ReaderComponentsHelper;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.ActiveElementsFrameTopBar;
import pl.quaderex.publisher.widget.elements.ElementButton;

public class FrameAudio extends FrameMultimedia {

    private static final String TAG = FrameAudio.class.getSimpleName();

    /**
     * Holds the playback position in milliseconds, saved by pauseItem and sought to by resumeItem.
     */
    private int mCurrentPosition = 0;

    /**
     * Set when the top bar's full-screen action tears down the inline player. In WMODE_WIN_FS,
     * resumeItem uses it to rebuild the start controller once.
     */
    boolean stopFromFullscreen = false;

    public FrameAudio() {
        Log.e(TAG,TAG);
    }

    MediaPlayer mPlayer = null;
    Button mButton = null;

    boolean paused = false;
    /**
     * True after stopShowing has stopped a playing player. It makes the next button click reload
     * the content instead of restarting the existing player.
     */
    boolean mStopped = false;
    /**
     * True only when pauseItem actually paused a player that was playing, so resumeItem never
     * starts audio that was idle.
     */
    boolean mResumePlayback = false;

	/**
	 * Manager, context, element and mode are stored before anything else, because createView and
	 * the inherited helpers read those fields. WMODE_FULLS gets an empty frame. With autostart
	 * outside full-screen mode nothing starts here, and playback is left to autostartItem.
	 */
	@Override
	public View getViewWithContent(final Element element, final Context context, FrameMultimediaManager frameMultimediaManager, final View parentView) {

        mFrameMultimediaManager = frameMultimediaManager;
		mContext = context;
		mFrame = new RelativeLayout(context);
		mElement = element;
		mELmeent_Wmode = element.getWmode();
		if (mELmeent_Wmode != ReaderComponentsHelper.WMODE_FULLS) {
			createView(context);
		}

        if(element.isAutostart()){
            if(mELmeent_Wmode == ReaderComponentsHelper.WMODE_FULLS ){
                onFullSreenOptionMode(mElement);
            }
        }else{
            addStartController();
        }

		return mFrame;
	}

    /**
     * A click first shows the top bar. It then restarts from 0 when a player exists, was not
     * stopped and reports a non-zero duration; otherwise it calls loadContent to set a fresh
     * source. The top bar is created hidden and only becomes visible through a click,
     * showContentView or autostartItem.
     */
    private void createView(Context context) {
        mButton = new Button(context);
        mButton.setBackgroundColor(Color.TRANSPARENT);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!mActiveElementsFrameTopBar.isShown())
                    mActiveElementsFrameTopBar.setVisibility(View.VISIBLE);

                if(null != mPlayer) {
                	if(!mStopped && mPlayer.getDuration() != 0){
                        mPlayer.seekTo(0);
                        mPlayer.start();
                	}else{
                		loadContent(mElement);
                	}
                } else {
                    loadContent(mElement);
                }

            }
        });
		int mTypeOfTopBar = 1;
        if (mELmeent_Wmode == ReaderComponentsHelper.WMODE_WIN_FS) {
            mTypeOfTopBar = 2;
        }
		mActiveElementsFrameTopBar = new ActiveElementsFrameTopBar(mContext, mTypeOfTopBar, mOnTopBarElementClicked);
		mActiveElementsFrameTopBar.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mFrame.addView(mButton, params);
		manageTopButtons(null);

	}

    /**
     * The local path is StorageManger.getBasePath() + media path + "/content/" + element id.
     * reset() returns a reused player to the idle state, which setDataSource requires; calling it
     * on a player that already has a source throws IllegalStateException. Any exception from
     * setDataSource or prepareAsync is only printed, and the player then stays unprepared and
     * silent.
     */
    private void loadContent(final Element element) {
        String paht = new Validator().getPathToMedia(GeneralBooklet.getBooket().getChildPath());
        File videoFile = new File(StorageManger.getBasePath() + paht+"/"+ "content" + "/" + element.getId());

        mStopped = false;
        if (null == mPlayer) {
            mPlayer = new MediaPlayer();
        }else{
            mPlayer.reset();
        }
        if (null != mPlayer && mPlayer.isPlaying()) {
            mPlayer.start();
        }

        // play the local copy if present, otherwise stream it
        String source;
        if (videoFile.exists()) {
            source = videoFile.getAbsolutePath();
        } else {
            source = new StringBuilder(String.valueOf(Constant.MAIN_SHORT)).append(element.getContent()).toString();
        }

        try {
            mPlayer.setDataSource(source);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts only the player this callback belongs to. Once destroy has set
                    // mPlayer to null, a late callback fails the comparison and does nothing.
                    if (mp == mPlayer) {
                        if(null != mPlayer) {
                            mp.start();
                        }
                    }
                }
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen mode hands off to onFullSreenOptionMode. Otherwise the view is rebuilt only when
     * no child other than an ElementButton remains, for example after destroy cleared the frame.
     * Windowed modes then show the top bar and start loading at once.
     */
    @Override
    public void showContentView() {
        if (mELmeent_Wmode == ReaderComponentsHelper.WMODE_FULLS) {
            onFullSreenOptionMode(mElement);
        } else if (mFrame != null) {
            int howMany = 0;
            for (int i = 0; i < mFrame.getChildCount(); i++) {
                if (!(mFrame.getChildAt(i) instanceof ElementButton)) {
                    howMany++;
                }
            }
            if (howMany == 0) {
                createView(mContext);
            }
        }

        if (mELmeent_Wmode != ReaderComponentsHelper.WMODE_FULLS) {
            mActiveElementsFrameTopBar.setVisibility(View.VISIBLE);
            loadContent(mElement);
        }
        manageStateButton();
    }

	@Override
	public void addNote(Element element) {
	}


    /**
     * Releases the player and drops the click listener, then clears the frame and adds a start
     * controller again so the element can be started once more.
     */
    @Override
    protected void destroy() {
        Log.v("","FrameAudio destroy");
        if (mButton != null) {
            mButton.setOnClickListener(null);
            mButton = null;
        }
        if (null != mPlayer) {
            mPlayer.release();
            mPlayer = null;
        }
        if(null!= mFrame)
            mFrame.removeAllViews();
        addStartController();
    }

    /**
     * Only a playing player is stopped, and it is not released. mStopped makes the next click go
     * through loadContent.
     */
    @Override
    public void stopShowing() {
		if (null != mPlayer && mPlayer.isPlaying()) {
			mPlayer.stop();
			mStopped = true;
		}
        if(mStartButton != null){
            manageStateButton();
        }else{
            addStartController();
        }
	}

    /**
     * The position is saved only while playing. A NullPointerException from the player calls is
     * logged rather than passed on.
     */
    @Override
    protected void pauseItem() {
    	paused= true;
    	mResumePlayback = false;
    	Log.v("","FrameAudio pauseItem");
    	try {
    		 if (null != mPlayer && mPlayer.isPlaying()) {
                 mCurrentPosition = mPlayer.getCurrentPosition();
                 mPlayer.pause();
                 mResumePlayback = true;
             }
		} catch (NullPointerException e) {
			Log.v("","pauseItem "+e);
		}
       
    }

    @Override
    protected void resumeItem() {
    	Log.v("","FrameAudio resumeItem");
    	wasElementPaused = false;
        // Resumes playback only if it was playing when paused, seeking to the saved position.
        if (null != mPlayer && mResumePlayback) {
            mResumePlayback = false;
            mPlayer.seekTo(mCurrentPosition);
            mPlayer.start();
        }
        //we was in full screen
        if (mELmeent_Wmode == ReaderComponentsHelper.WMODE_WIN_FS && stopFromFullscreen) {
        	// Clearing the flag first makes the inline rebuild run once per trip to full screen.
        	stopFromFullscreen = false;
            mFrame.invalidate();
            addStartController();
            manageSpace(false);
        }
    }

    /**
     * The flag is set before destroy so that resumeItem restores the inline controls when the
     * reader returns. The inline player is released before the element is handed to full-screen
     * mode.
     */
    @Override
    protected void onTopBarFullScreenClicked() {
        stopFromFullscreen = true;
        destroy();
        mFrame.removeAllViews();
        addStartController();
        onFullSreenOptionMode(mElement);
    }

    /**
     * Loads content only for autostart elements, but always shows the top bar and hides and
     * disarms the start button. It reads mActiveElementsFrameTopBar, which this class creates only
     * in createView.
     */
    @Override
    protected void autostartItem() {
    	Log.v("","FrameAudio autostartItem");
        if (mElement.isAutostart()) {
            loadContent(mElement);
        }
        if(!mActiveElementsFrameTopBar.isShown())
            mActiveElementsFrameTopBar.setVisibility(View.VISIBLE);
        if(null != mStartButton && mStartButton.isShown()){
            mStartButton.setVisibility(View.GONE);
            mStartButton.setOnClickListener(null);
        }
    }
}
