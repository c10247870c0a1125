/*
 * Adapts Android's gesture and scale detector callbacks to a ZoomScrollView, forwarding focus
 * points, scale factors, fling velocities, scroll distances and taps to the view's own handlers.
 * The view is held through a WeakReference, so every forwarding callback returns false once the
 * view has been garbage collected. The result of onScaleBegin is kept in mZooming and suppresses
 * scrolling until onScaleEnd clears it.
 */
package pl.quaderex.publisher.zooming;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.lang.ref.WeakReference;

import pl.quaderex.publisher.zooming.widget.ZoomScrollView;

public class GestureListener implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener,
        GestureDetector.OnDoubleTapListener {

    private boolean mZooming = false;
    /**
     * Weak so that this listener does not keep the view alive.
     */
    private WeakReference<ZoomScrollView> mViewReference;

    public GestureListener(ZoomScrollView view) {
        mViewReference = new WeakReference<ZoomScrollView>(view);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        ZoomScrollView view;
        return (((view = mViewReference.get()) != null) ? view.onScale(detector.getFocusX(),
                detector.getFocusY(), detector.getScaleFactor()) : false);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        ZoomScrollView view;
        // mZooming takes the view's answer, so a refused scale start leaves scrolling enabled.
        return (((view = mViewReference.get()) != null) ? (mZooming = view.onScaleBegin(detector.getFocusX(),
                detector.getFocusY())) : false);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        ZoomScrollView view;
        // mZooming is cleared only while the view still exists; otherwise it keeps its last value.
        if ((view = mViewReference.get()) != null) {
            mZooming = false;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        ZoomScrollView view;
        return (((view = mViewReference.get()) != null) ? view.onTouchDown() : false);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        ZoomScrollView view;
        // The vertical velocity is negated, so an upward fling, which Android reports as negative,
        // reaches the view as positive.
        return (((view = mViewReference.get()) != null) ? view.onFling(velocityX, -velocityY) : false);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        ZoomScrollView view;
        // Scroll distances are truncated to whole pixels, e.g. 2.9 becomes 2, and are ignored
        // entirely while a pinch is in progress.
        return ((!mZooming && ((view = mViewReference.get()) != null)) ? view.onScroll((int) distanceX, (int) distanceY, false) : false);
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        ZoomScrollView view;
        // Taps reach the view on finger lift without waiting for double-tap confirmation, as
        // onSingleTapConfirmed only returns false.
        return (((view = mViewReference.get()) != null) ? view.onTap(e) : false);
    }

    public boolean getZoomming() {
        return mZooming;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        ZoomScrollView view;
        // The view's doubleTap always receives true as its first argument.
        return (((view = mViewReference.get()) != null) ? view.doubleTap(true, e) : false);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

}
