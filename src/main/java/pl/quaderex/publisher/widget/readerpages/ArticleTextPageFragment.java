/*
 * Renders one article's text in a WebView, using the platform android.app.Fragment. The page is
 * built like ArticlePageFragment's, except that headings come from the Element's name2 (h2) and
 * name (h1), each only when non-blank. Every link click is intercepted: article links go to the
 * helper, page links store the page id in ReaderActivity.sCurrentPage and trigger back navigation,
 * and mailto links open an email. No touch listener is set, so onTouchedArticle is never called
 * from this class. Text zoom follows the same shared setting and the same 49..371 range in
 * changeSize.
 */
package pl.quaderex.publisher.widget.readerpages;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.ShareContentManager;
import pl.quaderex.publisher.objects.Style;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.style.ReaderActivity;

@SuppressLint("ValidFragment")
public class ArticleTextPageFragment extends Fragment {

	private WebView mWebView;
	private View unlaodedImage;
	private GestureDetector mGestureDetector;
	private ArticlePageFragmentStateHelper mArticlePageFragmentStateHelper = null;
    private String mContent;
	 private final String style1 = "h1, h2, h3 {text-align: left; font-weight: bold; line-height: normal;} h1 {font-size: 22px;} h2 {font-size: 20px;} h3 {font-size: 18px;} ";
	
	
	public ArticleTextPageFragment(){
	}

	/**
	 * Only this constructor sets the helper. An instance the framework re-creates reports no link
	 * or load events.
	 */
	public ArticleTextPageFragment(ArticlePageFragmentStateHelper articlePageFragmentStateHelper){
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

		mWebView.getSettings().setTextZoom(SettingsManager.getInstance(QuadeRexApp.getContext()).getDefaultFontSizeInWeb() );

        Style style = new Style();
		String css = "";
        Element article = Dao.getInstance(QuadeRexApp.getContext()).getElement(args.getString(""));

		if (GeneralBooklet.getBooket() != null) {
            style.setBookletId(GeneralBooklet.getBooket().getIssueId());
			css = ((Style) Dao.getInstance(QuadeRexApp.getContext()).selectObjectWithId(style)).getContentStyle();
		}
		// An empty or very short stored style falls back to style1.
		if (css == null || css.length() < 10) {
			css = style1;
		}
		String content = args.getString("content");
        String article_lead = "";
		// Whitespace-only values such as "  " fail the trim check and add no heading.
		if(article.getName2() != null && article.getName2().trim().length() > 0){
			article_lead = "\t<h2>"+article.getName2()+"</h2> ";
		}
		String head = "";
		if(article.getName() != null && article.getName().trim().length() > 0) {
			head = "\t<h1>" + article.getName() + "</h1> ";
		}
		// The h2 from name2 comes before the h1 from name in the body.
		mContent = ("<html><head><style type='text/css'> "+ css + "</style></head><body>" + article_lead + head + content + "</body></html>");
		mWebView.loadDataWithBaseURL("", mContent, "text/html", "UTF-8", "");


		Log.v("", "ArticleActivity article added");

		return rootView;

	}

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

		/**
		 * Receives the id parsed from a link that contains "link_article".
		 */
		void onArticleToLinkClicked(String articleId);
	}

	public class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The method always returns true, so the WebView never navigates by itself. Only the
			// three URL kinds below cause any action, and "link_article" is checked first.
			if(url != null) {
				if (url.contains("link_article")) {
					String link = getIdFromLink(url);
					if (mArticlePageFragmentStateHelper != null && link != null) {
                        mArticlePageFragmentStateHelper.onArticleToLinkClicked(link);

					}

				} else if (url.contains("link_page")) {

					String link = getIdFromLink(url);
					if (link != null) {
						// Stores the target page id in a static field on ReaderActivity, then runs
						// the activity's back handling.
						ReaderActivity.sCurrentPage = link;
						getActivity().onBackPressed();
					}

				} else if (url.contains("mailto:")) {
					// Everything except the "mailto:" prefix is passed on as the address.
					ShareContentManager.sendEmail(url.replace("mailto:", ""), getActivity());
				}
			}
			return true;
		}

		private String getIdFromLink(String url) {
			String link = null;
			if(url != null && url.length() >= 1){
				String[] splited =  url.split("%2C");
				if(splited != null && splited.length >= 1) {
					// A URL with no "%2C" keeps its whole text here, minus any "]", "\" and "/".
					link =  splited[splited.length - 1].replace("]", "").replace("\\", "").replace("/", "");
				}

			}
			return link;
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

		int aktualsize =  manager.getDefaultFontSizeInWeb() + delta;
		// For example, a setting of 120 and a delta of -80 give 40, which is below 49, so the size
		// is left unchanged.
		if(aktualsize >= 49 && aktualsize <= 371){
			manager.setDefaultFontSizeInWeb(aktualsize);
			if(mWebView != null){
				mWebView.getSettings().setTextZoom(aktualsize);
				mWebView.loadDataWithBaseURL("", mContent, "text/html", "UTF-8", "");
			}
		}

	}
}
