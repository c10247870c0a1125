/*
 * Pager adapter that makes one tutorial page per entry of the images_for_tutorial resource array,
 * creating each page on first request and caching it in an array of the same length. setSelected
 * destroys cached pages more than one position from the selected one, and destroy tears down every
 * page and recycles the typed array; after destroy getItem returns null.
 */
package pl.quaderex.publisher.ui.tutorial;

import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;

public class TutorialAdapter extends FragmentPagerAdapter {

	private TutorialItem[] mFrags;
	private int[] mImages;

	/**
	 * Initialised before the constructor body runs, so setListOfElements can read it.
	 */
	private TypedArray mTypedArray = QuadeRexApp.getContext().getResources()
			.obtainTypedArray(R.array.images_for_tutorial);

	public TutorialAdapter(FragmentManager fm) {
		super(fm);
		setListOfElements();
		// Sized from mImages, so setListOfElements must run first.
		mFrags = new TutorialItem[mImages.length];
	}

	@Override
	public Fragment getItem(int arg0) {
		TutorialItem item = null;
		// Positions past the cache, or any position after destroy, give null; a negative position
		// throws.
		if (mFrags != null && mFrags.length > arg0) {
			if (mFrags[arg0] != null) {
				item = mFrags[arg0];
			} else {
				mFrags[arg0] = new TutorialItem();
				mFrags[arg0].setId(mImages[arg0]);
				item = mFrags[arg0];
			}
		}
		return item;
	}

	private void setListOfElements() {
		mImages = new int[mTypedArray.length()];
		if (mTypedArray != null) {
			for (int i = 0; i < mTypedArray.length(); i++) {
				// A slot with no resource is stored as -1.
				mImages[i] = mTypedArray.getResourceId(i, -1);
			}
		}
	}
	@Override
	public int getCount() {
		return mImages != null ? mImages.length : 0;
	}
	public void destroy() {
		if (mFrags != null) {
			for (int i = 0; i < mFrags.length; i++) {
				if (mFrags[i] != null)
					mFrags[i].destroy();
			}
			mFrags = null;
		}
		if (mTypedArray != null) {
			mTypedArray.recycle();
		}
	}

	// Destroys all pages except the selected one and its neighbours
	public void setSelected(int arg0) {
		if (mFrags != null) {
			for (int i = 0; i < mFrags.length; i++) {
				// Keeps the selected page and its two neighbours: with arg0 = 3, pages 2, 3 and 4
				// are kept and 0, 1 and 5 destroyed. Destroyed pages stay in the cache and getItem
				// returns them again.
				if (mFrags[i] != null && arg0 != i && arg0 != i + 1
						&& arg0 != i - 1) {
					mFrags[i].destroy();
				}
			}
		}
	}
}
