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
	public void editorsLoginShowsThePublishersTestIssue() throws Exception {
		ViewFinder.useVersion(new Daltech());
		AppHost host = new AppHost().start(LaunchTest.launcher());
		Ui.open(host, "5");
		Ui.open(host, "56");
		assertNotNull(Ui.await(host, "106"));
		assertNull(Ui.cell(host, "107"));

		Ui.menu(host, R.string.am_option_login);
		Ui.login(host, "ola", "redakcja2");
		// back in the library, reloaded without a second login
		assertNotNull(Ui.await(host, "107"));
	}
}
