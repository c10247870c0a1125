/*
 * Launches with an AndroidMagazine version whose two overrides turn the content warning on and
 * give it its text. It then reads the free issue twice: declining the warning must leave the
 * library on top, and accepting it must open the reader.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.quaderex.publisher.Reading.root;
import static pl.quaderex.publisher.Reading.text;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.quaderex.publisher.dialogs.DialogContentWarning;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;
import pl.quaderex.publisher.versions.AndroidMagazine;
import pl.quaderex.publisher.zooming.ZoomingActivity;
import pl.veltetor.androidmagazine.R;

/**
 * The content warning before reading, for a brand that turns it on (brand 27 doesn't: the
 * test sets such a brand in): declined, the library stays; accepted, the reader opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentWarningTest {

	@Test
	public void readingWaitsForTheWarningToBeAccepted() throws Exception {
		// The anonymous subclass changes only these two answers; everything else stays
		// AndroidMagazine's.
		ViewFinder.useVersion(new AndroidMagazine() {
			@Override
			public boolean shouldShowWarningContentDialog() {
				return true;
			}

			@Override
			public String getWarningText() {
				return "Treści dla dorosłych";
			}
		});
		AppHost host = new AppHost().start(LaunchTest.launcher()).runFor(8000);
		Reading.showFreeIssue(host);
		// The download is started first so the read button leads to reading.
		text(root(host), "Pobierz").performClick();

		Reading.readButton(host).performClick();
		host.runFor(1000);
		Dialog warning = ShadowDialog.getLatestDialog();
		assertTrue(warning instanceof DialogContentWarning && warning.isShowing());
		assertTrue(Reading.text(warning.getWindow().getDecorView(), "Treści dla dorosłych") != null);
		// Declining must leave MultiCoverActivity on top after two seconds.
		warning.findViewById(R.id.btn_dialog_warning_no).performClick();
		host.runFor(2000);
		assertEquals(MultiCoverActivity.class, host.mTop.get().getClass());

		text(root(host), "Czytaj").performClick();
		host.runFor(1000);
		// The second warning is accepted, and four seconds later ZoomingActivity must be on top.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_warning_yes).performClick();
		host.runFor(4000);
		assertEquals(ZoomingActivity.class, host.mTop.get().getClass());
	}
}
