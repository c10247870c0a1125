package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static pl.quaderex.publisher.Reading.idle;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pl.quaderex.publisher.versions.Connected;
import pl.veltetor.androidmagazine.R;

/** A build of brand 11: a shared page carries its message with the page's link and code joined. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ViewFinder.BrandBuild.class)
public class ConnectedShareTest {

	@Test
	public void sharedPageCarriesTheBrandsTextWithThePageName() throws Exception {
		AppHost host = Reading.openFreeIssue(new Connected());
		((ViewPager) host.mTop.get().findViewById(R.id.pager_view)).setCurrentItem(1, false);
		idle(2500);
		Reading.tap(host.mTop.get().findViewById(R.id.btn_topbar_share));
		idle(1000);
		assertEquals("Polecam w Connected: 2", Reading.chosen().getStringExtra(Intent.EXTRA_TEXT));
	}
}
