/*
 * Drives the library cell of issue 101 through a whole download and checks what it leaves in
 * storage and in Dao. The cell's left button starts the download, and the right button cancels it.
 * A second run is watched through the labels it shows and through the service's feedback
 * broadcasts until it reaches "Czytaj". Deletion is then confirmed in a dialog and must remove
 * both the files and the rows. The second test writes rows through Dao and reads them back,
 * checking the fields that keep them apart.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.quaderex.publisher.LibraryTest.left;
import static pl.quaderex.publisher.LibraryTest.right;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Point;
import pl.quaderex.publisher.services.DownloadService;
import pl.quaderex.publisher.ui.multicover.MulticoverCellView;
import pl.quaderex.publisher.util.StorageManger;

/** Download of the free issue 101 with its progress, cancel, and delete, from its cell. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Test
	public void downloadCanBeCancelledEndsWithFilesAndRowsAndIsDeleted() throws Exception {
		AppHost host = LibraryTest.launch();
		Dao dao = Dao.getInstance(RuntimeEnvironment.getApplication());
		// The last part, 201, is the booklet id that getBookletById(201) later reads, so every
		// checked file lives under this one folder.
		File booklet = new File(StorageManger.getBasePath() + "5/11/101/201");
		MulticoverCellView cell = Ui.await(host, "101");
		assertEquals("Pobierz", left(cell).getText().toString());

		left(cell).performClick();
		// cancelled as soon as the pages and media are being fetched
		assertTrue(Ui.waitFor(host, DownloadService::isSomethingDownloading, 10000));
		assertEquals("Anuluj", right(cell).getText().toString());
		right(cell).performClick();
		host.runFor(3000);
		assertFalse(DownloadService.isSomethingDownloading());
		assertEquals("Pobierz", left(cell).getText().toString());
		// Page 1003 is the last of the three page files, so its absence shows the cancelled run
		// did not finish.
		assertFalse(new File(booklet, "1003").exists());

		// the download tells its end once, after its last file
		List<Intent> ends = new ArrayList<Intent>();
		// Registered before the second click so that every broadcast of that run is seen.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The action string also serves as the extra key, and only the value 100 counts as
				// an end.
				if (intent.getIntExtra(DownloadService.FEEDBACK_INTENT_ACTION, 0) == 100) {
					ends.add(intent);
				}
			}
		}, new IntentFilter(DownloadService.FEEDBACK_INTENT_ACTION), Context.RECEIVER_NOT_EXPORTED);
		left(cell).performClick();
		List<String> shown = new ArrayList<String>();
		// Each poll records the current label and succeeds only when the latest one is "Czytaj",
		// so shown keeps the whole sequence of labels.
		assertTrue(Ui.waitFor(host, () -> shown.add(left(cell).getText().toString()) && "Czytaj".equals(shown.get(shown.size() - 1)), 20000));
		// Requires a two-digit progress label such as "47 %"; "5 %" or "100 %" would not match.
		assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.matches("[1-9]\\d %")));
		SubIssue pdf = dao.getBookletById(201).getmSubIssuesList().get(0);
		assertEquals(3, dao.getPageList(pdf).size());
		for (String file : new String[] { "1001", "1002", "1003", "thumbnail/1003", "content/g3.jpg" }) {
			assertTrue(file, new File(booklet, file).isFile());
		}
		// The extra 2000 ms lets any late broadcast arrive, so a repeated end would be counted.
		host.runFor(2000);
		assertEquals(1, ends.size());

		assertEquals("Usuń", right(cell).getText().toString());
		right(cell).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Ui.waitFor(host, () -> "Pobierz".equals(left(cell).getText().toString()), 5000));
		assertFalse(booklet.exists());
		assertEquals(0, dao.getBookletById(201).getmSubIssuesList().size());
		// The SubIssue was read before deletion, so its page rows can still be queried afterwards.
		assertEquals(0, dao.getPageList(pdf).size());
	}

	@Test
	public void storedPointsAndPdfsKeepWhatTellsThemApart() {
		Dao dao = Dao.getInstance(RuntimeEnvironment.getApplication());
		// part 1's point 23 is not part 12's point 3
		dao.insertPackageOfPoints(Arrays.asList(new Point(null, "23", "1", 5, 5)));
		// Joined part-then-point without a separator, "1"+"23" and "12"+"3" both give "123", so
		// the lookup must compare the two fields separately.
		assertFalse(dao.isObjectExist(new Point(null, "3", "12", 0, 0)));

		dao.insertIfNotExist(new SubIssue("950", "T", "", "", "90", 0, 1240, 1654, "0", true, "", true, "0.75", "950", true));
		Booklet booklet = new Booklet();
		booklet.setmBookletId("950");
		// The booklet is found only by the id 950 given at insert; the true flags must come back
		// as isTest.
		assertTrue(dao.getPdfsBelongsToBooklet(booklet).get(0).isTest());
	}
}
