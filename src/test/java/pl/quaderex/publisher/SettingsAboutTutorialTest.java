/*
 * Drives the library menu's settings and about screens and the tutorial the splash starts; each
 * test starts its own host from the launcher. The settings test changes the network option in a
 * nested dialog and checks SettingsManager, the settings dialog and the contact mail. The about
 * test clears the description to switch to the publisher's page. The tutorial test swaps in a
 * brand that checks the tutorial and restores the default brand in finally.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.quaderex.publisher.ui.AboutActivity;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;
import pl.quaderex.publisher.ui.tutorial.TutorialActivity;
import pl.quaderex.publisher.versions.AndroidMagazine;
import pl.veltetor.androidmagazine.R;

/** The library menu's settings and about, and the tutorial the splash starts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTutorialTest {

	@Test
	public void settingsKeepNetworkAndMailSupport() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost host = new AppHost().start(LaunchTest.launcher()).runFor(8000);
		Ui.menu(host, R.string.am_option_settings);
		// The network row opens a second dialog; after wifi is picked, back closes it, and the
		// newest dialog is taken to be the settings one again.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_settings_network).performClick();
		Dialog network = ShadowDialog.getLatestDialog();
		network.findViewById(R.id.rb_network_setting_wifi).performClick();
		network.onBackPressed();
		Dialog settings = ShadowDialog.getLatestDialog();
		// The choice must reach both SettingsManager and the settings dialog's current-option
		// text, each compared with the option_wifi string.
		assertEquals(app.getString(R.string.option_wifi), SettingsManager.getInstance(app).getNetworkSettings());
		assertEquals(app.getString(R.string.option_wifi),
				((TextView) settings.findViewById(R.id.tv_dialog_setting_currnet_netowrk_option)).getText().toString());

		settings.findViewById(R.id.rl_dialog_settings_contact).performClick();
		// Contact starts a chooser; the mail is the chooser's inner EXTRA_INTENT, and its body
		// must carry the build code.
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"pomoc@reader.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).contains("19P"));
	}

	@Test
	public void aboutShowsDescriptionOrWebPageWithBuild() throws Exception {
		AppHost host = new AppHost().start(LaunchTest.launcher()).runFor(8000);
		Activity library = host.mTop.get();
		Ui.menu(host, R.string.am_option_info);
		assertEquals(AboutActivity.class, host.mTop.get().getClass());
		// The description arrives as HTML data, so the shadow's last loadDataWithBaseURL holds it;
		// the build line must show the build code followed by the version.
		String page = shadowOf((WebView) host.mTop.get().findViewById(R.id.tv_about)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("co miesiąc testy"));
		String build = ((TextView) host.mTop.get().findViewById(R.id.tv_build_version)).getText().toString();
		assertTrue(build, build.contains("19P, 1.0(1)"));

		// a server without a description: the publisher's page instead
		SettingsManager.getInstance(library).setDescription("");
		// The about screen is finished so the next menu pick opens a new one that reads the
		// cleared description.
		host.mTop.get().finish();
		host.runFor(500);
		Ui.menu(host, R.string.am_option_info);
		// With no description, the page must be loaded by URL into wv_register instead.
		assertEquals("http://api.reader.example/pl/embed/publisher/amag-phone",
				shadowOf((WebView) host.mTop.get().findViewById(R.id.wv_register)).getLastLoadedUrl());
	}

	@Test
	public void splashStartsTutorialOnce() throws Exception {
		// brand 27 keeps the tutorial off; a brand that checks it
		ViewFinder.useVersion(new AndroidMagazine() {
			@Override
			public boolean shouldCheckTutorial() {
				return true;
			}
		});
		try {
			AppHost host = new AppHost().start(LaunchTest.launcher()).runFor(8000);
			assertEquals(TutorialActivity.class, host.mTop.get().getClass());
			ViewPager pager = (ViewPager) host.mTop.get().findViewById(R.id.pager);
			// Three tutorial pages; after moving to the last, the pager's last child must hold an
			// image.
			assertEquals(3, pager.getAdapter().getCount());
			pager.setCurrentItem(2);
			host.runFor(500);
			assertEquals(2, pager.getCurrentItem());
			assertNotNull(((ImageView) pager.getChildAt(pager.getChildCount() - 1)).getDrawable());

			// Back on the tutorial must lead on to the library, MultiCoverActivity.
			host.mTop.get().onBackPressed();
			host.runFor(2000);
			assertEquals(MultiCoverActivity.class, host.mTop.get().getClass());
			// seen once: the next start goes straight to the library
			host = new AppHost().start(LaunchTest.launcher()).runFor(8000);
			assertEquals(MultiCoverActivity.class, host.mTop.get().getClass());
		} finally {
			// Resets the brand even when an assertion fails, so later tests get the default.
			ViewFinder.useVersion(null);
		}
	}
}
