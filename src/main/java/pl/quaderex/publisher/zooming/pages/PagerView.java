package pl.quaderex.publisher.zooming.pages;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Horizontal pager of the zooming reader (pager_view). It pages through the IPage fragments that
 * the PagerAdapter gets from the pages provider.
 */
public class PagerView extends ViewPager {

	public PagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
