/*
 * Renders one article in a WebView. onCreateView builds an HTML page from the issue's stored CSS
 * (or style1 when that is missing or too short), optional headings from the Element found by the
 * article id, and the content from the arguments. It keeps that page in mContent and loads it.
 * Taps go through a GestureDetector, and confirmed single taps are reported to the helper. Text
 * zoom is read from SettingsManager and written back by changeSize, which keeps it within 49..371
 * and reloads mContent. The WebView client shows a loading view until the page finishes, then
 * reports completion to the helper.
 */
package pl.quaderex.publisher.widget.readerpages;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Style;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;

@SuppressLint("ValidFragment")
public class ArticlePageFragment extends Fragment {

	private WebView mWebView;
	private View unlaodedImage;
	private GestureDetector mGestureDetector;
	private ArticlePageFragmentStateHelper mArticlePageFragmentStateHelper = null;
    private String mContent;
	 /**
	  * Fallback CSS with fixed heading sizes, used whenever the stored style is unusable.
	  */
	 private final String style1 = "h1, h2, h3 {text-align: left; font-weight: bold; line-height: normal;} h1 {font-size: 22px;} h2 {font-size: 20px;} h3 {font-size: 18px;} ";

	
	
	/**
	 * Used when the framework re-creates the fragment. Such an instance has no helper, so taps and
	 * load events go unreported.
	 */
	public ArticlePageFragment(){
	}

	public ArticlePageFragment(ArticlePageFragmentStateHelper articlePageFragmentStateHelper){
		mArticlePageFragmentStateHelper = articlePageFragmentStateHelper;
	}

    @SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		Log.v("", "ArticleActivity creating view");
		View rootView = inflater.inflate(
				R.layout.fragemnt_article_view, container, false);
		mWebView = (WebView) rootView.findViewById(R.id.artile_web_view);
		unlaodedImage = rootView.findViewById(R.id.ui_framgent_article);
		Bundle args = getArguments();
		mWebView.getSettings().setEnableSmoothTransition(true);
		mWebView.setWebViewClient(new CustomWebViewClient());

		// The setting is a zoom percentage shared by all article pages, so a change made in one
		// page affects the next ones built.
		mWebView.getSettings().setTextZoom(SettingsManager.getInstance(QuadeRexApp.getContext()).getDefaultFontSizeInWeb() );

        Style style = new Style();
		String css = "";
        // The Element is used below for its lead and name, so it must exist whenever either
        // heading branch runs.
        Element article = Dao.getInstance(QuadeRexApp.getContext()).getElement(args.getString(""));

		// Without a current booklet, css stays empty and the fallback below is used.
		if (GeneralBooklet.getBooket() != null) {
            style.setBookletId(GeneralBooklet.getBooket().getIssueId());
			css = ((Style) Dao.getInstance(QuadeRexApp.getContext()).selectObjectWithId(style)).getContentStyle();
		}
		// For example, a stored style of "p{}" is only 4 characters long and is replaced by
		// style1.
		if (css == null || css.length() < 10) {
			css = style1;
		}
		String content = args.getString("content");
        String article_lead = "";
		if(QuadeRexApp.getApkVersion().shouldLoadLead()){
            article_lead = "\t<h2>"+article.getLead()+"</h2> ";
		}
		// Here the name is placed before any lead. With both on, the body starts with an h1 name,
		// then an h2 lead, then the content.
		if(ContentManger.applicationType() == 2) {
			article_lead = "\t<h1>" + article.getName() + "</h1> " + article_lead;
		}
		// Kept in a field so changeSize can reload the same markup without rebuilding it.
		mContent = ("<html><head><style type='text/css'> "+ css + "</style></head><body>" + article_lead + content + "</body></html>");
		mWebView.loadDataWithBaseURL("", mContent, "text/html", "UTF-8", "");

		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Created on the first touch, then reused for the rest of the view's life.
				if(mGestureDetector == null) {
					mGestureDetector = new GestureDetector(v.getContext(), new GestureListener());
				}

				// Events the detector reports as handled are kept from the WebView's own touch
				// handling.
				return mGestureDetector.onTouchEvent(event);

			}
		});
		Log.v("", "ArticleActivity article added");

		return rootView;

	}

	/**
	 * After this, changeSize still saves the setting but no longer reloads anything.
	 */
	public void destroy(){
		mArticlePageFragmentStateHelper = null;
        mContent = null;
		if(mWebView != null) {
			mWebView.setOnTouchListener(null);
			mWebView.removeAllViewsInLayout();
			mWebView = null;
		}

		mGestureDetector = null;
	}

	public interface ArticlePageFragmentStateHelper {
		public void onTouchedArticle();

		public void onLoadFinished();
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(mArticlePageFragmentStateHelper != null){
				mArticlePageFragmentStateHelper.onTouchedArticle();
			}
			return super.onSingleTapConfirmed(e);
		}
	}

	public class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load any clicked URL itself.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.v("", "ArticleActivity article page start");
			// The loading view stays visible until onPageFinished hides it.
			unlaodedImage.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(mArticlePageFragmentStateHelper != null){
				mArticlePageFragmentStateHelper.onLoadFinished();
			}
			unlaodedImage.setVisibility(View.GONE);
			Log.v("", "ArticleActivity article loaded");

			super.onPageFinished(view, url);
		}
	}

	public void changeSize(int delta) {
		SettingsManager manager = SettingsManager.getInstance(QuadeRexApp.getContext());

		// For example, a setting of 100 and a delta of 10 give 110, which is saved, applied and
		// reloaded. A setting of 365 plus 10 gives 375, which is outside the range, so nothing
		// changes.
		int aktualsize =  manager.getDefaultFontSizeInWeb() + delta;
		if(aktualsize >= 49 && aktualsize <= 371){
			manager.setDefaultFontSizeInWeb(aktualsize);
			if(mWebView != null){
				mWebView.getSettings().setTextZoom(aktualsize);
				mWebView.loadDataWithBaseURL("", mContent, "text/html", "UTF-8", "");
			}
		}

	}
}
