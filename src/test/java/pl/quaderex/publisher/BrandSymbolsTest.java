package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static pl.quaderex.publisher.Reading.find;
import static pl.quaderex.publisher.Reading.hotspot;
import static pl.quaderex.publisher.Reading.idle;
import static pl.quaderex.publisher.Reading.root;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pl.quaderex.publisher.versions.Pixel;
import pl.quaderex.publisher.widget.elements.ElementSymbolicFrameLayout;
import pl.veltetor.androidmagazine.R;

/**
 * Brands 15, 20-23 and 39 show the icon of its type over each hotspot; brand 39 from its start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrandSymbolsTest {

	@Test
	public void hotspotsShowTheIconOfTheirType() throws Exception {
		AppHost host = Reading.openFreeIssue(new Pixel());
		// page 1: an article, a picture and a gallery under the large icon of their type
		String[] ids = {"5001", "5002", "5003"};
		int[] icons = {R.drawable.ic_active_element_text_large, R.drawable.ic_active_element_image_large, R.drawable.ic_active_element_gallery_large};
		for (int i = 0; i < ids.length; i++) {
			ImageView icon = (ImageView) find(hotspot(root(host), ids[i]), ElementSymbolicFrameLayout.class).findViewById(R.id.iv_symbolic_on_element);
			assertEquals(ids[i], icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// the gallery opened in the page hides its icon
		ElementSymbolicFrameLayout symbol = find(hotspot(root(host), "5003"), ElementSymbolicFrameLayout.class);
		Reading.tap(hotspot(root(host), "5003"));
		idle(1500);
		assertFalse(symbol.isShown());
	}
}
