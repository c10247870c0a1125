package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import pl.quaderex.publisher.customization.vidart.BookletPageView;
import pl.quaderex.publisher.customization.vidart.ui.AboutActivity;
import pl.quaderex.publisher.customization.vidart.ui.HelpActivity;
import pl.quaderex.publisher.customization.vidart.ui.PreferencesActivity;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.services.BigService;
import pl.quaderex.publisher.ui.PagesActivity;
import pl.quaderex.publisher.versions.Vidart;
import pl.quaderex.publisher.zooming.ZoomingActivity;
import pl.veltetor.androidmagazine.R;

/**
 * The Vidart start screen (brand type 1, held as QuadeRexApp holds its version): the newest and the
 * downloaded issue lists, an issue's booklet, the reader, favourites, settings, about and help.
 */
@RunWith(RobolectricTestRunner.class)
public class VidartTest {

	private AppHost mHost;
	private Intent mStart;

	private View top(int id) {
		return mHost.mTop.get().findViewById(id);
	}

	/** Opens the start screen again and taps one of its buttons. */
	private void startButton(int id, long millis) throws Exception {
		mHost.start(mStart).runFor(300);
		top(id).performClick();
		mHost.runFor(millis);
	}

	@Test
	public void startListsFavouritesAndSettings() throws Exception {
		vidart();

		startButton(R.id.btn_main_view_favourite, 300);
		assertTrue(ViewFinder.dialogTexts().contains(mHost.mTop.get().getString(R.string.dialog_no_fav)));
		ShadowDialog.getLatestDialog().dismiss();

		startButton(R.id.btn_main_view_archieve, 3000);
		assertEquals(PagesActivity.class, mHost.mTop.get().getClass());
		assertFalse(ViewFinder.texts(mHost.mTop.get()).contains("/2015"));

		// settings: a network choice is kept and shown; the info row opens about
		startButton(R.id.btn_main_view_settings, 300);
		assertEquals(PreferencesActivity.class, mHost.mTop.get().getClass());
		top(R.id.setts_layout_network).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		choice.getListView().performItemClick(null, 1, 1);
		assertEquals(mHost.mTop.get().getString(R.string.option_wifi), ((TextView) top(R.id.tv_setts_network_data)).getText().toString());
		top(R.id.setts_layout_info).performClick();
		mHost.runFor(300);
		assertEquals(AboutActivity.class, mHost.mTop.get().getClass());
		assertTrue(ViewFinder.texts(mHost.mTop.get()).contains("1.0"));

		startButton(R.id.btn_main_view_help, 300);
		assertEquals(HelpActivity.class, mHost.mTop.get().getClass());
		WebView help = (WebView) top(R.id.wb_help);
		assertTrue(shadowOf(help).getLastLoadDataWithBaseURL().data.contains("file:///android_asset/tutorial.jpg"));
	}

	private void vidart() throws Exception {
		ViewFinder.useVersion(new Vidart());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mStart = QuadeRexApp.getApkVersion().getStartActivity(RuntimeEnvironment.getApplication());
		mHost = new AppHost();
	}

	/** The read button of the issue page (BookletPageView) of this issue number. */
	private TextView readButton(String number) {
		View page = Reading.find(Reading.root(mHost), v -> v instanceof BookletPageView
				&& number.equals(((TextView) v.findViewById(R.id.tv_issuepage_issue_number)).getText().toString()));
		return (TextView) page.findViewById(R.id.btn_issuepage_read);
	}

	/** Opens a list of the start screen and waits until an issue page's button shows the label. */
	private void showIssues(int id, String label) throws Exception {
		startButton(id, 500);
		Ui.waitFor(mHost, () -> Reading.text(Reading.root(mHost), label) != null, 20000);
	}

	/** Waits for the reader that the issue page opens. */
	private void assertReader() throws Exception {
		Ui.waitFor(mHost, () -> mHost.mTop.get() instanceof ZoomingActivity, 10000);
		assertEquals(ZoomingActivity.class, mHost.mTop.get().getClass());
	}

	/** Taps "Czytaj" of issue 3, gets the update question and answers it: the reader opens. */
	private void answerUpdate(int button) throws Exception {
		readButton("3").performClick();
		String question = mHost.mTop.get().getString(R.string.update_dialog_info);
		Ui.waitFor(mHost, () -> ViewFinder.dialogTexts().contains(question), 10000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		assertReader();
	}

	/**
	 * A Vidart build's issue page: it fetches the issue's booklet and offers reading at 0 % of the
	 * files; reading opens the reader at once while BigService downloads the rest, and the page
	 * follows it to 100 %. An older local copy gets the update question: "Anuluj" reads the old
	 * copy, "OK" downloads the booklet again and reads it.
	 */
	@Test
	@Config(shadows = ViewFinder.BrandBuild.class)
	public void issuePageReadsWhileBigServiceDownloadsTheRest() throws Exception {
		vidart();
		String read = RuntimeEnvironment.getApplication().getString(R.string.multi_btn_state_read);
		showIssues(R.id.btn_main_view_newest, read + "\n0 %");
		assertEquals(read + "\n0 %", readButton("3").getText().toString());
		readButton("3").performClick();
		assertReader();
		// downloaded: the issue's page shows the whole issue once BigService has ended
		showIssues(R.id.btn_main_view_archieve, read);
		assertEquals(read, readButton("3").getText().toString());
		assertNull(BigService.sCurrentId);

		// the server's booklet is newer than the local copy
		Dao dao = Dao.getInstance(RuntimeEnvironment.getApplication());
		Booklet local = dao.getBookletById(203);
		local.setModified("2015-03-01 12:00:00");
		dao.insertOrUpdateObject(local);
		answerUpdate(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("2015-03-01 12:00:00", dao.getBookletById(203).getModified());
		showIssues(R.id.btn_main_view_archieve, read);
		answerUpdate(DialogInterface.BUTTON_POSITIVE);
		assertEquals("2015-03-08 12:00:00", dao.getBookletById(203).getModified());
	}
}
