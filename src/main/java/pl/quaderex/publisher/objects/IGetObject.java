/*
 * Contract for a navigable content object: its API link, storage paths, page views for single and
 * double layouts, display texts and access flags.
 */
package pl.quaderex.publisher.objects;

import android.content.Context;

import java.lang.ref.WeakReference;

import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.pages.IPageView;

public interface IGetObject {
	public String getApiLink();

	public String getPath();

	public String getChildPath();

	public String getObjectId();

	/**
	 * In BookletHelper and Issue the paths from getPath and getChildPath are built from this
	 * value, so it must be set first or they contain "null".
	 */
	public void setPath(String path);

	public String getScrumb(); // Get title for breadscrumb

	public IPageView getPageAgent(Context context,
			WeakReference<BaseActivity> activityReference);

	public IPageView getDoublePageAgent(Context context,
			WeakReference<BaseActivity> activityReference);

	public String getTitleForPage();

	public String getSubTitleForPage();

	public String getStoragePathForImagePage();

	public String getNetPathForImagePage();

	public String getDataForNextActivity();

	public String getCoverId();

	public boolean isActive();

	public boolean isTest();

	public boolean isAvalibleOnlForLogged();

	public String getPurchaseId();

	public String getPublishDate();

}
