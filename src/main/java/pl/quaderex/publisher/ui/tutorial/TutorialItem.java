package pl.quaderex.publisher.ui.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the tutorial: a single image from images_for_tutorial, fitted to the screen.
 */
public class TutorialItem extends Fragment {

	private int mImageId = -1;
	private ImageView mImageView;

	/**
	 * Sets the drawable shown on this page; -1 shows nothing.
	 */
	public void setId(int drawableResId) {
		mImageId = drawableResId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mImageView = new ImageView(inflater.getContext());
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (mImageId != -1) {
			mImageView.setImageResource(mImageId);
		}
		return mImageView;
	}

	/**
	 * Releases the image of a page far from the shown one; the page loads it again when its view is
	 * created anew.
	 */
	public void destroy() {
		if (mImageView != null) {
			mImageView.setImageDrawable(null);
			mImageView = null;
		}
	}
}
