/*
 * Hosts a single child view that it zooms with setScaleX/Y and scrolls over, with the child's
 * pivot set from stored margins when the child is added. Touch events go to a ScaleGestureDetector
 * and a GestureDetectorCompat, which share one GestureListener built around this view; the public
 * onScaleBegin, onScale, onScroll, onFling and tap methods take the gesture results. Scaling and
 * scrolling share mScale and the last focus point. When a scroll is stopped at an edge, a Handler
 * message asks the OnZoomScrollChanged listener to move to a neighbour, gated by mCanDoAction. The
 * detectors exist only between onAttachedToWindow and onDetachedFromWindow.
 */
package pl.quaderex.publisher.zooming.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.widget.elements.ElementButton;
import pl.quaderex.publisher.zooming.GestureListener;

public class ZoomScrollView extends FrameLayout {
	/**
	 * Focus point of the previous scale step; each new step turns the focus movement since this
	 * point into a pan distance.
	 */
	private float mLastFocusX;
	private float mLastFocusY;
	/**
	 * Scale currently applied to the child; the scrolled content size is the child size times this
	 * value.
	 */
	private float mScale = 1.0f;
	/**
	 * Scale passed to the previous manageScaleStatus call, so start and end are reported only on a
	 * change.
	 */
	private float mLastScale;
	private boolean isInScale = false;
	/**
	 * Gate for edge navigation. It starts false, becomes true when an ACTION message arrives, and
	 * is cleared by every edge navigation and every onScale call.
	 */
	private boolean mCanDoAction = false;
	/**
	 * When false, the next scale change skips manageScaleStatus once and resets this to true;
	 * doubleTap sets it.
	 */
	private boolean mWithAutostart = true;
	/**
	 * Pivot offsets for the child; initChild reads them only when a child is added.
	 */
	private int mMarginTop;
	private int mMarginLeft;

	public interface OnZoomScrollChanged{
		public void onScale(boolean scaling);
		public void goLeft();
		public void goRight();
		public void goUp();
		public void goDown();
		public void onTapAtElement(Element element);
		public void onLongTouchedElement(Element element);
	}

	private OnZoomScrollChanged mOnZoomScrollChanged =  null;

	private static final float MAX_SCALE = 2.0f;
	/**
	 * Static and not final, so setMinScale on any instance changes the lower bound for every
	 * instance.
	 */
	private static  float mMin_Scale = 1.0f;
	//minimum velocity to initiate a fling
	private static final float MIN_V=100.0f;

	/**
	 * Replaced by a new scroller in initView and set to null on detach; computeScroll checks for
	 * null.
	 */
	private OverScroller mScroller = new OverScroller(getContext());
	private GestureDetectorCompat mGestureDetector;
	private GestureListener mGestureListener;
	private ScaleGestureDetector mScaleGestureDetector;

	/**
	 * What codes for the handler. ACTION is also passed as its own delay, so the gate reopens 927
	 * ms after an edge navigation.
	 */
	private static final int GO_LEFT = 123;
	private static final int GO_RIGHT = 124;
	private static final int GO_TOP = 125;
	private static final int GO_BOTTOM = 126;
	private static final int ACTION = 927;

	/**
	 * Edge messages act only when navigation is allowed, a listener is set and the view is zoomed
	 * away from the minimum scale. Each accepted move closes the gate until the delayed ACTION
	 * reopens it, so repeated edge scrolls give at most one move per 927 ms.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_LEFT:
				if( mCanDoAction && mOnZoomScrollChanged != null && mScale != mMin_Scale){
					mOnZoomScrollChanged.goLeft();
					mCanDoAction = false;
					mHandler.sendEmptyMessageDelayed(ACTION, ACTION);
				}
				break;
			case GO_RIGHT:
				if( mCanDoAction && mOnZoomScrollChanged != null && mScale != mMin_Scale){
					mOnZoomScrollChanged.goRight();
					mCanDoAction = false;
					mHandler.sendEmptyMessageDelayed(ACTION, ACTION);
				}
				break;
			case GO_TOP:
				if( mCanDoAction && mOnZoomScrollChanged != null && mScale != mMin_Scale){
					mOnZoomScrollChanged.goUp();
					mCanDoAction = false;
					mHandler.sendEmptyMessageDelayed(ACTION, ACTION);
				}
				break;
			case GO_BOTTOM:
				if( mCanDoAction && mOnZoomScrollChanged != null && mScale != mMin_Scale){
					mOnZoomScrollChanged.goDown();
					mCanDoAction = false;
					mHandler.sendEmptyMessageDelayed(ACTION, ACTION);
				}
				break;
			case ACTION:
				mCanDoAction = true;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Margins are used only when the minimum differs from 1.0. The new minimum is then applied
	 * through the relative onScale: with mScale 1 and minScale 0.5 the product 0.5 is kept; with
	 * mScale 2 it becomes 1.0.
	 */
	public void setMinScale(float minScale, int marginTop, int marginLeft){
		mMin_Scale = minScale;
		if(mMin_Scale==1.0){
			mMarginTop=0;
			mMarginLeft=0;
		} else {
			mMarginTop = marginTop;
			mMarginLeft = marginLeft;
		}
		onScale(0, 0, minScale);
		if(getChildCount()>0){
			for(int i =0;i<getChildCount();i++){
				View view = getChildAt(i);
				view.invalidate();
				view.refreshDrawableState();
			}
		}
	}

