/*
 * Shows a web-link element. Its frame first holds only a start controller, and showContentView
 * always hands the element to full-screen mode. The inner TouchyWebView keeps touches from its
 * parent and feeds a GestureDetector whose double tap opens full screen unless the mode is 2.
 * MyWebViewClient keeps link navigation inside the same view. createWebView builds a hidden web
 * view and top bar, and loadContent enables JavaScript and loads the element's link.
 */
package pl.quaderex.publisher.objects.readercomponets.framemultimedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.widget.ActiveElementsFrameTopBar;

public class FrameIFrame extends FrameMultimedia{

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps navigation inside this web view.
			view.loadUrl(url);

			return true;
		}
	}

	View mParentView;
	TouchyWebView mWebView = null;

	@Override
	public View getViewWithContent(Element element, Context context, FrameMultimediaManager frameMultimediaManager, View parentView) {
		mFrameMultimediaManager = frameMultimediaManager;
		mContext = context;
		mFrame = new RelativeLayout(context);
		mElement = element;
		// No content is built here; autostartItem or the start controller leads on to
		// showContentView.
		addStartController();
		return mFrame;
	}

	private void createWebView(Context context)
	{
		mWebView = new TouchyWebView(context);
		mWebView.setWebViewClient(new MyWebViewClient());	
		// The web view and the top bar both start hidden.
		mWebView.setVisibility(View.GONE);

		int mTypeOfTopBar = 1;
		if(mELmeent_Wmode == 2)
			mTypeOfTopBar = 2;		
		// The top bar type follows the mode: 2 for mode 2, otherwise 1.
		mActiveElementsFrameTopBar = new ActiveElementsFrameTopBar(mContext, mTypeOfTopBar, mOnTopBarElementClicked);
		mActiveElementsFrameTopBar.setVisibility(View.GONE);
		
		mFrame.addView(mWebView);
		manageTopButtons(null);
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void loadContent(Element element)
	{

		// JavaScript is enabled before the load so the page's scripts run from the first request.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(element.getLink());
	}
	@Override
	public void showContentView() {
		// The content is always shown through full-screen mode, never inline in the frame.
		onFullSreenOptionMode(mElement);
	}

	@Override
	public void  destroy() {
	}

	@Override
	public void stopShowing() {
		destroy();
	}

	@Override
	protected void pauseItem() {}

	@Override
	protected void resumeItem() {}

	@Override
	protected void autostartItem() {
		// Only autostart elements call manageSpace(false) before the content is shown.
		if(mElement.isAutostart())
			manageSpace(false);

		if(mWebView == null)	
			showContentView();

	}
	
	@Override
	public void addNote(Element element) {
		
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDown(MotionEvent e) { return true;	}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if(mELmeent_Wmode !=2 )
				onFullSreenOptionMode(mElement);
			mFrame.getScaleX();
			mFrame.getScaleY();

			return true;
		}
	}

	public class TouchyWebView extends WebView {

		 GestureDetector gestureDetector;
		
		public TouchyWebView(Context context) {
			super(context);
		
		}

		public TouchyWebView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public TouchyWebView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			// keep the parent from stealing the web view's gestures
			requestDisallowInterceptTouchEvent(true);


			// The detector is created lazily on the first touch, and again after destroy has
			// nulled it.
			if(gestureDetector == null)
				gestureDetector = new GestureDetector(getContext(), new GestureListener());	
			// Gesture detection runs alongside the web view's own touch handling, whose result is
			// what gets returned.
			gestureDetector.onTouchEvent(event);
			
			
			return super.onTouchEvent(event);
		}

		@Override
		public void destroy() {
			gestureDetector = null;
			super.destroy();
		}
	}

}
