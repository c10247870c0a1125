package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import pl.quaderex.publisher.ui.ArticleActivity;
import pl.quaderex.publisher.ui.DetailsActivity;
import pl.quaderex.publisher.ui.FavouriteActivity;
import pl.quaderex.publisher.ui.FullScreenGalleryActivity;
import pl.quaderex.publisher.ui.GalleryActivity;
import pl.quaderex.publisher.ui.ImageReaderActivity;
import pl.quaderex.publisher.ui.highapi.ImageMultiDirectionReader;
import pl.quaderex.publisher.ui.highapi.elementsshow.ContentViewer;
import pl.quaderex.publisher.ui.transparent.TransparentMovieActivity;
import pl.quaderex.publisher.widget.elements.FrameElement;
import pl.veltetor.androidmagazine.R;

/**
 * The older readers of a booklet that DetailsActivity downloaded (issue 101: three pages, a text,
 * an image, a gallery of three, a video): both multi-direction readers, an article added to the
 * favourites and opened from their list, the image reader, the galleries, the two-pane article
 * viewer and the movie screen, opened with their callers' extras.
 */
@RunWith(RobolectricTestRunner.class)
public class OldReadersTest {

	private AppHost mHost;

	private View byClass(String name) {
		return ViewFinder.byClass(mHost.mTop.get().getWindow().getDecorView(), name);
	}

	/** Downloads issue 101 from its details screen and reads it in the multi-direction reader. */
	private void readIssue101() throws Exception {
		ViewFinder.open(mHost, DetailsActivity.class, "transported_id", "5/11/101");
		mHost.runFor(3000);
		View button = byClass("MultiStateButton");
		button.performClick();
		mHost.runFor(6000);
		button.performClick();
		mHost.runFor(3000);
		assertEquals(ImageMultiDirectionReader.class, mHost.mTop.get().getClass());
	}

	@Test
	public void readersShowTheDownloadedBooklet() throws Exception {
		mHost = new AppHost();
		readIssue101();
		assertEquals(3, ((ViewPager) byClass("CustomViewPager")).getAdapter().getCount());

		// the page's article; a tap on it opens its menu, which adds it to the favourites (Vidart's list)
		byClass("ElementButton").performClick();
		mHost.runFor(2000);
		assertEquals(ArticleActivity.class, mHost.mTop.get().getClass());
		Reading.tapText(mHost.mTop.get());
		Ui.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mHost.mTop.get().getString(R.string.am_label_fav_add));
		ViewFinder.open(mHost, FavouriteActivity.class);
		ListView favourites = (ListView) mHost.mTop.get().findViewById(R.id.lv_table_of_content_articles);
		assertTrue(ViewFinder.texts(mHost.mTop.get()).contains("Telefony roku"));
		favourites.performItemClick(favourites.getChildAt(0), 0, 0);
		mHost.runFor(1000);
		assertEquals(ArticleActivity.class, mHost.mTop.get().getClass());

		// the reader DetailsActivity starts below API 14, and the Vidart copy of the card reader
		ViewFinder.open(mHost, ImageReaderActivity.class, "transported_id", "5/11/101/201");
		assertEquals(3, ((ViewPager) mHost.mTop.get().findViewById(R.id.pager)).getAdapter().getCount());
		ViewFinder.open(mHost, pl.quaderex.publisher.customization.vidart.ui.ImageMultiDirectionReader.class, "transported_id", "5/11/101/201");
		assertEquals(3, ((ViewPager) byClass("CustomViewPager")).getAdapter().getCount());

		// galleries of element 5003: the slide show and the full-screen pager move on by themselves
		ViewFinder.open(mHost, GalleryActivity.class, "-1", "5003");
		ViewAnimator slides = (ViewAnimator) mHost.mTop.get().findViewById(R.id.is_simple_gallery);
		int shown = slides.getDisplayedChild();
		mHost.runFor(2600);
		assertTrue(shown != slides.getDisplayedChild());
		ViewFinder.open(mHost, FullScreenGalleryActivity.class, "-1", "5003", "0", "0");
		ViewPager pager = (ViewPager) byClass("FrameGalleryViewPager");
		assertEquals(3, pager.getAdapter().getCount());
		int item = pager.getCurrentItem();
		mHost.runFor(1600);
		assertTrue(item != pager.getCurrentItem());

		// the booklet's articles beside the chosen one, and the movie of element 5004
		ViewFinder.open(mHost, ContentViewer.class, "-1", "5001", "type_of_content", "text");
		String titles = ViewFinder.texts(mHost.mTop.get());
		assertTrue(titles, titles.contains("Telefony roku") && titles.contains("Od redakcji"));
		shadowOf(mHost.mTop.get()).clickMenuItem(R.id.menu_share);
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		ViewFinder.open(mHost, ContentViewer.class, "-1", "5003", "type_of_content", "gallery");
		ViewFinder.open(mHost, TransparentMovieActivity.class, "-1", "5004");
		VideoView video = (VideoView) byClass("VideoView");
		assertTrue(shadowOf(video).getVideoURIString().contains("video.mp4"));
	}

	/** The left edges of the hotspot frames of this element at or below v. */
	private static void lefts(View v, String elementId, Set<Integer> found) {
		if (v instanceof FrameElement && elementId.equals(((FrameElement) v).getElementID())) {
			found.add(((RelativeLayout.LayoutParams) v.getLayoutParams()).leftMargin);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			lefts(((ViewGroup) v).getChildAt(i), elementId, found);
		}
	}

	/**
	 * A tablet held upright, the issue listed by the library first (its modes make the reader
	 * bi-oriented): each time the reader places the first page's hotspots, the article's frame
	 * lands in the same place.
	 */
	@Test
	@Config(qualifiers = "w768dp-h1024dp-port-xhdpi")
	public void tabletPlacesHotspotsAlikeEachTime() throws Exception {
		mHost = new AppHost().start(LaunchTest.launcher()).runFor(8000);
		readIssue101();
		Set<Integer> lefts = new HashSet<Integer>();
		lefts(mHost.mTop.get().getWindow().getDecorView(), "5001", lefts);
		assertEquals(1, lefts.size());
	}
}
