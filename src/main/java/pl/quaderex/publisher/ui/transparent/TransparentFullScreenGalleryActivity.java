/*
 * Gallery activity that decodes the first gallery item's image from storage and animates an image
 * between a thumbnail position and full size while fading a background drawable. runEnterAnimation
 * records the orientation, places the image over the thumbnail using the stored deltas and scales,
 * then animates to identity; runExitAnimation reverses that, falling back to a centred shrink when
 * the orientation changed since entry. Enter therefore has to run before exit for the orientation
 * check to compare against a recorded value. finish replaces the closing transition with a
 * fade-out.
 */
package pl.quaderex.publisher.ui.transparent;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.FullScreenGalleryActivity;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.util.StorageManger;

public class TransparentFullScreenGalleryActivity extends
		FullScreenGalleryActivity {
	
	/**
	 * mLeftDelta and mTopDelta are pixel offsets, and mWidthScale and mHeightScale ratios, that
	 * set the image over its thumbnail; both animations read them and the exit may zero the
	 * deltas.
	 */
	ColorDrawable mBackground;
    int mLeftDelta;
    int mTopDelta;
    float mWidthScale;
    float mHeightScale;
    private ImageView mImage;
    private int mOriginalOrientation;
    RelativeLayout mTopLevelLayout;
    /**
     * Every animation here runs for twice this value, 1500 ms.
     */
    private final static int ANIM_DURATION = 750;
    private static final TimeInterpolator sDecelerator = new DecelerateInterpolator();
    
    
	/**
	 * Builds the path as base path + booklet child path + /content/ + item file name and decodes
	 * it; returns null when the file is missing or both decodes run out of memory.
	 * mGalleryElementsList needs at least one element, else get(0) throws.
	 */
	private Bitmap getBitmap() {
		Bitmap bitmap = null;
		IPageLoaderItem mIPageLoaderItem = mGalleryElementsList.get(0);
		String basePath = StorageManger.getBasePath()
				+ GeneralBooklet.getBooket().getChildPath() + "/"
				+ "content" + "/"
				+ mIPageLoaderItem.getStorageNameFile();
		File file = new File(basePath);
		if (file.exists()) {
			try {
				bitmap = BitmapFactory.decodeFile(basePath);
			}catch (OutOfMemoryError e) {
				try {
					Log.e("Memmory in gallery", "heap in gallery " + e.toString());
					// Retry with a downsampled bitmap
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDensity = 96;
					// A sample size of 2 halves width and height, so about a quarter of the
					// pixels: a 2000x1500 image decodes as 1000x750.
					options.inSampleSize = 2;
					bitmap = BitmapFactory.decodeFile(basePath, options);
				} catch (OutOfMemoryError e2) {
					Log.e("Memmory in gallery", "heap in gallery "
							+ e2.toString());
				}
			}
		}
		return bitmap;
	}
    
    public void runEnterAnimation() {
        // Set starting values for properties we're going to animate. These
        // values scale and position the full size version down to the thumbnail
        // size/location, from which we'll animate it back up
        mOriginalOrientation = getResources().getConfiguration().orientation;
        // A top-left pivot makes scaling shrink toward the corner, so the translation alone puts
        // the image on the thumbnail's position.
        mImage.setPivotX(0);
        mImage.setPivotY(0);
        mImage.setScaleX(mWidthScale);
        mImage.setScaleY(mHeightScale);
        mImage.setTranslationX(mLeftDelta);
        mImage.setTranslationY(mTopDelta);

        // Animate scale and translation to go from thumbnail to full size
        mImage.animate().setDuration(ANIM_DURATION*2).
                scaleX(1).scaleY(1).
                translationX(0).translationY(0).
                setInterpolator(sDecelerator).withEndAction(new Runnable() {
                    public void run() {
                    }
                });

        // Fade in the background
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(mBackground, "alpha",
                0, 255);
        bgAnim.setDuration(ANIM_DURATION*2);
        bgAnim.start();
        
        // ObjectAnimator finds setSaturation by the property name and calls it with values from 0
        // to 1, so that method must stay public under this name.
        ObjectAnimator colorizer = ObjectAnimator.ofFloat(this,
                "saturation", 0, 1);
        colorizer.setDuration(ANIM_DURATION*2);
        colorizer.start();
    }
    
    public void setSaturation(float saturation) {
    }
    
    public void runExitAnimation(final Runnable endAction) {
        if (getResources().getConfiguration().orientation != mOriginalOrientation) {
            // If the orientation has changed, the original thumbnail
            // location is no longer valid, so scale down the view in place
            // around its center
            mImage.setPivotX(mImage.getWidth()/2);
            mImage.setPivotY(mImage.getHeight()/2);
            // With zero deltas the exit translates back to 0, so only the centred scale remains.
            mLeftDelta = 0;
            mTopDelta = 0;
        } 

        // Animate back down to thumbnail position
    	mImage.animate().setDuration(ANIM_DURATION*2).
        scaleX(mWidthScale).scaleY(mHeightScale).
        translationX(mLeftDelta).translationY(mTopDelta).
            withEndAction(endAction);

        // Fade out background
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(mBackground, "alpha", 0);
        bgAnim.setDuration(ANIM_DURATION*2);
        bgAnim.start();
        
        ObjectAnimator colorizer = ObjectAnimator.ofFloat(this,
                "saturation", 1, 0);
        colorizer.setDuration(ANIM_DURATION*2);
        colorizer.start();
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }
    
    @Override
    public void finish() {
    	
    	super.finish();
    	// Set right after super.finish so it replaces the default exit transition: no enter
    	// animation and a fade-out for this activity.
    	overridePendingTransition(0, R.anim.fade_out);
    }
}
