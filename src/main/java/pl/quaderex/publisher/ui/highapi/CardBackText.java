/*
 * Shows one article of the current booklet as HTML in a WebView on a black card. onCreateView
 * inflates the layout. loadData relies on that root view: it finds the image and frame, picks the
 * article whose id matches elementId, and wraps its content with the booklet's stored CSS and the
 * user's font size. It then fades the frame in and hides the image. unLoadData reverses this,
 * destroys the WebView and drops the helpers, then sets a flag so later loadData calls do nothing.
 */
package pl.quaderex.publisher.ui.highapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.Style;
import pl.quaderex.publisher.objects.readercomponets.Article;
import pl.quaderex.publisher.objects.readercomponets.ArticleImageHelper;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.util.ArticleHelper;
import pl.quaderex.publisher.ui.util.CustomWebViewClient;
import pl.quaderex.publisher.ui.util.ElementHelper;

public class CardBackText extends CardBack {

    public CardBackText(){
    }

    private View mRootView;

    private FrameLayout mFrame;

    private WebView mWebView;

    private ImageView mImage;

    private ArticleHelper mArticleHelper;

    private List<ArticleImageHelper> mImagesList;

    /**
     * Set by unLoadData and never cleared, so once a card has been unloaded it ignores every later
     * loadData call.
     */
    private boolean isGettingBack = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.card_back_text, container, false);

        mRootView.setBackgroundColor(getResources().getColor(R.color.black));

        return mRootView;
    }

    @Override
    public void loadData(String elementId, Activity context) {
        // Skipped once unLoadData has run, which also keeps this block away from mRootView after
        // unLoadData may have set it to null.
        if(!isGettingBack) {
            mImage = (ImageView) mRootView.findViewById(R.id.iv_card_back_txt);
            mFrame = (FrameLayout) mRootView.findViewById(R.id.fl_card_back_txt);
            mElementHelper = new ElementHelper(elementId);
            mArticleHelper = new ArticleHelper(mIArticleHelper);
            List<Article> articles = mArticleHelper.getArticleListForBooklet();

            // The WebView is created in code from the root view's context and added to the frame
            // below, rather than taken from the layout.
            mWebView = new WebView(mRootView.getContext());
            mWebView.getSettings().setJavaScriptEnabled(true);
            WebSettings settings = mWebView.getSettings();
            mWebView.setWebViewClient(new CustomWebViewClient());
            settings.setLoadWithOverviewMode(true);


            // A Style with only the booklet's issue id set serves as the lookup key, and the
            // stored record's content style becomes the page CSS.
            Style style = new Style();
            style.setBookletId(GeneralBooklet.getBooket().getIssueId());
            String css = ((Style) Dao.getInstance(QuadeRexApp.getContext()).selectObjectWithId(style)).getContentStyle();
            // elementId must be a decimal integer for parseInt. The article content goes inside a
            // justified, indented div with 20px margins.
            String finalString = "<html><head><style type='text/css'> " + css + "</style></head><body><div style=\"margin:20px\">\r\n<div style=\"text-align: justify;text-indent: 20px;line-height:1.5em; margin-bottom:20px;\">" + articles.get(getCurrentArticle(articles, Integer.parseInt(elementId))).getContent() + "</body></html>";


            mWebView.loadDataWithBaseURL("", finalString, "text/html", "UTF-8", "");
            mWebView.getSettings().setDefaultFontSize(SettingsManager.getInstance(QuadeRexApp.getContext()).getSizeSetting());
            mWebView.loadDataWithBaseURL("", finalString, "text/html", "UTF-8", "");
            mFrame.addView(mWebView);
            mImage.setVisibility(View.GONE);
            // The fade-in is attached just before the frame becomes visible, so the article
            // appears gradually in place of the hidden image.
            mFrame.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_in));
            mFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void unLoadData() {
        isGettingBack = true;
        // Nothing is released if loadData never looked up the views, but isGettingBack is already
        // true either way.
        if(mFrame != null && mImage != null) {
            mFrame.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));
            mFrame.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
            mRootView = null;
            if (mFrame != null) {
                mFrame.removeAllViewsInLayout();
            }
            mFrame = null;
            if (mWebView != null) {
                mWebView.destroy();
                mWebView = null;
            }
            if(mImagesList != null ) {
                mImagesList.clear();
                mImagesList = null;
            }
            if(mArticleHelper != null)
                mArticleHelper.destroy();
            mArticleHelper = null;
        }
    }

    /**
     * Returns the index of the first article whose id equals pageId written as decimal text. For
     * example, elementId "007" parses to 7 and matches id "7" but not "007". With no match or an
     * empty list it returns 0.
     */
    private int getCurrentArticle(List<Article> articlesArgs, int pageId) {
        for (Article art : articlesArgs)
            if (art.getArticleId().equals("" + pageId))
                return articlesArgs.indexOf(art);
        return 0;
    }

    /**
     * Callback handed to ArticleHelper. The booklet is always GeneralBooklet's current one,
     * favourite mode is always on, and refreshing the web view does nothing.
     */
    private final ArticleHelper.IArticleHelper mIArticleHelper = new ArticleHelper.IArticleHelper() {

        @Override
        public Booklet getBooklet() {
            return GeneralBooklet.getBooket();
        }

        @Override
        public DownloadManager.DownloadListener getDonwloadListener() {
            return mDownloadListener;
        }

        @Override
        public void refreshStateOfWebView() {
        }

        @Override
        public boolean isFavouriteMode() {
            return true;
        }

    };

    /**
     * Download events only reach the verbose log under the tag "downloading"; errors, cancels and
     * progress are ignored.
     */
    private final DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {

        @Override
        public void onDownloadStart(String fileName, int downloadId) {
            Log.v("downloading", fileName);
        }

        @Override
        public void onDownloadError(int downloadError) {
        }

        @Override
        public void onDownloadCanceled(String fileName) {
        }

        @Override
        public void onDownloadFinished(String fileName, int downloadId) {
            Log.v("downloading","finished "+fileName);
        }

        @Override
        public void onDownloadProgress(String fileName, int progress) {
        }
    };


}
