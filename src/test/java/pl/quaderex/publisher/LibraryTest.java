/*
 * Provides helpers shared by the other library tests: launch() starts the app and waits for
 * MultiCoverActivity, and left(), right() and texts() reach a cell's buttons and the screen's
 * text. The test checks that the "5/11" list is stored as a file named by its path and marked in
 * Dao as downloaded today. Level "5" then lists titles, and title 11's "Otwórz" button replaces
 * that screen with the "5/11" level. With the network set to none, "5/11" still shows issue 101,
 * so the list must come from the cache.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;
import pl.quaderex.publisher.ui.multicover.MulticoverCellView;
import pl.quaderex.publisher.util.StorageManger;
import pl.veltetor.androidmagazine.R;

/** The levels the path selects, their lists fetched from the server, cached and shown offline. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/** Starts the app from its launcher and runs it until the library is on top. */
	static AppHost launch() throws Exception {
		AppHost host = new AppHost().start(LaunchTest.launcher()).runFor(4000);
		// The result of waitFor is not checked here, so callers find out through their own
		// assertions whether the library came up within 30000 ms.
		Ui.waitFor(host, () -> host.mTop.get() instanceof MultiCoverActivity, 30000);
		return host;
	}

	static Button left(MulticoverCellView cell) {
		// The tablet layout's download button, which on a title cell reads "Otwórz" instead.
		return (Button) cell.findViewById(R.id.library_cell_download_btn_tablet);
	}

	static Button right(MulticoverCellView cell) {
		return (Button) cell.findViewById(R.id.library_cell_action_btn_tablet);
	}

	static String texts(AppHost host) {
		return AppHost.texts(host.mTop.get().getWindow().getDecorView());
	}

	@Test
	public void levelsFromServerAreCachedAndShownOffline() throws Exception {
		AppHost host = launch();
		MulticoverCellView first = Ui.await(host, "103");
		assertNotNull("cover shown", ((ImageView) first.findViewById(R.id.library_cell_image_tablet)).getDrawable());
		Issue issues = new Issue();
		issues.setPath("5/11");
		// The cached list is a file at the base path plus "5/11", the same path the Issue carries.
		assertTrue(new File(StorageManger.getBasePath() + issues.getPath()).isFile());
		assertTrue(Dao.getInstance(RuntimeEnvironment.getApplication()).wasListDownloadedToday(issues));

		// the publisher's titles; a title opens the level of its issues
		host.start(new Intent(host.mTop.get(), MultiCoverActivity.class).putExtra("transported_id", "5")).runFor(4000);
		MulticoverCellView title = Ui.await(host, "11");
		assertEquals("Otwórz", left(title).getText().toString());
		Activity titles = host.mTop.get();
		left(title).performClick();
		host.runFor(5000);
		// Opening a title finishes the titles screen rather than leaving it on the back stack.
		assertTrue(titles.isFinishing());
		assertEquals("5/11", host.mTop.get().getIntent().getStringExtra("transported_id"));
		assertEquals("Android Magazine 3/2015", Ui.await(host, "103").getCellContent().getObject().getTitleForPage());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see no connection, so the next screen must read the
		// saved list.
		shadowOf(cm).setActiveNetworkInfo(null);
		host.start(new Intent(host.mTop.get(), MultiCoverActivity.class).putExtra("transported_id", "5/11")).runFor(3000);
		assertEquals("Android Magazine 1/2015", Ui.await(host, "101").getCellContent().getObject().getTitleForPage());
	}
}
