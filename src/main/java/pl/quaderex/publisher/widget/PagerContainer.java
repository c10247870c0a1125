/*
 * Finds the ViewPager among its inflated children and hands it out through getViewPager.
 */
package pl.quaderex.publisher.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout holding the library ViewPager, which is its child in the layout (pager_container).
 */
public class PagerContainer extends FrameLayout {

	private ViewPager mPager;

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This runs once inflation is done, so the children exist. The first direct ViewPager
		// child is taken. Until then, or if no direct child is a ViewPager, getViewPager returns
		// null.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ViewPager) {
				mPager = (ViewPager) getChildAt(i);
				break;
			}
		}
	}

	public ViewPager getViewPager() {
		return mPager;
	}
}
