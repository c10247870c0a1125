/*
 * A reader page fragment that shows one page bitmap and lays interactive element buttons over it.
 * onCreateView reads page_number, asks the ImageItemrManager for a bitmap sized to the current
 * orientation and builds an ActiveButtonsManager over the overlay layout. setImageBitmap records
 * the bitmap size so that manager can place its buttons. Taps on the image and on element buttons
 * go to the ImageItemrManager, which must be set before onCreateView for the first bitmap to load.
 * Lifecycle calls such as pause, resume and flipping go to the button manager, and destroy
 * releases it together with the bitmap and host reference.
 */
package pl.quaderex.publisher.widget.readerpages.highapi;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.objects.readercomponets.Point;
import pl.quaderex.publisher.source.ElementsHelper;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.ui.util.ActiveButtonsManager;
import pl.quaderex.publisher.widget.elements.ElementButton;

public class BigImageItem extends FragmentItemForReader {

	/**
	 * Host callback; every use checks it for null, so the fragment works without one.
	 */
	private ImageItemrManager mImageItemrManager = null;
	private View mRootView = null;
	private int currentPage = 0;
	private ImageView mImage = null;
	private RelativeLayout mActiveLayout = null;
	private List<ElementsHelper.MapedElement> mElements = null;
	/**
	 * Size of the last bitmap given to setImageBitmap(Bitmap); it stays -1 until then and is what
	 * prepareButtons receives.
	 */
	private int mBitmapWidth = -1;
	private int mBitmapHeght = -1;
	/**
	 * Both flags are false, so showButtons never reveals the navigation buttons, while hideButtons
	 * can still hide them.
	 */
	private final boolean isBtnNextEnabled = false;
	private final boolean isBtnPrevEnabled = false;
	
	/**
	 * Turns ActiveButtonsManager events into host element touches (for full-screen requests) and
	 * into showing or hiding the navigation buttons.
	 */
	ActiveButtonsManager.OnActiveButtonStateChanged mOnActiveButtonStateChanged = new ActiveButtonsManager.OnActiveButtonStateChanged() {	
		
		@Override
		public void onDemandFullScreen(Element element) {
			if (mImageItemrManager != null) {
				mImageItemrManager.onElementTouch(element);
			}		
		}
		
		@Override
		public void onButtonsVisibleStateChanged(boolean isShow) {
			if (isShow) {
				showButtons();
			} else {
				hideButtons();
			}
		}

		@Override
		public void addNote(Element el) {
			
		}	
		
	};
	
	ElementButton.ElementBtnManager mElementBtnManager = new ElementButton.ElementBtnManager() {
		
		@Override
		public void onElementClicked(int idx) {
			// idx indexes mElements, which only getPointsForPage fills, so this needs the points
			// to have been loaded first.
			Element element =  mElements.get(idx).getElement();
			if (mImageItemrManager != null) {
				mImageItemrManager.onElementTouch(element);
			}
		}
	};
	
	private ActiveButtonsManager mActiveButtonsManager;
	
	@Override
	public void setImageItemrManager(ImageItemrManager imageItemrManager) {
		if (imageItemrManager != null) {
			this.mImageItemrManager = imageItemrManager;
		}
	}
	

