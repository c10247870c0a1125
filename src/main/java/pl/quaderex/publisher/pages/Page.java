/*
 * Holds the data for one pager page: a single object, a left/right pair, or a list. Each
 * constructor sets exactly one of these sources. showView builds the IPageView lazily by asking
 * the data itself for a view agent. It caches that view until hideView or destroyView tears it
 * down, and the next showView rebuilds it. destroyView also clears the single and pair objects,
 * but not the list.
 */
package pl.quaderex.publisher.pages;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.List;

import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.objects.IDoubleObject;
import pl.quaderex.publisher.objects.IGetObject;

public class Page implements CommonPageView.PageViewInterface {

	private List<IGetObject> mObjectList;
	private IPageView mPageView;
	private IGetObject mObject;
	private IDoubleObject mDoubleObject;
	private Context mContext;
	private final WeakReference<BaseActivity> mActivityReference;

	public Page(IGetObject object, WeakReference<BaseActivity> activityReference) {
		mObject = object;
		mActivityReference = activityReference;
	}

	public Page(IDoubleObject object,
			WeakReference<BaseActivity> activityReference) {
		mDoubleObject = object;
		mActivityReference = activityReference;
	}

	public Page(List<IGetObject> list,
			WeakReference<BaseActivity> activityReference) {
		mObjectList = list;
		mActivityReference = activityReference;
	}

	@Override
	public View showView(Context context) {
		mContext = context;
		if (mPageView != null) {
			return (View) mPageView;
		}
		// A pair uses the left object's double-page agent and a list uses its first element's. An
		// empty list, or a page with no source, returns null.
		if (mPageView == null) {
			if (mObject != null) {
				mPageView = mObject.getPageAgent(context, mActivityReference);
				mPageView.setObject(mObject);
			} else if (mDoubleObject != null) {
				mPageView = mDoubleObject.getLeftObject().getDoublePageAgent(
						context, mActivityReference);
				mPageView.setDoubleObject(mDoubleObject);
			} else if (mObjectList != null && mObjectList.size() > 0) {
				mPageView = mObjectList.get(0).getDoublePageAgent(context,
						mActivityReference);
				mPageView.setMultiObject(mObjectList);
			}
		}
		return (View) mPageView;
	}

	@Override
	public void hideView() {
		Log.v("PAGE", "HIDING");
		// Destroying the view on hide frees it while the page is off screen. showView builds a
		// fresh one when the page returns.
		if (mPageView != null) {
			mPageView.destroy();
			mPageView = null;
		}
	}

	@Override
	public View getView() {
		return (View) mPageView;
	}

	@Override
	public void destroyView() {
		Log.v("Page", "trying to destoruing in Page");
		if (mPageView != null) {
			Log.v("Page", "Page destoruing in Page");
			mPageView.destroy();
			mPageView = null;
		}

		if (mObject != null) {
			mObject = null;
		}

		if (mDoubleObject != null) {
			mDoubleObject = null;
		}
	}

	@Override
	public void resume() {
		if (mPageView != null) {
			mPageView.setObject(mObject);
		}
		if (mContext != null && mPageView != null) {
			mPageView.setObject(mObject);
		}
	}

	@Override
	public void pasue() {
		if (mPageView != null) {
			mPageView.pasue();
		}
	}

	@Override
	public void refreshLogo() {
		mPageView.setCover();
	}
}
