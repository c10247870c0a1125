/*
 * One gallery page showing a single bitmap in an ImageView. Its page number comes from its
 * arguments under GalleryFragmentAdapter.PAGE_NUMBER. When its view is built it asks its manager
 * for that page's bitmap. An image pushed before the view exists is dropped, so images only show
 * if they come through the manager in onCreateView or arrive later.
 */
package pl.quaderex.publisher.widget.elements;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import pl.veltetor.androidmagazine.R;

public class GalleryPageFragment extends Fragment {
	private ImageView mImageView;
	private ImageItemrGalleryManager mImageItemrGalleryManager;

	public GalleryPageFragment(){

	}

	public void setImageItemrManager(ImageItemrGalleryManager imageItemrGalleryManager) {

		// Null is ignored, so an earlier manager is kept.
		if(imageItemrGalleryManager == null){
			return;
		}
		mImageItemrGalleryManager = imageItemrGalleryManager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_gallery, container, false);
		mImageView = ((ImageView) rootView.findViewById(R.id.iv_gallery_fragmnet));
		Bundle args = getArguments();
		if(mImageItemrGalleryManager != null){
			// Needs the arguments set by the adapter. A missing PAGE_NUMBER reads as page 0
			// through Bundle.getInt's default.
			setImageBitmap(mImageItemrGalleryManager.getBitmapForMe( args.getInt(GalleryFragmentAdapter.PAGE_NUMBER)));
		}

		return rootView;
	}

	public void setImageBitmap(Bitmap image){
		// Before onCreateView the ImageView is null and the bitmap is discarded.
		if(mImageView != null){
			mImageView.setImageBitmap(image);
		}

	}


	public interface ImageItemrGalleryManager{

        void onSingleTap();

		public Bitmap getBitmapForMe(int itemNumber);
	}
}
