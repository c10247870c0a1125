/*
 * Declares the video hooks used over one MediaPlayer's life: creating the player and its link,
 * wiring listeners to a control panel, forwarding lifecycle calls, and adding an optional loading
 * view.
 */
package pl.quaderex.publisher.fix.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import pl.quaderex.publisher.objects.readercomponets.framemultimedia.FrameVideo;
import pl.quaderex.publisher.widget.VideoControlPanelView;

public interface VideoFixDelegate {

	MediaPlayer createMediaPlayer(Context context, Uri uri);

	/**
	 * Returns the reference the caller should keep; the shown implementations return either the
	 * player itself or null after releasing it.
	 */
	MediaPlayer forceDestroy(MediaPlayer mediaPlayer);

	void initialize(MediaPlayer player, VideoControlPanelView controlPanel);

	void onPause(MediaPlayer player);

	void onResume(MediaPlayer player, Context context,
			FrameVideo frameVideo);

	void onStop(MediaPlayer mediaPlayer);

	void onDestroy(MediaPlayer player);

	String getVideoLink(String mLink);

	View onCreateView(RelativeLayout mFrame, FrameLayout.LayoutParams layoutParams);

}
