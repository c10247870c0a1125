/*
 * A ViewPager that tells an optional manager about double taps while keeping its normal paging.
 * Each touch first stops ancestors from intercepting the gesture, then goes to a gesture detector
 * whose listener forwards double taps to the manager, and then goes to the pager's own handling.
 * The detector is built on the first touch. destroy() drops both the manager and the detector, and
 * a later touch simply builds a new detector.
 */
package pl.quaderex.publisher.widget.elements;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class FrameGalleryViewPager extends ViewPager {

	private GestureDetectorCompat mGestureDetectorCompat;
	private FrameGalleryViewPagerManager mFrameGalleryViewPagerManager;
	public static int DIRECTION_RIGHT = 1;
	public static int DIRECTION_LEFT =  -1;


	public FrameGalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FrameGalleryViewPager(Context context) {
		super(context);
		init(context);
	}

	public FrameGalleryViewPager(Context context, FrameGalleryViewPagerManager frameGalleryViewPagerManager) {
		super(context);
		mFrameGalleryViewPagerManager = frameGalleryViewPagerManager;
	}

	private void init(Context context) {

		
	}

	public void setFrameGalleryViewPagerManager(FrameGalleryViewPagerManager frameGalleryViewPagerManager) {
		mFrameGalleryViewPagerManager = frameGalleryViewPagerManager;
	}
	
	public void destroy(){
		mFrameGalleryViewPagerManager = null;
		mGestureDetectorCompat = null;
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Called on every event so that parent views do not take over a swipe once it has started
		// inside the pager.
		this.requestDisallowInterceptTouchEvent(true);
		if(mGestureDetectorCompat == null){
			// Created here rather than in a constructor, so the pager recovers after destroy() has
			// cleared it.
			mGestureDetectorCompat = new GestureDetectorCompat(getContext(), new MyGestureListener());
		}
		mGestureDetectorCompat.onTouchEvent(ev);

		// The detector's result is ignored. Paging and the returned value depend only on
		// ViewPager's own handling.
		return super.onTouchEvent(ev);
	}

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
			public boolean onDoubleTap(MotionEvent e) {
			// A double tap with no manager set is absorbed silently.
			if(mFrameGalleryViewPagerManager != null){
				mFrameGalleryViewPagerManager.onDoubleTap();
			}
			return super.onDoubleTap(e);
		}
	}

	public interface FrameGalleryViewPagerManager{

		public void onDoubleTap();

	}
}
