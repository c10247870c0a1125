/*
 * Hosts the main pager. It inflates main_page_view and routes the CommonPageView's page-change
 * callbacks to a dot indicator. Both setters replace the pager's pages and rebuild the indicator
 * with one dot per page, with the first dot active. setPages also keeps the matching object list.
 * destroy releases and nulls the pager, indicator and list, so a page-change callback after
 * destroy would reach a null indicator.
 */
package pl.quaderex.publisher.pages;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.IGetObject;

public class PageView extends FrameLayout {

	private Button mOptionsButton;
	private CommonPageView mPagesView;
	private PagesViewIndicator mPagesViewIndicator;
	private final WeakReference<Activity> mActivityReference;
	private List<IGetObject> mPagesListTmp;

	public PageView(Activity activity) {
		super(activity);
		mActivityReference = new WeakReference<Activity>(activity);
		// The activity was passed in on the line above, so the weak reference still resolves here.
		init(mActivityReference.get());
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.main_page_view, this);
		mPagesListTmp = new ArrayList<IGetObject>();
		mPagesView = (CommonPageView) findViewById(R.id.pages_holder);
		mPagesView.setOnPagesChangeListener(mOnPageChangeListener);
		mPagesViewIndicator = (PagesViewIndicator) findViewById(R.id.pages_view_indicator);
	}

	public void refresh() {
	}

	public void setPages(List<CommonPageView.PageViewInterface> pages,
			List<IGetObject> objectList) {
		if (pages != null) {
			if (mPagesView != null) {
				mPagesView.setPages(pages);
				mPagesListTmp = objectList;
			}

			if (mPagesViewIndicator != null) {
				// clearDots must run first because setDots only appends to the indicator's dot
				// list. Without it, the old dots would still be counted and shown.
				mPagesViewIndicator.clearDots();
				mPagesViewIndicator.setDots(pages.size());
				mPagesViewIndicator.setActiveDot(PagesViewIndicator.FIRST_DOT);
			}
		}
	}

	public void setDoublePages(List<CommonPageView.PageViewInterface> pages) {
		if (pages != null) {
			if (mPagesView != null) {
				mPagesView.setPages(pages);
			}

			if (mPagesViewIndicator != null) {
				mPagesViewIndicator.clearDots();
				mPagesViewIndicator.setDots(pages.size());
				mPagesViewIndicator.setActiveDot(PagesViewIndicator.FIRST_DOT);
			}
		}
	}

	private final CommonPageView.OnPagesChangeListener mOnPageChangeListener = new CommonPageView.OnPagesChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// position is the page index. It matches the dot index because setPages creates one
			// dot per page.
			mPagesViewIndicator.setActiveDot(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	public void destroy() {
		if (mPagesView != null) {
			mPagesView.destroy();
			mPagesView = null;
		}
		if (mPagesViewIndicator != null) {
			mPagesViewIndicator.destroy();
			mPagesViewIndicator = null;
		}

		if (mOptionsButton != null) {
			mOptionsButton.setOnClickListener(null);
			mOptionsButton = null;
		}

		if (mPagesListTmp != null) {
			mPagesListTmp.clear();
			mPagesListTmp = null;
		}
	}
}
