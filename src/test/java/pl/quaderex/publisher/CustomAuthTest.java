package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.versions.Handel;
import pl.veltetor.androidmagazine.R;

/** Brand 33's custom authentication (query.php): session, login with its licence, logout. */
@RunWith(RobolectricTestRunner.class)
public class CustomAuthTest {

	@Test
	public void customLoginsLicenceOpensTheIssuesInItAndLogoutEndsIt() throws Exception {
		// the apk built as brand 33
		ViewFinder.useVersion(new Handel());
		AppHost host = new AppHost().start(LaunchTest.launcher()).runFor(8000);
		// publisher 5, then its title 11
		Ui.open(host, "5");
		Ui.open(host, "11");
		assertEquals(7, Ui.await(host, "103").getStatus());

		Ui.menu(host, R.string.am_option_login);
		Ui.login(host, "ola", "haslo");
		assertTrue(Ui.texts(ShadowDialog.getLatestDialog()).contains("Wrong login or password"));
		Ui.login(host, "ola", "redakcja2");
		host.runFor(3000);
		assertTrue(QuadeRexApp.amIlogged());
		assertEquals(0, Ui.cell(host, "103").getStatus());
		assertEquals(6, Ui.cell(host, "102").getStatus());
		// the download asks query.php first whether the user may get the issue
		Ui.cell(host, "103").onLeftButtonClicked();
		host.runFor(8000);
		assertEquals(2, Ui.cell(host, "103").getStatus());
		assertTrue(Ui.texts(SubscriptionTest.subscriptions(host)).contains("Dostęp ważny do 31.12.2099"));

		Ui.menu(host, R.string.am_option_logout);
		host.runFor(4000);
		assertFalse(QuadeRexApp.amIlogged());
		// back at the start level, the publishers
		assertNotNull(Ui.await(host, "5"));
	}
}
