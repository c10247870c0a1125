/*
 * Walks one purchase of issue 103 from the library. A tap with no owned purchase leaves the cell
 * locked and writes nothing. Once an owned purchase is recorded, a tap unlocks the cell and stores
 * a purchase with no user. A later login attaches the user id, and the server then lists the issue
 * with access. The steps share the app database and the server data, so their order matters.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.quaderex.publisher.billing.IabHelper;
import pl.quaderex.publisher.billing.Purchase;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.veltetor.androidmagazine.R;

/** Buying an issue through PurchaseManager and the billing stand-in, and sending it at login. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * The product id under which the owned purchase for issue 103 is recorded.
	 */
	private static final String SKU_103 = "pl.veltetor.androidmagazine.issue.103";

	@Test
	public void unpaidStaysLockedAndBoughtIssueReachesDbAndServerAtLogin() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a reader of its own, so that jan's access stays as the data gives it
		LaunchTest.server("pl/embed/registration/amag-phone?login=kupiec&email=kupiec@reader.example&password=kupiec1");
		AppHost host = new AppHost().start(LaunchTest.launcher()).runFor(8000);

		// Without an owned purchase the click must leave the cell at status 7 and add no row to
		// the purchases.
		Ui.cell(host, "103").onLeftButtonClicked();
		host.runFor(1000);
		assertEquals(7, Ui.cell(host, "103").getStatus());
		assertTrue(Dao.getInstance(app).getPurchases().isEmpty());

		// The billing helper now reports this purchase as owned, so the next click finds it for
		// SKU_103.
		IabHelper.recordOwnedPurchase(new Purchase("order-103", SKU_103, System.currentTimeMillis()));
		Ui.cell(host, "103").onLeftButtonClicked();
		host.runFor(2000);
		assertEquals(0, Ui.cell(host, "103").getStatus());
		// Before login the stored purchase is returned among the unsynchronised ones and has a
		// null user id.
		assertEquals(null, Dao.getInstance(app).loadUnSyncPurchases().get(0).getUserId());

		Ui.menu(host, R.string.am_option_login);
		Ui.login(host, "kupiec", "kupiec1");
		int id = QuadeRexApp.getUser_2().getId();
		// After login the same row must hold the user's id as a string, and the server must list
		// the issue with access for that id.
		assertEquals(String.valueOf(id), Dao.getInstance(app).getPurchases().get(0).getUserId());
		String list = LaunchTest.server("amag-phone/listissues?title_id=11&limit=1&user_id=" + id);
		assertTrue(list, list.contains("\"issueId\":\"103\"") && list.contains("\"Access\":true"));
	}
}
