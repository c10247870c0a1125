/*
 * Opens, one after another in one test, screens that no launching path in the app reaches, works
 * each one's own controls and checks what shows afterwards. A second test follows the Vidart pages
 * screen from a publisher tap to that publisher's titles. Both tests keep their AppHost in mHost.
 * The search part needs the phrases file written before SearchActivity is created. The titles part
 * reads the publisher id from the intent the tap asked for, because Robolectric starts no activity
 * by itself, so the test reopens PagesActivity with that id.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import pl.quaderex.publisher.customization.vidart.PagesActivity;
import pl.quaderex.publisher.pages.ItemDoublePage;
import pl.quaderex.publisher.pages.ItemQuadruplePage;
import pl.quaderex.publisher.ui.ArticlePictureActivity;
import pl.quaderex.publisher.ui.AudioPlayer;
import pl.quaderex.publisher.ui.InfoActivity;
import pl.quaderex.publisher.ui.LocalRegisterActivity;
import pl.quaderex.publisher.ui.PreferencesActivity;
import pl.quaderex.publisher.ui.SearchActivity;
import pl.quaderex.publisher.ui.StartVeltetorActivity;
import pl.quaderex.publisher.ui.highapi.DemoActivity;
import pl.quaderex.publisher.ui.tabs.MultiTabActivity;
import pl.quaderex.publisher.util.StorageManger;
import pl.veltetor.androidmagazine.R;

/** The screens nothing in the app starts: each opens with its content, and its own controls act. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	/**
	 * Shared by both tests; each test builds a fresh host before opening anything, so no host
	 * state carries from one test to the other.
	 */
	private AppHost mHost;

	@Test
	public void orphanScreensOpenAndAct() throws Exception {
		mHost = new AppHost();
		// The info, audio player and multi-tab screens are only opened: these three pass as long
		// as creating them does not throw.
		ViewFinder.open(mHost, InfoActivity.class);
		ViewFinder.open(mHost, AudioPlayer.class);
		ViewFinder.open(mHost, MultiTabActivity.class);

		// search: the phrases searched before; a tap puts one in the field, the menu forgets them all
		new StorageManger().saveStringDataToFile("telefon<<>>tablet", "phrases");
		// The file holds two phrases joined by the <<>> separator, so the list must show exactly 2
		// rows; it has to be written before the activity reads it.
		Activity a = ViewFinder.open(mHost, SearchActivity.class);
		ListView phrases = (ListView) a.findViewById(R.id.list_search);
		assertEquals(2, phrases.getAdapter().getCount());
		// Tapping row 0 must put its phrase, the part before the separator, into the search field,
		// which is read only after the host has run for 300 ms.
		phrases.performItemClick(phrases.getChildAt(0), 0, 0);
		mHost.runFor(300);
		assertEquals("telefon", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
		// The remove-all item must both delete the phrases file under StorageManger's base path
		// and empty the list already on screen.
		shadowOf(a).clickMenuItem(R.id.menu_remove_all_search);
		assertFalse(new File(StorageManger.getBasePath() + "phrases").exists());
		assertEquals(0, phrases.getCount());

		a = ViewFinder.open(mHost, PreferencesActivity.class);
		// The archive row opens a list dialog; picking position 1 must show the option_14 string
		// in the archive value text.
		a.findViewById(R.id.setts_layout_archieve).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals(a.getString(R.string.option_14), ((TextView) a.findViewById(R.id.tv_setts_archieve_data)).getText().toString());

		// The caption comes from the info extra; the test never creates the image path, yet the
		// screen must still open and show its caption.
		a = ViewFinder.open(mHost, ArticlePictureActivity.class, "info", "Podpis", "img_path", "/brak.jpg");
		assertTrue(ViewFinder.texts(a).contains("Podpis"));
		// Tapping the picture must hide the title frame as GONE, not merely INVISIBLE.
		a.findViewById(R.id.picture_frame).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.picture_title_frame).getVisibility());

		a = ViewFinder.open(mHost, LocalRegisterActivity.class);
		((EditText) a.findViewById(R.id.et_reg_username)).setText("ab");
		// A two-letter username must be refused, and the too-short message must appear in a
		// dialog.
		a.findViewById(R.id.btn_local_register).performClick();
		assertTrue(ViewFinder.dialogTexts().contains(a.getString(R.string.register_valid_too_short_username)));

		a = ViewFinder.open(mHost, StartVeltetorActivity.class);
		// The switch button must swap the two views: after a second of running, the fragment view
		// shows and the net view is gone.
		a.findViewById(R.id.btn_change_kind_of_view).performClick();
		mHost.runFor(1000);
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_frag).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.view_net).getVisibility());

		a = ViewFinder.open(mHost, DemoActivity.class);
		// Next in the demo library must move the counter text to the second of four entries.
		a.findViewById(R.id.btn_demo_library_next).performClick();
		mHost.runFor(500);
		assertEquals("Wydanie 2/4", ((TextView) a.findViewById(R.id.demo_tv_counter)).getText().toString());

		// the Vidart copy of the issue pages, as StartActivity opens its own
		a = ViewFinder.open(mHost, PagesActivity.class, "transported_id", "5/11", "TYPE_ACTIVITY", "TYPE_NEWEST");
		// Three seconds of running let the pages for id 5/11 fill in before the issue title is
		// looked for among the screen's texts.
		mHost.runFor(3000);
		assertTrue(ViewFinder.texts(a).contains("Android Magazine 2/2015"));
	}

	/**
	 * The Vidart explorer's publishers: a tap on one hands its logo on, and the list of its titles
	 * (opened here with the tap's id) shows that logo beside each title.
	 */
	@Test
	public void titlesShowTheTappedPublishersLogo() throws Exception {
		mHost = new AppHost();
		// An empty transported_id opens the publisher level, and three drawn frames lay the pages
		// out so that a shown ItemQuadruplePage can be found.
		ViewFinder.open(mHost, PagesActivity.class, "transported_id", "", "TYPE_ACTIVITY", "TYPE_NEWEST");
		Reading.frames(mHost.mTop.get(), 3);
		Reading.find(Reading.root(mHost), ItemQuadruplePage.class).performClick();
		// Takes the next intent the tap asked for; the app's own start of it never runs here, so
		// the id is carried over by hand.
		String publisher = Reading.started().getStringExtra("transported_id");
		ViewFinder.open(mHost, PagesActivity.class, "transported_id", publisher, "TYPE_ACTIVITY", "TYPE_NEWEST");
		Reading.frames(mHost.mTop.get(), 3);
		// The check is that the sub-image's drawable is non-null in the first shown
		// ItemDoublePage, not which image it is.
		assertNotNull(Reading.find(Reading.root(mHost), ItemDoublePage.class).getSubImage().getDrawable());
	}
}
