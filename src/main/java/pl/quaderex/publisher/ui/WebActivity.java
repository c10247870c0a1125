/*
 * Shows one web page or HTML snippet full-screen in a WebView, choosing the source from intent
 * extras in onCreate. A reader element id under the "-1" extra goes through loadWebView, which
 * turns the element into a YouTube iframe page, an inline HTML placement, or a plain URL load.
 * Otherwise an article URL or RSS content is shown, and RSS content that is not a URL is rendered
 * as HTML under a visible top bar. mLoader stays visible until a page finishes or an inline HTML
 * path hides it, and onDestroy tears the WebView down.
 */
package pl.quaderex.publisher.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.ui.util.ElementHelper;
import pl.quaderex.publisher.widget.topbar.TopBarView;

/*
 * Activity show news links in android webbrowser
 */
public class WebActivity extends Activity {
	private WebView mWebView;
	/**
	 * Set only by the "yt" branch of loadWebView, so a configuration change re-runs the iframe
	 * sizing for the new screen width.
	 */
	private boolean shouldReloadONRotate=false;
	private ProgressBar mLoader=null;
	
	/**
	 * Reader element id from the "-1" extra; it stays empty when the extra is missing, which
	 * routes onCreate to the article/RSS path.
	 */
	String elementId 				= "";
	
