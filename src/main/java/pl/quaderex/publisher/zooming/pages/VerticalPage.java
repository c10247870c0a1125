/*
 * Implements IPage as a page whose view is a full-size red FrameLayout. It forwards gestures from
 * its ZoomScrollView callback and bitmap requests from its PageListAdapter callback to an
 * OnListOfPageChanged listener. Image, configuration, current-item and scale calls go to a
 * VerticalPageAdapter, and are skipped while no adapter is set. The Bundle created in the
 * constructor is the object returned by both getState and release.
 */
package pl.quaderex.publisher.zooming.pages;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.ui.util.ImageReloader;
import pl.quaderex.publisher.util.ElementStatus;
import pl.quaderex.publisher.zooming.IBitmapPack;
import pl.quaderex.publisher.zooming.PageListAdapter;
import pl.quaderex.publisher.zooming.widget.ZoomScrollView;

public class VerticalPage implements IPage {
	private FragmentManager mFragmentManager;
	private Bundle mState;
	/**
	 * Receives swipe, bitmap-request and tap events; destroy clears it, after which every
	 * forwarding callback below does nothing.
	 */
	private OnListOfPageChanged mOnListOfPageChanged;
	private VerticalPageAdapter mVerticalPageAdapter = null;
	/**
	 * Both values come from the constructor; the default of 1 only applies before it runs.
	 */
	private int mSizeOfList = 1;
	private int mPageNr = 0;

	/**
	 * Implemented by the owner of the page; swipes come from the scroll view, bitmap requests from
	 * the page list and taps from elements.
	 */
	public interface OnListOfPageChanged {
		public void onLeftSwipe();
		public void onRightSwipe();
		public void getBitmapForPage(IBitmapPack pack);
		public void tapOnElement(Element element);
	}

	public VerticalPage(OnListOfPageChanged onListOfPageChange, int sizeOfList, int pageNumber,
			FragmentManager fm) {
		// One Bundle per page; because getState and release return this same object, changes made
		// through one are seen through the other.
		mState = new Bundle();

		mSizeOfList = sizeOfList;
		mPageNr = pageNumber;
		setOnListOfPageChanged(onListOfPageChange);
	}

	public void setOnListOfPageChanged(OnListOfPageChanged onListOfPageChanged) {
		mOnListOfPageChanged = onListOfPageChanged;
	}

	@Override
	public View create(Context c) {
		FrameLayout frame = new FrameLayout(c);
		frame.setBackgroundColor(Color.RED);
		// MATCH_PARENT in both directions makes the frame fill its container.
		frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return frame;
	}

	@Override
	public void setImageByPack(IBitmapPack pack) {
		if (mVerticalPageAdapter != null)
			mVerticalPageAdapter.setImageFromPack(pack);
	}

	@Override
	public void init(View v) {
	}

	@Override
	public Bundle release() {
		return mState;
	}

	@Override
	public void destroy() {
		// The two callback fields are cleared as well, so the page no longer holds them; anyone
		// still holding a callback reaches the null checks and nothing is forwarded.
		mOnListOfPageChanged = null;
		mOnPageDemand = null;
		mOnZoomScrollChanged = null;
	}

	@Override
	public Bundle getState() {
		return mState;
	}

	/**
	 * Go through all ZoomViews and notice there change of configuration
	 */
	@Override
	public void reloadConfig() {
		if (mVerticalPageAdapter != null)
			mVerticalPageAdapter.noticeConfigurationChanged(false);
	}

	@Override
	public void setCurrentItem(int nr) {
		if (mVerticalPageAdapter != null)
			mVerticalPageAdapter.setCurrentlyChoosenPage(nr);
	}

	/**
	 * Get callback from ZoomView
	 */
	PageListAdapter.OnPageDemand mOnPageDemand = new PageListAdapter.OnPageDemand() {
		@Override
		public void getBitmapForPage(IBitmapPack pack) {
			// Requests for bitmaps are passed on unchanged to the listener, which decides how to
			// load them.
			if (mOnListOfPageChanged != null)
				mOnListOfPageChanged.getBitmapForPage(pack);
		}
	};

	/**
	 * Get callback from ZoomScrollView
	 */
	ZoomScrollView.OnZoomScrollChanged mOnZoomScrollChanged = new ZoomScrollView.OnZoomScrollChanged() {
		@Override
		public void goUp() {
		}

		@Override
		public void goRight() {
			Log.v("", "ZoomScrollView goRight");
			if (mOnListOfPageChanged != null)
				mOnListOfPageChanged.onRightSwipe();
		}

		@Override
		public void goLeft() {
			Log.v("", "ZoomScrollView goLeft");
			if (mOnListOfPageChanged != null)
				mOnListOfPageChanged.onLeftSwipe();
		}

		@Override
		public void goDown() {
			Log.v("", "ZoomScrollView goDown");
		}

		@Override
		public void onTapAtElement(Element element) {
			if (mOnListOfPageChanged != null){
				mOnListOfPageChanged.tapOnElement(element);
			}
		}

		@Override
		public void onScale(boolean scale) {
			// Scale start and end go to the adapter, which passes them to the ZoomView of its
			// chosen raw.
			if (mVerticalPageAdapter != null)
				mVerticalPageAdapter.onScale(scale);
		}

		@Override
		public void onLongTouchedElement(Element element) {
		}
	};

	@Override
	public IPage getPage() {
		// No nested page is exposed.
		return null;
	}

	@Override
	public void setStatusForElements(ElementStatus status) {
		
	}

	@Override
	public void refresh(ImageReloader imageReloader) {
		
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}
}