	public ZoomScrollView(Context context) {
		super(context);
	}

	public ZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Runs on each attach and recreates the detectors and scroller. The ACTION message enables
	 * edge navigation 3 seconds later.
	 */
	private void initView(Context context) {
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(true);
		setVerticalScrollBarEnabled(true);
		mGestureListener = new GestureListener(this);				
		mScaleGestureDetector = new ScaleGestureDetector(context,mGestureListener);
		mGestureDetector = new GestureDetectorCompat(context, mGestureListener);
		mScroller = new OverScroller(getContext());
		if(mHandler!=null)
			mHandler.sendEmptyMessageDelayed(ACTION, 3000);
	}
	public void setOnZoomScrollManager(OnZoomScrollChanged onZoomScrollChanged){
		mOnZoomScrollChanged = onZoomScrollChanged;
	}
	/**
	 * After this, onInterceptTouchEvent catches the resulting NullPointerException and returns
	 * false.
	 */
	public void releaseView(Context context) {
		mOnZoomScrollChanged = null;
		mGestureListener = null;				
		mScaleGestureDetector = null;
		mGestureDetector = null;
		mScroller = null;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initView(getContext());
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseView(getContext());
	}

	/**
	 * Scaling keeps the point (mMarginLeft, mMarginTop) of the child fixed.
	 */
	private void initChild(View child) { 

		child.setPivotX(mMarginLeft);
		child.setPivotY(mMarginTop);
	}
	/**
	 * The four addView overloads all enforce a single child and set its pivot before adding it.
	 */
	@Override
	public void addView(View child) {
		if (getChildCount() > 0) {
			throw new IllegalStateException("ZoomScrollView can host only one direct child");
		}
		initChild(child);
		super.addView(child);
	}

	@Override
	public void addView(View child, int index) {
		if (getChildCount() > 0) {
			throw new IllegalStateException("ZoomScrollView can host only one direct child");
		}
		initChild(child);
		super.addView(child, index);
	}

