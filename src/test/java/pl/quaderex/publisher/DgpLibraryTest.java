package pl.quaderex.publisher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import pl.quaderex.publisher.dialogs.DialogCustomSubscription;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.notes.Note;
import pl.quaderex.publisher.objects.ArchieveItem;
import pl.quaderex.publisher.ui.ArticlePresentationActivity;
import pl.quaderex.publisher.ui.multicover.MulticoverCellView;
import pl.quaderex.publisher.ui.style.LibraryStyleActivity;
import pl.quaderex.publisher.ui.style.ReaderActivity;
import pl.quaderex.publisher.versions.DGP;
import pl.quaderex.publisher.widget.style.leftmenu.inside.LeftMenuItem;
import pl.veltetor.androidmagazine.R;

/**
 * The DGP brand (held as the app's version): the drawer library with titles 4 and 56, archive,
 * login, subscription offer with the user's accesses, RSS, search, and the reader and article screens with notes kept on
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DgpLibraryTest {

	private AppHost mHost;

	@Test
	public void drawerLibraryReaderAndNotesThroughTheServer() throws Exception {
		ViewFinder.useVersion(new DGP());
		mHost = new AppHost().start(LaunchTest.launcher());
		assertTrue(Ui.waitFor(mHost, () -> mHost.mTop.get() instanceof LibraryStyleActivity, 20000));
		Activity lib = mHost.mTop.get();
		assertTrue(Ui.waitFor(mHost, () -> shown(lib, "Dziennik 1/2015") && shown(lib, "Dziennik 2/2015"), 20000));

		// left menu: the other title
		Reading.tap(lib.findViewById(R.id.btn_topbar_left_menu));
		mHost.runFor(500);
		lib.findViewById(R.id.btn_selector_group_right).performClick();
		assertTrue(Ui.waitFor(mHost, () -> shown(lib, "Poradnik 1/2015") && !shown(lib, "Dziennik 1/2015"), 20000));
		lib.findViewById(R.id.btn_selector_group_left).performClick();
		assertTrue(Ui.waitFor(mHost, () -> shown(lib, "Dziennik 1/2015"), 20000));

		// right menu: the archive of February 2015, then the latest issues again
		Reading.tap(lib.findViewById(R.id.btn_topbar_right_menu));
		mHost.runFor(500);
		ExpandableListView archive = (ExpandableListView) lib.findViewById(R.id.elv_archieve_menu);
		for (int g = 0; g < archive.getExpandableListAdapter().getGroupCount(); g++) {
			ArchieveItem year = (ArchieveItem) archive.getExpandableListAdapter().getGroup(g);
			if (year.getYear().equals("2015")) {
				archive.performItemClick(null, g, 0);
				mHost.runFor(500);
				archive.performItemClick(null, archive.getFlatListPosition(
						ExpandableListView.getPackedPositionForChild(g, year.getMonths().indexOf("Luty"))), 0);
			}
		}
		assertTrue(Ui.waitFor(mHost, () -> shown(lib, "Dziennik 2/2015") && !shown(lib, "Dziennik 1/2015"), 20000));
		lib.findViewById(R.id.btn_last_issues).performClick();
		assertTrue(Ui.waitFor(mHost, () -> shown(lib, "Dziennik 1/2015"), 20000));

		// login dialog, then the subscription offer with its CMS section and the user's accesses
		Reading.tap(lib.findViewById(R.id.btn_topbar_account));
		mHost.runFor(500);
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.et_login)).setText("ola");
		((EditText) login.findViewById(R.id.et_pass)).setText("redakcja2");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(Ui.waitFor(mHost, () -> QuadeRexApp.amIlogged(), 20000));
		Ui.text(lib.findViewById(R.id.content_frame), "Prenumerata").performClick();
		assertTrue(Ui.waitFor(mHost, () -> ShadowDialog.getLatestDialog() instanceof DialogCustomSubscription, 20000));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(Ui.text(offer.getWindow().getDecorView(), "1 miesiąc") != null);
		String accesses = Ui.texts(offer);
		assertTrue(accesses, accesses.contains("Pakiet redakcyjny") && accesses.contains("Prenumerata sklep wydawcy ważna do 2099-12-31 23:59:59"));
		offer.findViewById(R.id.ll_cms_section_bottom).performClick();
		WebView cms = (WebView) offer.findViewById(R.id.cms_sections_view).findViewById(R.id.wv_cms_section);
		assertTrue(shadowOf(cms).getLastLoadData().data.contains("kontakt@publisher.example"));
		offer.dismiss();

		// RSS panel of the left menu, from the app state's feed
		Reading.tap(lib.findViewById(R.id.btn_topbar_left_menu));
		mHost.runFor(500);
		menuItem(lib, R.string.left_menu_rss).performClick();
		assertTrue(Ui.waitFor(mHost, () -> ((ListView) lib.findViewById(R.id.lv_rss)).getAdapter().getCount() == 3, 20000));
		lib.findViewById(R.id.ll_left_menu_back).performClick();
		// cover flow, refreshed, and back: the cells stay usable
		menuItem(lib, R.string.left_menu_change_view).performClick();
		menuItem(lib, R.string.left_menu_refresh).performClick();
		mHost.runFor(1500);
		menuItem(lib, R.string.left_menu_change_view).performClick();
		mHost.runFor(1000);

		// download, then search the downloaded articles
		TextView read = cellButton(lib, "Dziennik 2/2015");
		read.performClick();
		assertTrue(Ui.waitFor(mHost, () -> read.getText().toString().equals(lib.getString(R.string.library_action_btn_read)), 20000));
		((EditText) lib.findViewById(R.id.et_seaerch_all)).setText("Ulgi");
		assertTrue(Ui.waitFor(mHost, () -> ((ListView) lib.findViewById(R.id.lv_search_result)).getAdapter().getCount() == 1, 20000));
		((EditText) lib.findViewById(R.id.et_seaerch_all)).setText("");

		// the reader: the issue's TOC from the server, a note from the left menu
		read.performClick();
		assertTrue(Ui.waitFor(mHost, () -> mHost.mTop.get() instanceof ReaderActivity, 20000));
		Activity reader = mHost.mTop.get();
		assertTrue(Ui.waitFor(mHost, () -> Ui.text(reader.findViewById(R.id.right_drawer), "Kraj") != null, 20000));
		addNote(reader, "Moja notatka");
		assertTrue(Ui.waitFor(mHost, () -> notes().contains("\"name\":\"Moja notatka\""), 20000));

		// a text element opens the article screen, whose notes name the article
		reader.startActivity(new Intent(reader, ArticlePresentationActivity.class).putExtra("-1", "5501")
				.putExtra("RADING_TYPE_OF_PARENT", "RADING_TYPE_IMAGE").putExtra("type_of_content", "text"));
		assertTrue(Ui.waitFor(mHost, () -> mHost.mTop.get() instanceof ArticlePresentationActivity, 20000));
		addNote(mHost.mTop.get(), "Artykul");
		assertTrue(Ui.waitFor(mHost, () -> notes().contains("\"id_article\":5501"), 20000));

		// back in the reader, its bookmarks list both; a long press deletes one on the server
		mHost.mTop.get().onBackPressed();
		Reading.tap(reader.findViewById(R.id.btn_topbar_left_menu));
		mHost.runFor(500);
		menuItem(reader, R.string.left_menu_show_bookmarks).performClick();
		ListView list = (ListView) reader.findViewById(R.id.lv_bookmarks);
		assertTrue(Ui.waitFor(mHost, () -> list.getAdapter().getCount() == 2, 20000));
		// offline the server keeps the note, so the list keeps it too
		ConnectivityManager cm = (ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		mHost.runFor(500);
		assertTrue(Ui.waitFor(mHost, () -> list.getAdapter().getCount() == 2, 20000));
		shadowOf(cm).setActiveNetworkInfo(online);
		String deleted = ((Note) list.getAdapter().getItem(0)).getName();
		// consumed, so the tap's click does not open the note too
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Ui.waitFor(mHost, () -> list.getAdapter().getCount() == 1, 20000));
		assertFalse(notes().contains("\"name\":\"" + deleted + "\""));
	}

	private void addNote(Activity activity, String name) throws Exception {
		Reading.tap(activity.findViewById(R.id.btn_topbar_left_menu));
		mHost.runFor(500);
		menuItem(activity, R.string.left_menu_add_bookmark).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_bookmark_name)).setText(name);
		dialog.findViewById(R.id.btn_confirm_note).performClick();
	}

	/** The user's notes as the server keeps them. */
	private static String notes() {
		try {
			return LaunchTest.server("amag-phone/usernotes/?user_id=43");
		} catch (Exception e) {
			return "";
		}
	}

	private static View menuItem(Activity activity, int text) {
		View v = Ui.text(activity.findViewById(R.id.left_drawer), activity.getString(text));
		while (!(v instanceof LeftMenuItem)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The download/read button of the first cell with the label. */
	private static TextView cellButton(Activity activity, String label) {
		View cell = Ui.text(activity.findViewById(R.id.content_frame), label);
		while (!(cell instanceof MulticoverCellView)) {
			cell = (View) cell.getParent();
		}
		View b = cell.findViewById(R.id.library_cell_download_btn_phone);
		return (TextView) (b != null && b.isShown() ? b : cell.findViewById(R.id.library_cell_download_btn_tablet));
	}

	/** Whether the library shows the text on one of its rows, scrolled to each in turn as the user does. */
	private static boolean shown(Activity activity, String text) {
		ListView list = (ListView) activity.findViewById(R.id.view_net);
		boolean found = false;
		for (int row = 0; row < Math.max(1, list.getCount()) && !found; row++) {
			scrollTo(list, row);
			found = AppHost.texts(activity.findViewById(R.id.content_frame)).contains(": " + text + "\n");
		}
		scrollTo(list, 0);
		return found;
	}

	private static void scrollTo(ListView list, int row) {
		list.setSelection(row);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}
}
