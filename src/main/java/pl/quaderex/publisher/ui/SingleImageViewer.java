package pl.quaderex.publisher.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.util.ElementHelper;
import pl.quaderex.publisher.util.StorageManger;

/**
 * Shows one element's image full screen in a WebView. The element id comes from the intent extra
 * keyed "-1". Without that extra, nothing is loaded.
 */
public class SingleImageViewer extends Activity{
	/** @see mHandler */
	private final int SHOW_CONTENT = 570;
	/** Real height of the loaded bitmap */
	private int mBitmapHeight = 0;
	/** Frame layout to provade append web view */
	private FrameLayout mFrame = null;
	
	private String elementId = "";
	/** Measure height of the view, get it from the parent */
	private int mMeasuredHeightOfView;

	/** Main handler used to switch content */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_CONTENT:
				showcontent();
				break;

			default:
				break;
			}
		}
	};
	
	/** Used view to show content */
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} catch (NoSuchMethodError e) {

		}

		setContentView(R.layout.activity_single_image_viewer);
		mFrame = (FrameLayout) findViewById(R.id.fl_single_image);
		mWebView = (WebView) findViewById(R.id.wb_single_image_activity);
		if(getIntent().getStringExtra("-1") != null) {
			elementId = getIntent().getStringExtra("-1");
			if (mHandler != null) {
				// The delay lets the frame be laid out first. loadContent reads its measured width
				// and height, and these are 0 until layout has run.
				mHandler.sendEmptyMessageDelayed(SHOW_CONTENT, 570);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pending SHOW_CONTENT is removed so showcontent never runs after the views below are
		// nulled. A null mHandler also stops onConfigurationChanged from posting again.
		if (mHandler != null) {
			mHandler.removeMessages(SHOW_CONTENT);
			mHandler = null;
		}
		
		super.onDestroy();
		if (mWebView != null) {
			mWebView.removeAllViewsInLayout();
			mWebView = null;
		}
		
		if(mFrame != null){
			mFrame.removeAllViewsInLayout();
			mFrame = null;
		}
		elementId = null;
	}
	
	@Override
	protected void onResume() {
		QuadeRexApp.reportResume();
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mHandler != null) {
			// The content is rebuilt after the same delay, so margins and height use the frame's
			// new measured size.
			mHandler.sendEmptyMessageDelayed(SHOW_CONTENT, 570);
		}	
	}
	
	private void showcontent() {
		ElementHelper mElementHelper = new ElementHelper(elementId);
		loadContent(mElementHelper.getElement());
	}
	
	/**
	 * If content exist , webView load html witch width = 100% & height = 100%
	 * if not exists , webView load content from sever
	 * 
	 * @param element
	 */
	private void loadContent(Element element) {

		// Any failure is printed and swallowed, for example a bitmap that cannot be decoded or a
		// missing booklet. The WebView is then left as it was.
		try {
			if (mWebView != null) {
				Bitmap bmp;
				File file = new File(StorageManger.getBasePath()
						+ GeneralBooklet.getBooket().getChildPath() + "/"
						+ "content" + "/" + element.getId());
				if (file.exists()) {
					bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
					/**
					 * We need real height of the content.
					 */
					mBitmapHeight = bmp.getHeight();
					/** Get width to scale the image */
					int bimtapWidth = bmp.getWidth();
					// Only the dimensions are needed. The WebView loads the file itself by path,
					// so the bitmap is freed at once.
					bmp.recycle();

					mWebView.setBackgroundColor(Color.parseColor("#66000000"));
					/** Measure the frame the image is shown in */
					Rect finalBounds = new Rect();
					mFrame.getGlobalVisibleRect(finalBounds);
					mMeasuredHeightOfView = mFrame.getMeasuredHeight();
					int topMargin = 0;
					int height = mBitmapHeight;
					// Axis 1 skips scaling and centres using the raw bitmap height.
					if (!(element.getAxisScroll() == 1)) {
						/** Scale the right size it from frame */
						if (mFrame.getMeasuredWidth() > 0) {
							// Example: frame 1080 wide, bitmap 540 wide, gives scale 2.0, so a 400
							// high bitmap is laid out as 800.
							float scale = ((float) mFrame.getMeasuredWidth() / bimtapWidth);
							if (scale > 1.0f) {
								/** Needs to scale layout image */
								height = (int) (mBitmapHeight * scale);
								/** Shift of image in WebView */
								topMargin = (int) ((mMeasuredHeightOfView - height) / 2.0f);
		
							} else {
								/** Center it */
								topMargin = (int) ((mMeasuredHeightOfView - mBitmapHeight) / 2.0f);
							}
						}
					} else {
						/** Center it */
						topMargin = (int) ((mMeasuredHeightOfView - mBitmapHeight) / 2.0f);
					}
					// An image taller than the frame gives a negative margin, which is clamped to
					// the top.
					if (topMargin < 0) {
						topMargin = 0;
					}
					
					String style = setStyleForImage(element.getAxisScroll());
					
					DisplayMetrics metrics = getResources().getDisplayMetrics();
					int desnisty = metrics.densityDpi;
					
					// densityDpi / 160 is the density factor. At 480 dpi it is 3, and at 240 dpi it
					// is 1.5.
					topMargin = (int) ((float)topMargin / (desnisty / 160f));
					
					// Example: at density 3, height 1200 becomes 400.
					height = (int)(height / metrics.density);
					
					String content = "<html><head></head><body><center><img"
							+ " style=\"border:0; \" src=\"file:"
							+ StorageManger.getBasePath()
							+ GeneralBooklet.getBooket().getChildPath()
							+ "/content/" + element.getId() + "\" "
							+ style + "  alt=\"\" vspace=" + topMargin + " "
							+ "height=\"" + height + "\" /></center></body></html>";

					mWebView.loadDataWithBaseURL("", content, "text/html",
							"UTF-8", "");
				} else {
					mWebView.getSettings().setLoadWithOverviewMode(true);
					mWebView.getSettings().setUseWideViewPort(true);
					String elementPathToContent = element.getContent();
					/** Strip a leading slash from the path */
					if(("" + elementPathToContent.charAt(0)).equals("/")){
						elementPathToContent = elementPathToContent.substring(1);
					}
					elementPathToContent = elementPathToContent.replace("&nbsp;", "");
					mWebView.loadDataWithBaseURL("", "<body><center><img  src=\"" + Constant.MAIN_SHORT + elementPathToContent + "\"/></center></body>", "text/html", "UTF-8", "");
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Returns style attribute for the image depending on scroll axis
	 */
	private String setStyleForImage(int ratio) {
		// 0 and 2 fit the width, 1 fits the height, and 3 adds no size attribute. Any other value
		// returns null.
		switch (ratio) {
		case 0:
			return "WIDTH=100%";
		case 1:
			return "HEIGHT=100%";
		case 2:
			return "WIDTH=100%";
		case 3:
			return "";
		}
		return null;
	}
}
