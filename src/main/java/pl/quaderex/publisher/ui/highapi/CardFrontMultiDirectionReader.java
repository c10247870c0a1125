/*
 * Displays a sequence of image pages in a swipeable pager, with a hidden seek bar, a spinner of
 * page thumbnails and a top bar, and reports the chosen page and raw index to a parent manager.
 * Setup is split and delayed: onCreateView inflates once and posts LOAD_VIEW after 500 ms, and
 * prepareFragmentImageContent keeps reposting LOAD_FRAGMENT every 100 ms until that load has run,
 * then builds the adapter, wires the top bar and fades out the cover. mPageIndex and mRaw are
 * shared state written by the pager listener, seek bar, spinner, goToLink and setReturnValues, and
 * passed to the parent through notifyParent. destroy clears pending messages, listeners and views.
 */
package pl.quaderex.publisher.ui.highapi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Linker;
import pl.quaderex.publisher.widget.CustomTopBar;
import pl.quaderex.publisher.widget.MainTopBar;
import pl.quaderex.publisher.widget.readerpages.CustomViewPager;
import pl.quaderex.publisher.widget.readerpages.highapi.ImageReaderPageAdpater;
import pl.quaderex.publisher.widget.simplelistcomponents.SimpleListAdapterImageText;
import pl.quaderex.publisher.widget.topbar.TopBarView;

/**
 * Czytnik z kilkoma "ekranami", kazdy ekran posiada kilka obrazkow (raw).
 * Strony przewijane sa w ViewPagerze.
 */
public class CardFrontMultiDirectionReader extends Fragment {

	
	/**
	 * Kept hidden, but its progress tracks mPageIndex, and its listener is where jumps are turned
	 * into fragment cleanup and parent notification.
	 */
	private SeekBar mSeekBar;

	/**
	 * Holds a TopBarView or a CustomTopBar, depending on which top bar the apk version selects in
	 * prepareFragmentImageContent.
	 */
	private MainTopBar actionBar;
	
	private CustomViewPager mViewPager;
	
	private View rootView;

	/**
	 * Parent callback; when null, notifications, closing and thumbnail lookups are skipped.
	 */
	private CardFrontMultiDirectionReaderManager mCardFrontMultiDirectionReaderManager;

	
	private ImageReaderPageAdpater mImageReaderPageAdpater;
	/**
	 * Held so the delayed LOAD_FRAGMENT retry can pass the same manager back into
	 * prepareFragmentImageContent.
	 */
	private ImageReaderPageAdpater.ImageReaderPageAdpaterManager mImageReaderPageAdpaterManager;

	/**
	 * Loading cover showing the app logo; hidden once the content is wired.
	 */
	private RelativeLayout cover;
	
	private int mPageIndex = 0;
	/**
	 * Index of the raw image within the current page, sent to the parent with mPageIndex.
	 */
	private int mRaw;
	
	/**
	 * aktualna liczba stron
	 */
	private int mPagesCount = 0;
	
	
	/**
	 * Set by loadView; prepareFragmentImageContent waits for it before touching the pager.
	 */
	private boolean isViewLoaded = false;
	
	/**
	 * Message codes handled by mHandler.
	 */
	private final int LOAD_VIEW = 0;
	private final int LOAD_FRAGMENT = 1;
 
	
	private final int CHANGE_STATE_OF_VIEW_PAGER = 102;
	
	/**
	 * Last paging state sent to the pager; each CHANGE_STATE_OF_VIEW_PAGER message flips it.
	 */
	private boolean isPagingEnable = true;
	
	/**********************
	 * 
	 * Acion bar 
	 */
	private Spinner mSpiner;

	private SimpleListAdapterImageText mSpinnerAdapter;
	

	
	
