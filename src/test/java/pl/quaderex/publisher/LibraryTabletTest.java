/*
 * Under tablet qualifiers the library shows a details panel beside its cells. The panel starts on
 * issue 3/2015, and tapping the cover of issue 101 must switch it to 1/2015 with its date and a
 * cover image.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pl.veltetor.androidmagazine.R;

/** On a tablet: the side panel shows the details and cover of the first issue, then of the tapped one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w800dp-h1280dp")
public class LibraryTabletTest {

	@Test
	public void panelShowsTheDetailsOfTheTappedCover() throws Exception {
		AppHost host = LibraryTest.launch();
		View panel = host.mTop.get().findViewById(R.id.ll_multicover_details);
		assertTrue(AppHost.texts(panel), AppHost.texts(panel).contains("Android Magazine 3/2015"));
		// The tablet layout's image view receives the tap, because that view drives the panel
		// here.
		Ui.await(host, "101").findViewById(R.id.library_cell_image_tablet).performClick();
		host.runFor(3000);
		assertTrue(AppHost.texts(panel), AppHost.texts(panel).contains("Android Magazine 1/2015"));
		assertTrue(AppHost.texts(panel).contains("2015-01-10"));
		assertNotNull(((ImageView) panel.findViewById(R.id.iv_dialog_information_cover)).getDrawable());
	}
}
