package pl.quaderex.publisher.widget.readerpages.highapi;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer that shrinks and fades a page as it leaves the centre. Each page is shifted
 * towards the centre by half of what it lost, so neighbouring pages keep touching.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		// Pages more than one width away are not seen.
		if (position < -1 || position > 1) {
			page.setAlpha(0f);
			return;
		}
		float distance = Math.abs(position);
		float scale = 1 - (1 - MIN_SCALE) * distance;
		float shift = page.getWidth() * (1 - scale) / 2;
		page.setTranslationX(position < 0 ? shift : -shift);
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * (1 - distance));
	}
}