	/**
	 * Must be set before changePage, which calls getRawBitmap on it without a null check.
	 */
	public void setCardFrontMultiDirectionReaderManager(
			CardFrontMultiDirectionReaderManager cardFrontMultiDirectionReaderManager) {
		mCardFrontMultiDirectionReaderManager = cardFrontMultiDirectionReaderManager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated only once; a second onCreateView returns the cached root, so the
		// delayed load is also posted only once.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.card_front_multisscroll_view,
					container, false);
			ImageView imv = (ImageView) rootView.findViewById(R.id.imv_loading_logo);
			imv.setImageResource(QuadeRexApp.getApkVersion().getLogo());
			mHandler.sendEmptyMessageDelayed(LOAD_VIEW, 500);
		}

		return rootView;
	}

	/**
	 * zarzadza fragmentami: zatrzymuje nagrywanie na sasiednich stronach i
	 * niszczy fragmenty odlegle od aktualnej strony
	 * 
	 * @param hardManage niszczy wszystkie fragmenty poza aktualna strona i jej sasiadami
	 */
	private void manageFragments(boolean hardManage) {
		// The spinner is moved to the new page first; its listener then sees arg2 equal to
		// mPageIndex and does not call swichToPage again.
		if(mSpiner!=null){
			mSpiner.setSelection(mPageIndex);
		}
		
		Log.v("FRAGMENTS", "MANAGE");
		
		if (mImageReaderPageAdpater != null) {
			// Neighbours may still be recording after a page change, so recording is stopped on
			// both sides.
			mImageReaderPageAdpater.stopRecording(mPageIndex - 1);
			mImageReaderPageAdpater.stopRecording(mPageIndex + 1);
		}
		
		if (hardManage) {
			Log.v("FRAGMENTS", "MANAGE HARD");
			if (mImageReaderPageAdpater != null) {
				for (int i = 0; i < mPagesCount; i++) {
					// Hard mode keeps only the current page and its two neighbours; with
					// mPageIndex 3 and 7 pages it destroys items 0, 1, 5 and 6.
					if (i > mPageIndex + 1 || mPageIndex - 1 > i) {
						mImageReaderPageAdpater.destroyItem(i);
					}
				}
			}
		} else {
			if (mImageReaderPageAdpater != null) {
				// Soft mode destroys only the items two pages away, enough after a one-step swipe;
				// the indices go to the adapter unclamped, so page 0 passes -2.
				mImageReaderPageAdpater.destroyItem(mPageIndex - 2);
				mImageReaderPageAdpater.destroyItem(mPageIndex + 2);
			}
		}
	}

	private void loadView() {
		// Runs from the LOAD_VIEW message; loadSeekBar reads mPagesCount here, so setPagesCount
		// must come before this for the seek bar range to be right.
		if (!isViewLoaded) {
			cover = (RelativeLayout) rootView.findViewById(R.id.card_front_cover);
			mSeekBar = (SeekBar) rootView.findViewById(R.id.seek_bar_image_reader);
			loadSeekBar();
			mViewPager = (CustomViewPager) rootView.findViewById(R.id.pager);

			isViewLoaded = true;
		}
	}

	public void prepareFragmentImageContent(
			ImageReaderPageAdpater.ImageReaderPageAdpaterManager imageReaderPageAdpaterManager) {
		// Before loadView has run, the call is retried every 100 ms via LOAD_FRAGMENT until the
		// views exist.
		if (!isViewLoaded) {
			mImageReaderPageAdpaterManager = imageReaderPageAdpaterManager;
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(LOAD_FRAGMENT, 100);
			}
		} else {
			if (mViewPager != null) {
				// A new adapter is built on each call once the view is loaded, sized by
				// mPagesCount at that moment.
				mImageReaderPageAdpater = new ImageReaderPageAdpater(
						getFragmentManager(), mPagesCount);
				mImageReaderPageAdpater.setOnTopBarButtonClicked(imageReaderPageAdpaterManager);
				mViewPager.setAdapter(mImageReaderPageAdpater);
				mViewPager.setAnimationCacheEnabled(false);
				mViewPager.clearDisappearingChildren();
				
				
				// One of two top bars is shown: the TopBarView with action menu and spinner, or
				// the simple CustomTopBar from prepareSimpleTopBAr.
				if(QuadeRexApp.getApkVersion().sholudShowVeltetorTopBar()){
					
					CustomTopBar tb = (CustomTopBar)rootView.findViewById(R.id.tb_custom_bar);
				
					tb.setVisibility(View.GONE);
					
					actionBar = (TopBarView)rootView.findViewById(R.id.topbar);
					
					((TopBarView)actionBar).diseableSecondBar();
					

					
					if(QuadeRexApp.getApkVersion().supportPaths()){
						((TopBarView)actionBar).setPath();
					}

					
					((TopBarView)actionBar).setMarginForActionMenu((int)getResources().getDimension(R.dimen.margin_top_action_mennu_from_single_topar));
					((TopBarView)actionBar).setOnTopBarAction(mOnTopBarAction);
					((TopBarView)actionBar).setActionMenuPackage(R.array.menu_reading_options_in_veltetor);
					actionBar.setVisibility(View.VISIBLE);
					
					mSpiner =(Spinner)rootView.findViewById(R.id.action_bar_spinner_veltetor);
					prepareSpinner(mSpiner);
					
				}else{
					prepareSimpleTopBAr();
				}
				

				
				
				
				mViewPager
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageSelected(int arg0) {
								Log.v("FRAGMENTS", "page selected " + arg0);

								// mPageIndex is updated before the seek bar so the seek bar
								// listener compares against the new page.
								mPageIndex = arg0;
								if (mSeekBar != null) {
									// Changing progress fires the seek bar listener with fromUser
									// false; there progress equals mPageIndex, so it runs a hard
									// manageFragments and notifies the parent before the soft pass
									// below.
									mSeekBar.setProgress(arg0);
								}
								mImageReaderPageAdpater
										.currentlyChoosen(arg0);

								manageFragments(false);

								notifyParent();
							}

							@Override
							public void onPageScrolled(int arg0, float arg1,
									int arg2) {

								Log.v("FRAGMENTS", "page onPageScrolled " + arg0
										+ "  " + arg1 + "   " + arg2);

							}

							@Override
							public void onPageScrollStateChanged(int arg0) {

								Log.v("FRAGMENTS",
										"page onPageScrollStateChanged " + arg0);

							}

						});
				// The cover is hidden whether or not the pager was found, so the loading screen
				// never stays up.
				hideCover();
			} else {
				hideCover();
			}
		}
	}
	
	public void manageViewPagerState(boolean enable){
		Log.v("man", "manageing voew pager , state:"+enable);
		// No null check: valid only between loadView and destroy.
		mViewPager.setPagingEnabled(enable);
	}
	
	private void hideCover(){
		if(cover != null){
			// Only a visible cover is faded; the adapter is then told page 0 is current,
			// regardless of mPageIndex.
			if(cover.isShown()){
				cover.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));
				cover.setVisibility(View.GONE);
				if(mImageReaderPageAdpater!=null)
					mImageReaderPageAdpater.currentlyChoosen(0);
				
			}
			
			
		}
	}
	
	
	
	private void loadSeekBar(){
		// Range is 0 to mPagesCount - 1, one step per page.
		mSeekBar.setMax(mPagesCount - 1);
		mSeekBar.setVisibility(View.GONE);
		mSeekBar.setProgress(mPageIndex);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags move the pager; programmatic setProgress calls come from code
				// that has already moved it.
				if (fromUser) {
					mViewPager.setCurrentItem(progress);
					mImageReaderPageAdpater.currentlyChoosen(progress);
				}

				// A step to an adjacent page is soft, anything else hard; e.g. from page 4,
				// progress 5 gives soft, 8 gives hard, and 4 (the value onPageSelected sets) gives
				// hard.
				boolean isHard = (progress + 1 == mPageIndex)
						|| (progress - 1 == mPageIndex) ? false : true;

				mPageIndex = progress;
				manageFragments(isHard);
				notifyParent();
				
			}
		});
		// Non-clickable, so taps on the bar do not move it.
		mSeekBar.setClickable(false);
	}

	
	/**
	 * Both overloads do nothing until the adapter exists.
	 */
	public void setImage(Bitmap bitmap, int raw) {
		if (mImageReaderPageAdpater != null)
			mImageReaderPageAdpater.setImageForFragment(bitmap, raw);
	}
	
	public void setImage(Bitmap bitmap, int page, int raw) {
		
		if (mImageReaderPageAdpater != null)
			mImageReaderPageAdpater.setImageForFragment(bitmap, page, raw);
	}
	
	public void changePage(int pageIndex,int raw){
		setPageIndex(pageIndex);
		
		if (mImageReaderPageAdpater != null) {
			mImageReaderPageAdpater.setCurrentChoice(getPageIndex(),raw);
			// The raw bitmap is requested for pageIndex. This also requires a manager to be set.
			mImageReaderPageAdpater.setImageForFragment(mCardFrontMultiDirectionReaderManager.getRawBitmap(getPageIndex(),raw), getPageIndex());
		}
	}
	
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread the handler was created on, so the delayed loads touch views on
			// the UI thread.
			switch(msg.what){
			case LOAD_VIEW:
				loadView();
				break;
			case LOAD_FRAGMENT:
				prepareFragmentImageContent(mImageReaderPageAdpaterManager);
				break;

				
			case CHANGE_STATE_OF_VIEW_PAGER:
				// Toggles rather than sets, so messages must come in pairs to restore the prior
				// state.
				isPagingEnable = !isPagingEnable;
				manageViewPagerState(isPagingEnable);
				
				break;
				
			}
			
		};
	};
	
	

	
	private void notifyParent(){
		// Sends both the page and the current raw index.
		if (mCardFrontMultiDirectionReaderManager != null)
			mCardFrontMultiDirectionReaderManager.setCurrentChoice(mPageIndex,mRaw);
	}
	
	public void destroy() {
		// Pending messages are dropped first so a delayed load cannot run on released views;
		// mHandler is null afterwards, so onCreateView and goToLink must not run after destroy.
		if (mHandler != null) {
			mHandler.removeMessages(LOAD_VIEW);
			mHandler.removeMessages(LOAD_FRAGMENT);
			mHandler.removeMessages(CHANGE_STATE_OF_VIEW_PAGER);
			mHandler = null;
		}

		// Runs before the adapter is released so distant fragments are destroyed through it.
		manageFragments(true);

		if (mSeekBar != null) {
			mSeekBar.setOnSeekBarChangeListener(null);
			mSeekBar = null;
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);

			mViewPager.removeAllViewsInLayout();
		}

		mViewPager = null;


		if (mImageReaderPageAdpater != null) {
			mImageReaderPageAdpater.setOnTopBarButtonClicked(null);
			mImageReaderPageAdpater.destroy();
			mImageReaderPageAdpater = null;
		}
		mImageReaderPageAdpaterManager = null;
		mCardFrontMultiDirectionReaderManager = null;

		if (cover != null) {
			cover.removeAllViewsInLayout();
			cover = null;
		}
		
		if(mSpinnerAdapter!=null){
			mSpinnerAdapter.clear();
			mSpinnerAdapter=null;
		}
		
		if(mSpiner!=null){
			Log.v("destroy", "destroy spinner");
			mSpiner.removeAllViewsInLayout();
			mSpiner=null;
		}
		if(actionBar!=null){
			actionBar.removeAllViews();
			actionBar=null;
		}
		
		if (rootView != null) {
			rootView = null;
		}

	}

	/**
	 * interfejs implementowany przez rodzica czytnika
	 * 
	 *
	 */
	public interface CardFrontMultiDirectionReaderManager {
		/**
		 * ustawia aktualny wybor
		 * 
		 * @param page
		 * @param raw
		 */
		public void setCurrentChoice(int page, int raw);

		/**
		 * zamkniecie aktywnosci od razu
		 */
		public void closeActivity();

		/**
		 * obrazek dla strony
		 * 
		 * @param page
		 * @param isHeader
		 */
		public Bitmap getBitmap(int page, boolean isHeader);

		/**
		 * obrazek pelny
		 * 
		 * @param page
		 * @param raw
		 */
		public Bitmap getRawBitmap(int page, int raw);

		/**
		 * przejscie do strony
		 * 
		 * @param page
		 * @param raw
		 */
		public void swichToPage(int page, int raw);

	}

	// gettset
	public int getPageIndex() {
		return mPageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.mPageIndex = pageIndex;
	}

	public int getPagesCount() {
		return mPagesCount;
	}

	public void setPagesCount(int pagesCount) {
		mPagesCount = pagesCount;
	}

	@SuppressLint("HandlerLeak")
	public void goToLink(Linker link) {
		// Two toggle messages bracket the jump; both run after this method returns, so paging goes
		// off and back on, ending as it started.
		mHandler.sendEmptyMessage(CHANGE_STATE_OF_VIEW_PAGER);
	
		// Requires mHandler, mViewPager and the adapter to be non-null.
		mPageIndex = link.getPageLink();
		mRaw = link.getRaw();
		manageFragments(true);
		mViewPager.setCurrentItem(mPageIndex);
		mImageReaderPageAdpater.currentlyChoosen(mPageIndex);
		notifyParent();
		mImageReaderPageAdpater.setReturnValues(mPageIndex,link.getRaw() );
		mHandler.sendEmptyMessage(CHANGE_STATE_OF_VIEW_PAGER);
	}
	
	public void setReturnValues(int pageIndex,int raw){
		
		Log.wtf("setReturnValues", ""+pageIndex);
		
		// setProgress can fire the seek bar listener at once. mRaw is updated first, so that
		// listener reports the new raw to the parent.
		this.mRaw = raw;
		if (mSeekBar != null) {
			mSeekBar.setProgress(pageIndex);
		}
		setPageIndex(pageIndex);
		// Adapter is used without a null check, so this needs prepareFragmentImageContent to have
		// built it.
		mImageReaderPageAdpater.setReturnValues(pageIndex,raw);
	}
	
	
	/**
	 * Toggles the top bar, not the seek bar; the seek bar only gates it, so nothing happens before
	 * loadView or after destroy.
	 */
	public void manageVisibilityOfSeekBar(boolean show){
		if(mSeekBar!=null){
			
			
			
			// The adapter is told first so its pages can react to the bar state for the current
			// page.
			if(mImageReaderPageAdpater!=null)
				mImageReaderPageAdpater.noticeTopBarStateChanged(show,mPageIndex);
			
			if(show){
				if(actionBar!=null){
					if(actionBar.getVisibility()==View.GONE){
	
						actionBar.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_in));
						actionBar.setVisibility(View.VISIBLE);
					}
				}
				
			}else{
				
				if(actionBar!=null){
					if(actionBar.getVisibility()==View.VISIBLE){
		
						actionBar.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));
						actionBar.setVisibility(View.GONE);
					}
				}
			}
		}
		
		
	}
	

	/**
	 * action bar
	 */
	
	View.OnClickListener mActionBarButtonsListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Library closes the activity, info opens the dialog, content opens the spinner
			// drop-down.
			switch (v.getId()) {
			case R.id.action_bar_library:
				
				if (mCardFrontMultiDirectionReaderManager != null)
					mCardFrontMultiDirectionReaderManager.closeActivity();
				
				break;

			case R.id.action_bar_info:
				actionBarInfoAction();
				break;

			case R.id.action_bar_content:
				
				mSpiner.performClick();
				
				
				
				break;
			}
			
		}
	};
	
	/**
	 * Used when the apk version does not select the other top bar; the library, info and content
	 * buttons share one listener.
	 */
	private void prepareSimpleTopBAr() {
		// dzialania na actionbare
		actionBar = (CustomTopBar)rootView.findViewById(R.id.tb_custom_bar);
		actionBar.setBackgroundResource(R.drawable.action_bar_bg);
		LinearLayout library = (LinearLayout) actionBar
				.findViewById(R.id.action_bar_library);
		library.setOnClickListener(mActionBarButtonsListener);
		LinearLayout info = (LinearLayout) actionBar
				.findViewById(R.id.action_bar_info);
		info.setOnClickListener(mActionBarButtonsListener);

		LinearLayout content = (LinearLayout) actionBar
				.findViewById(R.id.action_bar_content);
		content.setOnClickListener(mActionBarButtonsListener);
		
		mSpiner = (Spinner)actionBar.findViewById(R.id.action_bar_spinner);
		
		prepareSpinner(mSpiner);
		
	}
	
	private void prepareSpinner(Spinner spinner){
		
		mSpinnerAdapter = new SimpleListAdapterImageText(
				rootView.getContext(), R.layout.item_white_text);
		
		mSpinnerAdapter.init(rootView.getContext(), mSimpleListAdapterImageManger);
		
		spinner.setAdapter(mSpinnerAdapter);
		// Starts on the current page so the listener below does not fire a switch for it.
		spinner.setSelection(mPageIndex);
		spinner.setDrawingCacheQuality(50);
		spinner.setBackgroundColor(0);
		// Spinner.setPopupBackgroundResource exists only from API 16, so older devices throw
		// NoSuchMethodError, which is logged and ignored.
		try {
			spinner.setPopupBackgroundResource(R.drawable.action_bar_bg);
		} catch (NoSuchMethodError e) {
			Log.e("error", "mSpiner.setPopupBackgroundResource");
		}
		
		mSpinnerAdapter.setDropDownViewResource(R.layout.item_white_text);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Only a real change is acted on: raw resets to 0 and the parent switches pages,
				// which avoids a loop when manageFragments sets the selection.
				if (arg2 != mPageIndex ) {
					mRaw =0;
					mPageIndex = arg2;

					if (mCardFrontMultiDirectionReaderManager != null)
						mCardFrontMultiDirectionReaderManager.swichToPage(
								mPageIndex, mRaw);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				Log.v("spiner", "mSpiner.onNothingSelected");
			}
		});
		
	}
	
	public void setThumbnailsForItem(Bitmap bmp,int itemNr){
		if(mSpinnerAdapter!=null)
			mSpinnerAdapter.setImageBitmap(bmp, itemNr);
	}

	SimpleListAdapterImageText.SimpleListAdapterImageManger mSimpleListAdapterImageManger = new SimpleListAdapterImageText.SimpleListAdapterImageManger() {
		
		@Override
		public Bitmap getBitmapForMe(int position) {
			
			// Thumbnails are header bitmaps from the parent, or null when no manager is set.
			return mCardFrontMultiDirectionReaderManager!=null?mCardFrontMultiDirectionReaderManager.getBitmap(position, true):null;
		} 
	};
	
	

	private void actionBarInfoAction() {
		// Full-screen translucent dialog; tapping the image or pressing back dismisses it.
		final Dialog infoDialog = new Dialog(rootView.getContext(),
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		infoDialog.setContentView(R.layout.dialog_info);
		infoDialog.setCancelable(true);
		ImageView image = (ImageView) infoDialog
				.findViewById(R.id.imv_dialog_info);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				infoDialog.dismiss();
			}
		});
		infoDialog.show();
	}

	public void refreshAfterFlip(int page){
		Log.v("", "after flip :"+page);
		// No null check on the adapter.
		mImageReaderPageAdpater.refreshAfterFlip(page);
	}
	
	
	
	public void pauseMultimedia() {
		// pauseMultimedia, resume, flipping and condigurationChanged each forward mPageIndex to
		// the adapter and do nothing before it exists.
		if (mImageReaderPageAdpater != null) {
			mImageReaderPageAdpater.pause(mPageIndex);
		}
	}
	public void resume() {
		if (mImageReaderPageAdpater != null) {
			mImageReaderPageAdpater.resume(mPageIndex);
		}
	}
	
	public void flipping() {
		if (mImageReaderPageAdpater != null) {
			mImageReaderPageAdpater.flipping(mPageIndex);
		}
	}
	
	public void condigurationChanged(boolean isPaused)
	{
		if (mImageReaderPageAdpater != null) {
			mImageReaderPageAdpater.configurationChanged(mPageIndex,isPaused);
		}
	}
	
	/**
	 * Only back and action-menu buttons act; the rest do nothing or just log.
	 */
	private final TopBarView.OnTopBarAction mOnTopBarAction = new TopBarView.OnTopBarAction() {
		
		@Override
		public void onMoreClicked() {
			
		}
		
		@Override
		public void onLogoClicked() {
			
		}
		
		@Override
		public void onItemCliked(int id) {
			
		}
		
		@Override
		public void onBackClicked() {
			// Back closes the activity through the parent.
			if (mCardFrontMultiDirectionReaderManager != null)
				mCardFrontMultiDirectionReaderManager.closeActivity();
		}
		
		@Override
		public void onSearchStopClicked() {
			Log.v("Menu", "onSearchStopClicked");
		}
		
		@Override
		public void onSearchStartClicked(String phrase) {
			Log.v("Menu", "onSearchStartClicked");
		}
		
		@Override
		public void onRssClicked() {
			
		}

		
		@Override
		public void onActionMenuButtonCliced(String idButton) {
			Log.v("AcionMenu", idButton);
			
			behaveInDependsOfItem(idButton);
			
		}

		@Override
		public void onActionDialogShowed() {
			
			
		}


	};
	
	protected void behaveInDependsOfItem(String idButton) {
		
		// Every action-menu id opens the page spinner; idButton is not checked.
		mSpiner.performClick();
		
	}
	
	
}
