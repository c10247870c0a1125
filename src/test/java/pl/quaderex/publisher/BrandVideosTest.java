/*
 * Opens brand 33's free issue, starts both videos on page 2 inside the page and checks that they
 * play at the same time. It then sends one video to full screen and checks that MovieActivity
 * keeps the seek position across a pause and resume. The players are reached by reflection through
 * the hotspot's manager and multimedia frame.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.quaderex.publisher.Reading.find;
import static pl.quaderex.publisher.Reading.hotspot;
import static pl.quaderex.publisher.Reading.idle;
import static pl.quaderex.publisher.Reading.root;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.TextureView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import pl.quaderex.publisher.ui.MovieActivity;
import pl.quaderex.publisher.versions.Handel;
import pl.veltetor.androidmagazine.R;

/** Brands 33-35 play several videos of a page in it (supportManyMoviesOnPage); brand 33 from its start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrandVideosTest {

	/**
	 * Set by the test before player() is called, since player() searches this host's views.
	 */
	AppHost mHost;

	/** The player of the video shown in the hotspot. */
	MediaPlayer player(String elementId) {
		// Reads the hotspot's mManager, then that object's mFrameMultimedia, and returns its
		// mMediaPlayer field.
		Object frame = ReflectionHelpers.getField(ReflectionHelpers.getField(hotspot(root(mHost), elementId), "mManager"), "mFrameMultimedia");
		return ReflectionHelpers.getField(frame, "mMediaPlayer");
	}

	@Test
	public void twoVideosPlayInThePageAndOneGoesFullScreen() throws Exception {
		// Every data source gets a 60000 ms length with no preparation delay, so the 12000 ms seek
		// below falls inside the film.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		mHost = Reading.openFreeIssue(new Handel());
		// page 2 has two videos: each comes in the page ready to play, its button plays it
		((ViewPager) mHost.mTop.get().findViewById(R.id.pager_view)).setCurrentItem(1, false);
		idle(2500);
		for (String id : new String[] {"5004", "5013"}) {
			Reading.tap(hotspot(root(mHost), id));
			idle(1500);
			// Robolectric creates no surface by itself, so the listener is called directly with a
			// 200×150 texture before the play button is pressed.
			find(hotspot(root(mHost), id), TextureView.class).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 200, 150);
			idle(500);
			hotspot(root(mHost), id).findViewById(R.id.ib_play).performClick();
		}
		idle(500);
		// Both players running at once is what supportManyMoviesOnPage should give.
		assertTrue(player("5004").isPlaying());
		assertTrue(player("5013").isPlaying());

		// full screen: the film in MovieActivity, which keeps its place when paused
		hotspot(root(mHost), "5013").findViewById(R.id.ib_full_screen).performClick();
		idle(1500);
		Intent movie = Reading.started();
		assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
		// The element id travels in the "-1" extra, which is how MovieActivity learns which film
		// to show.
		assertEquals("5013", movie.getStringExtra("-1"));
		// The intent is started by hand rather than through runFor, so the MovieActivity is on top
		// for the seek.
		mHost.start(movie);
		idle(1500);
		VideoView video = (VideoView) mHost.mTop.get().findViewById(R.id.videoView);
		video.seekTo(12000);
		// A pause followed by a resume must leave the position at the 12000 ms seek.
		mHost.mTop.pause();
		mHost.mTop.resume();
		assertEquals(12000, video.getCurrentPosition());
	}
}
