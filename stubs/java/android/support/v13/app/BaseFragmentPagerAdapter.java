/*
 * Stand-in for the part that android.support.v13.app.FragmentPagerAdapter and
 * FragmentStatePagerAdapter (support-v13, served at no version) share: a ViewPager adapter whose
 * pages are framework android.app.Fragments. Written for this project from the PagerAdapter
 * contract; only what ViewPager and the app's adapters call.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Collects the fragment changes of one ViewPager update in a single transaction, committed in
 * finishUpdate, and keeps the menu and user-visible hint of the primary page only.
 */
abstract class BaseFragmentPagerAdapter extends PagerAdapter {

	protected final FragmentManager mFragmentManager;
	private FragmentTransaction mCurTransaction = null;
	private Fragment mCurrentPrimaryItem = null;

	BaseFragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	/**
	 * Returns the fragment shown at the given position.
	 */
	public abstract Fragment getItem(int position);

	/**
	 * The transaction of the running update, begun on first use.
	 */
	protected FragmentTransaction transaction() {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		return mCurTransaction;
	}

	/**
	 * A new page starts hidden from menus and from the user until it becomes primary.
	 */
	protected void hideIfNotPrimary(Fragment fragment) {
		if (fragment != mCurrentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
	}

	@Override
	public void startUpdate(ViewGroup container) {
		// fragments are added to the pager by its id
		if (container.getId() == View.NO_ID) {
			throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
		}
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			mCurTransaction.commitAllowingStateLoss();
			mCurTransaction = null;
			// the pager measures the pages right after this, so their views must exist now
			mFragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
