package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.objects.Statistic;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.veltetor.androidmagazine.R;

/** Statistics: actions queued in the stats table, pushed in batches on the interval. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

	/** How many times the server's stored statistics hold the text. */
	static int pushed(String text) throws Exception {
		return LaunchTest.server("amag-phone/stat/push").split(text, -1).length - 1;
	}

	static String unsent() {
		StringBuilder b = new StringBuilder();
		for (Statistic s : Dao.getInstance(RuntimeEnvironment.getApplication()).loadUnSendStatistics()) {
			b.append(s.getAction()).append(' ').append(s.getObject()).append(' ').append(s.getId()).append('\n');
		}
		return b.toString();
	}

	/** Lets minutes pass in steps, so that each batch is sent before the next one starts. */
	static void pass(AppHost host, int seconds) throws Exception {
		for (int s = 0; s < seconds; s += 5) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			host.runFor(100);
		}
	}

	@Test
	public void actionsPushedOnTheIntervals() throws Exception {
		int launches = pushed("\"first_launch\"");
		int lists = pushed("\"rss_list\"");
		AppHost host = new AppHost().start(LaunchTest.launcher()).runFor(8000);
		Reading.tap(host.mTop.get().findViewById(R.id.btn_topbar_rss));
		host.runFor(1000);
		assertTrue(unsent(), unsent().contains("open rss_list"));

		// the first batch when the interval (the app's 5 min, or the server's 2 min once known) is over
		pass(host, 100);
		assertEquals(lists, pushed("\"rss_list\""));
		pass(host, 200);
		assertEquals(lists + 1, pushed("\"rss_list\""));
		assertEquals(launches + 1, pushed("\"first_launch\""));
		assertEquals("", unsent());

		// the next ones on the server's interval
		int chosen = pushed("\"choose\"");
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_rss);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		pass(host, 125);
		assertEquals(chosen + 1, pushed("\"choose\""));
	}

	@Test
	public void repeatsDroppedOfflineKeptTenABatch() throws Exception {
		AppHost host = new AppHost();
		StatsManager stats = StatsManager.getInstance();
		for (int i = 0; i < 5 && unsent().length() > 0; i++) {
			stats.sendStatistics(); // what the other test left
			host.runFor(500);
		}
		stats.sendAction("open", "rule", "page");
		stats.sendAction("open", "rule", "page");
		host.runFor(1100);
		stats.sendAction("open", "rule", "page");
		for (int i = 1; i <= 10; i++) {
			stats.sendAction("choose", "rule", "b" + i);
			host.runFor(50); // rows are marked sent by their time in ms
		}
		host.runFor(1000);
		int before = pushed("\"rule\"");

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		stats.sendStatistics();
		host.runFor(1000);
		assertEquals(before, pushed("\"rule\""));

		// the repeat within a second was dropped: 12 rows, at most 10 a batch
		shadowOf(cm).setActiveNetworkInfo(online);
		stats.sendStatistics();
		host.runFor(1000);
		assertEquals(before + 10, pushed("\"rule\""));
		stats.sendStatistics();
		host.runFor(1000);
		assertEquals(before + 12, pushed("\"rule\""));
		assertEquals("", unsent());
	}

	@Test
	public void sameActionASecondLaterIsKept() throws Exception {
		AppHost host = new AppHost();
		int before = unsent().split("open rule later", -1).length;
		StatsManager.getInstance().sendAction("open", "rule", "later");
		host.runFor(1100);
		StatsManager.getInstance().sendAction("open", "rule", "later");
		host.runFor(1100);
		assertEquals(before + 2, unsent().split("open rule later", -1).length);
	}
}