	/**
	 * Top bar callbacks, attached only by loadWebViewWIthContent; logo and back both leave through
	 * onBackPressed, and every other action does nothing.
	 */
	private TopBarView.OnTopBarAction mOnTopBarAction =  new TopBarView.OnTopBarAction() {
		
		@Override
		public void onSearchStopClicked() {
			
		}
		
		@Override
		public void onSearchStartClicked(String value) {
			
			
		}
		
		@Override
		public void onRssClicked() {
			
		}
		
		@Override
		public void onMoreClicked() {
			
		}
		
		@Override
		public void onLogoClicked() {
			onBackPressed();
		}
		
		@Override
		public void onItemCliked(int index) {
			
		}
		
		@Override
		public void onBackClicked() {
			onBackPressed();
		}

		@Override
		public void onActionMenuButtonCliced(String key) {
			
			
		}

		@Override
		public void onActionDialogShowed() {
			
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		
		mWebView=(WebView)findViewById(R.id.wv_activity_web);
		// Installed first so in-page links open here and the loader hides when a page finishes;
		// the inline HTML paths later replace it with a plain WebViewClient.
		mWebView.setWebViewClient(new MyWebViewClient());
		mLoader=(ProgressBar)findViewById(R.id.pb_loader_about_activity);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		if(getIntent().getStringExtra("-1")!=null){
			elementId = getIntent().getStringExtra("-1");
		}
		
		// Ids of one character or fewer fall through to the article/RSS path, the same as a
		// missing id.
		if(elementId.length()>1){
			loadWebView(elementId);
		}else{
		String uri = "";
		
		if(getIntent().getStringExtra("article_id")!=null){
			uri=getIntent().getStringExtra("article_id");
		}
		
		if(getIntent().getStringExtra("rss_content")!=null){
			String value				=	 getIntent().getStringExtra("rss_content");
			
			if(!value.startsWith("http://") && !value.startsWith("https://"))
			{
				loadWebViewWIthContent(getIntent().getStringExtra("rss_content"));
				return;
			}
			
			uri=value;
		}
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.loadUrl(uri);
		
		}
	}
	
	/**
	 * Renders raw HTML with an empty base URL. The top bar is shown with its second bar and menu
	 * button turned off. The loader is hidden at once because the plain WebViewClient set here
	 * does not call back into this activity when the page finishes.
	 */
	private void loadWebViewWIthContent(String content)
	{
		TopBarView mTopBar=(TopBarView)findViewById(R.id.topbar);
		mTopBar.setVisibility(View.VISIBLE);
		mTopBar.diseableSecondBar();
		mTopBar.diseableMenuButton();
		mTopBar.setOnTopBarAction(mOnTopBarAction);
		 
		if(mLoader!=null)
			mLoader.setVisibility(View.GONE);
		
		mWebView.setWebChromeClient(new WebChromeClient() {} );
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadDataWithBaseURL("",
		        content, "text/html", "UTF-8","");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only the YouTube iframe depends on screen width, so only that case is rebuilt when this
		// activity receives the change itself.
		if (shouldReloadONRotate && elementId.length() > 1)
			loadWebView(elementId);
	}
	
	/**
	 * Looks up the element by id and renders it by type: "yt" builds an iframe page sized to the
	 * screen, "placement" loads the element's HTML content inline, and any other type loads its
	 * link as a URL with zoom controls.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView(String elementId)
	{
		ElementHelper elHelper = new ElementHelper(elementId);
		
		String uri = elHelper.getElement().getLink();
		
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);

		if (elHelper.getElement().getType().equals("yt"))
		{
			shouldReloadONRotate = true;
			mWebView.setWebChromeClient(new WebChromeClient() {});

			String content = elHelper.getElement().getContent();
			// The embed URL runs from the first "htt" up to "?feature", or, when that is absent,
			// up to the next double quote; if the bounds are invalid the substring throws and
			// result stays empty.
			int firstHttp = content.indexOf("htt"); //Find where url starts
			int lastParameter = content.indexOf("?feature"); //Find where url finishes
			if (lastParameter < 0)
				lastParameter = content.indexOf("\"", firstHttp);
			String result = "";
			try
			{
				result = content.substring(firstHttp, lastParameter); //Take url from other parameters of embed element from Youtube
			}
			catch (StringIndexOutOfBoundsException siobex)
			{
			}

			DisplayMetrics dm = QuadeRexApp.getContext().getResources().getDisplayMetrics(); //Get density of display
			int densityDpi = dm.densityDpi;

			DisplayMetrics outMetrics = QuadeRexApp.getContext().getResources().getDisplayMetrics(); //Get information about screen
			// Pixels to dp: for example 1080 px at 480 dpi gives 1080 / (480 / 160) = 360 dp.
			int dpWidth  = (int) (outMetrics.widthPixels / (densityDpi / 160f)); //width in dp

			// Takes the four characters after height= and width= and then strips quotes, so
			// width="640" yields the text "640 with a leading quote, and then 640; text that does
			// not parse becomes -1 through getIntFromString.
			String height = content.substring(content.indexOf("height=") + 7, content.indexOf("height=") + 11);
			String width = content.substring(content.indexOf("width=") + 6, content.indexOf("width=") + 10);

			int heightY = getIntFromString(height.replace("\"", ""));
			int widthY = getIntFromString(width.replace("\"", ""));

			// Scales the embed to the screen width while keeping its aspect ratio, then shrinks it
			// to 96%. With 360 dp and a 640x360 embed, scale 0.5625 gives 360x202, because
			// compound assignment truncates to int, and then 345x193.
			float scale = (float) dpWidth / widthY;
			widthY *= scale;
			heightY *= scale;

			widthY *= 0.96f;
			heightY *= 0.96f;
			mWebView.loadDataWithBaseURL("",
			        "<html><head></head><body><center><table style=\"height:100%;\"> <tr><td valign=\"center\" align=\"center\"><iframe src=\""+ result +"\" allowfullscreen=\"false\" width=\""+ widthY +"px\"  height=\""+ heightY +"px\"></iframe></td></tr></table></center></body></html>"
			        , "text/html", "UTF-8",
			        "");
		}
		else if (elHelper.getElement().getType().equals("placement"))
		{
			if(mLoader!=null)
				mLoader.setVisibility(View.GONE);
			
			Element element = elHelper.getElement();
			mWebView.setWebChromeClient(new WebChromeClient() {});
			String data = element.getContent();

			// Only the noscript tags are removed, not their contents, so the markup inside them is
			// rendered as normal HTML.
			String clearBarsData = data.replace("<noscript>", "");
			clearBarsData = clearBarsData.replace("</noscript>", "");
			
			// As in the raw-content path, a plain client replaces MyWebViewClient, so the loader
			// is hidden above rather than in onPageFinished.
			mWebView.setWebViewClient(new WebViewClient());
			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadDataWithBaseURL("",
					clearBarsData, "text/html", "UTF-8","");
		}
		else
		{
			mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			mWebView.getSettings().setBuiltInZoomControls(true);
			
			if (!uri.startsWith("http://") && !uri.startsWith("https://"))
			{
				uri = "http://" + uri;
			}

			mWebView.loadUrl(uri);
		}
		
	}

	/**
	 * Keeps navigation inside this WebView: returning true after loadUrl stops the system from
	 * handing the link elsewhere. onPageFinished hides the loading spinner.
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(mLoader!=null)
				mLoader.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
	}

	@Override
	protected void onResume() {
		QuadeRexApp.reportResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		mLoader = null;
		// Teardown order: scripts and plugins off, page blanked and stopped, chrome client
		// cleared, then the view is detached from its parent before destroy() and the field
		// nulled.
		if (mWebView != null)
		{
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.getSettings().setPluginState(WebSettings.PluginState.OFF);
			mWebView.loadUrl("");
			mWebView.stopLoading();
			mWebView.setWebChromeClient(null);
			mWebView.removeAllViews();
			if (mWebView.getParent() instanceof ViewGroup)
				((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}
			
		mOnTopBarAction = null;
		super.onDestroy();
	}
	
	/**
	 * Parses the trimmed text as an integer and returns -1 when it is not a number, e.g. " 640"
	 * gives 640 and "64px" gives -1.
	 */
	public int getIntFromString(String data) {
		int result = -1;
		
    	try {
    		result = Integer.parseInt(data.trim());
    	}catch(NumberFormatException nfe) {
    	}
    	
    	return result;
	}
}
