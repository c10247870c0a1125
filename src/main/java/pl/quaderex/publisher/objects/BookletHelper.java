/*
 * Describes a booklet as a navigable object through the IGetObject contract, keyed by an id and a
 * base path that callers supply through setId and setPath. Only the API link and the two paths are
 * derived from that state. Every page agent, title, image path, purchase and date getter returns
 * null, and the flags are fixed as active, not test and not limited to logged-in users.
 */
package pl.quaderex.publisher.objects;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;

import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.pages.IPageView;

public class BookletHelper implements IGetObject {

	private String id;
	private String path;

	private final String FILE_NAME = "/booklet";

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getApiLink() {
		// With id "12" this gives "booklet/12"; if setId was never called it gives "booklet/null".
		return "booklet/" + getObjectId();
	}

	@Override
	public String getPath() {
		// No slash separates the prefix from the id, so path "/s" and id "12" give "/s/booklet12".
		return path + "/booklet" + getObjectId();
	}


	@Override
	public String getChildPath() {
		Log.v("BookletHelper", "no path has been set");
		return path;
	}

	@Override
	public String getObjectId() {
		return id;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String getScrumb() {
		return null;
	}

	@Override
	public String getTitleForPage() {
		return null;
	}

	@Override
	public String getSubTitleForPage() {
		return null;
	}

	@Override
	public String getStoragePathForImagePage() {
		return null;
	}

	@Override
	public String getNetPathForImagePage() {
		return null;
	}

	@Override
	public String getDataForNextActivity() {
		return null;
	}

	@Override
	public IPageView getPageAgent(Context context,
			WeakReference<BaseActivity> activityReference) {
		return null;
	}

	@Override
	public IPageView getDoublePageAgent(Context context,
			WeakReference<BaseActivity> activityReference) {
		return null;
	}

	@Override
	public String getCoverId() {
		return null;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public boolean isTest() {
		return false;
	}

	@Override
	public boolean isAvalibleOnlForLogged() {
		return false;
	}

	@Override
	public String getPurchaseId() {
		return null;
	}

	@Override
	public String getPublishDate() {
		return null;
	}
}
