package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.veltetor.androidmagazine.R;

/**
 * What opens a paid issue: demo pages allow only a demo, a title access window opens the issues
 * published in it (its row from the issue list stored beside the login's), the admin role opens
 * nothing more in a brand without admin mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessRulesTest {

	@Test
	public void demoPagesAndTitleWindowOpenAdminRoleDoesNot() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost host = new AppHost().start(LaunchTest.launcher()).runFor(8000);
		assertEquals(6, Ui.await(host, "102").getStatus());
		assertEquals(7, Ui.await(host, "103").getStatus());

		// ola, an admin, may read the title's issues from March 2015 on
		Ui.menu(host, R.string.am_option_login);
		Ui.login(host, "ola", "redakcja2");
		assertEquals("1", QuadeRexApp.getUser_2().getIdRole());
		// 103 open to download
		assertEquals(0, Ui.await(host, "103").getStatus());
		assertEquals(6, Ui.cell(host, "102").getStatus());
		assertNotNull(Dao.getInstance(app).getAccesForItemObject("103", 43, 2));
		assertNull(Dao.getInstance(app).getAccesForItemObject("102", 43));
	}
}
