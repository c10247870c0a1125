/*
 * An ImageSwitcher that turns touches into single taps, double taps and horizontal swipes, and
 * passes them to a registered ImageSwitherManager. onTouchEvent creates the gesture detector on
 * the first touch, feeds it every event and always claims the event. MyGestureListener sorts the
 * gestures and calls the manager whenever one is set. destroy drops both the detector and the
 * manager; the next touch builds a fresh detector, but gestures reach no one until a manager is
 * set again.
 */
package pl.quaderex.publisher.widget.readerpages;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageSwitcher;

public class ImageSwitherView extends ImageSwitcher {

	private ImageSwitherManager mImageSwitherManager;

	/**
	 * A null argument is ignored and the current manager stays, so only destroy clears it.
	 */
	public void setImageSwitherManager(ImageSwitherManager imageSwitherManager) {
		if (imageSwitherManager != null) {
			this.mImageSwitherManager = imageSwitherManager;
		}
	}

	/**
	 * Directions handed to onSwipe: a fling whose x decreases gives DIRECTION_RIGHT, and any other
	 * qualifying fling gives DIRECTION_LEFT.
	 */
	public static int DIRECTION_LEFT = -1;
	public static int DIRECTION_RIGHT = 1;

	public ImageSwitherView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}

	public ImageSwitherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageSwitherView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

	}


	public void destroy() {
		mGestureDetectorCompat = null;
		mImageSwitherManager = null;
	}

	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		private static final String DEBUG_TAG = "Gestures";

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (mImageSwitherManager != null) {
				mImageSwitherManager.onSingleTap();
			}

			Log.d(DEBUG_TAG, "onSingleTapUp: " + e.toString());
			return super.onSingleTapUp(e);

		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			Log.d(DEBUG_TAG, "onSingleTapConfirmed: " + e.toString());
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			Log.v("", "double tap");
			if (mImageSwitherManager != null) {
				mImageSwitherManager.onDoubleTap();
			}

			return super.onDoubleTap(e);
		}

		/**
		 * Pixel thresholds: a fling counts as a swipe only when horizontal travel exceeds 60 and
		 * vertical travel is at most 100.
		 */
		private static final int SWIPE_MIN_DISTANCE = 60;
		private static final int SWIPE_MAX_OFF_PATH = 100;
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {


			boolean result = false;
			int direction = DIRECTION_LEFT;
			// Example: a fling from (300, 200) to (200, 250) moves 50 vertically and 100
			// horizontally. It passes both tests, and since x decreased it is reported as
			// DIRECTION_RIGHT.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return result;
			};
			if (Math.abs(e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE) {
				if (e1.getX() > e2.getX()) {
					direction = DIRECTION_RIGHT;
				}
				if (mImageSwitherManager != null) {
					mImageSwitherManager.onSwipe(direction);
				}
				result = true;
			} else {
				return result;
			};

			Log.d(DEBUG_TAG, "onFling: " + e1.toString() + e2.toString() + " DIRECTION " + direction);
			return result;
		}
	}

	private GestureDetectorCompat mGestureDetectorCompat;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Stops parents such as a pager from intercepting this gesture, so horizontal swipes reach
		// this view instead of scrolling the container.
		requestDisallowInterceptTouchEvent(true);
		if (mGestureDetectorCompat == null) {
			mGestureDetectorCompat = new GestureDetectorCompat(getContext(), new MyGestureListener());
		}
		mGestureDetectorCompat.onTouchEvent(event);
		// Returning true keeps the move and up events of the gesture coming here, which the
		// detector needs to recognise flings and double taps.
		return true;
	}

	/**
	 * Callback for the gestures recognised above; each method is called only while a manager is
	 * set.
	 */
	public static interface ImageSwitherManager {
		void onSwipe(int direction);
		void onSingleTap();
		void onDoubleTap();
	}
}
