/*
 * Shows a paged row of library cells inside a FrameLayout. Every constructor inflates the layout
 * into this view, takes the ViewPager from its PagerContainer and gives it a zoom-out page
 * transformer. The inner adapter builds one CellView per page from a content list. Detaching from
 * the window calls destroy, which empties the pager and drops the references.
 */
package pl.quaderex.publisher.veltetor.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ui.library.CellView;
import pl.quaderex.publisher.ui.library.LibraryActivity;
import pl.quaderex.publisher.widget.PagerContainer;
import pl.quaderex.publisher.widget.readerpages.highapi.ZoomOutLibraryPageTransformer;

public class CoverView extends FrameLayout {

	private final String PATH_ID = "FragmentView";

	private PagerContainer mContainer;
	private ViewPager mLibraryPager;
	private ZoomOutLibraryPageTransformer mZoomOutLibraryPageTransformer;
	private List<LibraryActivity.CellContent> mContent;

	public CoverView(Context context) {
		super(context);
		init(context);
	}

	public CoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		LayoutInflater.from(context).inflate(R.layout.library_fragment_view,
				this);
		mContainer = (PagerContainer) findViewById(R.id.pager_container);
		mLibraryPager = mContainer.getViewPager();

		mContent = new ArrayList<>();

		// Uses zero page margin with child clipping; passing true to setPageTransformer draws the
		// pages in reverse order.
		mLibraryPager.setPageMargin(0);
		mLibraryPager.setClipChildren(true);
		mZoomOutLibraryPageTransformer = new ZoomOutLibraryPageTransformer();
		mLibraryPager.setPageTransformer(true, mZoomOutLibraryPageTransformer);

	}

	/**
	 * Adapter dla ViewPagera z kolekcja Issues
	 * 
	 */
	class MyPagerAdapter extends PagerAdapter {

		/**
		 * Kept by reference, so getCount follows later changes to the list passed in.
		 */
		private final List<LibraryActivity.CellContent> mItemList;

		public MyPagerAdapter(List<LibraryActivity.CellContent> content) {
			mItemList = content;
		}

		@Override
		public Object instantiateItem(View container, int position) {

			// A new CellView is built on each call, and the view itself serves as the page key,
			// matching the identity check in isViewFromObject.
			CellView mPage = new CellView(getContext());
			mPage.setViewMode(3);
			mPage.setPathId(PATH_ID);
			mPage.checkifdownloading();

			// Only the page at position 1 is transformed up front, with the argument 1.0F.
			if (position == 1) {
				mPage = (CellView) mZoomOutLibraryPageTransformer
						.transformView(mPage, 1.0F);
			}

			((ViewPager) container).addView(mPage);

			return mPage;
		}

		@Override
		public void destroyItem(View container, int position, Object o) {
			View view = (View) o;
			((ViewPager) container).removeView(view);
		}

		@Override
		public int getCount() {
			return mItemList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Calls after the first do nothing, because each field is checked for null and then cleared.
	 */
	public void destroy() {
		if (mLibraryPager != null) {
			mLibraryPager.destroyDrawingCache();
			mLibraryPager.removeAllViews();
			mLibraryPager = null;
		}
		if (mContainer != null) {
			mContainer = null;
		}
		if (mContent != null) {
			mContent.clear();
			mContent = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// destroy runs before the superclass detach handling.
		destroy();
		super.onDetachedFromWindow();
	}

}
