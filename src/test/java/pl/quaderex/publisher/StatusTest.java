/*
 * Launches the library and checks three issue cells. The free one offers only "Pobierz" and the
 * paid one only "Kup". The demo one offers "Kup" plus "Pobierz demo". Tapping the demo's right
 * button downloads it until the label reads "Czytaj demo". Tapping it again opens the
 * ZoomingActivity reader, with GeneralBooklet flagged as demo and holding booklet 203.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.quaderex.publisher.LibraryTest.left;
import static pl.quaderex.publisher.LibraryTest.right;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.multicover.MulticoverCellView;
import pl.quaderex.publisher.zooming.ZoomingActivity;

/** The statuses the purchase rules give the server's free, paid and demo issues (billing answers unpaid), and the demo. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

	@Test
	public void freePaidAndDemoIssuesThenTheDemoIsDownloadedAndRead() throws Exception {
		AppHost host = LibraryTest.launch();
		MulticoverCellView free = Ui.await(host, "101");
		assertEquals("Pobierz", left(free).getText().toString());
		// Checked only as not visible, so both GONE and INVISIBLE pass.
		assertTrue(right(free).getVisibility() != View.VISIBLE);
		MulticoverCellView paid = Ui.await(host, "102");
		assertEquals("Kup", left(paid).getText().toString());
		assertTrue(right(paid).getVisibility() != View.VISIBLE);
		MulticoverCellView demo = Ui.await(host, "103");
		assertEquals("Kup", left(demo).getText().toString());
		assertEquals("Pobierz demo", right(demo).getText().toString());

		right(demo).performClick();
		// waitFor runs the app in 250 ms steps for up to 20 s of real time and returns the final
		// check, so a download that never ends fails here instead of hanging.
		assertTrue(Ui.waitFor(host, () -> "Czytaj demo".equals(right(demo).getText().toString()), 20000));
		// The left label stays "Kup", so fetching the demo does not count as owning the issue.
		assertEquals("Kup", left(demo).getText().toString());
		right(demo).performClick();
		assertTrue(Ui.waitFor(host, () -> host.mTop.get() instanceof ZoomingActivity, 5000));
		assertTrue(GeneralBooklet.getIsDemo());
		assertEquals("203", GeneralBooklet.getBooket().getmBookletId());
	}
}
