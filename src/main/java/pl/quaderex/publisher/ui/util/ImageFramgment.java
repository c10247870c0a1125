/*
 * Shows one gallery image in a fragment and falls back to a placeholder view while the image file
 * is absent. onCreateView inflates the layout, finds the image and placeholder views and calls
 * setImage. setImage gets a bitmap from getBitmap, which builds a file path from the current
 * booklet's media path and the item's storage name, decodes it if the file exists, and otherwise
 * asks the helper to fetch it. When a bitmap arrives, manageView fades the placeholder out and the
 * image in. destroy drops every view, item and helper reference, so setImage does nothing after
 * it.
 */
package pl.quaderex.publisher.ui.util;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.readerpages.UnloadedImage;

/**
 * The item and helper come only through the two-argument constructor; with the no-argument one,
 * getBitmap always returns null and the placeholder stays.
 */
public class ImageFramgment extends Fragment {
	
	private View mRootView = null;
	private IPageLoaderItem mIPageLoaderItem = null;
	private ImageView mImage = null;
	private UnloadedImage mUnloadedImage = null;
	private ImageFramgmentHelper mImageFramgmentHelper = null;
	
	/**
	 * Called when the item's file is missing, so the caller can fetch it and later make this
	 * fragment reload.
	 */
	public static interface ImageFramgmentHelper {
		public void demandImageForMe(IPageLoaderItem iPageLoaderItem);
	}

	public ImageFramgment() {
	}

	public ImageFramgment(IPageLoaderItem iPageLoaderItem, ImageFramgmentHelper imageFramgmentHelper) {
		mImageFramgmentHelper = imageFramgmentHelper;
		mIPageLoaderItem = iPageLoaderItem;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 mRootView = inflater.inflate(
				R.layout.fragment_gallery_image_item, container, false);
		 
		 mImage = (ImageView) mRootView.findViewById(R.id.imv_item_gallery_fullscreen);
		 mUnloadedImage = (UnloadedImage) mRootView.findViewById(R.id.ui_item_uloaded);
		 setImage();
		 
		 return mRootView;
	}
	
	public void setImage() {
		 final Bitmap bitmap = getBitmap();
		 
		 // mImage is null before onCreateView and after destroy, so a call at those times is a
		 // no-op.
		 if(bitmap != null && mImage != null) {
			 mImage.setImageBitmap(bitmap);
			 manageView(true);
		 }
	 }
	 
	 public ImageView getImage() {
		 return mImage;
	 }
	 
	 /**
	  * Returns the first four path segments of the id when it has more than four,
	  * otherwise the id itself
	  */
	 private String checkId(final String linkedId) {
		 // For example "a/b/c/d/e" splits into five parts and gives "a/b/c/d", while "a/b/c/d" has
		 // four and comes back unchanged.
		 final String[] list = linkedId.split("/");
		 if(list.length>4) {
			 String id = list[0]+"/"+list[1]+"/"+list[2]+"/"+list[3];
			 return id;
		 }
		 else return linkedId;
	 }
	 
	 /**
	 * Loads the bitmap of this item from storage, or asks the helper for it when the file is missing
	 */
	
	private Bitmap getBitmap() {
		if(mIPageLoaderItem == null) return null;
	
		final String id = new Validator().getPathToMedia(GeneralBooklet.getBooket().getChildPath());
		// The path is base path, media id, "/content/", then the storage name.
		String path = StorageManger.getBasePath()+id+"/"+ "content" + "/"+mIPageLoaderItem.getStorageNameFile();
		// a storage name containing "/veltetor/" is already a full path
		if(mIPageLoaderItem.getStorageNameFile().contains("/veltetor/")) path = mIPageLoaderItem.getStorageNameFile();
		Bitmap bitmap = null;
		File file = new File(path);
		
		// A missing file returns null, so setImage leaves the placeholder showing until a later
		// setImage call finds the file.
		if(file.exists() == false) {
	
			if(mImageFramgmentHelper != null) {			
				mImageFramgmentHelper.demandImageForMe(mIPageLoaderItem);
			}
			Log.v("","RANDOM file do not exist");
		} else {
            // A too-large image is caught as OutOfMemoryError and leaves bitmap null instead of
            // crashing.
            try {
            	bitmap =   BitmapFactory.decodeFile(path);
            } catch (OutOfMemoryError e) {
            	Log.v("","RANDOM "+e.toString());
 	   		 	Log.e("Memmory in gallery", "heap in gallery "+e.toString());
 	   		}		
		}
		return bitmap;
		
	}
	
	/**
	 * True shows the image and false shows the placeholder; each switch runs only when the other
	 * view is the visible one, so repeat calls do not restart the fades.
	 */
	public void manageView(boolean flag) {
		if(mImage == null || mUnloadedImage == null) {
			return;
		}
		
		if(flag) {
			if(mUnloadedImage.getVisibility() == View.VISIBLE) {
				mImage.setVisibility(View.VISIBLE);
				mUnloadedImage.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));
				mImage.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_in));
	
				mUnloadedImage.setVisibility(View.GONE);
			}
		} else {
			if(mUnloadedImage.getVisibility() == View.GONE) {
				mImage.setVisibility(View.GONE);
	
				mUnloadedImage.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_in));
				mImage.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));
	
				mUnloadedImage.setVisibility(View.VISIBLE);	
			}
		}

	}
	
	/**
	 * Release object
	 */
	public void destroy() {
		mImageFramgmentHelper = null;
		
		if(mImage != null) {
			mImage.destroyDrawingCache();
			// Clearing the bitmap lets the view release the image before the reference is dropped.
			mImage.setImageBitmap(null);
			mImage = null;
		}
		if(mUnloadedImage != null) {
			mUnloadedImage.destroyDrawingCache();
			mUnloadedImage = null;
		}
		if(mRootView != null) {
			mRootView = null;
		}
		mIPageLoaderItem = null;
	}
	
	/**
     * An {@link android.os.Handler} that is used to recive messages
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            // Message code 1 retries setImage; any other code is ignored.
            case 1:
               setImage();
            	break;
            }
        }
     };
}
