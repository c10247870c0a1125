/*
 * Logs a test user in through LoginHelper, stores him as the last user with autologin on, and then
 * launches the library. Each hard refresh, both the launch and the menu's refresh item, must
 * replace QuadeRexApp's user object. After each one, paid issue 102 offers "Pobierz". Opening path
 * "5/11/102" then shows booklet 202 titled "Wydanie".
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.quaderex.publisher.LibraryTest.left;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.quaderex.publisher.authorization.AuthorizationResult;
import pl.quaderex.publisher.authorization.LoginHelper;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;
import pl.veltetor.androidmagazine.R;

/** A hard refresh (the start, the menu's refresh) logs the remembered user in again; his access opens a paid issue and its booklets. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

	@Test
	public void hardRefreshLogsTheRememberedUserInAgain() throws Exception {
		// jan logged in once and is remembered, as the login screen leaves him
		new LoginHelper(null).login("jan", "magazyn1", "5");
		// A fresh AppHost here only drives the app's loop while the login finishes.
		assertTrue(Ui.waitFor(new AppHost(), QuadeRexApp::amIlogged, 5000));
		SettingsManager settings = SettingsManager.getInstance(RuntimeEnvironment.getApplication());
		settings.setLastLoggedUserId(String.valueOf(QuadeRexApp.getUser_2().getId()));
		settings.setConditionValueForAutologUser(true);
		AuthorizationResult remembered = QuadeRexApp.getUser_2();

		AppHost host = LibraryTest.launch();
		// The check compares references, so only a new AuthorizationResult from a fresh login
		// passes, even if its fields equal the remembered one.
		assertTrue(Ui.waitFor(host, () -> QuadeRexApp.getUser_2() != remembered, 10000));
		assertEquals("Pobierz", left(Ui.await(host, "102")).getText().toString());
		AuthorizationResult atStart = QuadeRexApp.getUser_2();
		Ui.menu(host, R.string.am_option_refresh);
		// Taken right before the refresh, so this wait passes only on a login made by the refresh
		// itself.
		assertTrue(Ui.waitFor(host, () -> QuadeRexApp.getUser_2() != atStart, 10000));
		assertEquals("Pobierz", left(Ui.await(host, "102")).getText().toString());

		host.start(new Intent(host.mTop.get(), MultiCoverActivity.class).putExtra("transported_id", "5/11/102")).runFor(4000);
		assertEquals("Wydanie", Ui.await(host, "202").getCellContent().getObject().getTitleForPage());
	}
}
