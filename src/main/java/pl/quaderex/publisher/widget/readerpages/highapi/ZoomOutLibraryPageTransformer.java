package pl.quaderex.publisher.widget.readerpages.highapi;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer of the library cover pagers: the cover in the centre has full size and its
 * neighbours are smaller. Adapters also call transformView on a new page before it is added, so
 * the first neighbour is already small before any scroll.
 */
public class ZoomOutLibraryPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.8f;

	@Override
	public void transformPage(View page, float position) {
		transformView(page, position);
	}

	/**
	 * Scales the view for its position relative to the current page (0 is the centre, 1 one page
	 * to the right) and returns the same view.
	 */
	public View transformView(View view, float position) {
		float distance = Math.min(1f, Math.abs(position));
		float scale = 1 - (1 - MIN_SCALE) * distance;
		view.setScaleX(scale);
		view.setScaleY(scale);
		return view;
	}
}
