package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static pl.quaderex.publisher.Reading.idle;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pl.quaderex.publisher.versions.AppVersion;
import pl.quaderex.publisher.versions.Cash;
import pl.veltetor.androidmagazine.R;

/**
 * Brands 11, 40 and 41 send a text with a shared page; brand 40 from its start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrandShareTest {

	/** The brand's free issue from its start, page 2 shared from the reader's top bar: the text sent. */
	static String sharedPageText(AppVersion brand) throws Exception {
		AppHost host = Reading.openFreeIssue(brand);
		((ViewPager) host.mTop.get().findViewById(R.id.pager_view)).setCurrentItem(1, false);
		idle(2500);
		Reading.tap(host.mTop.get().findViewById(R.id.btn_topbar_share));
		idle(1000);
		return Reading.chosen().getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void sharedPageCarriesTheBrandsTextWithThePageName() throws Exception {
		assertEquals("Polecam stronę 2 magazynu Cash.", sharedPageText(new Cash()));
	}
}
