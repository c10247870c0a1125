/*
 * One test walks a session through the running app. It starts the app on an AppHost with
 * LaunchTest's launcher, drives the menu and login screen with the Ui helpers, and after each step
 * checks the logged-in flag, the stored user and access rows, the cell statuses and the autologin
 * setting. The steps must run in this order because each one relies on the state the previous one
 * left.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.ui.LoginActivity;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;
import pl.veltetor.androidmagazine.R;

/** Login from the library's menu, its error messages, the user remembered, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void loginOpensPaidIssueIsRememberedAndLogoutLocksIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost host = new AppHost().start(LaunchTest.launcher()).runFor(8000);
		assertEquals(6, Ui.cell(host, "102").getStatus());
		Ui.menu(host, R.string.am_option_login);
		assertEquals(LoginActivity.class, host.mTop.get().getClass());

		// The empty password gets the bad-values alert, which is dismissed before the next try.
		Ui.login(host, "jan", "");
		assertEquals(app.getString(R.string.dialog_in_login_bad_values),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// A wrong password ends in the failure toast and must leave nobody logged in.
		Ui.login(host, "jan", "magazyn2");
		assertEquals(app.getString(R.string.login_process_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(QuadeRexApp.amIlogged());

		// The right password returns to the library and stores user 42 with an access row for 102.
		// This changes 102's cell status from 6 to 0, while 103 stays at 7.
		Ui.login(host, "jan", "magazyn1");
		assertEquals(MultiCoverActivity.class, host.mTop.get().getClass());
		assertEquals("jan", Dao.getInstance(app).getUserWithId("42").getUsername());
		assertNotNull(Dao.getInstance(app).getAccesForItemObject("102", 42));
		assertEquals(0, Ui.cell(host, "102").getStatus());
		assertEquals(7, Ui.cell(host, "103").getStatus());
		// remembered for the next start (UserTest logs him in again there)
		assertTrue(SettingsManager.getInstance(app).shouldAutologUser());

		Ui.menu(host, R.string.am_option_logout);
		// Lets the host run 4000 ms so the logout has finished before its effects are checked.
		host.runFor(4000);
		assertFalse(QuadeRexApp.amIlogged());
		assertFalse(SettingsManager.getInstance(app).shouldAutologUser());
		assertEquals(6, Ui.cell(host, "102").getStatus());

		// logged in again with "remember me" left unticked, he is not remembered
		Ui.menu(host, R.string.am_option_login);
		// On this second visit the remember-me box starts unticked, so this login must not turn
		// autologin back on.
		assertFalse(((CheckBox) host.mTop.get().findViewById(R.id.cb_remember_me)).isChecked());
		Ui.login(host, "jan", "magazyn1");
		assertTrue(QuadeRexApp.amIlogged());
		assertFalse(SettingsManager.getInstance(app).shouldAutologUser());
		Ui.menu(host, R.string.am_option_logout);
		host.runFor(4000);
	}
}
