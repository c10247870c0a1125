package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pl.quaderex.publisher.authorization.Encrytpion;
import pl.quaderex.publisher.authorization.Login;
import pl.quaderex.publisher.communication.ApiCommunication;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.source.Parser;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.versions.AndroidMagazine;

/** The brand's links and the requests every job goes through, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {

	@Test
	public void brandGivesTheLinksAndStart() {
		assertTrue(QuadeRexApp.getApkVersion() instanceof AndroidMagazine);
		assertEquals("http://api.reader.example/amag-phone/", Constant.MAIN_SHORT);
		assertEquals("http://api.reader.example/amag-phone/get/", Constant.MAIN);
		assertEquals("5/11", Constant.START_ID);
	}

	@Test
	public void objectRequestIsShortLinkPlusApiLinkAndParsed() {
		IGetObject issue = new Validator().prepareObject(Constant.START_ID, null, false);
		String body = new ApiCommunication().sendGet(issue);
		List<Issue> issues = new Parser().getListOfIssues(body, issue);
		assertEquals(3, issues.size());
		// what the server doesn't hold is a failure the callers test for
		assertNull(new ApiCommunication().sendGet(Constant.MAIN_SHORT + "issue/999"));
	}

	@Test
	public void loginCryptIsReadByTheServer() {
		assertTrue(login("jan", "magazyn1") > -1);
		assertEquals(-1, login("jan", "wrong"));
	}

	private static int login(String user, String password) {
		Login login = new Login();
		login.setEncryption(new Encrytpion().encryption(user, password, "5"));
		return new Parser().parseAuthorizationResult(new ApiCommunication().sendAuthorization(login)).getStatus();
	}

	@Test
	public void statisticsBatchIsPostedAndAcknowledged() throws Exception {
		String batch = "[{\"action\":\"open\",\"object\":\"app\",\"id\":\"1.0\"}]";
		assertTrue(new Parser().parseMultiStatsSendResponse(new ApiCommunication().sendMultiStat(batch)));
		assertTrue(LaunchTest.server("amag-phone/stat/push").contains("\"open\""));
	}
}
