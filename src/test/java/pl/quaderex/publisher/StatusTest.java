package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.quaderex.publisher.LibraryTest.cell;
import static pl.quaderex.publisher.LibraryTest.left;
import static pl.quaderex.publisher.LibraryTest.right;
import static pl.quaderex.publisher.LibraryTest.waitFor;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.multicover.MulticoverCellView;
import pl.quaderex.publisher.zooming.ZoomingActivity;

/** The statuses the purchase rules give the server's free, paid and demo issues (billing answers unpaid), and the demo. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {

	@Test
	public void freePaidAndDemoIssuesThenTheDemoIsDownloadedAndRead() throws Exception {
		AppHost host = LibraryTest.launch();
		MulticoverCellView free = cell(host, "101");
		assertEquals("Pobierz", left(free).getText().toString());
		assertTrue(right(free).getVisibility() != View.VISIBLE);
		MulticoverCellView paid = cell(host, "102");
		assertEquals("Kup", left(paid).getText().toString());
		assertTrue(right(paid).getVisibility() != View.VISIBLE);
		MulticoverCellView demo = cell(host, "103");
		assertEquals("Kup", left(demo).getText().toString());
		assertEquals("Pobierz demo", right(demo).getText().toString());

		right(demo).performClick();
		assertTrue(waitFor(() -> "Czytaj demo".equals(right(demo).getText().toString()), 20000));
		assertEquals("Kup", left(demo).getText().toString());
		right(demo).performClick();
		assertTrue(waitFor(() -> host.mTop.get().isFinishing(), 5000));
		Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ZoomingActivity.class.getName(), reader.getComponent().getClassName());
		assertTrue(GeneralBooklet.getIsDemo());
		assertEquals("203", GeneralBooklet.getBooket().getmBookletId());
	}
}
