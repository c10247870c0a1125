package pl.quaderex.publisher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.quaderex.publisher.versions.Daltech;
import pl.veltetor.androidmagazine.R;

/** Login in the library of brands 38 and 39 (here 38): the editors' role shows the test issues. */
@RunWith(RobolectricTestRunner.class)
public class EditorLoginTest {

	@Test
	public void editorsLoginOnTheStartScreenShowsThePublishersTestIssue() throws Exception {
		ViewFinder.useVersion(new Daltech());
		AppHost host = new AppHost().start(LaunchTest.launcher());
		Ui.open(host, "5");
		Ui.open(host, "56");
		assertNotNull(Ui.await(host, "106"));
		assertNull(Ui.cell(host, "107"));
		// back to the publisher list
		host.mTop.get().onBackPressed();
		host.runFor(1000);
		host.mTop.get().onBackPressed();
		host.runFor(1000);

		Ui.menu(host, R.string.am_option_login);
		Ui.login(host, "ola", "redakcja2");
		// each screen opened next logs the remembered user in again before it loads
		Ui.open(host, "5");
		Ui.open(host, "56");
		assertNotNull(Ui.await(host, "107"));
	}
}
