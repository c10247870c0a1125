/*
 * From issue 101's cover, the InformationDialog must show the issue's title and date. Touching its
 * sub layout must start the download, seen as a label ending in "%". The menu option then switches
 * the library from view_net to view_frag and stores false as the list kind in SettingsManager. A
 * freshly started "5/11" screen must open in view_frag and still list its issues, showing the
 * choice outlives the activity.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.quaderex.publisher.LibraryTest.left;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.quaderex.publisher.dialogs.InformationDialog;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;
import pl.quaderex.publisher.ui.multicover.MulticoverCellView;
import pl.veltetor.androidmagazine.R;

/** An issue's details from its cover, and the grid / cover-flow switch kept in the settings. */
@RunWith(RobolectricTestRunner.class)
public class LibraryViewTest {

	@Test
	public void detailsOpenLikeTheLeftButtonAndCoverFlowIsKept() throws Exception {
		AppHost host = LibraryTest.launch();
		MulticoverCellView cell = Ui.await(host, "101");
		cell.findViewById(R.id.library_cell_image_tablet).performClick();
		host.runFor(500);
		Dialog details = ShadowDialog.getLatestDialog();
		assertTrue(details instanceof InformationDialog);
		String shown = AppHost.texts(details.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Android Magazine 1/2015") && shown.contains("2015-01-10"));
		// A single ACTION_DOWN at (1, 1) is enough to act like the left button, with no ACTION_UP
		// sent.
		details.findViewById(R.id.ll_dialog_info_sub_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(Ui.waitFor(host, () -> left(cell).getText().toString().endsWith("%"), 3000));

		Ui.menu(host, R.string.am_option_other_library_view);
		host.runFor(1500);
		assertEquals(View.VISIBLE, host.mTop.get().findViewById(R.id.view_frag).getVisibility());
		assertEquals(View.GONE, host.mTop.get().findViewById(R.id.view_net).getVisibility());
		// The stored setting is what makes the new activity below open in view_frag.
		assertFalse(SettingsManager.getInstance(RuntimeEnvironment.getApplication()).getKindOfList());
		host.start(new Intent(host.mTop.get(), MultiCoverActivity.class).putExtra("transported_id", "5/11")).runFor(3000);
		assertEquals(View.VISIBLE, host.mTop.get().findViewById(R.id.view_frag).getVisibility());
		assertTrue(Ui.waitFor(host, () -> LibraryTest.texts(host).contains("Android Magazine 3/2015"), 10000));
	}
}
