/*
 * Downloads issue 101 until its left button reads "Czytaj", then taps it and expects the
 * ZoomingActivity reader with one content item and booklet 201. It then stores an older modified
 * date for booklet 201, reopens the library at the level holding 101, and taps "Czytaj" again.
 * This time an alert asks whether to refresh, and accepting must store the server's date and bring
 * the button back to "Czytaj".
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.quaderex.publisher.LibraryTest.left;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;
import pl.quaderex.publisher.ui.multicover.MulticoverCellView;
import pl.quaderex.publisher.zooming.ZoomingActivity;

/** "read" checks the modified dates; the same date hands over to the reader, another offers a re-download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Test
	public void readHandsOverToTheReaderOrOffersTheUpdate() throws Exception {
		AppHost host = LibraryTest.launch();
		MulticoverCellView cell = Ui.await(host, "101");
		left(cell).performClick();
		assertTrue(Ui.waitFor(host, () -> "Czytaj".equals(left(cell).getText().toString()), 20000));

		left(cell).performClick();
		assertTrue(Ui.waitFor(host, () -> host.mTop.get() instanceof ZoomingActivity, 5000));
		// The -1 default makes a missing extra fail the check rather than pass as 0.
		assertEquals(1, host.mTop.get().getIntent().getIntExtra("size_of_content", -1));
		assertEquals("201", GeneralBooklet.getBooket().getmBookletId());

		// the server has a newer version than the copy read so far
		Dao dao = Dao.getInstance(RuntimeEnvironment.getApplication());
		Booklet booklet = dao.getBookletById(201);
		booklet.setModified("2015-01-01 12:00:00");
		dao.insertOrUpdateObject(booklet);
		// Starting the library anew binds the cells again, so cell 101 sees the changed row in the
		// Dao instead of its earlier state.
		host.start(new Intent(host.mTop.get(), MultiCoverActivity.class).putExtra("transported_id", "5/11")).runFor(3000);
		MulticoverCellView again = Ui.await(host, "101");
		left(again).performClick();
		// The alert appears only after the read check runs in the app's loop, so the test polls
		// for it rather than reading it right after the click.
		assertTrue(Ui.waitFor(host, () -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Są nowe treści. Odświeżyć bibliotekę?", shadowOf(update).getMessage().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both parts must hold at once: the Dao row replaced with the server's modified date, and
		// the cell back to "Czytaj" once the re-download has ended.
		assertTrue(Ui.waitFor(host, () -> "2015-01-08 12:00:00".equals(dao.getBookletById(201).getModified())
				&& "Czytaj".equals(left(again).getText().toString()), 20000));
	}
}
