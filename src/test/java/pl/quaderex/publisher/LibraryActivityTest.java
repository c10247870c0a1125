/*
 * Starts the Malemen brand's own start activity on the title level "5/11". Its covers button must
 * list that title's issues in view_frag. Tapping one cell's download button must end with the read
 * label. Finally, LibraryMainActivity must open on top of the same host.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.ui.library.CellView;
import pl.quaderex.publisher.ui.library.LibraryActivity;
import pl.quaderex.publisher.ui.style.LibraryMainActivity;
import pl.quaderex.publisher.versions.Malemen;
import pl.veltetor.androidmagazine.R;

/** The Malemen brand's start screen, LibraryActivity, on a title's issues; and LibraryMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

	@Test
	public void libraryShowsTheTitlesIssuesAndDownloadsOne() throws Exception {
		ViewFinder.useVersion(new Malemen());
		// The start intent comes from the brand's version object, which is chosen just above, so
		// the two lines must stay in this order.
		Intent start = QuadeRexApp.getApkVersion().getStartActivity(RuntimeEnvironment.getApplication());
		AppHost host = new AppHost().start(start.putExtra("transported_id", "5/11"));
		Activity lib = host.mTop.get();
		assertEquals(LibraryActivity.class, lib.getClass());

		// the covers button shows every issue of the title in the cover view
		host.runFor(1000);
		lib.findViewById(R.id.ib_library_ativ_covers).performClick();
		assertTrue(Ui.waitFor(host, () -> AppHost.texts(lib.findViewById(R.id.view_frag)).contains("Nr 1 (41), Styczeń 2015")
				&& AppHost.texts(lib.findViewById(R.id.view_frag)).contains("Nr 3 (43), Marzec 2015"), 20000));

		View cell = Ui.text(lib.findViewById(R.id.view_frag), "Nr 1 (41), Styczeń 2015");
		// Climbs from the matched text view to the enclosing CellView, because the download button
		// belongs to the cell and not to the text.
		while (!(cell instanceof CellView)) {
			cell = (View) cell.getParent();
		}
		TextView button = (TextView) cell.findViewById(R.id.library_cell_download_btn_phone);
		button.performClick();
		// Waits up to 20000 ms for the label to change to the read string, which marks a finished
		// download.
		assertTrue(Ui.waitFor(host, () -> button.getText().toString().equals(lib.getString(R.string.library_action_btn_read)), 20000));

		host.start(new Intent(lib, LibraryMainActivity.class));
		assertEquals(LibraryMainActivity.class, host.mTop.get().getClass());
	}
}
