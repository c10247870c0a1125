/*
 * Covers the launcher entry point and the splash screen's version gate. launcher() resolves the
 * package's launch intent, which the other tests also use to start the app, and server() reads a
 * server page as text. A normal launch must reach MultiCoverActivity showing an issue title. With
 * the version name forced to "0.9", the splash screen stays on top with a dialog, and its positive
 * button finishes the activity without starting another.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import pl.quaderex.publisher.ui.SplashActivity;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;

/** The launcher's splash, the banned-version gate and the library it opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	static Intent launcher() {
		Application app = RuntimeEnvironment.getApplication();
		// This is the same intent a home-screen tap sends, so the app starts through its declared
		// launcher activity.
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Reads a page of the content-server stand-in (what it stored so far). */
	static String server(String path) throws Exception {
		try (InputStream in = new URL("http://api.reader.example/" + path).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// read returns -1 at the end, which stops the loop.
			for (int n; (n = in.read(b)) > 0;) {
				out.write(b, 0, n);
			}
			// The bytes are decoded only once they are all collected, so a multi-byte character
			// split across two reads still decodes correctly.
			return out.toString("UTF-8");
		}
	}

	@Test
	public void launcherOpensLibraryWithServerIssues() throws Exception {
		AppHost host = new AppHost().start(launcher()).runFor(8000);

		assertEquals(MultiCoverActivity.class, host.mTop.get().getClass());
		String texts = AppHost.texts(host.mTop.get().getWindow().getDecorView());
		assertTrue(texts, texts.contains("Android Magazine 3/2015"));
	}

	@Test
	public void bannedVersionShowsDialogAndCloses() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric's package info is changed before start, so the splash screen reads "0.9" as
		// the app's version.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		AppHost host = new AppHost().start(launcher()).runFor(5000);

		assertEquals(SplashActivity.class, host.mTop.get().getClass());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.runFor(500);
		assertTrue(host.mTop.get().isFinishing());
		// No activity may follow the banned splash screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
