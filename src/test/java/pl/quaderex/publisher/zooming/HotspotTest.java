package pl.quaderex.publisher.zooming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.quaderex.publisher.Reading.chosen;
import static pl.quaderex.publisher.Reading.find;
import static pl.quaderex.publisher.Reading.hotspot;
import static pl.quaderex.publisher.Reading.idle;
import static pl.quaderex.publisher.Reading.root;
import static pl.quaderex.publisher.Reading.started;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.TextureView;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import pl.quaderex.publisher.AppHost;
import pl.quaderex.publisher.Reading;
import pl.quaderex.publisher.ui.ArticleActivity;
import pl.quaderex.publisher.ui.FullScreenYouTubeActivity;
import pl.quaderex.publisher.ui.MovieActivity;
import pl.quaderex.publisher.ui.SingleImageViewer;
import pl.quaderex.publisher.ui.WebActivity;
import pl.quaderex.publisher.ui.transparent.TransparentFullScreenGalleryActivity;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.GalleryView;
import pl.quaderex.publisher.widget.topbar.TopBarButton;
import pl.quaderex.publisher.widget.topbar.UtilsTopBar;
import pl.veltetor.androidmagazine.R;

/** Each hotspot of the free issue opens its screen with its element, or acts in the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotspotTest {

	AppHost mHost;
	ActivityController<? extends Activity> mReader;

	/** Taps the hotspot, lets the reader's guard against double starts pass, and returns what it started. */
	Intent tapHotspot(String elementId) throws Exception {
		Reading.tap(hotspot(root(mHost), elementId));
		idle(1500);
		Intent intent = started();
		idle(2000);
		return intent;
	}

	/** Opens the screen as the system does, lets it load, and returns it. */
	Activity open(Intent intent, Class<?> expected, String elementId) throws Exception {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		assertEquals(elementId, intent.getStringExtra("-1"));
		mHost.start(intent);
		idle(1500);
		return mHost.mTop.get();
	}

	void turnTo(int page) throws Exception {
		((ViewPager) mReader.get().findViewById(R.id.pager_view)).setCurrentItem(page, false);
		idle(2500);
	}

	@Test
	public void eachHotspotStartsItsScreen() throws Exception {
		final List<DataSource> played = new ArrayList<DataSource>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
		mHost = Reading.openFreeIssue();
		mReader = mHost.mTop;
		// the top bar would cover the top of the pages: a tap beside the hotspots hides it
		Reading.tap(mReader.get(), 160, 440);
		idle(1000);

		// page 1: an article, a picture, a gallery shown in the page with a full screen button
		Intent text = tapHotspot("5001");
		assertEquals(ArticleActivity.class.getName(), text.getComponent().getClassName());
		assertEquals("5001", text.getStringExtra("-1"));

		open(tapHotspot("5002"), SingleImageViewer.class, "5002");
		String page = shadowOf((WebView) mHost.mTop.get().findViewById(R.id.wb_single_image_activity)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("/5/11/101/201/content/5002"));
		Reading.back(mHost, mReader);

		assertEquals(null, tapHotspot("5003"));
		assertNotNull("gallery in the page", find(hotspot(root(mHost), "5003"), GalleryView.class));
		Reading.tap(find(hotspot(root(mHost), "5003"), v -> v instanceof TopBarButton && ((TopBarButton) v).getButtonKind() == UtilsTopBar.BUTTON_FULLSREEN));
		idle(1500);
		Activity gallery = open(started(), TransparentFullScreenGalleryActivity.class, "5003");
		assertNotNull(find(gallery.getWindow().getDecorView(), ViewPager.class).getAdapter());
		assertEquals(3, find(gallery.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());
		Reading.back(mHost, mReader);
		idle(2000);

		// page 2: a video played in the page, then full screen with its position kept
		turnTo(1);
		assertEquals(null, tapHotspot("5004"));
		TextureView texture = find(hotspot(root(mHost), "5004"), TextureView.class);
		texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 200, 150);
		idle(500);
		assertTrue(played.contains(DataSource.toDataSource(mReader.get(), Uri.parse(StorageManger.getBasePath() + "5/11/101/201/content/5004"))));
		hotspot(root(mHost), "5004").findViewById(R.id.ib_full_screen).performClick();
		idle(1500);
		Activity movie = open(started(), MovieActivity.class, "5004");
		VideoView video = (VideoView) movie.findViewById(R.id.videoView);
		video.seekTo(12000);
		mHost.mTop.pause();
		mHost.mTop.resume();
		assertEquals(12000, video.getCurrentPosition());
		Reading.back(mHost, mReader);
		idle(2000);

		// an audio with its cover, a YouTube film in the player, a link to page 3
		Activity audio = open(tapHotspot("5005"), MovieActivity.class, "5005");
		assertEquals(View.VISIBLE, audio.findViewById(R.id.iv_video_activity).getVisibility());
		Reading.back(mHost, mReader);
		Activity film = open(tapHotspot("5006"), FullScreenYouTubeActivity.class, "5006");
		// the film's id taken from the element's YouTube link, as the player is given it
		assertEquals("amagWywiad1", ReflectionHelpers.getField(film, "mLink"));
		Reading.back(mHost, mReader);
		assertEquals(null, tapHotspot("5007"));
		assertEquals(2, ((ViewPager) mReader.get().findViewById(R.id.pager_view)).getCurrentItem());

		// page 3: a web page, an iframe, an e-mail address, a file to download and share
		Reading.frames(mReader.get(), 30);
		open(tapHotspot("5008"), WebActivity.class, "5008");
		assertEquals("http://api.publisher.example/pl/embed/registration/amag-phone",
				shadowOf((WebView) mHost.mTop.get().findViewById(R.id.wv_activity_web)).getLastLoadedUrl());
		Reading.back(mHost, mReader);
		open(tapHotspot("5009"), WebActivity.class, "5009");
		Reading.back(mHost, mReader);
		Reading.tap(hotspot(root(mHost), "5012"));
		idle(1500);
		Intent mail = chosen();
		assertEquals("redakcja@androidmagazine.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		idle(2000);
		assertEquals(null, tapHotspot("5010"));
		Reading.tap(Reading.text(hotspot(root(mHost), "5010"), "Pobierz"));
		idle(3000);
		Reading.tap(hotspot(root(mHost), "5010"));
		idle(1500);
		Intent file = chosen();
		assertEquals(Intent.ACTION_SEND, file.getAction());
		assertTrue(String.valueOf(file.getExtras().get(Intent.EXTRA_STREAM)).endsWith("readme.txt"));
	}
}
