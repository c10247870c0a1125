/*
 * Three scenarios run against the whole app through AppHost, each sharing the test's Robolectric
 * application and its stored state. The first checks that the push registration id in the default
 * preferences survives a relaunch until its expiry time passes. The second sends the new-issue
 * receiver's broadcast directly and checks that a notification appears only once the local issue
 * table falls behind the server. The third takes the cleanup timer task out of the started
 * GarbageService and runs it under a time zone set so the local clock reads 2:30.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TimerTask;

import pl.quaderex.publisher.services.GarbageService;
import pl.quaderex.publisher.services.NotificationReciver;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;
import pl.quaderex.publisher.util.StorageManger;
import pl.veltetor.androidmagazine.R;

/** Push registration kept until it expires, the new-issue alarm's notification, the cleanup of old files that the start sets going. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	@Test
	public void registrationKeptUntilItExpires() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Two seconds of looper time is enough for the first launch to register and store an id,
		// which must also appear in the server's list of registered devices.
		new AppHost().start(LaunchTest.launcher()).runFor(2000);
		String first = prefs.getString("registration_id", "");
		assertFalse(first.isEmpty());
		assertTrue(LaunchTest.server("amag-phone/register/device").contains(first));

		// A second launch with the same stored id and a future expiry must keep the id unchanged.
		new AppHost().start(LaunchTest.launcher()).runFor(2000);
		assertEquals(first, prefs.getString("registration_id", ""));

		// Moving the expiry 1 ms into the past makes the next launch register again, so the stored
		// id changes and the server lists the new one.
		prefs.edit().putLong("onServerExpirationTimeMs", System.currentTimeMillis() - 1).commit();
		new AppHost().start(LaunchTest.launcher()).runFor(2000);
		String second = prefs.getString("registration_id", "");
		assertNotEquals(first, second);
		assertTrue(LaunchTest.server("amag-phone/register/device").contains(second));
	}

	@Test
	public void newIssueAlarmNotifiesAndOpensApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppHost host = new AppHost().start(LaunchTest.launcher()).runFor(8000);
		// what the daily alarm sends
		app.sendBroadcast(new Intent(app, NotificationReciver.class));
		host.runFor(1000);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

		// the server now lists one issue more than the app holds
		SQLiteDatabase db = app.openOrCreateDatabase("publisher_db", 0, null);
		// Removing the newest row by rowid leaves the local table one issue short of the server's
		// list, which is what makes the next broadcast notify.
		db.execSQL("DELETE FROM issue WHERE rowid = (SELECT MAX(rowid) FROM issue)");
		db.close();
		app.sendBroadcast(new Intent(app, NotificationReciver.class));
		host.runFor(1000);
		Notification n = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.notification_text), shadowOf(n).getContentText());
		// The notification's pending intent starts the app; runFor then picks up that start and
		// brings MultiCoverActivity to the top.
		n.contentIntent.send();
		host.runFor(8000);
		assertEquals(MultiCoverActivity.class, host.mTop.get().getClass());
	}

	@Test
	public void startRunsCleanupOfOldFilesAtTwo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new AppHost().start(LaunchTest.launcher());
		// The launch alone starts GarbageService; the recorded start intent is reused to build the
		// service below.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GarbageService.class.getName(), started.getComponent().getClassName());
		File dir = new File(StorageManger.getBasePath() + "5/11/101");
		dir.mkdirs();
		File old = new File(dir, "old.jpg");
		File recent = new File(dir, "recent.jpg");
		old.createNewFile();
		recent.createNewFile();
		// Backdating by ten days makes only old.jpg a removal candidate; recent.jpg keeps the
		// current time.
		old.setLastModified(System.currentTimeMillis() - 10 * 24 * 3600 * 1000L);

		// the service's own timer task, run when the local clock shows 2:30
		Constructor<?> c = Class.forName(GarbageService.class.getName() + "$InitialService").getDeclaredConstructor(GarbageService.class);
		c.setAccessible(true);
		TimerTask task = (TimerTask) c.newInstance(Robolectric.buildService(GarbageService.class, started).create().get());
		TimeZone zone = TimeZone.getDefault();
		// Worked example: at 20:00 UTC (72000000 ms into the day) the offset is 9000000 - 72000000
		// = -63000000, below -43200000, so a day is added to give +23400000 (6.5 h), putting local
		// time at 02:30.
		long offset = 9000000 - System.currentTimeMillis() % 86400000;
		TimeZone.setDefault(new SimpleTimeZone((int) (offset < -43200000 ? offset + 86400000 : offset), "2:30"));
		try {
			task.run();
			assertTrue(old.exists());
			// With the default setting the run keeps the old file; once the removal setting is set
			// to the option_7 string, the same task deletes it.
			SettingsManager.getInstance(app).setRemovesSettings(app.getString(R.string.option_7));
			task.run();
		} finally {
			// The default zone is restored even if an assertion fails, so later tests see the
			// original clock.
			TimeZone.setDefault(zone);
		}
		assertFalse(old.exists());
		assertTrue(recent.exists());
	}
}
