/*
 * Shows the gallery images of one element as a full-screen slideshow. onCreate reads the element
 * id from the intent extra "-1", collects matching items from every sub-issue of the current
 * booklet into galleryElementsList, and then builds the image-switcher layout. mCurrentElement
 * indexes that list and is shared by the slideshow timer, swipes and getBitmap, so any path that
 * moves it changes the slide the timer continues from. Bitmaps are decoded from storage on each
 * request, and a failed decode gives null.
 */
package pl.quaderex.publisher.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.BaseReaderFragmentActivity;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.elements.GalleryFragmentAdapter;
import pl.quaderex.publisher.widget.elements.SimpleGalleryAdapter;
import pl.quaderex.publisher.widget.readerpages.ImageSwitherView;

public class GalleryActivity extends BaseReaderFragmentActivity implements ViewSwitcher.ViewFactory {
	
	Gallery mGallery;
	GalleryFragmentAdapter mGalleryFragmentAdapter;
	SimpleGalleryAdapter mSimpleGalleryAdapter;

	/**
	 * Message code that tells mHandler to advance the slideshow. Code 0 redraws the current image.
	 */
	private final int SWITCH_IMAGE = -1;
	private int mCurrentElement = 0;
	private final int CURRENT_CHOICE = 1;

	private List<IPageLoaderItem> galleryElementsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try
		{
			getWindow().getDecorView().setSystemUiVisibility(1);
			getWindow().getDecorView().setSystemUiVisibility(4);
		}catch(NoSuchMethodError exc)
		{
			// not available on older platform versions
		}
		String elementId = "";

