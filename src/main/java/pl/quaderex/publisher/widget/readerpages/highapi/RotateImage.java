/*
 * Displays one page of a booklet as a bitmap scaled to the screen width, with element buttons laid
 * over it by an ActiveButtonsManager. onCreateView reads the page number, then asks the
 * ImageItemrManager for the bitmap. setImageBitmap records the bitmap size, and changeImagePrams
 * sizes the ImageView and rebuilds the button overlay from that size; a null bitmap schedules a
 * retry through mHandler every 100 ms. currentlyChoosen and refreshAfterFlip set wasAutostart,
 * which makes a later bitmap repeat the autostart; flipping clears it. destroy cancels pending
 * retries and drops the views and managers.
 */
package pl.quaderex.publisher.widget.readerpages.highapi;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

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
import pl.quaderex.publisher.widget.readerpages.UnloadedImage;

public class RotateImage extends FragmentItemForReader {

	private ActiveButtonsManager mActiveButtonsManager;

	private ScrollView mScrollView;

	private int mSize;
	private UnloadedImage mUnloadedImage;

	private ImageItemrManager mImageItemrManager = null;
	private View mRootView = null;

	private int currentPage = 0;
	private ImageView mImage = null;

	private RelativeLayout mActiveLayout = null;

	private final boolean isBtnNextEnabled = false;
	private final boolean isBtnPrevEnabled = false;

	private List<ElementsHelper.MapedElement> mElements = null;
	/**
	 * Stays -1 until the first non-null bitmap arrives; changeImagePrams and addPointsToView
	 * divide by these sizes, so they expect a real bitmap to have been recorded.
	 */
	private int mBitmapWidth = -1;
	private int mBitmapHeght = -1;

	/**
	 * Message code for the bitmap retry loop; setImageBitmap posts it and destroy removes it.
	 */
	private final int TRY_AGAIN_LOAD_BITMAP = 100;

	public RotateImage() {
	}

	@Override
	public void setImageItemrManager(ImageItemrManager imageItemrManager) {
		// A null argument is ignored, so an already set manager is kept.
		if (imageItemrManager != null)
			mImageItemrManager = imageItemrManager;
	}

	/**
	 * Uses the looper of the thread that constructs the fragment; only the retry message is acted
	 * on, and any other code is dropped.
	 */
	private final Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case TRY_AGAIN_LOAD_BITMAP:
				tryAgain();
				break;

