/*
 * Streaming-video element whose showContentView embeds nothing and instead forwards the element
 * through the base class to the host's fullscreen handling. getViewWithContent must run first,
 * since it sets the manager, context, element and frame that the other methods use and adds the
 * start button. createWebView and loadContent build a WebView with a top bar and load the URL cut
 * out of the element content, while pauseItem and destroy tear that WebView down. After destroy
 * the manager reference is gone, so later fullscreen requests are not forwarded.
 */
package pl.quaderex.publisher.objects.readercomponets.framemultimedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.widget.ActiveElementsFrameTopBar;

public class FrameStreamVideo extends FrameMultimedia {


	WebView mWebView = null;
	boolean stopFromFullscreen = false;
	public FrameStreamVideo() {

	}

	@Override
	public View getViewWithContent(Element element, Context context, FrameMultimediaManager frameActivity, View incommingView) {
		mFrameMultimediaManager = frameActivity;
		mContext = context;
		mFrame = new RelativeLayout(context);
		mElement = element;
		mELmeent_Wmode = element.getWmode();
		// Context and element must already be set here, because addStartController reads both.
		addStartController();
		return mFrame;
	}

	private void createWebView(Context context) {
		mWebView = new WebView(context);
		mWebView.setVisibility(View.GONE);
		// Layout flag 2 for wmode 2, otherwise 1, selects the top bar variant.
		int layoutFlag = 1;
		if (mELmeent_Wmode == 2) {
			layoutFlag = 2;
		}

		mActiveElementsFrameTopBar = new ActiveElementsFrameTopBar(mContext, layoutFlag, mOnTopBarElementClicked);
		mActiveElementsFrameTopBar.setVisibility(View.GONE);
		mFrame.addView(mWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// The top bar created above is what manageTopButtons adds when the element has controls.
		manageTopButtons(null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadContent(Element element) {
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient());
		String contetnt = element.getContent();
		// Swapping the marker makes "feature" present, so the substring below can end before
		// "?feature".
		if (contetnt!=null && contetnt.contains("wmode=transparent")) {
			contetnt = contetnt.replace("wmode=transparent", "feature=oembed");
		}
		try {
			if(contetnt!=null && contetnt.length()>0){
				// Keeps the text from the first "htt" up to just before "?feature", so
				// src="X?feature=oembed" yields X; if either marker is missing, substring throws
				// and the content is loaded unchanged.
				contetnt = contetnt.substring(contetnt.indexOf("htt"), contetnt.indexOf("?feature"));
			}
		} catch (StringIndexOutOfBoundsException e) {
			Log.e("veltetor", "streaming video error");
		}
		mWebView.loadUrl(contetnt);
	}

	@Override
	public void showContentView() {
		onFullSreenOptionMode(mElement);

	}

	@Override
	public void destroy() {

		// Dropping the manager stops later fullscreen requests from reaching the host.
		mFrameMultimediaManager = null;
		if (mWebView != null) {
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.getSettings().setPluginState(WebSettings.PluginState.OFF);
			// An empty URL is loaded and loading stopped before destroy, so page content halts
			// first.
			mWebView.loadUrl("");
			mWebView.stopLoading();
			mWebView.setWebChromeClient(null);
			mWebView.setWebChromeClient(null);
			mWebView.destroy();
			mWebView.removeAllViews();
			mWebView = null;
		}
		if (mActiveElementsFrameTopBar != null) {
			mActiveElementsFrameTopBar.destroy();
			mActiveElementsFrameTopBar = null;
		}
		if (mFrame != null) {
			// Removes every child of the frame, the start button included; a new one appears only
			// when addStartController runs again.
			mFrame.removeAllViews();
		}

	}

	@Override
	public void stopShowing() {

	}

	@Override
	protected void pauseItem() {

		if (mWebView != null) {
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.getSettings().setPluginState(WebSettings.PluginState.OFF);
			mWebView.loadUrl("");
			mWebView.stopLoading();
			mWebView.setWebChromeClient(null);
			mWebView.destroy();
			mWebView.removeAllViews();
			mFrame.removeView(mWebView);
			// With wmode 2 the whole frame is cleared, not just the WebView.
			if (mELmeent_Wmode == 2) {
				mFrame.removeAllViews();
			}
			mWebView = null;
		}
		// Rebuilds the start button so the element can be opened again.
		addStartController();
	}

	@Override
	protected void resumeItem() {

	}

	@Override
	protected void autostartItem() {
		showContentView();
	}

	@Override
	protected void onTopBarFullScreenClicked() {
		// The WebView is torn down before the request, so only the fullscreen view plays.
		stopFromFullscreen = true;
		pauseItem();
		onFullSreenOptionMode(mElement);

	}

	@Override
	public void addNote(Element element) {
	}


}
