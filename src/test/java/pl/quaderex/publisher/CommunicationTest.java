package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pl.quaderex.publisher.communication.ApiCommunication;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.source.Parser;
import pl.quaderex.publisher.source.Validator;

/** The request every list goes through: the short link plus the object's API link, parsed; a failure is null. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationTest {

	@Test
	public void objectRequestIsShortLinkPlusApiLinkAndParsed() {
		IGetObject issue = new Validator().prepareObject(Constant.START_ID, null, false);
		String body = new ApiCommunication().sendGet(issue);
		List<Issue> issues = new Parser().getListOfIssues(body, issue);
		assertEquals(3, issues.size());
		// what the server doesn't hold is a failure the callers test for
		assertNull(new ApiCommunication().sendGet(Constant.MAIN_SHORT + "issue/999"));
	}
}
