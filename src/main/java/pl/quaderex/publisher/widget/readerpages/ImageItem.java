/*
 * A pager page that shows one page image in a zoomable view, with a placeholder view while no
 * bitmap is available. onCreateView gives the zoom view its one-based page number and asks the
 * manager for a bitmap for the page index in the arguments. It also hooks the zoom view's
 * callbacks to this fragment's own ImageManager, which forwards video, controls, element-touch and
 * swipe events to the ImageItemrManager when one is set. setImageBitmap and setUnloadImage swap
 * the placeholder and the image with fades. They use isReloading to remember that a shown image
 * was hidden for a new bitmap and must be faded back in.
 */
package pl.quaderex.publisher.widget.readerpages;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.imagezoom.TouchImageView;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.touchimagezoom.ImageViewTouch;

public class ImageItem extends Fragment {

	TouchImageView mImage;
	RelativeLayout ll;
	private ImageViewTouch mImageTouch;
	private UnloadedImage mUnloadedImage;
	private ImageItemrManager mImageItemrManager;
	private boolean isReloading = false;
	
	public interface ImageItemrManager {
		public Bitmap getBitmapForMe(int wch);
		public void startVideo(String element);
		public void controls();
		public void onElementTouch(Element el);
		public void onSwipe(int start, int end);
	}
	
	/**
	 * Null is ignored, so a manager once set cannot be cleared through this method.
	 */
	public void setImageItemrManager(ImageItemrManager imageItemrManager) {
		if(imageItemrManager != null)
			mImageItemrManager = imageItemrManager;
	}
	
	@Override
  	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  	 
  	    
  	  	View rootView = inflater.inflate(R.layout.fragment_iamge_page_item, container, false);
  	  	mImageTouch = (ImageViewTouch) rootView.findViewById(R.id.image_zoom_reader_fragment_version);
  	  	mUnloadedImage = (UnloadedImage) rootView.findViewById(R.id.view_uloaded);
  	  	 
  	  	// The arguments must carry PAGE_NUMBER; the zoom view gets it plus one, so page index 0
  	  	// shows as 1.
  	  	Bundle args = this.getArguments(); 	  	  
  	  	mImageTouch.setCurrentPage(args.getInt(ImageReaderPageAdpater.PAGE_NUMBER)+1, 0);
  	  	
  	  	// The manager must be set before the view is created, or no bitmap is requested here; a
  	  	// null bitmap goes through setUnloadImage(false) and switches to the placeholder.
  	  	if(mImageItemrManager != null)
  	  		setImageBitmap(mImageItemrManager.getBitmapForMe(args.getInt(ImageReaderPageAdpater.PAGE_NUMBER)));
  	  	
  	  	// The zoom view's callbacks go through imageManger, which reaches mImageItemrManager only
  	  	// when one is set.
  	  	mImageTouch.setImageManager(imageManger);
  	  	
  	  	return rootView;
  	}

	ImageViewTouch.ImageManager imageManger = new ImageViewTouch.ImageManager() {
		
		@Override
		public void startVideo(String element) {
			if(mImageItemrManager != null)
				mImageItemrManager.startVideo(element);
		}
		
		@Override
		public void controls() {
			if(mImageItemrManager != null)
				mImageItemrManager.controls();			
		}

		@Override
		public void onElementTouch(Element el) {
			if(mImageItemrManager != null)
				mImageItemrManager.onElementTouch(el);
		}
		
		@Override
		public void onSwipe(int start, int end) {
			if(mImageItemrManager != null)
				mImageItemrManager.onSwipe(start, end);			
		}
	};
  	
    public void destroy() {
  	  mImage = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    }
    
    /**
     * isReloading is reset on every call and set only in the branch that hides an image already
     * shown, so it reflects only the latest call.
     */
    public void setUnloadImage(boolean toggle) {
    	isReloading = false;
    	// Before onCreateView the views are null and this changes nothing.
    	if(mUnloadedImage != null)
    		if(toggle) {
    			// A placeholder still on screen means the first image is arriving: show the image
    			// and cross-fade the two views.
    			if(mUnloadedImage.getVisibility() == View.VISIBLE) {
    				mImageTouch.setVisibility(View.VISIBLE);    				
    				mUnloadedImage.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));    				
    				mImageTouch.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_in));    				
    				mUnloadedImage.setVisibility(View.GONE);
    			} else {
    				// The image was already shown, so a new bitmap replaces it: hide it now and
    				// let setImageBitmap fade it back in once the bitmap is set.
    				isReloading = true;
    				Log.v("reload Image", " hhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhh");	    				
    				mImageTouch.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));		    								
    				mImageTouch.setVisibility(View.GONE);
    			}
    			
    		} else {
    			// The switch happens only when the placeholder is hidden, so repeated null bitmaps
    			// do not restart the fade.
    			if(mUnloadedImage.getVisibility() == View.GONE) {
    				mUnloadedImage.setVisibility(View.VISIBLE);
    				mUnloadedImage.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_in));
    				mImageTouch.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));    				
    				mImageTouch.setVisibility(View.GONE);
    			}
    		}
    }
    
    public void setImageBitmap(Bitmap bitmap) {
    	// The visibility switch runs first so that isReloading is already known when the bitmap is
    	// set below.
    	setUnloadImage(bitmap == null ? false : true);
    	
    	if(bitmap != null) {
    		// Before the view exists the bitmap is dropped; onCreateView asks the manager for it
    		// again.
    		if(mImageTouch != null) {
    			mImageTouch.setImageBitmap(bitmap);
    			if(isReloading) {
    				mImageTouch.setVisibility(View.VISIBLE);
    				mImageTouch.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_in));
    			}
    		}
    	}
    }
    
    /**
     * Before the view exists this does nothing.
     */
    public void setCurrentChoice(int index, int wch) {
    	if(mImageTouch != null)
    		mImageTouch.setCurrentPage(index, wch);
    }
}
