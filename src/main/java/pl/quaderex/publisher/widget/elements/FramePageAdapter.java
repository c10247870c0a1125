package pl.quaderex.publisher.widget.elements;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * View-based pager adapter of a gallery: one ImageView per page with the bitmap the manager gives
 * for it. It is the fragment-free sibling of GalleryFragmentAdapter and takes the same manager.
 */
public class FramePageAdapter extends PagerAdapter {

	/**
	 * Gives the bitmap of a page and hears single taps on it, as for GalleryFragmentAdapter.
	 */
	public interface ImageManager extends GalleryFragmentAdapter.ImageGalleryAdpaterManager {
	}

	private final int mCount;
	private final ImageManager mImageManager;

	public FramePageAdapter(int count, ImageManager imageManager) {
		mCount = count;
		mImageManager = imageManager;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(container.getContext());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (mImageManager != null) {
			image.setImageBitmap(mImageManager.getBitmapForMe(position));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mImageManager.onSingleTap();
				}
			});
		}
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