        if(getIntent().getStringExtra("-1") != null) {
        	elementId = getIntent().getStringExtra("-1");
        }
        populateList(elementId);
		prepareLayout(CURRENT_CHOICE);
	}
	
	/**
	 * For each sub-issue, items are read from "childPath/subIssueId/elementId" and appended in
	 * sub-issue order. For example, sub-issues 1 and 2 are read from ".../1/e" and then ".../2/e".
	 */
	private void populateList(String elemetId) {
		galleryElementsList = new ArrayList<IPageLoaderItem>();
		String linkedId = GeneralBooklet.getBooket().getChildPath();
		for(SubIssue subIssue : GeneralBooklet.getBooket().getmSubIssuesList()) {
			String subLinked = linkedId +"/"+subIssue.getSubIssueId()+"/" + elemetId;
			List<IPageLoaderItem> subList =  Dao.getInstance(this).getListOfElementsGallery(subLinked);
			for(IPageLoaderItem item : subList) {
				galleryElementsList.add(item);
			}
		}
	}
	/**
	 * Only choice 1 builds a layout, so any other value leaves the content view unset.
	 */
	private void prepareLayout(int choice) {
		switch(choice) {
			case 1 : {
				prepareSimplelayout();
				break;
			}
		}
		
	}
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case SWITCH_IMAGE : {
					slideShowMode();
					break;
				}
				case 0 : {
					setMainImage();
					break;
				}
			}
		}
	};
	SimpleGalleryAdapter.SimpleGalleryAdapterManager mSimpleGalleryAdapterManager = new SimpleGalleryAdapter.SimpleGalleryAdapterManager() {
		
		@Override
		public Bitmap getThumbnail(int position) {
			return getBitmap(position, true);
			
		}
	};
	/**
	 * The file path is the storage base, then the booklet child path, then "/content/", then the
	 * item's storage name. The result is null when position is past the end of the list, when
	 * decoding fails, or when memory runs out.
	 */
	public Bitmap getBitmap(int position, boolean isthumb) {
		Bitmap bmOut = null;
		if(galleryElementsList.size() > position) {
			String imgFileName =StorageManger.getBasePath()
					+ GeneralBooklet.getBooket().getChildPath()+"/"
					+ "content"
					+ "/" 
					+ galleryElementsList.get(position).getStorageNameFile();
			bmOut = null;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
		        bmOut = BitmapFactory.decodeFile(imgFileName, options);
			}catch (OutOfMemoryError e) {
			}
			
		}
		
		return bmOut;
	}
	GalleryFragmentAdapter.ImageGalleryAdpaterManager mImageGalleryAdpaterManager =
			new GalleryFragmentAdapter.ImageGalleryAdpaterManager() {
				
				@Override
				public Bitmap getBitmapForMe(int whichOne) {
					return getBitmap(whichOne,false);
				}

				@Override
				public void onSingleTap() {
					manageVisibilityOfGallery();
				}
			};

	/**
	 * Out-of-range indexes are ignored, so a swipe past the first or last image leaves the slide
	 * unchanged.
	 */
	public void changeIfIsItemEnable(int value) {
		if(value >= 0 && value < galleryElementsList.size()) {
			mCurrentElement = value;
			Drawable drawable = new BitmapDrawable(getBitmap(mCurrentElement, false));
			mImageSwitcher.setImageDrawable(drawable);
		}
	}
	private void manageVisibilityOfGallery() {
		if(mGallery != null) {
			boolean isVisible = mGallery.isShown();
			if(isVisible) {
				mGallery.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
				mGallery.setVisibility(View.GONE);
			} else {
				mGallery.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
				mGallery.setVisibility(View.VISIBLE);
			}
		}
		
	}
	private ImageSwitherView mImageSwitcher;
	private void prepareSimplelayout() {
		
		// The content view must be set before the switcher is looked up. The factory must be set
		// before setMainImage, because makeView supplies the views that the switcher fills.
		setContentView(R.layout.activity_simple_gallery);
		mImageSwitcher = (ImageSwitherView)findViewById(R.id.is_simple_gallery);
		mImageSwitcher.setImageSwitherManager(mImageSwitherManager);
		mImageSwitcher.setFactory(this);
		mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in));
        mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_out));
        setMainImage();
        boolean value = true;
        if(value) {
        	slideShowMode();
        }
        
        
	}
	private boolean isFirstTimeHandled = true;
	/**
	 * The first call only schedules the next step, so image 0 stays on screen for 2500 ms. Each
	 * later call moves one image on and schedules again until the last one. With 3 images, image 1
	 * shows at 2.5 s and image 2 at 5 s, and the show stops at 7.5 s because 3 > 3 is false.
	 */
	private void slideShowMode() {
		if(mCurrentElement == 0 && isFirstTimeHandled) {
			isFirstTimeHandled = false;
			mHandler.sendEmptyMessageDelayed(SWITCH_IMAGE, 2500);
		}else if(galleryElementsList.size() > mCurrentElement +1) {
			changeIfIsItemEnable(mCurrentElement + 1);
			mHandler.sendEmptyMessageDelayed(SWITCH_IMAGE, 2500);
		}
	}
	@Override
	protected void onDestroy() {
		// Pending slideshow messages are dropped, so they do not run against the destroyed
		// activity.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	private void setMainImage() {
		Drawable drawable = new BitmapDrawable(getBitmap(mCurrentElement, false));
		mImageSwitcher.setImageDrawable(drawable);
	}
	ImageSwitherView.ImageSwitherManager mImageSwitherManager = new ImageSwitherView.ImageSwitherManager() {
		
		@Override
		public void onSwipe(int direction) {
			// The index moves by the swipe's direction value from the current image, and
			// changeIfIsItemEnable checks the bounds.
			changeIfIsItemEnable(mCurrentElement + direction);
		}
		
		@Override
		public void onSingleTap() {
			manageVisibilityOfGallery();
		}
		
		@Override
		public void onDoubleTap() {
		}
	};
	@Override
	public View makeView() {
		ImageView imageView = new ImageView(this);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
        		FrameLayout.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(param);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return imageView;
	}

}