			default:
				return;
			}

		}
	};

	/**
	 * Callbacks from ActiveButtonsManager: visibility changes toggle the navigation buttons, a
	 * full-screen request is forwarded as an element touch, and note requests are ignored.
	 */
	ActiveButtonsManager.OnActiveButtonStateChanged mOnActiveButtonStateChanged = new ActiveButtonsManager.OnActiveButtonStateChanged() {

		@Override
		public void onButtonsVisibleStateChanged(boolean show) {

			if (show)
				showButtons();
			else
				hideButtons();

		}

		@Override
		public void onDemandFullScreen(Element element) {
			if (mImageItemrManager != null)
				mImageItemrManager.onElementTouch(element);

		}

		@Override
		public void addNote(Element element) {

		}


	};

	/**
	 * Builds a fresh manager on every call, bound to the root view and overlay layout for
	 * currentPage at raw order 0, so callers must have inflated the view first. A
	 * NullPointerException while preparing is only logged.
	 */
	protected void loadDataButtons() {
		try {
	
			mActiveButtonsManager = new ActiveButtonsManager(
					mOnActiveButtonStateChanged, mRootView);
			mActiveButtonsManager.prepareManagerToShowElementButtons(
					mElementBtnManager, mActiveLayout, mRootView.getContext(), currentPage, 0);
	
		} catch (java.lang.NullPointerException e) {
			Log.e("", "Rotate Image exception");
		}

	}

	/**
	 * True while this page counts as the selected one; bitmap arrivals then rerun autostart on the
	 * rebuilt manager.
	 */
	boolean wasAutostart  =		 false ;
		/**
		 * The id is the element's index in the page's element list, as passed by addPointsToView.
		 * The list is loaded on the first click if still null, for currentPage at raw order 0.
		 */
		ElementButton.ElementBtnManager mElementBtnManager = new ElementButton.ElementBtnManager() {

		@Override
		public void onElementClicked(int id) {
			
			if (mElements == null)
				mElements = new ElementsHelper().getElementsForPage(currentPage, 0);
			Element el = mElements.get(id).getElement();

			if (mImageItemrManager != null) mImageItemrManager.onElementTouch(el);

		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up before the first setImageBitmap, which does nothing while mImage is
		// null.
		mRootView = inflater.inflate(R.layout.fragment_rotate_image, container,
				false);

		mImage = (ImageView) mRootView.findViewById(R.id.imv_big_image);
		mActiveLayout = (RelativeLayout) mRootView
				.findViewById(R.id.rl_big_image_view_for_elements);
		mUnloadedImage = (UnloadedImage) mRootView
				.findViewById(R.id.ui_item_uloaded);

		Bundle args = getArguments();
		// The arguments must carry "page_number" before the view is created.
		currentPage = args.getInt("page_number");

		boolean isVertical = GeneralBooklet.getBooket()
				.isOrientationPortrait();
		mSize = SettingsManager.getInstance(QuadeRexApp.getContext())
				.getScreenSize(isVertical);

		mScrollView = (ScrollView) mRootView.findViewById(R.id.sv_rotate_image_container);

		// The manager must be set before onCreateView to get an immediate load; a null bitmap here
		// starts the retry loop.
		if (mImageItemrManager != null)
			setImageBitmap( mImageItemrManager.getBitmapForMe(currentPage, 0, mSize));

		mImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mImageItemrManager != null)
					mImageItemrManager.controls();

			}
		});

		manageNaviButtons();
		// A successful setImageBitmap above has already built the manager through
		// changeImagePrams, so this covers the case where no bitmap was available yet.
		if (mActiveButtonsManager == null)
			loadDataButtons();

		return mRootView;
	}

	/**
	 * Ties the navigation buttons and element points to the top bar: both appear with it and hide
	 * with it.
	 */
	@Override
	public void noticeTopBarStateChanged(boolean isVisibleTopBar) {
		if (isVisibleTopBar) {
			showButtons();
			if (mActiveButtonsManager != null)
				mActiveButtonsManager.showAllPoints();
		} else {
			hideButtons();
			if (mActiveButtonsManager != null)
				mActiveButtonsManager.hideAllPoints();
		}
	}

	/**
	 * Reports an "open" action of kind "page" with the page id resolved for currentPage at raw
	 * order 0.
	 */
	private void sendStat() {
		StatsManager s = StatsManager.getInstance();
		String pageId = s.getPageId(currentPage, 0);
		
		s.sendAction("open", "page",
				pageId);
	
	}

	protected void changeNaviButtonSate() {
		if (mActiveButtonsManager != null)
			mActiveButtonsManager.changeButtonState();
	}

	/**
	 * Each of the two navigation buttons passes its own fixed code to demandChangePage; other view
	 * ids are ignored.
	 */
	@SuppressLint("HandlerLeak")
	public void clickHandler(View view) {
		switch (view.getId()) {

		case R.id.btn_big_image_previous:

			if (mImageItemrManager != null)
				mImageItemrManager
						.demandChangePage(-78);
			break;
		case R.id.btn_big_image_next:
			if (mImageItemrManager != null)
				mImageItemrManager
						.demandChangePage(-77);
			break;

		default:
			break;

		}
	}

	/**
	 * Width is the screen width, or in landscape the longer screen side, and height keeps the
	 * bitmap aspect. With a width of 800 and a 1000x1400 bitmap, the scale is 0.8 and the height
	 * is 1120. In landscape with sides 800 and 1280, the width becomes 1280, the scale 1.28 and
	 * the height 1792.
	 */
	private void changeImagePrams(boolean isLandscape) {

		float resizeScale = 0.0f;


		int screenWedth = SettingsManager.getInstance(QuadeRexApp.getContext())
				.getScreenSize(true);
		int screenHeight = SettingsManager.getInstance(QuadeRexApp.getContext())
				.getScreenSize(false);

		int rLeyoutWidth = screenWedth;
		int rLeyoutHeight;
		if (isLandscape) {

			// in landscape the image fills the longer screen side
			if (screenWedth < screenHeight)
				rLeyoutHeight = rLeyoutWidth = screenHeight;
			else
				rLeyoutHeight = rLeyoutWidth = screenWedth;

			resizeScale = (float) rLeyoutWidth / (float) mBitmapWidth;
			rLeyoutHeight = (int) (mBitmapHeght * resizeScale);

		} else {
			resizeScale = (float) rLeyoutWidth / (float) mBitmapWidth;
			rLeyoutHeight = (int) (mBitmapHeght * resizeScale);
		}

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				rLeyoutWidth, rLeyoutHeight);

		if (mImage != null)
			mImage.setLayoutParams(params2);

	
		// Old points are cleared from the previous manager before loadDataButtons replaces it.
		if (mActiveButtonsManager != null) {	
			mActiveButtonsManager.removeOldPoints();
			mActiveButtonsManager.setFlag();

		}

		loadDataButtons();
	

		// Relies on loadDataButtons having assigned the manager; the overlay is sized to the same
		// box as the image.
		mActiveButtonsManager.prepareButtons(rLeyoutHeight, rLeyoutWidth);
		mActiveButtonsManager.showPointsWithDelay();

	}

	/**
	 * Called when this page becomes the selected one: sends the statistic, starts the active
	 * elements and marks the page so a later bitmap restarts them.
	 */
	@Override
	public void currentlyChoosen() {
		sendStat();
		Log.v("1", "Frame autostart 23 " + currentPage);
		mActiveButtonsManager.showActiveElements();
		mActiveButtonsManager.autostart();
		wasAutostart = true;

	}

	/**
	 * If both view and bitmap exist, the page is laid out. If the bitmap is null, a retry is
	 * posted after 100 ms. If only the view is missing, nothing happens.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {

		if (mImage != null && bitmap != null) {
			Log.v("", "setting page");

			mBitmapHeght = bitmap.getHeight();
			mBitmapWidth = bitmap.getWidth();

			// Orientation comes from the fragment's own resources, which requires the fragment to
			// be attached.
			int currentOrientation = getResources().getConfiguration().orientation;

			boolean isLandscape = false;
			if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

				isLandscape = true;
			} else {

				isLandscape = false;
			}
			changeImagePrams(isLandscape);

			mImage.setImageBitmap(bitmap);
			mUnloadedImage.setVisibility(View.GONE);
			
			// changeImagePrams has just replaced the manager, so autostart has to be reapplied to
			// the new one.
			if (wasAutostart == true) {
				Log.v("1", "Frame autostart 25 " + currentPage);
				mActiveButtonsManager.showActiveElements();
				mActiveButtonsManager.autostart();
			}

		} else if (bitmap == null) {
			// bitmap not ready yet, retry shortly
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(
						TRY_AGAIN_LOAD_BITMAP, 100);
			}
		}

	}
	
	/**
	 * Each null result from the manager reposts the message, so the loop runs until a bitmap
	 * arrives, the manager is cleared, or destroy removes the message.
	 */
	private void tryAgain() {
		if (mImageItemrManager != null)
			setImageBitmap( mImageItemrManager.getBitmapForMe(currentPage, 0, mSize));
		
	}

	/**
	 * Handled like the single-argument version; the type argument does not affect the layout.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmapUnderImage, int unterImageType) {
		Log.v("", "setting page no btn");

		if (mImage != null && bitmapUnderImage != null) {
			Log.v("", "setting page");

			mBitmapHeght = bitmapUnderImage.getHeight();
			mBitmapWidth = bitmapUnderImage.getWidth();

			int currentOrientation = getResources().getConfiguration().orientation;

			boolean isLandscape = false;
			if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

				isLandscape = true;
			} else {

				isLandscape = false;
			}
			changeImagePrams(isLandscape);

			mImage.setImageBitmap(bitmapUnderImage);
			mUnloadedImage.setVisibility(View.GONE);

			if (wasAutostart == true) {
				Log.v("1", "Frame autostart 24 " + currentPage);
				mActiveButtonsManager.showActiveElements();
				mActiveButtonsManager.autostart();
			}

		} else if (bitmapUnderImage == null) {
			// bitmap not ready yet, retry shortly
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(
						TRY_AGAIN_LOAD_BITMAP, 100);
			}
		}

	}

	@Override
	public void setCurrentChoice(int page, int rawOrder) {

	}

	@Override
	public void setReturnValues(int page, int rawOrder) {

	}

	@Override
	public void destroy() {
		 // Pending retries are removed first so tryAgain cannot run against the fields cleared
		 // below.
		 if (mHandler != null) mHandler.removeMessages(TRY_AGAIN_LOAD_BITMAP);

		if (mActiveButtonsManager != null) {
			mActiveButtonsManager.destroy();
			mActiveButtonsManager = null;
		}

		if (mImage != null) {
			mImage.setImageBitmap(null);
			mImage = null;
		}

		if (mScrollView != null) {
			mScrollView.removeAllViews();
			mScrollView = null;
		}
		if (mUnloadedImage != null) {
			mUnloadedImage.removeAllViews();
			mUnloadedImage = null;
		}

		mImageItemrManager = null;

		mRootView = null;
	}

	@Override
	public void setListSize(int size) {

	}

	/**
	 * The same fade-out instance is used for both buttons, and a button is hidden only if it is
	 * currently shown.
	 */
	private void hideButtons() {

		Animation alphaBck = AnimationUtils.loadAnimation(
				QuadeRexApp.getContext(), android.R.anim.fade_out);
		Button btn = (Button) mRootView.findViewById(R.id.btn_big_image_next);
		if (btn.isShown()) {
			btn.setAnimation(alphaBck);
			btn.setVisibility(View.GONE);
		}
		btn = (Button) mRootView.findViewById(R.id.btn_big_image_previous);
		if (btn.isShown()) {
			btn.setAnimation(alphaBck);
			btn.setVisibility(View.GONE);
		}

	}

	private void showButtons() {
		Animation alphaBck = AnimationUtils.loadAnimation(
				QuadeRexApp.getContext(), android.R.anim.fade_in);

		Button btn = (Button) mRootView.findViewById(R.id.btn_big_image_next);

		btn = (Button) mRootView.findViewById(R.id.btn_big_image_previous);


	}

	private void manageNaviButtons() {

	}

	/**
	 * Runs on the background thread of LoadTaskLoadingData; it fills the element list and the
	 * page's real size for addPointsToView.
	 */
	private void getPointsForPage(int page, int raw) {

		ElementsHelper elementsHelper = new ElementsHelper();
		mElements = elementsHelper.getElementsForPage(page, raw);
		mRealX = elementsHelper.getPageX();
		mRealY = elementsHelper.getPageY();

	}

	
	private int mRealX = 0;
	private int mRealY = 0;

	/**
	 * Maps page coordinates to bitmap pixels and centres along the other axis. With a real page of
	 * 600x800 and a 1000x1400 bitmap in portrait, the scale is 0.6 and the top margin is (1400 −
	 * 1333.3)/2 ≈ 33. A point at (300, 400) then lands at left 500, top 700.
	 */
	private void addPointsToView(List<ElementsHelper.MapedElement> elements, int raw) {

		int realPageX = mRealX;
		int realPageY = mRealY;

		float resizeScale = 0.0f;
		float heightMarginLeft = 0.0f;
		float widthMarginLeft = 0.0f;

		final pl.quaderex.publisher.objects.Booklet generalBooklet = GeneralBooklet.getBooket();
		// Orientation here comes from the booklet, not from the device configuration used by
		// changeImagePrams.
		boolean isLandscape = generalBooklet.isOrientationPortrait() ? false
				: true;

		if (isLandscape) {

			// width is biger
			resizeScale = (float) realPageY / (float) mBitmapHeght;
			widthMarginLeft = (mBitmapWidth - realPageX / resizeScale) / 2;
		} else {

			resizeScale = (float) realPageX / (float) mBitmapWidth;
			heightMarginLeft = (mBitmapHeght - realPageY / resizeScale) / 2;
		}

		if (elements != null) {
			for (ElementsHelper.MapedElement singleElement : elements) {
				// Only the first point of each element positions its button.
				Point point = singleElement.getPoints().get(0);

				ElementButton imV = new ElementButton(
						mRootView.getContext(), singleElement.getElement()
								.getType(), mElementBtnManager,
						elements.indexOf(singleElement));

				RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				rel_btn.leftMargin = (int) (point.getX()
						/ resizeScale + widthMarginLeft);
				rel_btn.topMargin = (int) (point.getY()
						/ resizeScale + heightMarginLeft);

				// Buttons get a fixed 100x100 size, overriding the wrap-content sizing.
				rel_btn.width = 100;
				rel_btn.height = 100;

				Log.v("ADDING BTN", "adding at point x" + rel_btn.leftMargin
						+ " y" + rel_btn.topMargin);

				mActiveLayout.addView(imV, rel_btn);
				imV.setAnimation(AnimationUtils.loadAnimation(
						QuadeRexApp.getContext(), android.R.anim.fade_in));
				imV.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Loads the element points off the UI thread, then adds their buttons on the UI thread. The
	 * page and raw order are fixed when the task is built.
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

	/**
	 * Re-requests the bitmap at the booklet-orientation size used by onCreateView. The current
	 * page is then marked for autostart and relaid out through configurationChanged; any other
	 * page is only relaid out.
	 */
	@Override
	public void refreshAfterFlip(int page) {
		
		if (mImageItemrManager != null) {
			boolean isVertical = GeneralBooklet.getBooket()
					.isOrientationPortrait();

			int sizeValue = SettingsManager.getInstance(QuadeRexApp.getContext())
					.getScreenSize(isVertical);

			setImageBitmap(mImageItemrManager.getBitmapForMe(
					currentPage, 0, sizeValue));
		}
		if (page == currentPage) {
			wasAutostart = true;
			configurationChanged( page , false);
		} else {
			
		
			boolean isLandscape = QuadeRexApp
					.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true
					: false;
			changeImagePrams(isLandscape);
		}
	}

	@Override
	public void stopRecording() {
		// These forwards expect the manager built during onCreateView and not yet released by
		// destroy.
		mActiveButtonsManager.stopRecording();
		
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
		
		Log.v("1", "Frame FLIPPING " + currentPage);
		// Cleared so that a bitmap arriving during the flip does not restart the elements.
		wasAutostart = false;
		mActiveButtonsManager.flipping();
		
	}

	/**
	 * Relays out for the application context's orientation, and autostarts only when the page
	 * given is this page and playback is not paused.
	 */
	@Override
	public void configurationChanged(int page, boolean isPause) {
		
			boolean isLandscape = QuadeRexApp
					.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true
					: false;
			changeImagePrams(isLandscape);
			
			
			 Log.v("1", "Frame autostart 22 " + currentPage);
			 if (currentPage == page && isPause == false) {
			 if (mActiveButtonsManager != null)
			 mActiveButtonsManager.autostart();
			 }
		
		
	}



}
