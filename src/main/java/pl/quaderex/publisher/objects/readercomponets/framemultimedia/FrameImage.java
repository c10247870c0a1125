package pl.quaderex.publisher.objects.readercomponets.framemultimedia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;

import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.ActiveElementsFrameTopBar;

/**
 * Image frame: shows the element's image in a WebView. In wmode 2, a double tap zooms an enlarged
 * copy over the parent view.
 */
public class FrameImage extends FrameMultimedia
{
	private TouchyWebView mWebView = null;
	private TouchyWebView mBigWebView = null;

	/**
	 * Hosts the enlarged WebView. It is added here rather than to mFrame so it can cover more than
	 * this frame. The readers hand in a FrameLayout or a RelativeLayout page.
	 */
	private ViewGroup mParentView = null;

	private Animator mCurrentAnimator = null;
	private final int mShortAnimationDuration = 800;

	private boolean isBigVisible = false;
	private int mBitmapHeight = 0;

	private boolean isELmentLoaded = false;
	private int mMeasuredHeightOfView = 0;

	@Override
	public View getViewWithContent(Element element, Context context, FrameMultimediaManager frameMultimediaManager, View parentView)
	{
		mParentView = (ViewGroup) parentView;

		mFrameMultimediaManager = frameMultimediaManager;
		mContext = context;
		mFrame = new RelativeLayout(context);
		mElement = element;
		
		mELmeent_Wmode=element.getWmode();
	
		addStartController();
		
		return mFrame;
	}

