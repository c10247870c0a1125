/*
 * Shows a paged grid of issue objects for one parent object, chosen from the launching intent.
 * onCreate picks the parent, installs a PageView and starts LoadTaskLoadingPage. That task fetches
 * the parent's list in the background, may quick-check it, starts promo-article checks and groups
 * the items into Page objects through getPages; onPostExecute then hands them to the PageView on
 * the UI thread. The activity and the task share mPromoArticlesManager and mPromoArticlesHelper
 * under the activity's own lock, so onDestroy can stop a manager that the task is creating.
 */
package pl.quaderex.publisher.customization.vidart;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.IDoubleObject;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Publisher;
import pl.quaderex.publisher.pages.CommonPageView;
import pl.quaderex.publisher.pages.DoubleObject;
import pl.quaderex.publisher.pages.Page;
import pl.quaderex.publisher.pages.PageView;
import pl.quaderex.publisher.source.DownloadSupervisor;
import pl.quaderex.publisher.source.SourceManager;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.ui.util.PromoArticlesManager;
import pl.quaderex.publisher.util.ObjectRecognizer;
import pl.quaderex.publisher.widget.topbar.paths.Crumb;

public class PagesActivity extends BaseActivity {


	/**
	 * Written from the task's background thread and read in the lifecycle callbacks on the UI
	 * thread, hence volatile; it stays null until managePromoArticlesInPages runs.
	 */
	volatile PromoArticlesManager mPromoArticlesManager = null;

	/**
	 * Passed to each PromoArticlesManager this activity creates. onDestroy nulls it under the
	 * activity lock, and that null stops managePromoArticlesInPages from creating a new manager.
	 */
	PromoArticlesManager.PromoArticlesChangedHelper mPromoArticlesHelper = new PromoArticlesManager.PromoArticlesChangedHelper() {

		@Override
		public void itemDownloaded(int itemListNumber) {

		}
	};
	private LoadTaskLoadingPage mLoadTaskLoadingPage;
	private PageView mPageView;
	private final boolean isSubIssue = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved as the last activity type. It also decides below whether the loaded list skips the
		// quick check, which only "TYPE_NEWEST" does.
		String typeActivity = getIntent().getStringExtra("TYPE_ACTIVITY");
		
		SettingsManager.getInstance(QuadeRexApp.getContext())
				.setLastActivityType(typeActivity);
		IGetObject object;
		// A missing or empty "transported_id" makes a fresh Publisher the parent; otherwise
		// Validator builds the parent from that id and the activity type.
		if (getIntent().getStringExtra("transported_id") == null
				|| getIntent().getStringExtra("transported_id").equals("")) {
			object = new Publisher();

		} else {
			Validator valid = new Validator();
			object = valid.prepareObject(
					getIntent().getStringExtra("transported_id"),
					getIntent().getStringExtra("TYPE_ACTIVITY"), isSubIssue);
		}

		mPageView = new PageView(this);
		setContentView(mPageView);
		boolean isNewest = false;
		if (typeActivity.equals("TYPE_NEWEST")) {
			isNewest = true;
		}
		mLoadTaskLoadingPage = new LoadTaskLoadingPage(this, object, isNewest);
		mLoadTaskLoadingPage.execute(new Object());

		if(!QuadeRexApp.getApkVersion().getIsTopBarVisible()){
			this.getTopBarView().setVisibility(View.GONE);
		}else{
			prepareTopBar();
		}
		
