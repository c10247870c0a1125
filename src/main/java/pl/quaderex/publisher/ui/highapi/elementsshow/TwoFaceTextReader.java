/*
 * Displays the current booklet's articles one at a time in a WebView and offers the article names
 * as the list titles. The constructor loads the article list through ArticleHelper and turns the
 * given id into an index. mCurrentElement is that index and selects the title, the rendered
 * content and the shared text. getView must run before updateView, because it creates the WebView
 * that setContentToWebView writes to.
 */
package pl.quaderex.publisher.ui.highapi.elementsshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.ShareContentManager;
import pl.quaderex.publisher.objects.Style;
import pl.quaderex.publisher.objects.readercomponets.Article;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.util.ArticleHelper;
import pl.quaderex.publisher.ui.util.CustomWebViewClient;

public class TwoFaceTextReader implements TwoFaceContent {

	private final Context context;
	private WebView mWebView;
	private int mCurrentElement = 0;
	List<Article> mArticles;
	/**
	 * Supplies ArticleHelper with the current booklet, always reports favourite mode, and returns
	 * no download listener.
	 */
	private final ArticleHelper.IArticleHelper mIArticleHelper = new ArticleHelper.IArticleHelper() {

		@Override
		public boolean isFavouriteMode() {
			return true;
		}

		@Override
		public Booklet getBooklet() {
			return GeneralBooklet.getBooket();
		}

		@Override
		public DownloadManager.DownloadListener getDonwloadListener() {
			return null;
		}

		@Override
		public void refreshStateOfWebView() {

		}
	};
	private final ArticleHelper mArticleHelper;

	public TwoFaceTextReader(String id, Context context) {
		this.context = context;
		mArticleHelper = new ArticleHelper(mIArticleHelper);
		mArticles = mArticleHelper.getArticleListForBooklet();
		// A non-numeric id makes parseInt throw. Because the id goes through parseInt first, "07"
		// becomes 7 and then matches an article whose id is "7".
		mCurrentElement = getCurrentArticle(mArticles, Integer.parseInt(id));
	}

	@Override
	public ListAdapter getAdapter() {
		List<String> items = new ArrayList<String>();
		for (Article article : mArticles) {
			items.add(article.getName());
		}
		return new ArrayAdapter<String>(context, R.layout.title_list_item,
				items);
	}

	@Override
	public String[] getCategies() {
		String[] cat = { "Artyku\u0142y" };
		return cat;
	}

	@Override
	public String getTitle() {
		// Reads from mArticles, so it needs a valid index and must run before destroy.
		return mArticles.get(mCurrentElement).getName();
	}

	@Override
	public void updateView(int category, int position) {
		// The category is ignored, and position indexes mArticles in the same order that
		// getAdapter lists the names.
		mCurrentElement = position;
		setContentToWebView();
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View getView() {
		View rootview = ((Activity) context).getLayoutInflater().inflate(
				R.layout.tf_right_text, null);
		mWebView = (WebView) rootview.findViewById(R.id.tf_text_web_view);
		// JavaScript is enabled, presumably so the article HTML can run its scripts, and the
		// custom client handles page navigation.
		mWebView.getSettings().setJavaScriptEnabled(true);
		WebSettings mWebSettings = mWebView.getSettings();
		mWebView.setWebViewClient(new CustomWebViewClient());
		mWebSettings.setLoadWithOverviewMode(true);
		// Renders the current article as soon as the view exists, so the first display needs no
		// separate updateView call.
		setContentToWebView();
		return rootview;
	}

	private void setContentToWebView() {
		Style style = new Style();
		// The style record is looked up by the booklet's issue id, and its content CSS is placed
		// in the page head.
		style.setBookletId(GeneralBooklet.getBooket().getIssueId());

		style = (Style) Dao.getInstance(QuadeRexApp.getContext())
				.selectObjectWithId(style);
		String styleCss = style.getContentStyle();

		String htmlcontent = "<html><head><style type='text/css'> " + styleCss
				+ "</style>"
				+ "</head><body><div style=\"margin:20px\">\r\n<div style=\"text-align: justify;text-indent: 20px;line-height:1.5em; margin-bottom:20px;\">";

		htmlcontent = htmlcontent + getContent(mCurrentElement)
				+ "</body></html>";

		// The content is loaded as a UTF-8 string with an empty base URL and history URL.
		mWebView.loadDataWithBaseURL("", htmlcontent, "text/html", "UTF-8", "");
	}

	private String getContent(int current) {
		return mArticles.get(current).getContent();
	}

	@Override
	public void destroy() {
		// After this, mArticles is null, so getAdapter, getTitle and setContentToWebView would
		// throw a NullPointerException.
		if (mArticles != null) {
			mArticles.clear();
			mArticles = null;
		}
	}

	/**
	 * Compares ids as strings after turning currentId back into text, and returns -1 when no
	 * article matches.
	 */
	private int getCurrentArticle(List<Article> articles, int currentId) {
		for (Article article : articles) {
			if (article.getArticleId().equals("" + currentId)) {
				return articles.indexOf(article);
			}
		}
		return -1;
	}

	@Override
	public int getMenu() {
		return R.menu.tf_menu_text;
	}

	@Override
	public void actionForSelectedItem(int idAction) {
		if (R.id.menu_share == idAction) {

			ShareContentManager shareManager = new ShareContentManager();
			// The shared payload is the raw content of the current article, not the styled HTML
			// page.
			shareManager.shareContent("text",
					"share_by_email", getContent(mCurrentElement),
					context);
		}
	}

	/**
	 * Each overridden callback returns true, which consumes taps and flings.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.v("tap on", "tap on webView");
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return true;
		}

	}
}
