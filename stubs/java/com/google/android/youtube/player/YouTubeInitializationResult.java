/*
 * Stand-in for com.google.android.youtube.player.YouTubeInitializationResult (the YouTube Android
 * Player API, not rebuilt here). The stand-in player always initialises, so no error is
 * recoverable and no recovery dialog exists.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	;

	public boolean isUserRecoverableError() {
		return false;
	}

	/**
	 * Null: there is nothing to recover from.
	 */
	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return null;
	}
}
