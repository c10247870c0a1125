/*
 * Shows a text element as a full-screen view or as an embedded WebView page. getViewWithContent
 * only builds an empty RelativeLayout with a start control. The page is built from the booklet's
 * stored CSS, or a fallback heading style, followed by the element's name, an optional lead and
 * its content. The finished HTML is kept in mContent so a font-size change can reload it with a
 * new text zoom, which is also saved in SettingsManager. pauseItem and destroy throw the WebView
 * away, so autostartItem asks for the content view again whenever mWebView is null.
 */
package pl.quaderex.publisher.objects.readercomponets.framemultimedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Style;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.widget.ActiveElementsFrameTopBar;

public class FrameTxt extends FrameMultimedia {

	
	/**
	 * Null until createWebView runs and again after pauseItem or destroy, so each use outside
	 * creation checks it first.
	 */
	TouchyWebView mWebView =  null; 
	
	/**
	 * Fallback CSS for when the booklet has no stored style, or its style is shorter than 10
	 * characters.
	 */
	private final String style1 = "h1, h2, h3 {text-align: left; font-weight: bold; line-height: normal;} h1 {font-size: 22px;} h2 {font-size: 20px;} h3 {font-size: 18px;} ";
	/**
	 * Cleared by destroy and pauseItem together with the WebView.
	 */
	boolean itemLoaded = false;
	
	/**
	 * Last full HTML page built by loadContent; changeSizeInWebView reloads this string instead of
	 * rebuilding it from the element.
	 */
	String mContent;


	@Override
	public View getViewWithContent(Element element, Context context, FrameMultimediaManager frameMultimediaManager, View contentPlacholder) {
		// Only stores the element, its wmode and the collaborators, then returns a frame holding
		// the start control; no WebView exists yet.
		mFrameMultimediaManager = frameMultimediaManager;
		mContext = context;
		
		mFrame =  new RelativeLayout(context);
		mElement = element;
		mELmeent_Wmode = element.getWmode();
		addStartController();	
		return mFrame;
	}

	private void createWebView(Context context) {
		mWebView =  new TouchyWebView(context);
		int mTypeOfTopBar = 3;
		// Top bar type is 3, or 4 when wmode is 2; both views start hidden, and only the WebView
		// is added to the frame here.
		if (mELmeent_Wmode == 2){
			mTypeOfTopBar = 4;
		}
		
		mActiveElementsFrameTopBar = new ActiveElementsFrameTopBar(mContext, mTypeOfTopBar, mOnTopBarElementClicked);
		mWebView.setVisibility(View.GONE);
		mActiveElementsFrameTopBar.setVisibility(View.GONE);
		
		mFrame.addView(mWebView);
		
		// Runs after the top bar is created so manageTopButtons has one to work on.
		manageTopButtons(null);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadContent(Element element) {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setTextZoom(SettingsManager.getInstance(QuadeRexApp.getContext()).getDefaultFontSizeInWeb());
			
		Style style = new Style();
		style.setBookletId(GeneralBooklet.getBooket().getIssueId());
		// The style row is looked up by the current booklet's issue ID.
		String css = ((Style) Dao.getInstance(QuadeRexApp.getContext()).selectObjectWithId(style)).getContentStyle();
		
		if(css == null || css.length() < 10) css =  style1;
		String lead = "";
		// The lead goes in as an h2 only when the app version asks for it.
		if(QuadeRexApp.getApkVersion().shouldLoadLead()){
			 lead =
					"\t<h2>"+element.getLead()+"</h2> ";
			
		}
		
		 // The name heading is always put in front of the lead, so name "A" and lead "B" give
		 // "\t<h1>A</h1> \t<h2>B</h2> ".
		 lead =
				"\t<h1>"+element.getName()+"</h1> " +
				 lead;
		
		String html =
				"<html>" +
				"<head>" +
				"<style type='text/css'> " +
					css +
				"</style>" +
				"</head>" +
				"<body>" +
				lead +
				element.getContent() +
				"</body>" +
				"</html>";
		mContent=html;
		mWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

	}
	
	@Override
	public void showContentView() {
		// Content is shown by handing the element to full-screen mode.
		onFullSreenOptionMode(mElement);
	}

	@Override
	public void destroy() {
		// The WebView is destroyed and detached before the top bar and the rest of the frame are
		// cleared.
		if(mWebView != null){
			mWebView.destroy();
			mFrame.removeView(mWebView);
			mWebView.removeAllViews();
			mWebView = null;
		}
		if(mActiveElementsFrameTopBar != null){
			mActiveElementsFrameTopBar.destroy();
			mActiveElementsFrameTopBar = null;
		}
		if(mFrame != null){ 
			mFrame.removeAllViews();
		}
		itemLoaded = false;

	}

	@Override
	public void stopShowing() { }

	@Override
	protected void pauseItem() {
		// Pausing discards the WebView entirely rather than pausing it.
		stopSpaceAnimation = false;
		if(mWebView != null){ 
			mFrame.removeView(mWebView);
			mWebView.destroy();
			mWebView.removeAllViews();
			mWebView = null;
		}
		itemLoaded = false;
	}

	@Override
	protected void resumeItem() { }

	@Override
	protected void autostartItem() {
		// Only autostart elements get manageSpace(false); the content view is requested whenever
		// no WebView exists.
		if(mElement.isAutostart())manageSpace(false);
		if(mWebView == null) showContentView();
	}

	public void changeSizeInWebView(int delta){
	
			SettingsManager manager = SettingsManager.getInstance(QuadeRexApp.getContext());
			int aktualsize = manager.getDefaultFontSizeInWeb();
			aktualsize += delta;
			// Zoom stays between 49 and 371 inclusive, and out-of-range results are dropped
			// without saving. From 100 a delta of +10 saves and applies 110; from 365 the same
			// delta gives 375, which is ignored.
			if(aktualsize >= 49 && aktualsize <= 371){
				manager.setDefaultFontSizeInWeb(aktualsize);
				
				if(mWebView != null){
					mWebView.getSettings().setTextZoom(aktualsize);
					// Reloading mContent makes the new zoom take effect on the page already shown.
					mWebView.loadDataWithBaseURL("", mContent, "text/html", "UTF-8", "");
				}
			}
		
		
	}
	
	
	
	@Override
	protected void changeFontSize(int delta){
		changeSizeInWebView(delta);
	}

	/**
	 * Inner class so its GestureListener can reach the enclosing frame's element and full-screen
	 * mode.
	 */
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
		        // Stops parent views from intercepting the touch stream, so swipes inside the text
		        // do not move the surrounding pages.
		        requestDisallowInterceptTouchEvent(true);
		        // Created on first touch, and again after destroy has cleared it.
		        if (gestureDetector == null) {
		            gestureDetector = new GestureDetector(getContext(), new GestureListener());
		        }
		        gestureDetector.onTouchEvent(event);
		        // The WebView's own handling still runs, so scrolling and links keep working
		        // alongside gesture detection.
		        return super.onTouchEvent(event);
	    }
		@Override
		public void destroy() {
			gestureDetector = null;
			super.destroy();
		}
	}
	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		    @Override
		    public boolean onDown(MotionEvent e) {
		        // Returning true on down lets the detector follow the whole sequence it needs to
		        // recognise a double tap.
		        return true;
		    }
		     
	
		    // event when double tap occurs
		    @Override
		    public boolean onDoubleTap(MotionEvent e) {
		        // Same full-screen path as showContentView.
		        onFullSreenOptionMode(mElement);
		        return true;
		    }
	}
	
	@Override
	public void addNote(Element element) {
		
	}
}
