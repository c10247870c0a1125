/*
 * Supplies ZoomView fragments to a FragmentStatePagerAdapter, one per raw. Each fragment is
 * created lazily with its raw index and page number as arguments, then cached in an array sized at
 * construction. setCurrentlyChoosenPage picks which cached raw later configuration, image and
 * scale calls reach; those calls do nothing while that raw's fragment has not been created yet.
 */
package pl.quaderex.publisher.zooming.pages;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import pl.quaderex.publisher.zooming.IBitmapPack;
import pl.quaderex.publisher.zooming.widget.FragmentZoomView;
import pl.quaderex.publisher.zooming.widget.ZoomScrollView;
import pl.quaderex.publisher.zooming.widget.ZoomView;

public class VerticalPageAdapter extends FragmentStatePagerAdapter {

	private ZoomView[] mFragments;
	private int mSize = 0;
	private int mPageNr = 0;
	/**
	 * Index into mFragments; it must lie in 0 to mSize - 1, or the forwarding methods throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int mRaw = 0;

	public static final String PAGE_NR = "page_nr";
	public static final String RAW_NR = "raw_nr";

	public VerticalPageAdapter(FragmentManager fs, Context context, int pageNr,
			ZoomScrollView.OnZoomScrollChanged onZoomScrollChanged, int size) {
		super(fs);
		mPageNr = pageNr;
		mSize = size;

		// The size is fixed here, so getItem with a position at or past size fails.
		mFragments = new ZoomView[mSize];
	}

	@Override
	public Fragment getItem(int whichOne) {
		ZoomView mZoomViewPage = null;
		// Reuses the cached instance, so calling getItem(2) twice returns the same fragment.
		if (mFragments[whichOne] != null) {
			mZoomViewPage = mFragments[whichOne];
		} else {
			Bundle bund = new Bundle();
			// Stored under RAW_NR and PAGE_NR so each fragment carries its raw index and page
			// number.
			bund.putInt(RAW_NR, whichOne);
			bund.putInt(PAGE_NR, mPageNr);

			mZoomViewPage = new FragmentZoomView();
			mZoomViewPage.setArguments(bund);

			mFragments[whichOne] = mZoomViewPage;
		}
		return mZoomViewPage;
	}

	@Override
	public int getCount() {
		return mSize;
	}

	public void setCurrentlyChoosenPage(int nr) {
		// Only records the raw; no fragment is notified until the next forwarded call.
		mRaw = nr;
	}

	public void noticeConfigurationChanged(boolean scale) {
		if (mFragments[mRaw] != null)
			mFragments[mRaw].noticeConfigurationChanged(scale);
	}

	public void setImageFromPack(IBitmapPack pack) {
		if (mFragments[mRaw] != null)
			mFragments[mRaw].setImageFromPack(pack);
	}

	public void onScale(boolean start) {
		if (mFragments[mRaw] != null)
			mFragments[mRaw].onScale(start);
	}
}
