/*
 * Handles video with a synchronously prepared MediaPlayer: create returns a ready player,
 * initialize starts it at once, and resume rebuilds the frame's view. forceDestroy and
 * onCreateView leave things as they are. One lazily built instance is shared through getInstance.
 */
package pl.quaderex.publisher.fix.video.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.fix.video.VideoFixDelegate;
import pl.quaderex.publisher.objects.readercomponets.framemultimedia.FrameVideo;
import pl.quaderex.publisher.widget.VideoControlPanelView;

public class DefaultVideoFixDelegate implements VideoFixDelegate {

	/**
	 * Prepends Constant.MAIN_SHORT to the link unchanged, with no encoding.
	 */
	public String getVideoLink(String mLink) {
		return Constant.MAIN_SHORT + mLink;
	}

	@Override
	public MediaPlayer createMediaPlayer(Context context, Uri uri) {
		return MediaPlayer.create(context, uri);
	}

	@Override
	public void onPause(MediaPlayer player) {
		player.pause();
	}

	@Override
	public void onResume(MediaPlayer player, Context context,
			FrameVideo frameVideo) {
		frameVideo.createView(context);
	}

	@Override
	public void onDestroy(MediaPlayer player) {
		// Skips a null player; stop comes before release, and the player must not be used
		// afterwards.
		if (player != null) {
			player.stop();
			player.release();
		}
	}

	@Override
	public void initialize(MediaPlayer player,
			final VideoControlPanelView controlPanel) {
		// Started right away because MediaPlayer.create returns a prepared player; the prepared
		// listener starts it again if preparation completes later.
		player.start();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				mediaPlayer.start();
			}
		});

		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (controlPanel != null) {
					controlPanel.changeSateToPause();
				}
			}
		});
	}

	private static DefaultVideoFixDelegate sInstance;

	public static VideoFixDelegate getInstance() {
		if (sInstance == null) {
			sInstance = new DefaultVideoFixDelegate();
		}
		return sInstance;
	}

	@Override
	public void onStop(MediaPlayer player) {
		player.stop();
	}

	@Override
	public MediaPlayer forceDestroy(MediaPlayer player) {
		// Returns the player untouched so the caller keeps its reference; nothing is released
		// here.
		return player;
	}

	@Override
	public View onCreateView(RelativeLayout mFrame, FrameLayout.LayoutParams layoutParams) {
		return null;
	}


}
