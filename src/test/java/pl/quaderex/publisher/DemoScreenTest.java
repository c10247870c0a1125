package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.ui.highapi.DemoActivity;
import pl.quaderex.publisher.ui.highapi.ImageMultiDirectionReader;
import pl.quaderex.publisher.versions.Malemen;
import pl.veltetor.androidmagazine.R;

/** The demo screen (DemoActivity): a cover downloads its booklet from the server, which then reads in ImageMultiDirectionReader. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreenTest {

	@Test
	public void coverDownloadsAndReadsTheBooklet() throws Exception {
		// the brand that starts at the demo's publisher 2, title 41
		ViewFinder.useVersion(new Malemen());
		AppHost host = new AppHost().start(ViewFinder.intent(DemoActivity.class)).runFor(500);
		// the first cover: issue 81, booklet 177
		View cover = Reading.find(host.mTop.get().getWindow().getDecorView(), v -> v.getId() == R.id.demo_cover);
		cover.performClick();
		Dao dao = Dao.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(Ui.waitFor(host, () -> dao.countAllElementsOfIssue("177") > 0 && dao.getNumberOfUnDownlodedItems("177") == 0, 20000));

		// the screen shows no progress; a tap once the booklet is complete reads it
		cover.performClick();
		host.runFor(1000);
		assertEquals(ImageMultiDirectionReader.class, host.mTop.get().getClass());
		assertEquals(2, ((ViewPager) ViewFinder.byClass(host.mTop.get().getWindow().getDecorView(), "CustomViewPager")).getAdapter().getCount());

		// back on the covers, a tap and then Back out of the screen before the check has answered:
		// the screen that is gone opens no reader
		host.mTop.get().finish();
		host.runFor(500);
		List<Runnable> checks = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(checks::add);
		cover.performClick();
		ShadowPausedAsyncTask.overrideExecutor(null);
		host.mTop.get().onBackPressed();
		host.mTop.pause().stop().destroy();
		checks.get(0).run();
		host.runFor(500);
		assertEquals(DemoActivity.class, host.mTop.get().getClass());
	}

	@Test
	public void turnedScreenShowsTheSameIssue() throws Exception {
		ViewFinder.useVersion(new Malemen());
		AppHost host = new AppHost().start(ViewFinder.intent(DemoActivity.class)).runFor(500);
		((ViewPager) host.mTop.get().findViewById(R.id.pager)).setCurrentItem(1, false);
		// the screen is built anew, its pages from the saved state
		host.mTop.recreate();
		host.runFor(500);
		View page = Reading.find(host.mTop.get().getWindow().getDecorView(), v -> v.getId() == R.id.demo_tv && Reading.onScreen(v));
		assertEquals("MALEMEN wydanie 2 luty 2012 (65)", ((TextView) page).getText().toString());
	}

	@Test
	public void coverOfTheSecondIssueDownloadsItsBooklet() throws Exception {
		ViewFinder.useVersion(new Malemen());
		AppHost host = new AppHost().start(ViewFinder.intent(DemoActivity.class)).runFor(500);
		((ViewPager) host.mTop.get().findViewById(R.id.pager)).setCurrentItem(1, false);
		host.runFor(500);
		// the second cover: issue 77, booklet 173
		Reading.find(host.mTop.get().getWindow().getDecorView(), v -> v.getId() == R.id.demo_cover && Reading.onScreen(v)).performClick();
		Dao dao = Dao.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(Ui.waitFor(host, () -> dao.countAllElementsOfIssue("173") > 0 && dao.getNumberOfUnDownlodedItems("173") == 0, 20000));
	}

	@Test
	public void nextAndPreviousStepOnePage() throws Exception {
		ViewFinder.useVersion(new Malemen());
		Activity demo = new AppHost().start(ViewFinder.intent(DemoActivity.class)).runFor(500).mTop.get();
		ViewPager pager = (ViewPager) demo.findViewById(R.id.pager);
		demo.findViewById(R.id.btn_demo_library_next).performClick();
		demo.findViewById(R.id.btn_demo_library_next).performClick();
		assertEquals(2, pager.getCurrentItem());
		demo.findViewById(R.id.btn_demo_library_previous).performClick();
		assertEquals(1, pager.getCurrentItem());
	}
}