	@Override
	public void addView(View child, android.view.ViewGroup.LayoutParams params) {
		if (getChildCount() > 0) {
			throw new IllegalStateException("ZoomScrollView can host only one direct child");
		}
		initChild(child);
		super.addView(child, params);
	}

	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		if (getChildCount() > 0) {
			throw new IllegalStateException("ZoomScrollView can host only one direct child");
		}
		initChild(child);
		super.addView(child, index, params);
	}

	/**
	 * UNSPECIFIED lets the child take its own size, which can exceed this view; the scroll range
	 * comes from that size.
	 */
	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec,	int parentHeightMeasureSpec) {
		final int childWidthMeasureSpec =  MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED);
		final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED);

		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	@Override
	protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec,
			int heightUsed) {

		final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

		// The margin sum is only a size hint, because the mode is UNSPECIFIED.
		final int childWidthMeasureSpec =  MeasureSpec.makeMeasureSpec( lp.leftMargin + lp.rightMargin,  MeasureSpec.UNSPECIFIED);

		final int childHeightMeasureSpec =MeasureSpec.makeMeasureSpec(lp.topMargin +  lp.bottomMargin,   MeasureSpec.UNSPECIFIED);

		child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
	}

	/**
	 * Only the scale detector sees intercepted events. The view claims the gesture only while the
	 * listener reports zooming, so taps and drags otherwise reach the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//forward event
		boolean returned = false;
		try {
			mScaleGestureDetector.onTouchEvent(ev);
			returned = mGestureListener.getZoomming();
		} catch (NullPointerException e) {
		}
		return returned;
	}

	//TODO may be there is no need of handling touch event after zoom and scroll detectors because
	//handle event should be called when zoom and scroll are ended 
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		//forward event
		boolean result = mScaleGestureDetector.onTouchEvent(ev);
		// The gesture detector is called first in the expression so it still sees the event when
		// the scale detector already handled it.
		result = mGestureDetector.onTouchEvent(ev) || result;
		return result;
	}

	/**
	 * Advances a fling started by onFling, one step per frame; scrollTo runs only when the
	 * position changed.
	 */
	@Override
	public void computeScroll() {
		if (mScroller != null && mScroller.computeScrollOffset()) {
			int oldX = getScrollX();
			int oldY = getScrollY();
			int x = mScroller.getCurrX();
			int y = mScroller.getCurrY();

			if (oldX != x || oldY != y) {
				scrollTo(x, y);
			}

		}
	}

	@Override
	protected int computeHorizontalScrollRange() {
		// Scroll ranges use the scaled child size and extents use this view's padded size, so
		// scroll bars track the zoom.
		return getChildWidth();
	}

	@Override
	protected int computeVerticalScrollRange() {
		return getChildHeight();
	}

	@Override
	protected int computeHorizontalScrollExtent() {
		return getWidth() - getPaddingRight() - getPaddingLeft();
	}

	@Override
	protected int computeVerticalScrollExtent() {
		return getHeight() - getPaddingBottom() - getPaddingTop();
	}

	@Override
	protected int computeVerticalScrollOffset() {
		return Math.max(0, getScrollY());
	}

	@Override
	protected int computeHorizontalScrollOffset() {
		return Math.max(0, getScrollX());
	}

	/**
	 * Seeds the focus so the first onScale step pans by zero.
	 */
	public boolean onScaleBegin(float focusX, float focusY) {
		mLastFocusX = focusX;
		mLastFocusY = focusY;
		return true;
	}

	/*
	 * TODO 
	 * check adjusting of child toward canvas after changing the scale
	 */
	public boolean onScale(float focusX, float focusY, float deltaScale, boolean scaleMax) {
		//calling child
		if (getChildCount() <= 0) {
			return false;
		}
		
		float scale = deltaScale;
		
		View view = getChildAt(0);
		if (scale < mMin_Scale){
			scale = mMin_Scale;
		}else if (scale > MAX_SCALE){
			scale = MAX_SCALE;
		}        
		// Pan that follows the fingers: a focus moving from x 100 to 90 at scale 2 scrolls 20 px
		// right.
		float dx = (mLastFocusX- focusX)*scale;
		float dy = (mLastFocusY- focusY)*scale;
		mLastFocusX = focusX;
		mLastFocusY = focusY;
		
		if (mScale != scale) {
			if(mWithAutostart)
				manageScaleStatus(scale);
			else
				mWithAutostart=true;
		    		    
		    float scrollX = getScrollX();
		    float scrollY = getScrollY();
		    
		    // Corrects the scroll for the point under the focus. From scroll 0, scale 1, focus 100
		    // and target 2, the point moves from 100 to 200, so the scroll grows by 100.
		    float elementX = scrollX + mScale * focusX;
		    float elementY = scrollY + mScale * focusY;
		    float newElementX = scrollX * deltaScale + focusX * scale;
		    float newElementY = scrollY * deltaScale + focusY * scale;
		    
		    float dElementX = newElementX - elementX;
		    float dElementY = newElementY - elementY;
		    
		    
			mScale= scale;
			
			dx += dElementX;
			dy += dElementY;
	
	        view .setScaleX(scale);
	        view.setScaleY(scale);		
	        view.postInvalidate();
		}			

		// Every scale step closes edge navigation; the 927 message (ACTION) reopens it 1500 ms
		// later.
		if(mHandler!=null){
			mCanDoAction = false;
			mHandler.sendEmptyMessageDelayed(927, 1500);
		}

		// Passing true stops a clamped scroll from triggering neighbour navigation.
		onScroll((int)dx, (int)dy, true);
		return true;

	}

	/**
	 * Here deltaScale is a factor on mScale. Calling it with 0 clamps the result to the minimum,
	 * which zooms fully out.
	 */
	public boolean onScale(float focusX, float focusY, float deltaScale) {
		//calling child
		if (getChildCount() <= 0) {
			return false;
		}
		
		View view = getChildAt(0);
		float scale = mScale * deltaScale;
		if (scale < mMin_Scale){
			scale = mMin_Scale;
		}else if (scale > MAX_SCALE){
			scale = MAX_SCALE;
		}        
		float dx = (mLastFocusX- focusX)*scale;
		float dy = (mLastFocusY- focusY)*scale;
		mLastFocusX = focusX;
		mLastFocusY = focusY;
		
		if (mScale != scale) {
			if(mWithAutostart)
				manageScaleStatus(scale);
			else
				mWithAutostart=true;
		    		    
		    float scrollX = getScrollX();
		    float scrollY = getScrollY();
		    
		    float elementX = scrollX + mScale * focusX;
		    float elementY = scrollY + mScale * focusY;
		    // Example: scroll 50, focus 100, mScale 1 and factor 1.1 give 150 before and 165
		    // after, so the scroll grows by 15.
		    float newElementX = scrollX * deltaScale + focusX * scale;
		    float newElementY = scrollY * deltaScale + focusY * scale;
		    
		    float dElementX = newElementX - elementX;
		    float dElementY = newElementY - elementY;
		    
		    
			mScale= scale;
			
			dx += dElementX;
			dy += dElementY;
	
	        view .setScaleX(scale);
	        view.setScaleY(scale);		
	        view.postInvalidate();	
		}

		if(mHandler!=null){
			mCanDoAction = false;
			mHandler.sendEmptyMessageDelayed(927, 1500);
		}

		onScroll((int)dx, (int)dy, true);
		return true;

	}

	//TODO move scale status call to adapter
	private void manageScaleStatus(float scale) {
		if(scale == mMin_Scale && scale!=mLastScale){

			isInScale = false;
			if (mOnZoomScrollChanged!=null){
				mOnZoomScrollChanged.onScale(false);
			}

			Log.v("","SCALE onScaleEnd");
		}
		else if(scale !=mLastScale && !isInScale){
			Log.v("","SCALE onScaleStart");
			isInScale = true;
			if (mOnZoomScrollChanged!=null){
				mOnZoomScrollChanged.onScale(true);
			}
		} 
		mLastScale = scale;
	}

	/* TODO 
	 * onScroll - scrolling :-)
	 * zmiana widoku z bitmapy na tekst bez zmiany skalowania
	 * zmiana widoku z tekstu na bitmapę bez zmiany skalowania
	 */

	public boolean onScroll(int distanceX, int distanceY, boolean s) {

		int oldX = getScrollX();
		int oldY = getScrollY();
		int x = oldX + distanceX;
		int y = oldY + distanceY;
		int rangeX = getScrollRangeX();
		int rangeY = getScrollRangeY();

		if (x< 0){
			x = 0;
		}else if (x > rangeX){
			x = rangeX;
		}
		if (y < 0){
			y = 0;
		}else if (y > rangeY){
			y = rangeY;
		}


		// Example: at x equal to the range with distanceX 30 and distanceY 0, x stays the same and
		// GO_RIGHT is posted.
		if((x != oldX + distanceX || y != oldY + distanceY) && Math.abs(x-oldX) <= 1 && Math.abs(y-oldY) <= 1) {

			//at the edge: ask the listener to move to the neighbouring view
			if(mHandler!=null && !s){
				if(Math.abs(distanceX)> Math.abs(distanceY)) {
					if(distanceX > 0) {
						//call right
						mHandler.sendEmptyMessage(GO_RIGHT);

					}else {
						//call left
						mHandler.sendEmptyMessage(GO_LEFT);

					}
				}else {
					if(distanceY < 0) {
						//call top
						mHandler.sendEmptyMessage(GO_TOP);
					}else {
						//call bottom
						mHandler.sendEmptyMessage(GO_BOTTOM);
					}
				}
			}
		} else {
			scrollTo(x,y);	
		}
		return true;
	}

	/**
	 * Starts a fling of the content when either velocity reaches the minimum fling velocity.
	 */
	public boolean onFling(float velocityX, float velocityY) {
		// The X velocity is negated and the Y velocity is not. The fling stays within the scroll
		// ranges, with 100 px of vertical overscroll and none horizontally; postInvalidate starts
		// computeScroll.
		if(Math.abs(velocityX) >=MIN_V || Math.abs(velocityY) >=MIN_V){
			mScroller.fling(this.getScrollX(), this.getScrollY(), (int)-velocityX, (int)velocityY, 0, getScrollRangeX(), 
					0, getScrollRangeY(), 0, 100);

			postInvalidate();
			return true;
			//TODO FIX the autoscroll with the middle edges of the ZoomScroiView
		}
		return false;
	}

	//TODO check is unused
	public boolean onTouchDown() {
		// Stops a running fling when a new touch begins.
		if(!mScroller.isFinished()){
			mScroller.abortAnimation();
		}
		return true;
	}

	private int getChildWidth() {
		int r = 0;
		if (getChildCount() > 0) {
			final View child = getChildAt(0);
			// Adding 0.1 before truncating absorbs float error, so 1079.9999 becomes 1080.
			r = (int) (child.getWidth()* mScale + 0.1f);
		}
		return r;
	}

	private int getScrollRangeX() {
		int r = 0;
		if (getChildCount() > 0) {
			// Scaled child width minus the padded view width, never below 0; an unzoomed child
			// that fits gives 0.
			r =	Math.max(0,getChildWidth()- (getWidth() - getPaddingLeft() - getPaddingRight()));
		}
		return r;
	}

	private int getChildHeight() {
		int	r = 0;
		if (getChildCount() > 0) {
			final View child = getChildAt(0);
			r = (int) ((child.getHeight() * mScale + 0.1f));
		}
		return r;
	}

	private int getScrollRangeY() {
		int r = 0 ;
		if (getChildCount() > 0) {
			r =	Math.max(0,getChildHeight() -(getHeight() - getPaddingBottom() - getPaddingTop()));
		}
		return r ;	
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// Right is possible while the offset is below the range, left while it is above 0;
		// direction 0 gives false.
		int offset = getScrollX(); 
		boolean canScroll = false;
		if (direction > 0) {
			final int rangeX = getScrollRangeX() ;
			canScroll = rangeX > offset;
		}			
		else if (direction < 0)
		{
			canScroll = offset >0; 
		}				
		return canScroll;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		int offset = getScrollY(); 
		boolean canScroll = false;
		if (direction > 0) {
			final int rangeX = getScrollRangeY() ;
			canScroll = rangeX > offset;
		}			
		else if (direction < 0)
		{
			canScroll = offset >0; 
		}				
		return canScroll;
	}

	public boolean onTap() {
		if(mOnZoomScrollChanged!=null){
			mOnZoomScrollChanged.onTapAtElement(null);
		}
		return false;
	}

	//TODO debug doublfetap object scaling
	public boolean doubleTap(boolean value, MotionEvent e) {		
		mWithAutostart=value;
		if (mScale < MAX_SCALE && e!=null) {
			onScaleBegin(getWidth(), getHeight());
			onScale(getWidth(), getHeight(), MAX_SCALE, true);
		} else {
			onScale(0, 0, 0);
		}
		return false;
	}

	public void onSingleTap(MotionEvent e) {
		onTap();
	}

	/**
	 * Rebuilt on every onTap(MotionEvent) call.
	 */
	private List<ElementButton> buttons;
	/**
	 * Collects ElementButton descendants depth first, without looking inside an ElementButton
	 * itself.
	 */
	private void getElementButton(ViewGroup view) {
		int childs = view.getChildCount();
		for(int c = 0; c < childs; c ++){
			View v = view.getChildAt(c);
			if(v instanceof ElementButton){
				buttons.add((ElementButton) v);
			}else if(v instanceof ViewGroup){
				if(((ViewGroup) v).getChildCount()>0){
					getElementButton((ViewGroup) v);
				}				
			}
		}
	}

	public  boolean onTap(MotionEvent e) {
		float eventY = e.getY();
		float eventX = e.getX();
		if(getHeight() != getChildAt(0).getHeight()){
			// Maps the touch into unscaled child coordinates: scroll 200, touch y 100 and scale 2
			// give 150.
			eventY = (getScrollY() + eventY) / getChildAt(0).getScaleY() ;
			eventX = (getScrollX() + eventX) / getChildAt(0).getScaleX() ;
		}
		buttons = new ArrayList<ElementButton>();
		getElementButton(this);
		if(buttons != null){
			for(ElementButton b : buttons){
				// The button's grandparent view serves as the hit area. The first one whose bounds
				// strictly contain the point is clicked, and the listener is not told.
				View v = (View) b.getParent().getParent();
				if(v!= null && v.getLeft()< eventX && v.getRight() > eventX && v.getTop() < eventY && v.getBottom() > eventY){
					b.performClick();
					return false;
				}
			}
		}
		if(mOnZoomScrollChanged!=null){
			mOnZoomScrollChanged.onTapAtElement(null);
		}
		return false;
	}

}
