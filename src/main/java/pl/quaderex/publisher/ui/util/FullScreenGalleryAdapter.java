/*
 * Feeds a view pager with one image fragment per gallery item, caching the fragments in an array
 * whose length is fixed to the list size at construction. getItem reuses a cached fragment or
 * creates one wired to mImageFramgmentHelper, which forwards image requests to the outer helper.
 * setImageForItem asks a live fragment to show its image. destroyOthers frees fragments more than
 * one position from the current page.
 */
package pl.quaderex.publisher.ui.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.util.Log;

import java.util.List;

public class FullScreenGalleryAdapter extends FragmentStatePagerAdapter {
	
	ImageFramgment[] mFragments;
	List<IPageLoaderItem> mGalleryElementsList = null;
	FullScreenGalleryAdapterHelper mFullScreenGalleryAdapterHelper = null;
	
	public interface FullScreenGalleryAdapterHelper{
		public void demandImageForMe(IPageLoaderItem netItemComponents);
	}
	
	/**
	 * The null check drops requests that arrive after destroy() has cleared the outer helper.
	 */
	ImageFramgment.ImageFramgmentHelper mImageFramgmentHelper = new ImageFramgment.ImageFramgmentHelper() {
		@Override
		public void demandImageForMe(IPageLoaderItem netItemComponents) {
			if(mFullScreenGalleryAdapterHelper != null){
				mFullScreenGalleryAdapterHelper.demandImageForMe(netItemComponents);
			}
		}
	};

	public FullScreenGalleryAdapter(FragmentManager fragmentManager, List<IPageLoaderItem> galleryElementsList, FullScreenGalleryAdapterHelper fullScreenGalleryAdapterHelper) {
		super(fragmentManager);
	
		mFullScreenGalleryAdapterHelper = fullScreenGalleryAdapterHelper;
		mGalleryElementsList = galleryElementsList;
		
		
		if(mFragments == null && galleryElementsList != null){
			mFragments = new ImageFramgment[galleryElementsList.size()];
			
		}
	}

	@Override
	public Fragment getItem(int i) {
		Log.v("CURRENT DOMEK",""+i);
		
		
		ImageFramgment frag = null;
		if(mFragments != null && mFragments[i] != null){
			frag = mFragments[i];
		}else{
			frag = new ImageFramgment(mGalleryElementsList.get(i), mImageFramgmentHelper);
			mFragments[i] = frag;
		}
		return frag;
	}

	@Override
	public int getCount() {
		return (mGalleryElementsList != null)?mGalleryElementsList.size():0;
	}
	
	public void setImageForItem(int i){
		if(mFragments != null && mFragments.length > i && mFragments[i] != null){
			mFragments[i].setImage();	
		}
	}
	
	/**
	 * Destroys every cached fragment and clears the list passed to the constructor; that is the
	 * caller's own list object, so the caller also sees it empty.
	 */
	public void destroy(){
		if(mFragments != null){
			for (ImageFramgment frag : mFragments) {
				if(frag != null){
					Log.v("","FrameGallery destroy item in adapter");
					frag.destroy();	
				}
			}
			mFragments = null;
		}
		
		if(mGalleryElementsList != null ){
			mGalleryElementsList.clear();
			mGalleryElementsList = null;
		}
		mFullScreenGalleryAdapterHelper = null;
		mImageFramgmentHelper = null;
	}
	
	public void destroyItem(int position){
		if(position < mFragments.length && position > -1 && mFragments[position] != null )  {
			mFragments[position].destroy();
			mFragments[position] = null;
		}
	}

	/**
	 * Example: at position 5, fragments 4, 5 and 6 are kept, and all others are destroyed and set
	 * to null, so getItem creates them again when needed.
	 */
	public void destroyOthers(int currentPosition) {
		for(int i=0 ; i<mFragments.length; i++){
			if(i > (currentPosition+1) || i < (currentPosition-1)){
				destroyItem(i);
			}
		}
	}
}
