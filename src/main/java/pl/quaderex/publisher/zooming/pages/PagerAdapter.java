/*
 * Feeds a FragmentStatePagerAdapter from an IPagesProvider held only through a weak reference.
 * Once the provider has been collected, the adapter reports zero pages and returns null fragments.
 * Each page from the provider is cast to PageFragment, and that fragment is what the pager hosts.
 */
package pl.quaderex.publisher.zooming.pages;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;

public class PagerAdapter extends FragmentStatePagerAdapter {

    /**
     * A weak reference, so this adapter does not keep the provider reachable.
     */
    private WeakReference<IPagesProvider> mPagesProviderRef;

    /**
     * Create PagerAdapter
     *
     * @param fragmentManager Fragment Manager
     * @param pagesProvider   Pages provider which holds information about pages count and
     *                        pages.
     */
    public PagerAdapter(FragmentManager fragmentManager, IPagesProvider pagesProvider) {
        super(fragmentManager);

        mPagesProviderRef = new WeakReference<IPagesProvider>(pagesProvider);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#getCount()
     */
    @Override
    public int getCount() {
        IPagesProvider pagesProvider = mPagesProviderRef.get();
        return pagesProvider != null ? pagesProvider.getCount() : 0;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v13.app.FragmentStatePagerAdapter#getItem(int)
     */
    @Override
    public Fragment getItem(int position) {
        IPagesProvider pagesProvider = mPagesProviderRef.get();
        Fragment fragment = null;
        if (pagesProvider != null) {
            // The cast throws ClassCastException if the provider returns any IPage that is not a
            // PageFragment.
            PageFragment page = (PageFragment) pagesProvider.getPage(position);
            fragment = page.getFragment();
        }

        return fragment;
    }
}
