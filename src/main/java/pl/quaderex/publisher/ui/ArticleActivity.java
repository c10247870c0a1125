/*
 * Full-screen pager of articles. onCreate reads intent extras for the start article id, an
 * optional search phrase, favourite mode, text-only content and an image parent. It then builds
 * one of three lists: a single highlighted search hit, the stored favourites, or the booklet's
 * articles through ArticleHelper. Taps on a page come back through the adapter callback, which may
 * open an action menu; the chosen title is dispatched in mOnActionDialogClicked. Back navigation
 * picks a slide or fade transition and finishes, and onDestroy releases the helper, pager and
 * adapter.
 */
package pl.quaderex.publisher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.ShareContentManager;
import pl.quaderex.publisher.objects.readercomponets.Article;
import pl.quaderex.publisher.objects.readercomponets.ArticleImageHelper;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.util.ArticleHelper;
import pl.quaderex.publisher.widget.readerpages.ArticlePageAdapter;
import pl.quaderex.publisher.widget.readerpages.ArticleTopBarView;
import pl.quaderex.publisher.widget.topbar.actionmenu.ActionMenuDialog;

public class ArticleActivity extends FragmentActivity {
    private ViewPager mViewPager;
    private ArticlePageAdapter mArticlePageAdapter;
    private List<ArticleImageHelper> mImagesList;
    private ArticleHelper mArticleHelper;
    private String mPhrase = null;
    boolean isFavouriteMode = false;
    boolean isFromImageParent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setSystemUiVisibility is missing on old platforms; the NoSuchMethodError is swallowed,
        // so those devices simply keep the normal system bars.
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } catch (NoSuchMethodError e) {
        }
        setContentView(R.layout.activity_article_reader2);
        // Without the "-1" extra the id stays 0; a non-numeric value makes parseInt throw
        // NumberFormatException.
        int id = 0;
        if (getIntent().getStringExtra("-1") != null) {
            id = Integer.parseInt(getIntent().getStringExtra("-1"));
        }

        if (getIntent().getStringExtra("phrase") != null) {
            mPhrase = getIntent().getStringExtra("phrase");
        }
        if (getIntent().getStringExtra("TYPE_READING_ARTICLE") != null) {
            String type = getIntent().getStringExtra("TYPE_READING_ARTICLE");
            if (type.equals("TYPE_READING_FAVOURITE")) {
                isFavouriteMode = true;
            }
        }

        // Text content switches back navigation from the slide transition to the fade transition.
        if (getIntent().getStringExtra("type_of_content") != null) {
            if (getIntent().getStringExtra("type_of_content").equals("text")) {
                withOverPending = false;
            }
        }
        if (getIntent().getStringExtra("RADING_TYPE_OF_PARENT") != null) {
            if (getIntent().getStringExtra("RADING_TYPE_OF_PARENT").equals("RADING_TYPE_IMAGE")) {
                isFromImageParent = true;
            }
        }
        // The helper has to exist before getArticleListForBooklet is called below.
        mArticleHelper = new ArticleHelper(mIArticleHelper);
        List<Article> articleList;
        // A search phrase takes precedence over favourite mode and yields a one-article list.
        if (mPhrase != null) {
            articleList = getRequiredArticle(mPhrase, id);

        } else {
            if (isFavouriteMode) {
                articleList = Dao.getInstance(QuadeRexApp.getContext()).getFavouritesArticles();
            } else {

                articleList = mArticleHelper.getArticleListForBooklet();
            }
        }
        // When the article menu is available, the top bar is hidden and page taps open the action
        // menu instead; otherwise the top bar keeps its layout visibility and gets the return and
        // size callbacks.
        manageTopView();
        mArticlePageAdapter = new ArticlePageAdapter(getSupportFragmentManager(), articleList,
                mOnArticlePageAdapterChanged);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mArticlePageAdapter);

        // Falls back to the first page when no article in the list has the requested id.
        int curent = getCurrentArticle(articleList, id);
        mViewPager.setCurrentItem(curent);

    }

    @Override
    protected void onResume() {
        QuadeRexApp.reportResume();
        super.onResume();
    }

    /**
     * True keeps the slide transitions on back; onCreate clears it for text content.
     */
    private boolean withOverPending = true;
    private ArticleTopBarView mArticleTopBarView = null;

    private void manageTopView() {
        if (QuadeRexApp.getApkVersion().getMenuInArticlesAvalible()) {
            mArticleTopBarView = (ArticleTopBarView) findViewById(R.id.top_bar_article);
            mArticleTopBarView.setVisibility(View.GONE);
        } else {
            mArticleTopBarView = (ArticleTopBarView) findViewById(R.id.top_bar_article);
            mArticleTopBarView.setOnArticleTopBarClicked(mOnArticleTopBarClicked);
        }
    }

    /**
     * Builds a one-article list for a search hit. The id is looked up as a reader element first,
     * copying its id, issue, name and highlighted content. Only when no element is found is it
     * looked up among the favourite articles.
     */
    private List<Article> getRequiredArticle(String string, int id) {
        List<Article> list = new ArrayList<Article>();

        Element el = Dao.getInstance(QuadeRexApp.getContext()).getArticleElement(String.valueOf(id));
        if (el != null) {
            Article art = new Article();
            art.setArticleId(el.getId());
            art.setContent(prepareContent(el.getContent(), string));
            art.setSubIssueId(el.getIdIssue());
            art.setName(el.getName());
            list.add(art);
        } else {
            Article art = Dao.getInstance(QuadeRexApp.getContext()).getFavouriteArticleWithId(String.valueOf(id));
            art.setContent(prepareContent(art.getContent(), string));
            list.add(art);
        }
        return list;
    }

    private String prepareContent(String content, String phrase) {

        // Case-sensitive plain-text replacement of every occurrence; for example, with phrase cat,
        // the text a cat becomes a followed by cat wrapped in a red font tag.
        return content.replace(phrase, "<font color=red>" + phrase + "</font>");
    }

    private int getCurrentArticle(List<Article> list, int id) {
        for (Article el : list) {
            // Ids are compared as strings, so id 12 matches article id "12"; the position of the
            // first match is returned.
            if (el.getArticleId().equals("" + id)) {
                return list.indexOf(el);
            }
        }
        return 0;
    }

    /**
     * These callbacks are used only in the layout where the top bar is shown instead of the action
     * menu.
     */
    ArticleTopBarView.OnArticleTopBarClicked mOnArticleTopBarClicked = new ArticleTopBarView.OnArticleTopBarClicked() {

        @Override
        public void onRetrunButtonClicked() {
            onBackPressed();
        }

        @Override
        public void changeSize(int i) {
            // The size delta applies to the page currently shown.
            if (mArticlePageAdapter != null) {
                mArticlePageAdapter.changeSize(i, mViewPager.getCurrentItem());
            }
        }
    };

    /**
     * Holds the last menu shown by the page-tap callback, so the favourite item state can be set
     * on it.
     */
    private ActionMenuDialog mActionMenuDialog = null;

    private void openSearch() {
        Intent intent = new Intent(ArticleActivity.this, pl.quaderex.publisher.customization.vidart.ui.SearchActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    ActionMenuDialog.OnActionDialogClicked mOnActionDialogClicked = new ActionMenuDialog.OnActionDialogClicked() {
        @Override
        public void onActionDialogItemClicked(String title) {
            // Items are matched by comparing the tapped title with localized string resources, so
            // every menu array entry must equal one of these strings exactly; an unmatched title
            // does nothing.
            Log.v("", "onActionDialogItemClicked " + title);
            if (title.equals(getResources().getString(R.string.am_option_table_of_content))) {
                onBackPressed();
            } else if (title.equals(getResources().getString(R.string.am_option_email))) {
                // Email receives the article content as stored, markup included, while Share below
                // strips it to plain text with Html.fromHtml.
                ShareContentManager.shareTextByEmail(mArticlePageAdapter.getArticleOnPosition(mViewPager.getCurrentItem()).getContent(),
                        ArticleActivity.this);
            } else if (title.equals(getResources().getString(R.string.am_option_share))) {
                ShareContentManager.shareToDifferrentMedia(ArticleActivity.this,
                        (Html.fromHtml(mArticlePageAdapter.getArticleOnPosition(mViewPager.getCurrentItem()).getContent()).toString()),
                        getResources().getString(R.string.share_title));
            } else if (title.equals(getResources().getString(R.string.am_option_search))) {
                // Inside a search result, Search finishes this screen instead of opening another
                // search activity.
                if (mPhrase == null) {
                    openSearch();
                } else {
                    onBackPressed();
                }
            } else if (title.equals(getResources().getString(R.string.am_option_favourities))) {
                // Passes the current page's article to the Dao to change its favourite status.
                Dao.getInstance(QuadeRexApp.getContext()).changeFavouriteStatusOfItem(
                        mArticlePageAdapter.getArticleOnPosition(mViewPager.getCurrentItem()));
            } else if (title.equals(getResources().getString(R.string.am_option_back))) {
                onBackPressed();
            } else if (title.equals(getResources().getString(R.string.am_option_size_up))) {
                if (mArticlePageAdapter != null) {
                    // Size moves in steps of 5 up or down, applied to the current page.
                    mArticlePageAdapter.changeSize(5, mViewPager.getCurrentItem());
                }
            } else if (title.equals(getResources().getString(R.string.am_option_size_down))) {
                if (mArticlePageAdapter != null) {
                    mArticlePageAdapter.changeSize(-5, mViewPager.getCurrentItem());
                }
            }
        }
    };

    ArticlePageAdapter.OnArticlePageAdapterChanged mOnArticlePageAdapterChanged = new ArticlePageAdapter.OnArticlePageAdapterChanged() {
        @Override
        public void onClick() {
            // Nothing opens unless the article menu is enabled. With favourites, the menu array
            // depends on where the reader came from: an image parent, plain reading or a search
            // result. In each of these cases the favourite item's state is set to the negation of
            // the article's stored favourite state. Without favourites, only the size menu is
            // shown.
            if (QuadeRexApp.getApkVersion().getMenuInArticlesAvalible()) {
                if (QuadeRexApp.getApkVersion().hasFavourities()) {
                    if (isFromImageParent) {
                        mActionMenuDialog = (ActionMenuDialog) DialogHelper.showActionMenu(ArticleActivity.this, mOnActionDialogClicked,
                                R.array.menu_reading_options_article_activity_from_image, 0);
                        mActionMenuDialog.changeStateOfItem(getResources().getString(R.string.am_option_favourities), !Dao.getInstance(
                                QuadeRexApp.getContext()).getFavStateOfItem(mArticlePageAdapter.getArticleOnPosition(mViewPager.getCurrentItem())));
                    } else {
                        if (mPhrase == null) {
                            mActionMenuDialog = (ActionMenuDialog) DialogHelper.showActionMenu(ArticleActivity.this, mOnActionDialogClicked,
                                    R.array.menu_reading_options_article_activity, 0);
                            mActionMenuDialog.changeStateOfItem(getResources().getString(R.string.am_option_favourities), !Dao.getInstance(
                                    QuadeRexApp.getContext()).getFavStateOfItem(
                                    mArticlePageAdapter.getArticleOnPosition(mViewPager.getCurrentItem())));
                        } else {
                            mActionMenuDialog = (ActionMenuDialog) DialogHelper.showActionMenu(ArticleActivity.this, mOnActionDialogClicked,
                                    R.array.menu_reading_options_article_activity_in_search, 0);
                            mActionMenuDialog.changeStateOfItem(getResources().getString(R.string.am_option_favourities), !Dao.getInstance(
                                    QuadeRexApp.getContext()).getFavStateOfItem(
                                    mArticlePageAdapter.getArticleOnPosition(mViewPager.getCurrentItem())));
                        }
                    }
                } else {
                    mActionMenuDialog = (ActionMenuDialog) DialogHelper.showActionMenu(ArticleActivity.this, mOnActionDialogClicked,
                            R.array.menu_reading_options_with_size, 0);
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Slide transition by default, fade transition for text content; finish always follows.
        if (withOverPending) {
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        } else {
            overridePendingTransition(R.anim.fade, R.anim.fade_out);
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the adapter callback and the image list, then destroys the helper and the adapter
        // and detaches the pager's views and touch listener.
        mOnArticlePageAdapterChanged = null;
        if (mImagesList != null) {
            mImagesList.clear();
            mImagesList = null;
        }
        if (mArticleHelper != null) {
            mArticleHelper.destroy();
            mArticleHelper = null;
        }
        if (mViewPager != null) {
            mViewPager.removeAllViews();
            mViewPager.setOnTouchListener(null);
            mViewPager = null;
        }

        if (mArticlePageAdapter != null) {
            mArticlePageAdapter.destroy();
            mArticlePageAdapter = null;
        }
    }

    /**
     * Download callbacks handed to the helper; only download starts are logged, and every other
     * event is ignored.
     */
    private final DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onDownloadStart(String url, int size) {
            Log.v("downloading", url);
        }

        @Override
        public void onDownloadProgress(String url, int progress) {

        }

        @Override
        public void onDownloadFinished(String url, int donwloadType) {

        }

        @Override
        public void onDownloadError(int state) {

        }

        @Override
        public void onDownloadCanceled(String url) {

        }
    };

    private final ArticleHelper.IArticleHelper mIArticleHelper = new ArticleHelper.IArticleHelper() {

        // Reports favourite mode as true regardless of the activity's isFavouriteMode field.
        @Override
        public boolean isFavouriteMode() {
            return true;
        }

        @Override
        public void refreshStateOfWebView() {

        }

        @Override
        public DownloadManager.DownloadListener getDonwloadListener() {
            return mDownloadListener;
        }

        @Override
        public Booklet getBooklet() {
            // The booklet comes from the shared GeneralBooklet, not from the intent.
            return GeneralBooklet.getBooket();
        }
    };

    /**
     * Walks the helper's images and stops at the first one whose link, prefixed with
     * Constant.MAIN_SHORT, equals url; nothing is scanned when the helper is gone or the list is
     * empty.
     */
    protected void analizeDownloadInTextMode(String url) {
        List<ArticleImageHelper> list = null;
        if (mArticleHelper != null) {
            list = mArticleHelper.getImagesList();
        }
        if (list != null && list.size() > 0) {
            for (ArticleImageHelper item : list) {
                if ((Constant.MAIN_SHORT + item.getLink()).equals(url)) {
                    break;
                }
            }
        }
    }

}
