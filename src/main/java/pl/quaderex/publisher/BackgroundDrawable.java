/*
 * Draws one of two background images, choosing the landscape or portrait drawable from the
 * context's current orientation on every draw, then scaling it to cover the whole bounds without
 * distorting it. The context is held through a weak reference and fetched again inside draw, so it
 * must still be alive whenever the drawable is drawn. Alpha and color filter requests are ignored,
 * and the drawable always reports itself as translucent.
 */
package pl.quaderex.publisher;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public class BackgroundDrawable extends Drawable {

	private final WeakReference<Context> mContext;
	private final Drawable mPortrait;
	private final Drawable mLandscape;

	public BackgroundDrawable(Context context, int portraitResId, int landscapeResId) {
		mContext = new WeakReference<Context>(context);
		Resources resources = context.getResources();
		mPortrait = resources.getDrawable(portraitResId);
		mLandscape = resources.getDrawable(landscapeResId);
	}

	public BackgroundDrawable(Context context, Drawable backgroundPortrait, Drawable backgroundLandscape, boolean forcedScale) {
		mContext = new WeakReference<Context>(context);
		mPortrait = backgroundPortrait;
		mLandscape = backgroundLandscape;
	}

	@Override
	public void draw(Canvas canvas) {
		// The orientation is read at draw time rather than cached, so a rotation is picked up on
		// the next invalidate without rebuilding the drawable.
		boolean isLandscape = mContext.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		Drawable background = isLandscape ? mLandscape : mPortrait;

		// scale the image to fill the bounds while keeping its aspect ratio
		Rect bounds = getBounds();
		int screenWidth = bounds.right - bounds.left;
		int screenHeight = bounds.bottom - bounds.top;
		int imageWidth = background.getIntrinsicWidth();
		int imageHeight = background.getIntrinsicHeight();
		// First fit the width and derive the height; if that leaves a gap vertically, fit the
		// height instead. For example, 1080x1920 bounds and a 1000x1000 image give 1080x1080
		// first, and since 1920 > 1080 they become 1920x1920. Integer division truncates, and both
		// intrinsic sizes must be positive for this math.
		int outWidth = screenWidth;
		int outHeight = imageHeight * screenWidth / imageWidth;
		if (screenHeight > outHeight) {
			outHeight = screenHeight;
			outWidth = imageWidth * screenHeight / imageHeight;
		}

		// Placed at 0,0 rather than at the bounds' left/top, so any overflow spills past the right
		// or bottom edge.
		background.setBounds(0, 0, outWidth, outHeight);
		background.draw(canvas);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
