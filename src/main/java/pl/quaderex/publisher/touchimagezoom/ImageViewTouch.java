package pl.quaderex.publisher.touchimagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.objects.readercomponets.Point;
import pl.quaderex.publisher.source.ElementsHelper;

/**
 * Zoomable page image. The page is fitted to the view; pinch or double tap zooms it (up to 3x) and
 * a drag pans a zoomed page. The element icons of the current page are drawn onto the image; a
 * tap on one reports the element, a tap elsewhere asks for the reader's controls, and a vertical
 * fling on an unzoomed page asks for the raw above or below.
 */
public class ImageViewTouch extends ImageView implements IDisposable {

	/**
	 * Swipe direction towards the next raw (the finger moves up); the previous raw is
	 * -DIRECTION_DOWN.
	 */
	public static final int DIRECTION_DOWN = 1;

	public interface ImageManager {
		public void startVideo(String element);

		public void controls();

		public void onElementTouch(Element element);

		/**
		 * direction is DIRECTION_DOWN or -DIRECTION_DOWN, raw the raw the page shows.
		 */
		public void onSwipe(int direction, int raw);
	}

	private static final float MAX_ZOOM = 3f;
	private static final float DOUBLE_TAP_ZOOM = 2f;
	private static final int ZOOM_DURATION = 300;

	/**
	 * mBaseMatrix fits the image into the view; mSuppMatrix holds the user's zoom and pan.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final Easing mEasing = new Cubic();
	private final ElementsHelper mElementsHelper = new ElementsHelper();

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private ImageManager mImageManager;
	private Bitmap mShownBitmap;
	private int mRaw = 0;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(context, mGestureListener);
		mScaleDetector = new ScaleGestureDetector(context, mScaleListener);
	}

	public void setImageManager(ImageManager imageManager) {
		mImageManager = imageManager;
	}

	/**
	 * pageNumber counts from 1; in a booklet of several sub-issues, with raw above 0 it is the
	 * sub-issue's index from 0 (see ElementsHelper). The elements of the page are drawn with the
	 * next bitmap.
	 */
	public void setCurrentPage(int pageNumber, int raw) {
		mRaw = raw;
		mElementsHelper.setCurrentPage(pageNumber, raw);
		mElementsHelper.destroyElementsHelper();
	}

	/**
	 * Shows the bitmap with the current page's element icons, fitted and unzoomed. Without a
	 * booklet the bitmap is shown as it is.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		mShownBitmap = bitmap;
		if (bitmap != null && GeneralBooklet.getBooket() != null) {
			Bitmap withElements = mElementsHelper.addElements(bitmap);
			if (withElements != null) {
				mShownBitmap = withElements;
			}
		}
		super.setImageBitmap(mShownBitmap);
		mSuppMatrix.reset();
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private float getViewWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private float getViewHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		float width = drawable.getIntrinsicWidth();
		float height = drawable.getIntrinsicHeight();
		float scale = Math.min(getViewWidth() / width, getViewHeight() / height);
		mBaseMatrix.reset();
		mBaseMatrix.postScale(scale, scale);
		mBaseMatrix.postTranslate((getViewWidth() - width * scale) / 2, (getViewHeight() - height * scale) / 2);
		center();
		applyMatrix();
	}

	private void applyMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDisplayMatrix);
	}

	/**
	 * The zoom of the user, 1 when the page is just fitted.
	 */
	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		Matrix matrix = new Matrix(mBaseMatrix);
		matrix.postConcat(mSuppMatrix);
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}

	/**
	 * Keeps the image on screen: centred where it is smaller than the view, edge to edge where it
	 * is larger.
	 */
	private void center() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		mSuppMatrix.postTranslate(centerDelta(rect.left, rect.right, getViewWidth()),
				centerDelta(rect.top, rect.bottom, getViewHeight()));
	}

	private static float centerDelta(float start, float end, float size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}

	/**
	 * The focus is in view coordinates.
	 */
	private void zoomTo(float scale, float focusX, float focusY) {
		scale = Math.max(1f, Math.min(MAX_ZOOM, scale));
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, focusX - getPaddingLeft(), focusY - getPaddingTop());
		center();
		applyMatrix();
	}

	/**
	 * Zooms to scale over ZOOM_DURATION with a cubic ease-out.
	 */
	private void zoomAnimated(final float scale, final float focusX, final float focusY) {
		final float startScale = getScale();
		final long startTime = SystemClock.uptimeMillis();
		post(new Runnable() {
			@Override
			public void run() {
				long elapsed = Math.min(ZOOM_DURATION, SystemClock.uptimeMillis() - startTime);
				zoomTo((float) mEasing.easeOut(elapsed, startScale, scale - startScale, ZOOM_DURATION), focusX, focusY);
				if (elapsed < ZOOM_DURATION) {
					post(this);
				}
			}
		});
	}

	/**
	 * A zoomed page that is not at its edge scrolls itself, so a surrounding pager leaves the drag
	 * to it.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getDisplayRect();
		if (rect == null || getScale() <= 1f) {
			return false;
		}
		return direction > 0 ? rect.right > getViewWidth() + 0.5f : rect.left < -0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * The element under a point of the view, or null.
	 */
	private Element getElementAt(float x, float y) {
		Drawable drawable = getDrawable();
		if (mShownBitmap == null || drawable == null || GeneralBooklet.getBooket() == null) {
			return null;
		}
		Matrix inverse = new Matrix();
		if (!mDisplayMatrix.invert(inverse)) {
			return null;
		}
		float[] point = { x - getPaddingLeft(), y - getPaddingTop() };
		inverse.mapPoints(point);
		// From drawable units to the pixels of the bitmap that the elements were drawn on.
		Point bitmapPoint = new Point();
		bitmapPoint.setX((int) (point[0] * mShownBitmap.getWidth() / drawable.getIntrinsicWidth()));
		bitmapPoint.setY((int) (point[1] * mShownBitmap.getHeight() / drawable.getIntrinsicHeight()));
		return mElementsHelper.checkIfTouchedElement(bitmapPoint);
	}

	private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mImageManager != null) {
				Element element = getElementAt(e.getX(), e.getY());
				if (element != null) {
					mImageManager.onElementTouch(element);
				} else {
					mImageManager.controls();
				}
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			zoomAnimated(getScale() > 1f ? 1f : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (getScale() <= 1f) {
				return false;
			}
			mSuppMatrix.postTranslate(-distanceX, -distanceY);
			center();
			applyMatrix();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (mImageManager == null || getScale() > 1f || Math.abs(velocityY) <= Math.abs(velocityX)) {
				return false;
			}
			mImageManager.onSwipe(velocityY < 0 ? DIRECTION_DOWN : -DIRECTION_DOWN, mRaw);
			return true;
		}
	};

	private final ScaleGestureDetector.SimpleOnScaleGestureListener mScaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
			return true;
		}
	};

	/**
	 * Drops the element map of the page; it is built again on the next tap.
	 */
	@Override
	public void dispose() {
		mElementsHelper.destroyElementsHelper();
	}

	@Override
	protected void onDetachedFromWindow() {
		dispose();
		super.onDetachedFromWindow();
	}
}
