/*
 * An ImageSwitcher that turns touch input into swipe and double-tap callbacks for a registered
 * manager. On the first touch, onTouchEvent builds a gesture detector, stops parent views from
 * intercepting the stream, and passes every event to the inner listener. That listener reports
 * double taps and mostly horizontal flings to the manager. destroy clears both the manager and the
 * detector; a later touch rebuilds the detector, but no callbacks fire until a new manager is set.
 */
package pl.quaderex.publisher.widget;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageSwitcher;

public class GalleryImageSwitcherView extends ImageSwitcher {
	GalleryImageSwitcherManager mGalleryImageSwitcherManager;
	/**
	 * Direction codes passed to onSwipe; they are public static but not final, so any code can
	 * reassign them.
	 */
	public static int DIRECTION_LEFT = -1;
	public static int DIRECTION_RIGHT = 1;

	public GalleryImageSwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public GalleryImageSwitcherView(Context context) {
		super(context);

	}

	public void setGalleryImageSwitcherManager(
			GalleryImageSwitcherManager galleryImageSwitcherManager) {
		mGalleryImageSwitcherManager = galleryImageSwitcherManager;
	}

	public void destroy() {
		mGalleryImageSwitcherManager = null;
		mGestureDetectorCompat = null;
	}

	public interface GalleryImageSwitcherManager {
		void onSwipe(int direction);

		void onDoubleTap();
	}

	private GestureDetectorCompat mGestureDetectorCompat;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Asking parents not to intercept keeps an enclosing scrolling container from taking the
		// drag before the detector sees a fling.
		requestDisallowInterceptTouchEvent(true);
		if (mGestureDetectorCompat == null) {
			mGestureDetectorCompat = new GestureDetectorCompat(getContext(),
					new MyGestureListener());
		}
		mGestureDetectorCompat.onTouchEvent(event);
		// Returning true consumes every event, so the detector gets the whole down/move/up
		// sequence it needs to recognise flings and double taps.
		return true;
	}

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mGalleryImageSwitcherManager != null) {
				mGalleryImageSwitcherManager.onDoubleTap();
			}

			return super.onDoubleTap(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			boolean isSwipe = false;

			// Direction starts as left and becomes right when the finger moved leftwards (start X
			// greater than end X).
			int direction = DIRECTION_LEFT;
			int diff = 100;
			// A fling moving more than 100 px vertically is rejected; otherwise more than 60 px
			// horizontally counts as a swipe, and the velocities are ignored. Example: start
			// (300,200), end (180,240): dy 40 is at most 100, dx 120 is over 60, and start X > end
			// X, so onSwipe(DIRECTION_RIGHT) is called.
			if (Math.abs(e1.getY() - e2.getY()) > diff) {
				isSwipe = false;
			} else if (Math.abs(e1.getX() - e2.getX()) > 60) {

				if (e1.getX() > e2.getX()) {
					direction = DIRECTION_RIGHT;

				}
				if (mGalleryImageSwitcherManager != null) {
					mGalleryImageSwitcherManager.onSwipe(direction);
				}
				isSwipe = true;
			}

			return isSwipe;
		}
	}
}
