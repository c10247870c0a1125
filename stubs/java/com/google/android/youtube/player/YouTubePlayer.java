/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayer (the YouTube Android Player API,
 * not rebuilt here): the player, its provider and listeners, as far as ui.FullScreenYouTubeActivity
 * and framemultimedia.FrameYouTube use them.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

	/** The app lays the player out itself in full screen. */
	int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 1;

	/**
	 * Something that can initialise a player, such as YouTubePlayerView.
	 */
	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
	}

	interface OnFullscreenListener {
		void onFullscreen(boolean fullscreen);
	}

	/** Loads the video with this id without starting it. */
	void cueVideo(String videoId);

	void pause();

	void release();

	/** Changes full screen and reports the new state to the full screen listener. */
	void setFullscreen(boolean fullscreen);

	void setOnFullscreenListener(OnFullscreenListener listener);

	int getFullscreenControlFlags();

	void setFullscreenControlFlags(int flags);

	void addFullscreenControlFlag(int flag);
}
