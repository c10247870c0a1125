/*
 * A ViewPager that shows a list of PageViewInterface pages through its own nested adapter,
 * forwarding page events to an optional OnPagesChangeListener. setPages replaces the adapter each
 * time, and that adapter builds a page's view on demand via showView and removes it with hideView.
 * The final lifecycle methods destroy and resume do their adapter work first and then call the
 * protected onX hooks that subclasses may override; pause only calls onPause. Detaching from the
 * window triggers destroy, which tears down every page and drops the adapter.
 */
package pl.quaderex.publisher.pages;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

public class CommonPageView extends ViewPager {

	/**
	 * Held weakly; setPages builds each new adapter from this context.
	 */
	private WeakReference<Context> mContextRef;
	private OnPagesChangeListener mOnPagesChangeListener;
	/**
	 * Assigned only in setPages, so the adapter created in init is never tracked here.
	 */
	private WeakReference<PagesViewAdapter> mPagesViewAdapterRef;
	/**
	 * Registered in init and again in setPages; forwards to mOnPagesChangeListener only when one is set.
	 */
	private final ViewPager.OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {

		public void onPageScrollStateChanged(int state) {
			if (mOnPagesChangeListener != null) {
				mOnPagesChangeListener.onPageScrollStateChanged(state);
			}
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (mOnPagesChangeListener != null) {
				mOnPagesChangeListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		public void onPageSelected(int position) {
			// Records the selected position in the adapter installed by setPages before notifying
			// any listener.
			mPagesViewAdapterRef.get().setCurrentPage(position);
			if (mOnPagesChangeListener != null) {
				mOnPagesChangeListener.onPageSelected(position);
			}
		}
	};

	public CommonPageView(Context context) {
		super(context);
		init(context);
	}

	public CommonPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context _context) {
		super.setOnPageChangeListener(mOnPageChangeListener);
		PagesViewAdapter pagesViewAdapter = new PagesViewAdapter(_context);
		// This first adapter reports zero pages, since its count stays 0 until setPages is called
		// on it.
		setAdapter(pagesViewAdapter);
		mContextRef = new WeakReference<Context>(_context);
	}

	/**
	 * Calls onSetPages first, then swaps in a fresh adapter, registers the forwarding listener and
	 * hands over the list. The list is kept by reference, so a later destroy clears the caller's
	 * list.
	 */
	public final void setPages(List<PageViewInterface> pages) {
		onSetPages();
		PagesViewAdapter pagesViewAdapter = new PagesViewAdapter(
				mContextRef.get());
		setAdapter(pagesViewAdapter);
		mPagesViewAdapterRef = new WeakReference<PagesViewAdapter>(
				pagesViewAdapter);
		super.setOnPageChangeListener(mOnPageChangeListener);
		mPagesViewAdapterRef.get().setPages(pages);
	}
	
	/**
	 * Clears the adapter and listener before tearing down the pages, then runs onDestroy. A second
	 * call skips the page teardown because the reference has been nulled.
	 */
	public final void destroy() {
		setAdapter(null);
		setOnPageChangeListener(null);
		if(mPagesViewAdapterRef != null) {
			Log.v("mPagesViewAdapterRef", "mPagesViewAdapterRef destoruing in CommonPageView");
			mPagesViewAdapterRef.get().destroy();
			mPagesViewAdapterRef.clear();
			mPagesViewAdapterRef = null;
		}
		onDestroy();	
	}
	/**
	 * Reaches the pages only after setPages; pause, by contrast, calls only onPause and not the
	 * adapter's pasue.
	 */
	public final void resume() {
		if(mPagesViewAdapterRef != null) {
			mPagesViewAdapterRef.get().resume();
		}
		onResume();
	}
	public final void pause() {
		onPause();
	}

	protected void onSetPages() {
	}
	
	protected void onDestroy() {
	}
	protected void onResume() {
	}
	protected void onPause() {
	}

	/**
	 * getCount returns the size captured in setPages, so items added to the list afterwards are
	 * not counted until setPages is called again.
	 */
	protected static class PagesViewAdapter extends PagerAdapter {
		private List<PageViewInterface> mPages;
		private int mPagesCount;
		private final WeakReference<Context> mContext;
		private int mCurrentPage = 0;

		public PagesViewAdapter(Context _context) {
			mContext = new WeakReference<Context>(_context);
		}

		public void setPages(List<PageViewInterface> _pages) {
			mPages = _pages;
			// A null list yields zero pages.
			mPagesCount = (mPages == null) ? 0 : mPages.size();
			notifyDataSetChanged();
		}

		@Override
		public final int getCount() {
			return mPagesCount;
		}

		/**
		 * The page object, not its view, is the pager's key; isViewFromObject pairs them by
		 * comparing page.getView() with the view.
		 */
		@Override
		public final Object instantiateItem(View container, final int position) {
			PageViewInterface page = mPages.get(position);
			View view = page.showView(mContext.get());
			ViewPager viewPager = (ViewPager) container;
			viewPager.addView(view);
			return page;
		}

		/**
		 * Uses the page's current getView() to find the child to remove, then lets the page
		 * release it via hideView.
		 */
		@Override
		public final void destroyItem(View container, int position, Object obj) {
			PageViewInterface page = (PageViewInterface) obj;
			View view = page.getView();
			ViewPager viewPager = (ViewPager) container;
			viewPager.removeView(view);
			page.hideView();
		}

		@Override
		public final void startUpdate(View container) {
		}

		@Override
		public final void finishUpdate(View container) {
		}

		@Override
		public final boolean isViewFromObject(View container, Object obj) {
			PageViewInterface page = (PageViewInterface) obj;
			return page.getView() == container;
		}

		@Override
		public final Parcelable saveState() {
			// Do nothing
			return null;
		}

		@Override
		public final void restoreState(Parcelable state, ClassLoader loader) {
			// Do nothing
		}

		/**
		 * Calls destroyView on each page and empties the list; afterwards resume and pasue find
		 * mPages null and do nothing.
		 */
		public final void destroy() {
			if (mPages != null) {
				for (PageViewInterface page : mPages)
					{
					Log.v("PageViewInterface", "PageViewInterface destoruing in CommonPageView");
					page.destroyView();
					}
				mPages.clear();
				mPages = null;
			}
		}

		/**
		 * Package-private; written from the pager's onPageSelected.
		 */
		void setCurrentPage(int position) {
			mCurrentPage = position;
		}

		public int getCurrentPage() {
			return mCurrentPage;
		}

		public void resume() {
			if (mPages != null) {
				for (PageViewInterface page : mPages)
					page.resume();
		
			}
		}

		public void pasue() {
			if (mPages != null) {
				for (PageViewInterface page : mPages)
					page.pasue();
			
			}
	
		}
	}

	public static interface PageViewInterface {
		public void refreshLogo();

		public View getView();

		public View showView(Context context);

		public void hideView();

		public void destroyView();

		public void resume();

		public void pasue();
	}

	/**
	 * Redeclares the three ViewPager.OnPageChangeListener callbacks, so an implementation can
	 * serve as either listener type.
	 */
	public static interface OnPagesChangeListener extends OnPageChangeListener {
		public void onPageScrollStateChanged(int state);

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels);

		public void onPageSelected(int position);
	}

	/**
	 * After detaching, the adapter is null, so a reattached pager shows nothing until setPages is
	 * called again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		destroy();
	}

	public void setOnPagesChangeListener(
			OnPagesChangeListener onPagesChangeListener) {
		mOnPagesChangeListener = onPagesChangeListener;
	}
}
