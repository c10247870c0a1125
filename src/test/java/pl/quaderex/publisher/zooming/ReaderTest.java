package pl.quaderex.publisher.zooming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.quaderex.publisher.AppHost;
import pl.quaderex.publisher.Reading;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.objects.readercomponets.PageItem;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.ui.util.PageLoader;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;
import pl.quaderex.publisher.widget.topbar.TopBarView;
import pl.quaderex.publisher.zooming.widget.ZoomScrollView;
import pl.veltetor.androidmagazine.R;

/** Reading the downloaded free issue in ZoomingActivity, from the library and back to it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {

	/** The zoomable page shown on the screen. */
	static ZoomScrollView shownPage(Activity reader) {
		return (ZoomScrollView) Reading.find(reader.getWindow().getDecorView(), v -> v instanceof ZoomScrollView && Reading.onScreen(v));
	}

	@Test
	public void readsPagesZoomsJumpsAndRemembersThePage() throws Exception {
		AppHost host = Reading.openFreeIssue();
		Activity reader = host.mTop.get();
		ViewPager pager = (ViewPager) reader.findViewById(R.id.pager_view);
		// one pdf of three pages, laid across; bi-oriented display mode lets the sensor turn it
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, reader.getRequestedOrientation());
		ImageView image = (ImageView) shownPage(reader).findViewById(R.id.imv_zoom_page);
		assertNotNull("page 1 drawn", image.getDrawable());

		// a swipe to the left turns to page 2, which gets its own picture
		Reading.drag(reader, 280, 400, 30, 400);
		Reading.frames(reader, 20);
		assertEquals(1, pager.getCurrentItem());
		assertNotNull(((ImageView) shownPage(reader).findViewById(R.id.imv_zoom_page)).getDrawable());

		// two fingers apart zoom the page in
		View content = shownPage(reader).getChildAt(0);
		float fit = content.getScaleX();
		Reading.pinchOut(reader, 250, 440, 160);

		Reading.idle(500);
		assertTrue(content.getScaleX() + " > " + fit, content.getScaleX() > fit);

		// a tap on the page hides the top bar, a second one shows it again
		View bar = reader.findViewById(R.id.topbar);
		Reading.tap(reader, 160, 440);
		Reading.idle(1000);
		assertEquals(View.GONE, bar.getVisibility());
		Reading.tap(reader, 160, 440);
		Reading.idle(1000);
		assertEquals(View.VISIBLE, bar.getVisibility());

		// the contents button opens the thumbnail bar; its third row leads to page 3
		Reading.tap(reader.findViewById(R.id.btn_topbar_table));
		Reading.idle(500);
		Spinner thumbs = (Spinner) reader.findViewById(R.id.action_bar_spinner_veltetor);
		View row = thumbs.getAdapter().getDropDownView(2, null, thumbs);
		assertNotNull("thumbnail of page 3", ((ImageView) row.findViewById(R.id.img_item_list)).getDrawable());
		thumbs.setSelection(2);
		Reading.idle(1000);
		assertEquals(2, pager.getCurrentItem());

		// the issue reads both ways: turned to landscape, the page fits the new width
		RuntimeEnvironment.setQualifiers("+land");
		host.mTop.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		Reading.frames(reader, 20);
		ZoomScrollView turned = shownPage(reader);
		assertEquals(470f / 611, turned.getChildAt(0).getScaleX(), 0.01);
		RuntimeEnvironment.setQualifiers("+port");
		host.mTop.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		Reading.frames(reader, 20);

		// back, on a bar layout put in place of the first one, leaves for the issue list of the title
		((TopBarView) bar).changeViewForCustom(R.layout.top_bar);
		Reading.frames(reader, 5);
		Reading.tap(reader.findViewById(R.id.btn_topbar_back));
		host.runFor(3000);
		assertEquals(MultiCoverActivity.class, host.mTop.get().getClass());
		assertEquals("5/11", host.mTop.getIntent().getStringExtra("transported_id"));

		// opened again, the issue comes back on the page it was left at
		Reading.showFreeIssue(host);
		Reading.read(host);
		assertEquals(2, ((ViewPager) host.mTop.get().findViewById(R.id.pager_view)).getCurrentItem());
	}

	/** Waits up to 10 s for the page loader's download thread to report a page. */
	static boolean reported(List<Integer> pages) throws Exception {
		for (int i = 0; i < 100 && pages.isEmpty(); i++) {
			Thread.sleep(100);
		}
		return !pages.isEmpty();
	}

	/** A page whose download failed is not left in flight: asked for again, it is downloaded. */
	@Test
	public void aPageWhoseDownloadFailedIsFetchedWhenAskedAgain() throws Exception {
		final Booklet booklet = new Booklet();
		booklet.setmBookletId("201");
		booklet.setIssueId("101");
		booklet.setRatio("0.75");
		booklet.setmSubIssuesList(new ArrayList<SubIssue>(Arrays.asList(new SubIssue("201", "201", "", "", "101", 0, 1240, 1654, "0", true, ""))));
		GeneralBooklet.setBooklet(booklet, false);
		final List<IPageLoaderItem> pages = Arrays.<IPageLoaderItem>asList(new PageItem("1001", "1", "201", 1, true, "", false, false));
		final List<Integer> loaded = new CopyOnWriteArrayList<Integer>();
		// a file where the page's folder should be: its first download fails
		File folder = new File(StorageManger.getBasePath() + "fail/11/101/201");
		folder.getParentFile().mkdirs();
		folder.createNewFile();
		PageLoader loader = new PageLoader(new PageLoader.PageLoaderNotifier() {
			public void onDownloadItem(int type, int nr, int raw) { loaded.add(nr); }
			public List<IPageLoaderItem> checkSubList() { return pages; }
			public String checkSubIssueCleanPath() { return "fail/11/101/201"; }
			public Booklet getBooklet() { return booklet; }
			public void setBitmapForPack(IBitmapPack pack) { }
		});
		Thread.sleep(3000);
		assertEquals(0, loaded.size());

		// once the folder can be made, the page asked for again is downloaded and reported
		folder.delete();
		loader.getPageBitmap(0, false);
		assertTrue(reported(loaded));
		assertTrue(new File(StorageManger.getBasePath() + "fail/11/101/201/1001").isFile());
		loader.destroy();
	}
}
