package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pl.quaderex.publisher.versions.Connected;

/** A build of brand 11: a shared page carries its message with the page's link and code joined. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ViewFinder.BrandBuild.class)
public class ConnectedShareTest {

	@Test
	public void sharedPageCarriesTheBrandsTextWithThePageName() throws Exception {
		assertEquals("Polecam w Connected: 2", BrandShareTest.sharedPageText(new Connected()));
	}
}
