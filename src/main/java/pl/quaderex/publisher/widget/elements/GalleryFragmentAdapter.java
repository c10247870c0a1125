/*
 * Supplies one GalleryPageFragment for each page of a gallery whose page count is fixed. Each
 * fragment is cached in an array indexed by page, so setImageForFragment can reach it later.
 * Bitmaps and single taps go through an external ImageGalleryAdpaterManager. Pages never hold that
 * manager directly: they get mItemManager, which forwards to it and returns null while no manager
 * is set. Pages restored by the FragmentManager skip getItem and are cached and wired in
 * instantiateItem.
 */
package pl.quaderex.publisher.widget.elements;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public class GalleryFragmentAdapter extends FragmentStatePagerAdapter {

	int mCount;
	/**
	 * Length equals mCount, so any page index outside 0..mCount-1 throws here.
	 */
	Fragment[] mFragments;
	private ImageGalleryAdpaterManager mImageGalleryAdpaterManager;
	public static final String PAGE_NUMBER = "page_number";

	public GalleryFragmentAdapter(FragmentManager fm, int howManyPages) {
		super(fm);
		mCount = howManyPages;
		mFragments = new Fragment[mCount];

	}

	public void setImageGalleryAdpaterManager(ImageGalleryAdpaterManager imageGalleryAdpaterManager) {

		// A null argument is ignored, so once a manager is set it cannot be cleared through this
		// method.
		if(imageGalleryAdpaterManager == null){
			return;
		}
		mImageGalleryAdpaterManager = imageGalleryAdpaterManager;
	}

	@Override
	public Fragment getItem(int whichOne) {
		Fragment fragment;
		// A cached page is returned as is and is not given a fresh bitmap.
		if(mFragments[whichOne] != null){
			fragment =  mFragments[whichOne];
		}else {
			fragment = new GalleryPageFragment();
			Bundle args = new Bundle();
			// The page reads this number back to ask for its own bitmap when its view is built.
			args.putInt(PAGE_NUMBER, whichOne);
			fragment.setArguments(args);
			((GalleryPageFragment) fragment).setImageItemrManager(mItemManager);
			mFragments[whichOne] =  fragment;
			// The fragment has no view yet, so this bitmap is only kept if the view exists. In any
			// case onCreateView asks mItemManager for the same page's bitmap again.
			if(mImageGalleryAdpaterManager != null) {
				((GalleryPageFragment) fragment).setImageBitmap(mImageGalleryAdpaterManager.getBitmapForMe(whichOne));
			}
		}
        return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returns either a fragment restored from saved state or one created through getItem.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// Pages restored from saved state do not pass through getItem, so cache and wire them here.
		if(mFragments[position] != fragment){
			((GalleryPageFragment) fragment).setImageItemrManager(mItemManager);
			mFragments[position] = fragment;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * Pages that were never created, or whose view is not built yet, are skipped. They get their
	 * bitmap from the manager when their view is created.
	 */
	public void setImageForFragment(Bitmap imageBitmap, int whichOne) {

		if(mFragments[whichOne] != null){
			((GalleryPageFragment)mFragments[whichOne]).setImageBitmap(imageBitmap);
		}

	}

	/**
	 * Gives pages a stable callback object, so the external manager can be set or replaced after
	 * pages have been wired.
	 */
	GalleryPageFragment.ImageItemrGalleryManager mItemManager = new GalleryPageFragment.ImageItemrGalleryManager() {

        @Override
        public void onSingleTap() {
            
            if(mImageGalleryAdpaterManager != null){
                mImageGalleryAdpaterManager.onSingleTap();
            }

        }

        @Override
		public Bitmap getBitmapForMe(int whichOne) {

			// Pages ask for bitmaps while their views are built, so a null here just leaves the
			// ImageView empty.
			return (mImageGalleryAdpaterManager != null) ? mImageGalleryAdpaterManager.getBitmapForMe(whichOne) : null;
		}

	};

	public interface ImageGalleryAdpaterManager {

        void onSingleTap();

		Bitmap getBitmapForMe(int pageNumber);

	}

}
