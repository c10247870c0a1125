/*
 * Stand-in for android.support.v13.app.FragmentStatePagerAdapter (support-v13, served at no
 * version): a ViewPager adapter whose pages are framework android.app.Fragments that are removed
 * when they leave the pager, keeping only their saved state. Written for this project from the
 * PagerAdapter contract; only what ViewPager and the app's adapters call.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A page that comes back is made again by getItem and starts from the state saved when it left.
 * saveState and restoreState carry those states and the live pages over a recreation.
 */
public abstract class FragmentStatePagerAdapter extends BaseFragmentPagerAdapter {

	private static final String KEY_STATES = "states";
	private static final String KEY_FRAGMENT = "f";

	private final ArrayList<Fragment.SavedState> mSavedState = new ArrayList<Fragment.SavedState>();
	private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	public FragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (position < mFragments.size() && mFragments.get(position) != null) {
			return mFragments.get(position);
		}
		Fragment fragment = getItem(position);
		if (position < mSavedState.size() && mSavedState.get(position) != null) {
			fragment.setInitialSavedState(mSavedState.get(position));
		}
		while (mFragments.size() <= position) {
			mFragments.add(null);
		}
		hideIfNotPrimary(fragment);
		mFragments.set(position, fragment);
		transaction().add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		while (mSavedState.size() <= position) {
			mSavedState.add(null);
		}
		mSavedState.set(position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
		if (position < mFragments.size()) {
			mFragments.set(position, null);
		}
		transaction().remove(fragment);
	}

	/**
	 * The saved states under "states" and each live page under "f" + its position.
	 */
	@Override
	public Parcelable saveState() {
		Bundle state = null;
		if (mSavedState.size() > 0) {
			state = new Bundle();
			state.putParcelableArray(KEY_STATES, mSavedState.toArray(new Fragment.SavedState[mSavedState.size()]));
		}
		for (int i = 0; i < mFragments.size(); i++) {
			Fragment fragment = mFragments.get(i);
			if (fragment != null && fragment.isAdded()) {
				if (state == null) {
					state = new Bundle();
				}
				mFragmentManager.putFragment(state, KEY_FRAGMENT + i, fragment);
			}
		}
		return state;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		if (state == null) {
			return;
		}
		Bundle bundle = (Bundle) state;
		bundle.setClassLoader(loader);
		mSavedState.clear();
		mFragments.clear();
		Parcelable[] states = bundle.getParcelableArray(KEY_STATES);
		if (states != null) {
			for (Parcelable saved : states) {
				mSavedState.add((Fragment.SavedState) saved);
			}
		}
		for (String key : bundle.keySet()) {
			if (!key.startsWith(KEY_FRAGMENT)) {
				continue;
			}
			int position = Integer.parseInt(key.substring(KEY_FRAGMENT.length()));
			Fragment fragment = mFragmentManager.getFragment(bundle, key);
			if (fragment == null) {
				Log.w("FragmentStatePagerAdapter", "No fragment for key " + key);
				continue;
			}
			while (mFragments.size() <= position) {
				mFragments.add(null);
			}
			fragment.setMenuVisibility(false);
			mFragments.set(position, fragment);
		}
	}
}
