/*
 * Stand-in for android.support.v13.app.FragmentPagerAdapter (support-v13, served at no version):
 * a ViewPager adapter that keeps every page it has made as a framework android.app.Fragment,
 * detaching the pages that leave the pager and attaching them again when they come back.
 * Written for this project from the PagerAdapter contract; only what ViewPager and the app's
 * adapters call.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

/**
 * Pages are found again by the tag "android:switcher:{pager id}:{item id}", so a page that left
 * the pager, or one the FragmentManager restored, is reused instead of made anew.
 */
public abstract class FragmentPagerAdapter extends BaseFragmentPagerAdapter {

	public FragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String tag = "android:switcher:" + container.getId() + ":" + getItemId(position);
		Fragment fragment = mFragmentManager.findFragmentByTag(tag);
		if (fragment != null) {
			transaction().attach(fragment);
		} else {
			fragment = getItem(position);
			transaction().add(container.getId(), fragment, tag);
		}
		hideIfNotPrimary(fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// detached, not removed: the fragment keeps its state for the next attach
		transaction().detach((Fragment) object);
	}

	/**
	 * Identifies the page at a position; the position itself unless a subclass says otherwise.
	 */
	public long getItemId(int position) {
		return position;
	}
}
