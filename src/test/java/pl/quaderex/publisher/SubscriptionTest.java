/*
 * Opens the subscription dialog from the top bar, checks that it offers a month and a year, and
 * taps the month; with nothing bought, cell 102 then shows status 6. A month subscription is then
 * recorded as owned in the store and the month is tapped again. After that, cell 102 must reach
 * status 0 and cell 103 status 7, and the dialog still offers the year.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;

import pl.quaderex.publisher.billing.IabHelper;
import pl.quaderex.publisher.billing.Purchase;
import pl.veltetor.androidmagazine.R;

/** The subscription dialog's offers, and what an expired month opens. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

	/**
	 * Each call taps the top-bar button anew and returns the dialog Robolectric last showed, so if
	 * 1500 ms is not enough for it to open, an earlier dialog comes back instead.
	 */
	static Dialog subscriptions(AppHost host) throws Exception {
		host.mTop.get().findViewById(R.id.btn_topbar_subs).performClick();
		host.runFor(1500);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void expiredMonthOpensOnlyWhatWasPublishedInIt() throws Exception {
		AppHost host = new AppHost().start(LaunchTest.launcher()).runFor(8000);
		Dialog offers = subscriptions(host);
		assertTrue(Ui.texts(offers), Ui.texts(offers).contains("1 miesiąc") && Ui.texts(offers).contains("1 rok"));
		Ui.tap(offers.getWindow().getDecorView(), "1 miesiąc");
		host.runFor(1000);
		assertEquals(6, Ui.cell(host, "102").getStatus());

		// the store says a month was bought on 1 February 2015
		Purchase month = new Purchase("order-sub", "pl.veltetor.androidmagazine.sub.month",
				new SimpleDateFormat("yyyy-MM-dd").parse("2015-02-01").getTime());
		month.setItemType("subs");
		IabHelper.recordOwnedPurchase(month);
		Ui.tap(subscriptions(host).getWindow().getDecorView(), "1 miesiąc");
		// The longer run leaves time for the tap to act on the recorded purchase and for the
		// library cells to be bound again before their statuses are read.
		host.runFor(4000);
		assertEquals(0, Ui.cell(host, "102").getStatus());
		assertEquals(7, Ui.cell(host, "103").getStatus());
		// it has ended, so the dialog offers subscriptions again
		assertTrue(Ui.texts(subscriptions(host)).contains("1 rok"));
	}
}
