/*
 * Stand-in for com.google.android.youtube.player.YouTubeBaseActivity (the YouTube Android Player
 * API, which needs the YouTube app and is not rebuilt here): a plain Activity that hosts the
 * stand-in YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
