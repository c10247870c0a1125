/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayerView (the YouTube Android Player
 * API, which plays through the YouTube app and is not rebuilt here). It initialises a player that
 * keeps the cued video id, its full screen state and flags, and reports full screen changes to the
 * listener the app sets; it plays nothing.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	public YouTubePlayerView(Context context) {
		super(context);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Reports a new player to the listener later on the main thread, as the real view does once
	 * its service answers, so the caller can finish its own setup first.
	 */
	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerView.this, new StandInPlayer(), false);
			}
		});
	}

	/**
	 * Holds what the app gives the player and logs it.
	 */
	private static class StandInPlayer implements YouTubePlayer {

		private String mVideoId = null;
		private boolean mFullscreen = false;
		private int mControlFlags = 0;
		private OnFullscreenListener mOnFullscreenListener = null;

		@Override
		public void cueVideo(String videoId) {
			mVideoId = videoId;
			Log.i("YouTubePlayer", "cued " + videoId);
		}

		@Override
		public void pause() {
			Log.i("YouTubePlayer", "paused " + mVideoId);
		}

		@Override
		public void release() {
			mVideoId = null;
			mOnFullscreenListener = null;
		}

		@Override
		public void setFullscreen(boolean fullscreen) {
			mFullscreen = fullscreen;
			if (mOnFullscreenListener != null) {
				mOnFullscreenListener.onFullscreen(mFullscreen);
			}
		}

		@Override
		public void setOnFullscreenListener(OnFullscreenListener listener) {
			mOnFullscreenListener = listener;
		}

		@Override
		public int getFullscreenControlFlags() {
			return mControlFlags;
		}

		@Override
		public void setFullscreenControlFlags(int flags) {
			mControlFlags = flags;
		}

		@Override
		public void addFullscreenControlFlag(int flag) {
			mControlFlags |= flag;
		}
	}
}