		ActivityManager am = (ActivityManager) QuadeRexApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		int memmory = am.getMemoryClass();
		Log.v("MEMMORY", "" + memmory);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPromoArticlesManager != null) {
			mPromoArticlesManager.resume();
		}
		if (mPageView != null)
			mPageView.refresh();
	}

	@Override
	protected void onPause() {
		if (mPromoArticlesManager != null)
			mPromoArticlesManager.pasueOperation();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling first makes AsyncTask call onCancelled instead of onPostExecute, so the
		// dialog is hidden and no pages reach a destroyed view.
		if (mLoadTaskLoadingPage != null) {
			mLoadTaskLoadingPage.cancel(true);
			mLoadTaskLoadingPage = null;
		}
		// Uses the same lock as managePromoArticlesInPages. Either the task's manager is already
		// stored here and gets stopped, or the task finds the helper null and creates none.
		synchronized (this) {
			if (mPromoArticlesManager != null) {
				mPromoArticlesManager.breakOperations();
				mPromoArticlesManager.destroy();
				mPromoArticlesManager = null;
			}
			mPromoArticlesHelper = null;
		}
		if (mPageView != null) {
			mPageView.destroy();
			mPageView = null;
		}
		super.onDestroy();

		Crumb.removeLast();
	}

	/**
	 * Called on the task's background thread. When the first item is not a publisher, items are
	 * paired into DoubleObjects: 5 items give [0,1], [2,3] and [4] with no right object. When it
	 * is a publisher, items go four to a page: 6 items give [0..3] and [4,5].
	 */
	private List<CommonPageView.PageViewInterface> getPages(IGetObject mParent,
			WeakReference<BaseActivity> mLoadTaskLoading, List<IGetObject> list) {

		boolean isPublisher = false;
		List<List<IGetObject>> mainList;
		List<CommonPageView.PageViewInterface> mPages = new ArrayList<CommonPageView.PageViewInterface>();
		// application types 1 and 4 show one object per page
		if (ContentManger.applicationType() == 1
				|| ContentManger.applicationType() == 4) {
			mainList = new ArrayList<List<IGetObject>>();

			for (int i = 0; i < list.size(); i++) {
				List<IGetObject> object = new ArrayList<IGetObject>();
				object.add(list.get(i));
				mainList.add(object);
			}
			for (List<IGetObject> object : mainList) {
				mPages.add(new Page(object, mLoadTaskLoading));
			}
			return mPages;
		}
		if (list != null && list.size() > 0) {
			// Only the first item is inspected, and the whole list is laid out by that one result.
			isPublisher = ObjectRecognizer.isObjectPublisher(list.get(0));
		}
		if (!isPublisher) {
			List<IDoubleObject> listDoubles = new ArrayList<IDoubleObject>();

			for (int i = 0; i < list.size(); i = i + 2) {
				DoubleObject object = new DoubleObject();
				object.setObjectLeft(list.get(i));
				if (list.size() > i + 1) {
					object.setObjectRight(list.get(i + 1));
				}
				listDoubles.add(object);
			}

			for (IDoubleObject object : listDoubles) {
				mPages.add(new Page(object, mLoadTaskLoading));
			}
			return mPages;
		}

		mainList = new ArrayList<List<IGetObject>>();

		if (isPublisher) {
			for (int i = 0; i < list.size(); i = i + 4) {

				List<IGetObject> object = new ArrayList<IGetObject>();
				object.add(list.get(i));
				if (list.size() > i + 1) {
					object.add(list.get(i + 1));
				}
				if (list.size() > i + 2) {
					object.add(list.get(i + 2));
				}
				if (list.size() > i + 3) {
					object.add(list.get(i + 3));
				}
				mainList.add(object);
			}
		} else {
			for (int i = 0; i < list.size(); i = i + 2) {

				List<IGetObject> object = new ArrayList<IGetObject>();
				object.add(list.get(i));
				if (list.size() > i + 1) {
					object.add(list.get(i + 1));
				}
				mainList.add(object);
			}
		}

		for (List<IGetObject> object : mainList) {
			mPages.add(new Page(object, mLoadTaskLoading));
		}
		return mPages;

	}

	/**
	 * mPages is filled in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
	 * thread once the background work has finished.
	 */
	public class LoadTaskLoadingPage extends
			AsyncTask<Object, Object, Object> {

		List<CommonPageView.PageViewInterface> mPages;
		boolean isNewest = true;
		private final WeakReference<BaseActivity> mLoadTaskLoading;
		private List<IGetObject> mList;
		IGetObject mParent;

		public LoadTaskLoadingPage(BaseActivity pagesActivity, IGetObject object,
				boolean isNewestType) {
			super();
			isNewest = isNewestType;
			mLoadTaskLoading = new WeakReference<BaseActivity>(pagesActivity);
			mParent = object;
		}

		@Override
		protected void onPreExecute() {
			showLoadingDialog();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			hideLoadingDialog();
		}

		@Override
		protected void onPostExecute(Object result) {
			if (mPageView != null)
				mPageView.setPages(mPages, mList);
			hideLoadingDialog();
		}

		@Override
		protected Object doInBackground(Object... params) {
			if (mLoadTaskLoading.get() != null) {
				SourceManager source = new SourceManager();
				List<IGetObject> list = source.getIssueList(mParent);
				// Only screens that are not "TYPE_NEWEST" run the list through
				// DownloadSupervisor's quick check, whose result replaces the list.
				if (!isNewest) {
					list = new DownloadSupervisor(null).makeQucikCheck(list);
				}
				managePromoArticlesInPages(list);
				mPages = getPages(mParent, mLoadTaskLoading, list);
				return mPages;
			}

			return null;
		}

	}

	/**
	 * Runs on the task's background thread. The helper test and the store of the new manager
	 * happen under the activity lock, so they cannot interleave with onDestroy. The check itself
	 * runs outside the lock, so onDestroy is not blocked while it works.
	 */
	public void managePromoArticlesInPages(List<IGetObject> list) {
		PromoArticlesManager manager;
		synchronized (this) {
			if (mPromoArticlesHelper == null) {
				return;
			}
			manager = new PromoArticlesManager(mPromoArticlesHelper);
			mPromoArticlesManager = manager;
		}
		manager.checkPresenceOfArticlesForList(list);
	}
}
