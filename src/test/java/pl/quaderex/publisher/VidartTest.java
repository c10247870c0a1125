package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import pl.quaderex.publisher.customization.vidart.ui.AboutActivity;
import pl.quaderex.publisher.customization.vidart.ui.HelpActivity;
import pl.quaderex.publisher.customization.vidart.ui.PreferencesActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.source.DownloadSupervisor;
import pl.quaderex.publisher.ui.ArticleActivity;
import pl.quaderex.publisher.ui.DetailsActivity;
import pl.quaderex.publisher.ui.FavouriteActivity;
import pl.quaderex.publisher.ui.PagesActivity;
import pl.quaderex.publisher.ui.highapi.ImageMultiDirectionReader;
import pl.quaderex.publisher.versions.Vidart;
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

	private View byClass(String name) {
		return ViewFinder.byClass(mHost.mTop.get().getWindow().getDecorView(), name);
	}

	/** Opens the start screen again and taps one of its buttons. */
	private void startButton(int id, long millis) throws Exception {
		mHost.start(mStart).runFor(300);
		top(id).performClick();
		mHost.runFor(millis);
	}

	@Test
	public void startListsReaderFavouritesAndSettings() throws Exception {
		ViewFinder.useVersion(new Vidart());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mStart = QuadeRexApp.getApkVersion().getStartActivity(RuntimeEnvironment.getApplication());
		mHost = new AppHost();

		startButton(R.id.btn_main_view_favourite, 300);
		assertTrue(ViewFinder.dialogTexts().contains(mHost.mTop.get().getString(R.string.dialog_no_fav)));
		ShadowDialog.getLatestDialog().dismiss();

		startButton(R.id.btn_main_view_archieve, 3000);
		assertEquals(PagesActivity.class, mHost.mTop.get().getClass());
		assertFalse(ViewFinder.texts(mHost.mTop.get()).contains("/2015"));

		// newest: the title's issues from the server; an issue opens its booklet to download and read
		startButton(R.id.btn_main_view_newest, 4000);
		String issues = ViewFinder.texts(mHost.mTop.get());
		assertTrue(issues, issues.contains("Android Magazine 3/2015") && issues.contains("Android Magazine 1/2015"));
		Ui.tap(mHost.mTop.get().getWindow().getDecorView(), "Android Magazine 1/2015");
		mHost.runFor(4000);
		assertEquals(DetailsActivity.class, mHost.mTop.get().getClass());
		TextView button = (TextView) byClass("MultiStateButton");
		assertEquals(mHost.mTop.get().getString(R.string.multi_btn_state_download), button.getText().toString());
		button.performClick();
		mHost.runFor(6000);
		assertEquals(mHost.mTop.get().getString(R.string.multi_btn_state_read), button.getText().toString());
		button.performClick();
		mHost.runFor(4000);
		assertEquals(ImageMultiDirectionReader.class, mHost.mTop.get().getClass());
		assertEquals(3, ((ViewPager) byClass("CustomViewPager")).getAdapter().getCount());

		// the page's article; a tap on it opens its menu, which adds it to the favourites
		byClass("ElementButton").performClick();
		mHost.runFor(2000);
		assertEquals(ArticleActivity.class, mHost.mTop.get().getClass());
		View article = byClass("WebView");
		long t = SystemClock.uptimeMillis();
		article.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		article.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		mHost.runFor(1000);
		Ui.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), mHost.mTop.get().getString(R.string.am_label_fav_add));
		startButton(R.id.btn_main_view_favourite, 2000);
		assertEquals(FavouriteActivity.class, mHost.mTop.get().getClass());
		ListView favourites = (ListView) top(R.id.lv_table_of_content_articles);
		assertTrue(ViewFinder.texts(mHost.mTop.get()).contains("Telefony roku"));
		favourites.performItemClick(favourites.getChildAt(0), 0, 0);
		mHost.runFor(1000);
		assertEquals(ArticleActivity.class, mHost.mTop.get().getClass());

		// downloaded: the issues whose files the download job fetched
		new DownloadSupervisor(null).downloadIssue("101", "201", false);
		mHost.runFor(8000);
		startButton(R.id.btn_main_view_archieve, 3000);
		issues = ViewFinder.texts(mHost.mTop.get());
		assertTrue(issues, issues.contains("Android Magazine 1/2015") && !issues.contains("Android Magazine 2/2015"));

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
}