	private void createWebView(Context context)
	{
		if (mWebView == null)
		{

			mWebView = new TouchyWebView(context);
			mWebView.setVisibility(View.GONE);

			mFrame.addView(mWebView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

			int typeofbar = 1;
			// Wmode 2 is also the only mode where a double tap toggles the zoomed view.
			if (mELmeent_Wmode == 2)
				typeofbar = 2;

			mActiveElementsFrameTopBar = new ActiveElementsFrameTopBar(mContext, typeofbar, mOnTopBarElementClicked);
			mActiveElementsFrameTopBar.setVisibility(View.GONE);

			manageTopButtons(null);
		}
	}

	private void loadContent(Element element)
	{
		if (mWebView != null)
		{

			// Reloads only on the first load or when the frame's measured height has changed,
			// since the centering margin depends on that height.
			if (!isELmentLoaded || mMeasuredHeightOfView != mFrame.getMeasuredHeight())
			{
				int bimtapWidth = 0;

				File imageFile = new File(StorageManger.getBasePath() + GeneralBooklet.getBooket().getChildPath() + "/" + "content" + "/" + element.getId());
				if (imageFile.exists())
				{

					// Only the dimensions are kept and the bitmap is recycled right away. If the
					// file is missing, the previous mBitmapHeight is reused and the width stays 0.
					Bitmap b = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
					if (b != null)
					{
						mBitmapHeight = b.getHeight();
						bimtapWidth = b.getWidth();

						b.recycle();
					}

				}

				mWebView.setBackgroundColor(Color.parseColor("#66000000"));

				Rect rectframe = new Rect();
				mFrame.getGlobalVisibleRect(rectframe);

				mMeasuredHeightOfView = mFrame.getMeasuredHeight();

				int marginverical = 0;
				int imgeight = mBitmapHeight;
				if (element.getAxisScroll() == 1)
				{
					// Height-fill mode centers by the raw bitmap height: e.g. a frame height of
					// 1000 and a bitmap height of 600 give a margin of 200.
					marginverical = (int) ((mMeasuredHeightOfView - mBitmapHeight) / 2.0F);
				}
				else
				{
					if (mFrame.getMeasuredWidth() > 0)
					{
						// The image is scaled to the frame width. E.g. a frame 800 wide and a
						// 400x300 bitmap give ratio 2 and height 600. With a frame height of 1000
						// the margin is 200.
						float ratio = (float) mFrame.getMeasuredWidth() / (float) bimtapWidth;

						imgeight = (int) (mBitmapHeight * ratio);

						marginverical = (int) ((mMeasuredHeightOfView - imgeight) / 2.0F);

					}
				}
				// An image taller than the frame gets a margin of 0 rather than a negative one.
				if (marginverical < 0)
					marginverical = 0;

				String style = setStyleForImage(element.getAxisScroll());
				
				// The HTML margin is in density-independent units: e.g. 100 px at density 320
				// becomes 100 / 2 = 50.
				int screenDensity = ContentManger.getScreenDensity();
				// convert the margin from pixels to density-independent pixels
				marginverical=(int) (marginverical/(screenDensity/160.0F));
				
				//// CENTER ELEMENT IN BOOK !!!!!

				String imagecontent = "<html><head></head><body><center><img style=\"border:0; \" src=\"file:" + StorageManger.getBasePath()
						+ GeneralBooklet.getBooket().getChildPath() + "/content/" + element.getId() + "\" " + style + "  alt=\"\" vspace=" + marginverical + " height=\"" + imgeight/3 + "\"  /></center></body></html>";

				// The base URL is empty; the image is referenced by an absolute file: path inside
				// the markup.
				mWebView.loadDataWithBaseURL("", imagecontent, "text/html", "UTF-8", "");

				// Set only after loading, so a later call with the same frame height skips the
				// reload.
				isELmentLoaded = true;
			}
		}
	}

	/**
	 * Maps the element's scroll axis to an img size attribute. 0 and 2 fill the width, 1 fills the
	 * height, and 3 keeps the natural size. Any other value returns null.
	 */
	private String setStyleForImage(int axisScroll)
	{
		String style = null;
		switch (axisScroll)
		{
			case 0:
				style = "WIDTH=100%";
				break;
			case 1:
				style = "HEIGHT=100%";
				break;
			case 2:
				style = "WIDTH=100%";
				break;
			case 3:
				style = "";
				break;

		}
		return style;
	}

	@Override
	public void showContentView()
	{
		onFullSreenOptionMode(mElement);
	}

	@Override
	public void stopShowing()
	{

	}

	@Override
	protected void pauseItem()
	{

	}

	@Override
	protected void resumeItem()
	{

	}

	@Override
	protected void autostartItem()
	{
		createWebView(mContext);
		loadContent(mElement);
		// Without a web view, the image is shown in full-screen mode instead.
		if (mWebView != null)
			mWebView.setVisibility(View.VISIBLE);
		else
			showContentView();
	}

	@Override
	protected void destroy()
	{
		// Cleared so the next autostart loads the content again.
		isELmentLoaded = false;
		if (mWebView != null)
		{
			mWebView.destroy();
			mWebView.removeAllViews();
			mWebView.loadUrl(null);

			mWebView = null;
		}

		if (mActiveElementsFrameTopBar != null)
		{
			mActiveElementsFrameTopBar.destroy();
			mActiveElementsFrameTopBar = null;
		}

		if (mBigWebView != null)
		{

			// The enlarged view lives in the parent, so it is detached there before being
			// destroyed.
			mParentView.removeView(mBigWebView);

			mBigWebView.destroy();
			mBigWebView.removeAllViews();
			mBigWebView = null;
		}

		if (mCurrentAnimator != null)
		{
			mCurrentAnimator.cancel();
			mCurrentAnimator = null;
		}
		if(mFrame != null){
			mFrame.removeAllViews();
		}

	}

	@Override
	public void addNote(Element element)
	{

	}

	private void loadImage(final View thumbView)
	{
		// A running zoom is cancelled before a new enlarged view is built.
		if (mCurrentAnimator != null)
		{
			mCurrentAnimator.cancel();
		}

		// Calculate the starting and ending bounds for the zoomed-in image.
		final Rect startBounds = new Rect();
		final Rect finalBounds = new Rect();
		final Point globalOffset = new Point();

		thumbView.getGlobalVisibleRect(startBounds);
		mParentView.getGlobalVisibleRect(finalBounds, globalOffset);

		// A new enlarged web view is created and added to the parent on every call; the previous
		// one is removed and destroyed first.
		if (mBigWebView != null)
		{
			mParentView.removeView(mBigWebView);
			mBigWebView.destroy();
		}
		mBigWebView = new TouchyWebView(mContext);
		mBigWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mParentView.addView(mBigWebView);

		mBigWebView.setBackgroundColor(Color.parseColor("#66000000"));

		String style = setStyleForImage(mElement.getAxisScroll());

		// Half the parent's bottom edge minus the bitmap height: e.g. bottom 1200 and height 400
		// give 200. The result can be negative.
		int marginverical = (int) ((float) (finalBounds.bottom / 2) - mBitmapHeight);

		String imagecontent = "<html><head></head><body><center><img style=\" border:0; \" src=\"file:" + StorageManger.getBasePath() + GeneralBooklet.getBooket().getChildPath()
				+ "/content/" + mElement.getId() + "\" " + style + "  alt=\"\" vspace=" + marginverical + " /></center></body></html>";

		mBigWebView.loadDataWithBaseURL("", imagecontent, "text/html", "UTF-8", "");

		// The zoom starts only once the page has loaded, so the animation shows the rendered
		// image.
		mBigWebView.setWebViewClient(new WebViewClient()
		{

			@Override
			public void onPageFinished(WebView view, String url)
			{
				zoomImageFromThumb(thumbView);
			}
		});

	}

	private void zoomImageFromThumb(final View thumbView)
	{
		// If there's an animation in progress, cancel it
		// immediately and proceed with this one.
		if (mCurrentAnimator != null)
		{
			mCurrentAnimator.cancel();
		}

		// Calculate the starting and ending bounds for the zoomed-in image.
		final Rect startBounds = new Rect();
		final Rect finalBounds = new Rect();
		final Point globalOffset = new Point();

		// The start bounds are the global visible rectangle of the thumbnail,
		// and the
		// final bounds are the global visible rectangle of the container view.
		// Also set
		// the container view's offset as the origin for the bounds, since
		// that's
		// the origin for the positioning animation properties (X, Y).
		thumbView.getGlobalVisibleRect(startBounds);
		mParentView.getGlobalVisibleRect(finalBounds, globalOffset);
		startBounds.offset(-globalOffset.x, -globalOffset.y);
		finalBounds.offset(-globalOffset.x, -globalOffset.y);

		// Adjust the start bounds to be the same aspect ratio as the final
		// bounds using the
		// "center crop" technique. This prevents undesirable stretching during
		// the animation.
		// Also calculate the start scaling factor (the end scaling factor is
		// always 1.0).
		float startScale;
		// Example: final bounds 1000x800 and thumbnail 200x200. The final ratio 1.25 exceeds 1, so
		// startScale is 200/800 = 0.25 and the start width is 250. The start bounds widen by 25 on
		// each side.
		if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height())
		{
			// Extend start bounds horizontally
			startScale = (float) startBounds.height() / finalBounds.height();
			final float startWidth = startScale * finalBounds.width();
			final float deltaWidth = (startWidth - startBounds.width()) / 2;
			startBounds.left -= deltaWidth;
			startBounds.right += deltaWidth;
		}
		else
		{
			// Extend start bounds vertically
			startScale = (float) startBounds.width() / finalBounds.width();
			final float startHeight = startScale * finalBounds.height();
			final float deltaHeight = (startHeight - startBounds.height()) / 2;
			startBounds.top -= deltaHeight;
			startBounds.bottom += deltaHeight;
		}

		// Hide the thumbnail and show the zoomed-in view. When the animation
		// begins,
		// it will position the zoomed-in view in the place of the thumbnail.
		thumbView.setAlpha(0f);
		mBigWebView.setVisibility(View.VISIBLE);

		// Set the pivot point for SCALE_X and SCALE_Y transformations
		// to the top-left corner of the zoomed-in view (the default
		// is the center of the view).
		mBigWebView.setPivotX(0f);
		mBigWebView.setPivotY(0f);

		// Construct and run the parallel animation of the four translation and
		// scale properties (X, Y, SCALE_X, and SCALE_Y).
		AnimatorSet set = new AnimatorSet();
		set.play(ObjectAnimator.ofFloat(mBigWebView, View.X, startBounds.left, finalBounds.left)).with(ObjectAnimator.ofFloat(mBigWebView, View.Y, startBounds.top, finalBounds.top))
				.with(ObjectAnimator.ofFloat(mBigWebView, View.SCALE_X, startScale, 1f)).with(ObjectAnimator.ofFloat(mBigWebView, View.SCALE_Y, startScale, 1f));
		set.setDuration(mShortAnimationDuration);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// isBigVisible becomes true only here, after the zoom-in ends. A cancelled zoom-in
				// leaves it unchanged.
				mCurrentAnimator = null;

				thumbView.setVisibility(View.GONE);

				isBigVisible = true;
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
				mCurrentAnimator = null;
			}
		});
		set.start();
		// Stored after start so the next click or zoom can cancel it. Both listeners reset it to
		// null.
		mCurrentAnimator = set;

		// Upon clicking the zoomed-in image, it should zoom back down
		// to the original bounds and show the thumbnail instead of
		// the expanded image.
		final float startScaleFinal = startScale;
		mBigWebView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (mCurrentAnimator != null)
				{
					mCurrentAnimator.cancel();
				}

				// Animate the four positioning/sizing properties in parallel,
				// back to their original values.
				AnimatorSet set = new AnimatorSet();
				// Single-value animators run from the view's current position and scale back to
				// the thumbnail's.
				set.play(ObjectAnimator.ofFloat(mBigWebView, View.X, startBounds.left)).with(ObjectAnimator.ofFloat(mBigWebView, View.Y, startBounds.top))
						.with(ObjectAnimator.ofFloat(mBigWebView, View.SCALE_X, startScaleFinal)).with(ObjectAnimator.ofFloat(mBigWebView, View.SCALE_Y, startScaleFinal));
				set.setDuration(mShortAnimationDuration);
				set.setInterpolator(new DecelerateInterpolator());
				set.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						thumbView.setAlpha(1f);
						thumbView.setVisibility(View.VISIBLE);

						mBigWebView.setVisibility(View.GONE);
						mCurrentAnimator = null;
						isBigVisible = false;
					}

					@Override
					public void onAnimationCancel(Animator animation)
					{
						thumbView.setAlpha(1f);

						mBigWebView.setVisibility(View.GONE);
						mCurrentAnimator = null;
					}
				});
				set.start();
				mCurrentAnimator = set;
			}
		});
	}
	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		// event when double tap occurs
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{

			// Every double tap requests full-screen mode. Zooming is toggled only in wmode 2.
			onFullSreenOptionMode(mElement);
			
			if (mELmeent_Wmode == 2)
			{
				if (!isBigVisible)
				{
					loadImage(mWebView);
				}
				else if (mBigWebView != null)
				{
					// Runs the zoom-out click listener set in zoomImageFromThumb.
					mBigWebView.performClick();
				}
			}
			return true;
		}
		
	}
	
	/**
	 * WebView that feeds its touch events to a double-tap detector.
	 */
	public class TouchyWebView extends WebView {        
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
		public void destroy() {
			// Drops the detector and releases the WebView; the next touch event builds a new detector.
			gestureDetector=null;
			super.destroy();
		}
	    
	    GestureDetector gestureDetector;
	    
	    @Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// Keeps parent views from intercepting the gesture, so the double tap reaches this
			// view.
			this.requestDisallowInterceptTouchEvent(true);

			if (gestureDetector == null)
			{
				gestureDetector = new GestureDetector(this.getContext(), new GestureListener());
			}
			gestureDetector.onTouchEvent(event);
			
			// The event still gets the WebView's normal handling.
			return super.onTouchEvent(event);
	    }
	}

}
