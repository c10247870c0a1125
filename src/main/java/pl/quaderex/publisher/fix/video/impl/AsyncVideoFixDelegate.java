/*
 * Plays video through a MediaPlayer that prepares in the background, so lifecycle calls can arrive
 * before the player is ready. Pause and destroy record flags in a static weak map keyed by player.
 * The prepared listener that initialize installs reads those flags to decide whether to start the
 * player, release it, or only show the play control. Stream links get a host prefix, with spaces
 * in the file name encoded.
 */
package pl.quaderex.publisher.fix.video.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.WeakHashMap;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.fix.video.VideoFixDelegate;
import pl.quaderex.publisher.fix.video.async.AsyncPlayerState;
import pl.quaderex.publisher.objects.readercomponets.framemultimedia.FrameVideo;
import pl.quaderex.publisher.widget.VideoControlPanelView;

public class AsyncVideoFixDelegate extends DefaultVideoFixDelegate {

	/**
	 * Weak keys drop an entry once its player is no longer referenced elsewhere; putStateInMap and
	 * getStateFromMap lock on this map.
	 */
	static WeakHashMap<MediaPlayer, AsyncPlayerState> sCanceledPlayers = new WeakHashMap<MediaPlayer, AsyncPlayerState>();
	private static final String TAG = AsyncVideoFixDelegate.class
			.getSimpleName();

	/**
	 * Example: "dir/my clip.mp4" becomes the prefix plus "dir/" plus "my%20clip.mp4". Only spaces
	 * after the last slash are encoded, and a link with no slash is encoded whole. Null or empty
	 * input is returned unchanged.
	 */
	public String getVideoLink(String mLink) {

		if (!TextUtils.isEmpty(mLink)) {
			String videoName = mLink.substring(mLink.lastIndexOf("/") + 1,
					mLink.length()).replace(" ", "%20");
			mLink = "http://video.example/"
					+ mLink.substring(0, mLink.lastIndexOf("/") + 1)
					+ videoName;
		}
		return mLink;

	}

	/**
	 * prepareAsync returns at once, so the player is not playable until its prepared callback
	 * runs; each of the three caught exceptions yields null.
	 */
	@Override
	public MediaPlayer createMediaPlayer(Context context, Uri uri) {
		MediaPlayer result = null;
		try {
			result = new MediaPlayer();
			result.setDataSource(context, uri);
			result.prepareAsync();
			return result;
		} catch (IOException ex) {
			Log.d(TAG, "create failed:", ex);
			// fall through
		} catch (IllegalArgumentException ex) {
			Log.d(TAG, "create failed:", ex);
			// fall through
		} catch (SecurityException ex) {
			Log.d(TAG, "create failed:", ex);
			// fall through
		}
		return null;
	}

	protected void putStateInMap(MediaPlayer player, AsyncPlayerState state) {
		synchronized (sCanceledPlayers) {
			AsyncVideoFixDelegate.sCanceledPlayers.put(player, state);
		}
	}

	protected AsyncPlayerState getStateFromMap(MediaPlayer player) {
		synchronized (sCanceledPlayers) {
			return AsyncVideoFixDelegate.sCanceledPlayers.get(player);
		}
	}

	/**
	 * An IllegalStateException from the superclass pause is only logged, so the paused flag is
	 * recorded either way and a later prepared callback will not start playback.
	 */
	public void onPause(MediaPlayer player) {
		try {
			super.onPause(player);
		} catch (IllegalStateException e) {
			Log.e(TAG, e.getMessage(), e);
		}

		AsyncPlayerState state = getStateFromMap(player);
		if (state == null) {
			state = new AsyncPlayerState();
		}
		state.setPaused(true);
		putStateInMap(player, state);
	}

	public void onResume(MediaPlayer player, Context context,
			FrameVideo frameVideo) {
	}

	/**
	 * Releases through the superclass and logs any failure, then marks the player canceled so that
	 * a preparation finishing afterwards releases it instead of starting it.
	 */
	@Override
	public void onDestroy(MediaPlayer player) {
		try {
			super.onDestroy(player);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}

		AsyncPlayerState state = getStateFromMap(player);
		if (state == null) {
			state = new AsyncPlayerState();
		}
		state.setCanceled(true);
		putStateInMap(player, state);
	}

	@Override
	public void initialize(final MediaPlayer player,
			final VideoControlPanelView controlPanel) {
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mediaPlayer) {
				// With no recorded state, playback starts; a canceled player goes to onDestroy; a
				// paused player only shows the play control when a panel exists. Example: pausing
				// before preparation ends leaves the player stopped, with the panel showing play.
				if (getStateFromMap(mediaPlayer) == null) {
					mediaPlayer.start();
				} else {
					AsyncPlayerState state = sCanceledPlayers.get(mediaPlayer);
					if (state.isCanceled()) {
						onDestroy(mediaPlayer);
					} else if ((!state.isPaused()) && (!state.isCanceled())) {
						mediaPlayer.start();
					} else if (state.isPaused() && controlPanel != null) {
						controlPanel.changeStateToPlay();
					}
				}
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

	/**
	 * Releases the player and returns null, so the caller drops its reference.
	 */
	@Override
	public MediaPlayer forceDestroy(MediaPlayer mediaPlayer) {
		onDestroy(mediaPlayer);
		return null;
	}

	@Override
	public View onCreateView(RelativeLayout mFrame, FrameLayout.LayoutParams layoutParams) {
		if (mFrame == null || layoutParams == null)
			return null;
		View view = null;
		Context context = mFrame.getContext();
		if (context != null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.video_loading_zs, mFrame, false);
			mFrame.addView(view, layoutParams);
		}
		return view;
	}

	private static AsyncVideoFixDelegate sInstance;

	public static VideoFixDelegate getInstance() {
		if (sInstance == null) {
			sInstance = new AsyncVideoFixDelegate();
		}
		return sInstance;
	}

}
