/*
 * Shows a paged view of the issues or publishers under one object. onCreate takes that object from
 * the "transported_id" extra through Validator, or uses a new Publisher when the extra is absent.
 * It then builds the PageView and top bar and starts LoadTaskLoadingPage. The task fetches the
 * child list from SourceManager on a worker thread, starts the promo article check and groups the
 * list into Page objects with getPages; onPostExecute hands those pages to the view.
 * managePromoArticlesInPages and onDestroy share the activity lock, so a load still running when
 * the screen closes cannot create a promo manager after teardown.
 */
package pl.quaderex.publisher.ui;

import android.app.ActivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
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

    private PageView mPageView;
    /**
     * Always false; it is only passed to Validator.prepareObject as its third argument.
     */
    private final boolean isSubIssue = false;
    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    private LoadTaskLoadingPage mLoadTaskLoadingPage;
    /**
     * Created by managePromoArticlesInPages on the worker thread and torn down by onDestroy; both
     * read and write it only while holding the activity lock.
     */
    PromoArticlesManager mPromoArticlesManager = null;

    /**
     * The callback body is empty, so downloaded promo items trigger nothing here. onDestroy sets
     * this field to null, and managePromoArticlesInPages treats null as a sign that the screen is
     * gone.
     */
    PromoArticlesManager.PromoArticlesChangedHelper mPromoArticlesHelper = new PromoArticlesManager.PromoArticlesChangedHelper() {
        @Override
        public void itemDownloaded(int itemListNumber) {

        }
    };

    @Override
    public void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);

        // Any non-zero background id clears the base layout's own color to 0, which Android treats
        // as fully transparent.
        if (QuadeRexApp.getApkVersion().getBackgroundId() != 0) {
            ((LinearLayout) findViewById(R.id.ll_base)).setBackgroundColor(0);
        }

        String typeActivity = getIntent().getStringExtra("TYPE_ACTIVITY");
        // Stores the activity type from the intent in settings before anything is loaded.
        SettingsManager.getInstance(QuadeRexApp.getContext()).setLastActivityType(typeActivity);

        final IGetObject mainObject;
        // An empty extra counts as absent, so both null and "" fall through to a plain Publisher
        // as the root object.
        if (getIntent().getStringExtra("transported_id") != null && !getIntent().getStringExtra("transported_id").equals("")) {
            Validator valid = new Validator();
            mainObject = valid.prepareObject(getIntent().getStringExtra("transported_id"), getIntent().getStringExtra("TYPE_ACTIVITY"), isSubIssue);
        } else {
            mainObject = new Publisher();
        }

        mPageView = new PageView(this);

        // When the app version hides the top bar, it is set to GONE and the minimal variant is
        // prepared instead.
        if (!QuadeRexApp.getApkVersion().getIsTopBarVisible()) {
            getTopBarView().setVisibility(View.GONE);
            prepareSimplestTopBar();
        } else {
            prepareTopBar();
        }

        setContentView(mPageView);

        // Only the exact type "TYPE_NEWEST" skips the DownloadSupervisor quick check later in
        // doInBackground.
        boolean isNewest = false;
        if (typeActivity.equals("TYPE_NEWEST")) {
            isNewest = true;
        }

        mLoadTaskLoadingPage = new LoadTaskLoadingPage(this, mainObject, isNewest);
        // The argument is ignored by doInBackground; the task works only from the fields given to
        // its constructor.
        mLoadTaskLoadingPage.execute(new Object());


        // getMemoryClass reports the per-app heap limit in megabytes; here it is only written to
        // the verbose log.
        ActivityManager mActivityManager = (ActivityManager) QuadeRexApp.getContext().getSystemService(ACTIVITY_SERVICE);
        int memmory = mActivityManager.getMemoryClass();

        Log.v("MEMMORY", "" + memmory);
    }


    protected void onResume() {
        super.onResume();
        // mPageView is null once onDestroy has run, so the refresh is skipped then.
        if (mPageView != null) {
            mPageView.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling first lets onCancelled hide the loading dialog instead of onPostExecute
        // handing pages to a view that is about to be destroyed.
        if (mLoadTaskLoadingPage != null) {
            mLoadTaskLoadingPage.cancel(true);
            mLoadTaskLoadingPage = null;
        }

        // Nulling the helper under the lock makes any later managePromoArticlesInPages call from a
        // still-running task return at once, without creating a new manager.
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
     * Groups the flat list into pages. For application types 1 and 4 each item gets its own page.
     * Otherwise, if the first item is a publisher, items go in fours; if not, they go in pairs.
     * With 7 items, four-item grouping gives pages [0..3] and [4..6], and pairing gives four
     * DoubleObjects, the last with only a left object. mParent is not used.
     */
    private List<CommonPageView.PageViewInterface> getPages(IGetObject mParent, WeakReference<BaseActivity> mLoadTaskLoading, List<IGetObject> list) {

        final List<CommonPageView.PageViewInterface> mPages = new ArrayList<CommonPageView.PageViewInterface>(); //tutaj sie dodaje storony do ekranu glownego

        // ContentManger.applicationType() is called twice; both calls are only compared with 1 and
        // 4.
        if (ContentManger.applicationType() == 1 || ContentManger.applicationType() == 4) {

            List<List<IGetObject>> mainLis = new ArrayList<List<IGetObject>>();
            List<IGetObject> object;
            for (int i = 0; i < list.size(); i++) {
                object = new ArrayList<IGetObject>();
                object.add(list.get(i));
                mainLis.add(object);
            }

            for (List<IGetObject> object1 : mainLis) {
                mPages.add(new Page(object1, mLoadTaskLoading));
            }

        } else {

            boolean isPublisher = false;
            // A null or empty list leaves isPublisher false, so pairing is chosen.
            if (list != null && list.size() > 0) {
                isPublisher = ObjectRecognizer.isObjectPublisher(list.get(0));
            }

            if (!isPublisher) {

                List<IDoubleObject> listDoubles = new ArrayList<IDoubleObject>();
                // The step of 2 pairs items i and i+1. The size check leaves the right side unset
                // when the count is odd.
                for (int i = 0; i < list.size(); i = i + 2) {
                    DoubleObject object = new DoubleObject();
                    object.setObjectLeft(list.get(i));
                    if (list.size() > i + 1) {
                        object.setObjectRight(list.get(i + 1));
                    }
                    listDoubles.add(object);
                }

                for (IDoubleObject object1 : listDoubles) {
                    mPages.add(new Page(object1, mLoadTaskLoading));
                }

            } else {

                if (isPublisher) {


                    List<List<IGetObject>> mainList = new ArrayList<List<IGetObject>>();

                    // Steps by 4. Each guard adds the next item only if it exists, so the last
                    // page can hold one to three items.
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

                    for (List<IGetObject> object1 : mainList) {
                        mPages.add(new Page(object1, mLoadTaskLoading));
                    }
                } else {

                    List<List<IGetObject>> mainList = new ArrayList<List<IGetObject>>();
                    List<IGetObject> object;

                    for (int i = 0; i < list.size(); i = i + 2) {
                        object = new ArrayList<IGetObject>();
                        object.add(list.get(i));
                        if (list.size() > i + 1) {
                            object.add(list.get(i + 1));
                        }
                        mainList.add(object);
                    }

                    for (List<IGetObject> object1 : mainList) {
                        mPages.add(new Page(object1, mLoadTaskLoading));
                    }
                }
            }
        }

        return mPages;
    }

    /**
     * Runs on the task's worker thread. The manager is stored under the lock but
     * checkPresenceOfArticlesForList runs outside it, so onDestroy never waits for that check to
     * finish.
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

    /**
     * A non-static inner class, so it calls the activity's dialog methods, getPages and mPageView
     * directly. The weak reference is used only to decide whether to load at all.
     */
    public class LoadTaskLoadingPage extends AsyncTask<Object, Object, Object> {

        /**
         * The default is replaced by the constructor argument.
         */
        boolean isNewest = true;
        private final WeakReference<BaseActivity> mLoadTaskLoading;
        IGetObject mParent;

        private List<IGetObject> mList;

        public LoadTaskLoadingPage(BaseActivity mainMenuThread, IGetObject mainObject, boolean isNewest) {
            this.isNewest = isNewest;
            this.mLoadTaskLoading = new WeakReference<BaseActivity>(mainMenuThread);
            this.mParent = mainObject;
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

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the second after the
         * first has returned, so the UI thread sees the filled list.
         */
        List<CommonPageView.PageViewInterface> mPages;

        @Override
        protected void onPostExecute(Object result) {
            // mPageView is null after onDestroy, so the pages are dropped then.
            if (mPageView != null) {
                mPageView.setPages(mPages, mList);
            }
            hideLoadingDialog();
        }

        @Override
        protected Object doInBackground(Object... params) { //przygotowuje liste zasobow
            List<CommonPageView.PageViewInterface> list = null;

            // If the activity reference has been cleared, nothing is fetched, mPages stays unset
            // and the task returns null.
            if (mLoadTaskLoading.get() != null) {
                SourceManager source = new SourceManager();
                List<IGetObject> issueList = source.getIssueList(mParent);
                // Only non-newest screens pass the list through makeQucikCheck, which returns the
                // list used from here on.
                if (!isNewest) issueList = new DownloadSupervisor(null).makeQucikCheck(issueList);
                managePromoArticlesInPages(issueList);
                mPages = getPages(mParent, mLoadTaskLoading, issueList);
                list = mPages;
            }
            return list;
        }
    }
}
