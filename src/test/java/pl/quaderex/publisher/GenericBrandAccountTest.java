package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.versions.Veltetor;
import pl.veltetor.androidmagazine.R;

/**
 * The generic brand (type 0) from its publisher root: its own subscription offers, login with a
 * publisher, and the login again with that publisher on the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class GenericBrandAccountTest {

	@Test
	public void loginWithPublisherIsRepeatedOnNextStartAndOffersAreTheBrands() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ViewFinder.useVersion(new Veltetor());
		AppHost host = new AppHost().start(LaunchTest.launcher());
		Ui.await(host, "5");
		// the root names no title, so the brand's built-in offers are shown
		Dialog offers = SubscriptionTest.subscriptions(host);
		assertTrue(Ui.texts(offers), Ui.texts(offers).contains("1 miesiąc") && Ui.texts(offers).contains("tygodniowa"));
		offers.dismiss();

		Ui.menu(host, R.string.am_option_login);
		((EditText) host.mTop.get().findViewById(R.id.et_pub)).setText("5");
		Ui.login(host, "jan", "magazyn1");
		assertEquals("5", Dao.getInstance(app).getUserWithId("42").getPublisher());

		// the next start: the app restores the user, and the library loads only once he is logged in again
		Method end = QuadeRexApp.class.getDeclaredMethod("finalize");
		end.setAccessible(true);
		end.invoke(app);
		QuadeRexApp.getApkVersion();
		ViewFinder.useVersion(new Veltetor());
		host = new AppHost().start(LaunchTest.launcher());
		assertNotNull(Ui.await(host, "5"));
		assertEquals("jan", QuadeRexApp.getUser_2().getUsername());
	}
}