	/**
	 * Needs mRootView and mActiveLayout from onCreateView. It passes currentPage with a second
	 * index of 0, the same pair that sendStat uses for the page id.
	 */
	protected void loadDataButtons() {
		mActiveButtonsManager = new ActiveButtonsManager(mOnActiveButtonStateChanged, mRootView);
		mActiveButtonsManager.prepareManagerToShowElementButtons(mElementBtnManager, mActiveLayout, mRootView.getContext(), currentPage, 0);
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView =  inflater.inflate(
                R.layout.fragment_item_big_image, container, false);
		mImage = (ImageView) mRootView.findViewById(R.id.imv_big_image);
		mActiveLayout = (RelativeLayout) mRootView.findViewById(R.id.rl_big_image_view_for_elements);

		// The fragment must be created with arguments holding page_number.
		currentPage = this.getArguments().getInt("page_number");
		
		boolean isPortait = GeneralBooklet.getBooket().isOrientationPortrait();
		int size = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(isPortait);
		// Without a manager the image stays empty until setImageBitmap is called from outside.
		if (mImageItemrManager != null) {
			setImageBitmap(mImageItemrManager.getBitmapForMe(currentPage, 0, size));
		}

		mImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mImageItemrManager != null) {
					mImageItemrManager.controls();
				}
				
			}
		});
		manageNaviButtons();
		// setImageBitmap above may already have built the button manager, so it is created here
		// only if still missing.
		if (mActiveButtonsManager == null) {
			loadDataButtons();
		}
		
		return mRootView;
	}
	
	
	
	@Override
	public void noticeTopBarStateChanged(boolean isBarVisible) {
		if (isBarVisible) {
			showButtons();
			if (mActiveButtonsManager != null)
				mActiveButtonsManager.showAllPoints();
		} else {
			hideButtons();
			if (mActiveButtonsManager != null)
				mActiveButtonsManager.hideAllPoints();		
		}		
	}


	protected void changeNaviButtonSate() {
		if (mActiveButtonsManager != null) {
			mActiveButtonsManager.changeButtonState();
		}
	}
	
	/**
	 * Previous asks the host for change code -78 and next for -77; any other view id is ignored.
	 */
	public void clickHandler(View view) {
		 switch (view.getId()) {
         case R.id.btn_big_image_previous:
         	if (mImageItemrManager != null) {
         	mImageItemrManager.demandChangePage(-78);
         	}
         	break;
         case R.id.btn_big_image_next:
         	if (mImageItemrManager != null) {
         	mImageItemrManager.demandChangePage(-77);
         	}
         	break;
		 }
	}
	
	/**
	 * Reports an open action for this page, using the id StatsManager gives for currentPage with
	 * index 0.
	 */
	private void sendStat() { 
		StatsManager statsManager = StatsManager.getInstance();
		String id = statsManager.getPageId(currentPage, 0);
		statsManager.sendAction("open", "page", id); 
	}
	
	
	@Override
	public void currentlyChoosen() {
		sendStat();
		
		mActiveButtonsManager.showActiveElements();
		mActiveButtonsManager.autostart();
	}


	@Override
	public void setImageBitmap(Bitmap bitmap) {

		if (mImage != null && bitmap != null) {
			Log.v("", "setting page");
			mBitmapHeght = bitmap.getHeight();
			mBitmapWidth = bitmap.getWidth();

			mImage.setImageBitmap(bitmap);
			if (mActiveButtonsManager == null) {
				loadDataButtons();
			}
			mActiveButtonsManager.prepareButtons(mBitmapHeght, mBitmapWidth);
			mActiveButtonsManager.showPointsWithDelay();
		}	
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap, int raw) {
		if (mImage != null) {
			Log.v("", "setting page no btn");
			mImage.setImageBitmap(bitmap);
		}
	}


	@Override
	public void setCurrentChoice(int pagePosition, int rawPosition) {
		
		
	}

	@Override
	public void setReturnValues(int correctAnswers, int incorrectAnswers) {
		
	}

	@Override
	public void destroy() {
		
		if (mActiveButtonsManager != null) {
			mActiveButtonsManager.destroy();
			mActiveButtonsManager = null;
		}
		if (mImage != null) {
			mImage.setImageBitmap(null);
			mImage = null;
		}
		
		mImageItemrManager = null;
		mRootView = null;
	}
	


	@Override
	public void setListSize(int size) {
		
	}

	/**
	 * Page dimensions from ElementsHelper, in the same coordinate space as the element points.
	 */
	private int mRealX = 0;
	private int mRealY = 0;
	
	/**
	 * Runs on the background thread of LoadTaskLoadingData and only stores its results in fields,
	 * which onPostExecute then reads.
	 */
	private void getPointsForPage(int page, int idx) {
		ElementsHelper helper = new ElementsHelper();
		mElements = helper.getElementsForPage(page, idx);
		mRealX = helper.getPageX();
		mRealY = helper.getPageY();
	}

	/**
	 * Scales element points from page coordinates to view pixels by one factor, diffY. In
	 * landscape the page is fitted to the bitmap height and centred across the width; in portrait
	 * it is fitted to the width and centred vertically.
	 */
	private void addPointsToView(List<ElementsHelper.MapedElement> elements, int idx) {
		
		int bitmapX = mRealX;
		int bitmapY =mRealY;
		
		float diffY = 0;
		
		float leftMargin = 0;
		float topMargin = 0;
		
		boolean isLandscape = true;
		
		if (GeneralBooklet.getBooket().isOrientationPortrait()) {
			isLandscape = false;
		}
		
		// Example in landscape: a 1000x1400 page on an 800x700 bitmap gives diffY 2, a real width
		// of 500 and a left margin of 150, so a point at (200, 400) lands at (250, 200).
		if (isLandscape) {
			diffY = bitmapY/(float)mBitmapHeght;
			float imageRealWidth = bitmapX/diffY;
			leftMargin = (mBitmapWidth - imageRealWidth)/2.0f;
		} else {
			diffY = bitmapX/(float)mBitmapWidth;
			float imageRealHeight = bitmapY/diffY;
			topMargin = (mBitmapHeght - imageRealHeight)/2.0f;
		}

		if (elements != null)
		for (ElementsHelper.MapedElement el: elements) { 
			// Only the first point of each element places its button. Each button also gets a
			// fixed 100 by 100 size that overrides the wrap-content params.
			Point point = el.getPoints().get(0);
			ElementButton btn = new ElementButton(mRootView.getContext(), el.getElement().getType(), mElementBtnManager, elements.indexOf(el));
			
			RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rel_btn.leftMargin =  (int) ((point.getX()/diffY) + leftMargin);
			rel_btn.topMargin = (int) ((point.getY()/diffY) + topMargin);
			rel_btn.width = 100;
			rel_btn.height = 100;
			Log.v("ADDING BTN", "adding at point x"+rel_btn.leftMargin +" y"+ rel_btn.topMargin);
			mActiveLayout.addView(btn, rel_btn );
			btn.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_in));
			btn.setVisibility(View.VISIBLE);
		}
	}

	private void manageNaviButtons() {
		
	}
	
    /**
     * Only buttons currently shown get the fade-out, so repeated calls do not replay it.
     */
    private void hideButtons() {
    	Animation animation = AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out);
    	Button btn = (Button) mRootView.findViewById(R.id.btn_big_image_next);
    	if (btn.isShown()) {
    		btn.setAnimation(animation);
    		btn.setVisibility(View.GONE);
    	}
    	btn = (Button) mRootView.findViewById(R.id.btn_big_image_previous);
    	if (btn.isShown()) {
    		btn.setAnimation(animation);
    		btn.setVisibility(View.GONE);
    	}
    	
    }
    
    private void showButtons() {
    	AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_in);
    	Button btn = (Button) mRootView.findViewById(R.id.btn_big_image_next);
    	if (isBtnNextEnabled)
    	btn.setVisibility(View.VISIBLE);
    	btn = (Button) mRootView.findViewById(R.id.btn_big_image_previous);
    	if (isBtnPrevEnabled)
    	btn.setVisibility(View.VISIBLE);
    }
    
    /**
     * Loads element points for page and raw in the background, then adds their buttons on the UI
     * thread. By then mRootView, mActiveLayout and the bitmap size must already be set.
     */
    public class LoadTaskLoadingData extends AsyncTask<Object, Object, Object> {

		private final int page;
		private final int raw;

		public LoadTaskLoadingData(int page, int raw) {
			this.page = page;
			this.raw = raw;
		}
    	@Override
    	protected void onPreExecute() {
    		
    	}
    	
    	@Override
    	protected void onCancelled() {
    		super.onCancelled();
    	}

		@Override
		protected void onPostExecute(Object result) {
			addPointsToView(mElements, raw);
		}

		@Override
		protected Object doInBackground(Object... params) {
			getPointsForPage(page, raw);
			return null;
		}
    	
    }
    
	@Override
	public void configurationChanged(int position, boolean isPaused) {
		
	}

	@Override
	public void pause() {
		mActiveButtonsManager.pause();
		
	}

	@Override
	public void resume() {
		mActiveButtonsManager.resume();
		
	}

	@Override
	public void flipping() {
		mActiveButtonsManager.flipping();
		
	}

	@Override
	public void stopRecording() {
		mActiveButtonsManager.stopRecording();
	}


	@Override
	public void refreshAfterFlip(int postion) {
		if (mActiveButtonsManager == null) {
			loadDataButtons();
		}
		mActiveButtonsManager.prepareButtons(mBitmapHeght, mBitmapWidth);
		mActiveButtonsManager.showPointsWithDelay();
	}

	

}
