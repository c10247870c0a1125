/*
 * Gallery card back whose loadData passes the element id to FullScreenGalleryActivity under the
 * "-1" extra and stores the host, on which back is pressed whenever this fragment later resumes.
 * The class also holds an in-card slideshow: a local Handler calls slideShowMode every 2.5
 * seconds, swipes move through galleryElementsList via changeIfIsItemEnable, and getBitmap decodes
 * each item's file from the current booklet's content folder at half resolution.
 */
package pl.quaderex.publisher.ui.highapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.FullScreenGalleryActivity;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.readerpages.ImageSwitherView;

public class CardBackGallery extends CardBack
{
	private View mRootView = null;
	private ImageSwitherView mImageSwitcher;
	private final FrameLayout mFrame = null;
	private final ImageView mImage = null;
	
	/**
	 * Message code for a slideshow tick; it has the same value as CardBack.DO_STH_DELAYED but is
	 * handled by this class's own handler.
	 */
	private final int SWITCH_IMAGE = -1;
	private List<IPageLoaderItem> galleryElementsList = null;
	/**
	 * Index into galleryElementsList of the image shown; changed only through
	 * changeIfIsItemEnable.
	 */
	private int mCurrentElement = 0;
	ImageSwitherView mImageSwitherView=null;
	private Activity mContext=null;
	
	@Override
	public void onResume() {
		super.onResume();

		if(mContext!=null){
			mContext.onBackPressed();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			mRootView = inflater.inflate(R.layout.card_back_gallery, container, false);

			mRootView.setBackgroundColor(getResources().getColor(R.color.black));

		return mRootView;
	}

	@Override
	public void loadData(final String elementId,final Activity context) {
		mContext=context;
		Intent mIntent=new Intent(context, FullScreenGalleryActivity.class);
		mIntent.putExtra("-1",elementId);
		startActivity(mIntent);
		context.overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	@Override
	protected void delayedFunction() {
	}
	
	@Override
	public void unLoadData() {
		if (mImageSwitcher != null && mFrame != null && mImage != null)
		{
			mImageSwitcher.removeAllViews();
			if (galleryElementsList != null)
				galleryElementsList.clear();
			
			mFrame.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));
			mFrame.setVisibility(View.GONE);
			mImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns null when the index is past the end of the list or decoding runs out of memory.
	 * inSampleSize 2 halves each side, so a 2000x1500 image decodes as 1000x750 and uses a quarter
	 * of the memory.
	 */
	public Bitmap getBitmap(int PositionIndex,boolean isThumb) {
		
		Bitmap bitmap = null;
		if (galleryElementsList.size() > PositionIndex)
		{
			String file = StorageManger.getBasePath() + GeneralBooklet.getBooket().getChildPath() + "/" + "content" + "/" + galleryElementsList.get(PositionIndex).getStorageNameFile();

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inSampleSize = 2;

			try
			{
				bitmap = BitmapFactory.decodeFile(file, opt);
			}
			catch(OutOfMemoryError e) {
				
			}
		}
		
		return bitmap;
	}
	
	ImageView i;
	
	private boolean isFirstTimeHandled =true;
	
	/**
	 * This declaration hides CardBack's mHandler, so inside this class mHandler means this
	 * instance: what 0 shows the current image, and SWITCH_IMAGE advances the slideshow.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case SWITCH_IMAGE:
					slideShowMode();
				break;
				
				case 0:
					setMainImage();
				break;
			}
		}
	};
	
	/**
	 * On the first tick at index 0 it only waits one more interval, so the first image stays up
	 * longer. After that, each tick shows the next image and reschedules. With three images the
	 * ticks give 0 (wait), then 1, then 2, and the next tick finds no further image and stops.
	 */
	private void slideShowMode() {
		if(mCurrentElement==0 && isFirstTimeHandled){
			isFirstTimeHandled=false;
			mHandler.sendEmptyMessageDelayed(SWITCH_IMAGE, 2500L);
		}else if (galleryElementsList.size() > mCurrentElement + 1)
		{
			changeIfIsItemEnable(mCurrentElement + 1);
			mHandler.sendEmptyMessageDelayed(SWITCH_IMAGE, 2500L);
		}
	}
	
	// ***** IMAGE SWITCHER / GALLERY MANAGER ***** //
	
		ImageSwitherView.ImageSwitherManager mImageSwitherManager  = new ImageSwitherView.ImageSwitherManager() {
			
			@Override
			public void onSwipe(int valueMove) {
				changeIfIsItemEnable(mCurrentElement + valueMove);
			}
			
			@Override
			public void onDoubleTap() {
	
			}
			
			@Override
			public void onSingleTap() {
			
			}
		};

	/**
	 * Out-of-range indexes are ignored, so swiping past either end keeps the current image.
	 */
	public void changeIfIsItemEnable(int newIndex) {
		if (newIndex >= 0 && newIndex < galleryElementsList.size())
		{
			mCurrentElement = newIndex;
			Drawable d = new BitmapDrawable(QuadeRexApp.getContext().getResources(), getBitmap(mCurrentElement, false));
			mImageSwitcher.setImageDrawable(d);
		}
	}

	private void setMainImage() {
		Drawable d = new BitmapDrawable(QuadeRexApp.getContext().getResources(), getBitmap(mCurrentElement, false));
		mImageSwitcher.setImageDrawable(d);
	
	}
}
