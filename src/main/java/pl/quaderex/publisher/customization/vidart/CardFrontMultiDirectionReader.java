/*
 * Hosts a paged image reader: a view pager filled by ImageReaderPageAdpater, plus a hidden seek
 * bar and an optional spinner table of contents that follow the current page. Setup is deferred
 * through a Handler. onCreateView posts LOAD_VIEW, which binds the views, and
 * prepareFragmentImageContent reposts itself until that is done, then installs the adapter and
 * hides the cover. Swipes, the seek bar, the spinner and goToLink all update mPageIndex, trim the
 * adapter's pages around it and report the page and raw pair to the
 * CardFrontMultiDirectionReaderManager. setPagesCount must be called before the view loads.
 */
package pl.quaderex.publisher.customization.vidart;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Linker;
import pl.quaderex.publisher.widget.readerpages.CustomViewPager;
import pl.quaderex.publisher.widget.readerpages.highapi.ImageReaderPageAdpater;
import pl.quaderex.publisher.widget.simplelistcomponents.SimpleListAdapterImageText;
import pl.quaderex.publisher.widget.simpletopbar.SimpleTopBar;
import pl.quaderex.publisher.widget.simpletopbar.TopBarActionClickManager;

public class CardFrontMultiDirectionReader extends Fragment {
	private CustomViewPager mViewPager;
	/**
	 * Secondary index paired with mPageIndex in reports to the manager; goToLink and
	 * setReturnValues set it, and a spinner pick resets it to 0.
	 */
	private int mRaw;
	private int mPageIndex = 0;
	private int mPagesCount = 0;
	/**
	 * Set once loadView has bound the views; prepareFragmentImageContent keeps retrying until it
	 * is true.
	 */
	private boolean isViewLoaded = false;
	private View mRootView;
	private final int LOAD_VIEW = 0;
	private final int LOAD_FRAGMENT = 1;
	private ImageReaderPageAdpater mImageReaderPageAdpater;
	private SeekBar mSeekBar;
	private RelativeLayout cover;
	private CardFrontMultiDirectionReaderManager mCardFrontMultiDirectionReaderManager;
	private Spinner mSpiner;
	private LinearLayout actionBar;
	private SimpleListAdapterImageText mSpinnerAdapter;
	private ListView mRightList = null;
	private SimpleTopBar mSimpleTopBar = null;
	private TopBarActionClickManager mTopBarActionClickManager = null;
	private ImageReaderPageAdpater.ImageReaderPageAdpaterManager mImageReaderPageAdpaterManager;
	/**
	 * Each message of this kind flips isPagingEnable, so posting it twice restores the starting
	 * state.
	 */
	private final int CHANGE_STATE_OF_VIEW_PAGER = 102;
	private boolean isPagingEnable = true;

	public CardFrontMultiDirectionReader() {
	}

	public void setCardFrontMultiDirectionReaderManager(CardFrontMultiDirectionReaderManager manager) {
		this.mCardFrontMultiDirectionReaderManager = manager;
	}

	/**
	 * The root view is kept across calls, so LOAD_VIEW is posted only after the first inflation,
	 * and loadView runs about 500 ms later on the handler's thread.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/**
		 * Root View Is Initialized Only Once When Fragment Is Firstly Created.
		 */
		if (mRootView == null) {
			/**
			 * Inflate Fragment Layout
			 */
			this.mRootView = inflater.inflate(R.layout.v_card_front_multisscroll_view, container, false);
			mHandler.sendEmptyMessageDelayed(LOAD_VIEW, 500);

		}

		/**
		 * Return Root View
		 */
		return mRootView;
	}

	/**
	 * Trims the adapter's pages to a window of mPageIndex ± 1 and moves the spinner and right list
	 * selection to the page. Hard mode destroys every page outside the window: with 10 pages and
	 * mPageIndex 5 it destroys 0–3 and 7–9. Soft mode, used for one-page steps, destroys only
	 * mPageIndex ± 2, the pages that just left the window. Near the ends these indices fall
	 * outside 0..mPagesCount-1 and are passed on as they are.
	 */
	private void manageFragments(boolean hardManage) {
		if (mSpiner != null) {
			mSpiner.setSelection(mPageIndex);
		}
		if (mRightList != null) {
			mRightList.setSelection(mPageIndex);
		}
		Log.v("FRAGMENTS", "MANAGE");
		if (mImageReaderPageAdpater != null) {
			mImageReaderPageAdpater.stopRecording(mPageIndex - 1);
			mImageReaderPageAdpater.stopRecording(mPageIndex + 1);
		}
		if (hardManage) {
			Log.v("FRAGMENTS", "MANAGE HARD");
			if (mImageReaderPageAdpater != null) {
				for (int pageIndex = 0; pageIndex < mPagesCount; pageIndex++) {
					if (pageIndex > mPageIndex + 1 || mPageIndex - 1 > pageIndex) {
						mImageReaderPageAdpater.destroyItem(pageIndex);
						
					}
				}
			}
		} else {
			if (mImageReaderPageAdpater != null) {
				mImageReaderPageAdpater.destroyItem(mPageIndex - 2);
				mImageReaderPageAdpater.destroyItem(mPageIndex + 2);
			}
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new CardFrontMultiDirectHandler();

	@SuppressLint("HandlerLeak")
	private class CardFrontMultiDirectHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_VIEW:
				loadView();
				break;
			case LOAD_FRAGMENT:
				prepareFragmentImageContent(mImageReaderPageAdpaterManager);
				break;
			// Toggled rather than set, so the result depends on these messages arriving in pairs,
			// as goToLink posts them.
			case CHANGE_STATE_OF_VIEW_PAGER:
				isPagingEnable = !isPagingEnable;
				manageViewPagerState(isPagingEnable);
				break;

			}
		}
	}

	/**
	 * Runs once and binds the cover, seek bar and pager. The seek bar range is set here, so
	 * mPagesCount must already hold the page count.
	 */
	private void loadView() {
		if (!isViewLoaded) {
			cover = (RelativeLayout) mRootView.findViewById(R.id.card_front_cover);
			mSeekBar = (SeekBar) mRootView.findViewById(R.id.seek_bar_image_reader);
			loadSeekBar();
			mViewPager = (CustomViewPager) mRootView.findViewById(R.id.pager);
			isViewLoaded = true;
		}

	}

	/**
	 * Until loadView has run, this stores the manager and reposts LOAD_FRAGMENT every 100 ms, and
	 * each retry calls this method again with the stored manager. After destroy, mHandler is null
	 * and the retries stop. Once the view is loaded, it builds an adapter sized to mPagesCount,
	 * installs it and the page listener, then hides the cover. The cover is also hidden if no
	 * pager was found.
	 */
	public void prepareFragmentImageContent(ImageReaderPageAdpater.ImageReaderPageAdpaterManager imageReaderPageAdpaterManager) {
		if (!isViewLoaded) {
			this.mImageReaderPageAdpaterManager = imageReaderPageAdpaterManager;
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(LOAD_FRAGMENT, 100);
			}
		} else {
			if (mViewPager != null) {
				mImageReaderPageAdpater = new ImageReaderPageAdpater(getFragmentManager(), mPagesCount);
				mImageReaderPageAdpater.setOnTopBarButtonClicked(imageReaderPageAdpaterManager);
				mViewPager.setAdapter(mImageReaderPageAdpater);
				mViewPager.clearDisappearingChildren();

				// The spinner exists only when the app build asks for the right menu; otherwise
				// mSpiner stays null and the null checks elsewhere skip it.
				if (QuadeRexApp.getApkVersion().getShouldPrepareRightMenu()) {
					prepareSpinner();
				}

				mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// mPageIndex is set before setProgress. When the progress changes, the seek
					// bar listener therefore sees the progress equal to the page, takes its hard
					// path and reports. This method then runs a soft pass and reports again.
					@Override
					public void onPageSelected(int pageIndex) {
						Log.v("FRAGMENTS", "page selected");
						mPageIndex = pageIndex;
						if (mSeekBar != null) {
							mSeekBar.setProgress(pageIndex);
						}
						mImageReaderPageAdpater.currentlyChoosen(pageIndex);
						manageFragments(false);
						notifyParent();
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}

				});
				hideCover();
			} else {
				hideCover();
			}
		}

	}

	public void openDialogTableOfContent() {
		if (mSpiner != null) {
			mSpiner.performClick();
		}
	}

	/**
	 * Fades the cover out only while it is still showing, so hidingCover is called at most once
	 * for a shown cover.
	 */
	private void hideCover() {
		if (cover != null && cover.isShown()) {
			cover.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));
			cover.setVisibility(View.GONE);
			if (mCardFrontMultiDirectionReaderManager != null) {
				mCardFrontMultiDirectionReaderManager.hidingCover();
			}
		}

	}

	/**
	 * The range is 0..mPagesCount-1; for example, 12 pages give max 11. The bar starts hidden.
	 */
	private void loadSeekBar() {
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
			public void onProgressChanged(SeekBar seekBar, int progres, boolean fromUser) {
				// Only drags by the user move the pager and mark the adapter's page; a setProgress
				// call from code just updates the index, trims and reports.
				if (fromUser) {
					mViewPager.setCurrentItem(progres);
					mImageReaderPageAdpater.currentlyChoosen(progres);
				}
				boolean toManage = true;
				// A step of exactly one page from mPageIndex trims softly. Any other jump,
				// including progress equal to the current page, destroys everything outside the
				// new window. From page 4, for example, progress 5 is soft and progress 8 is hard.
				if (progres + 1 == mPageIndex || progres - 1 == mPageIndex) {
					toManage = false;
				}
				mPageIndex = progres;

				manageFragments(toManage);
				notifyParent();

			}
		});

		mSeekBar.setClickable(false);
	}

	public void setImage(Bitmap bitmap, int raw) {
		if (mImageReaderPageAdpater != null) {
			mImageReaderPageAdpater.setImageForFragment(bitmap, raw);
		}
	}

	public void setImage(Bitmap bitmap, int page, int raw) {
		if (mImageReaderPageAdpater != null) {
			mImageReaderPageAdpater.setImageForFragment(bitmap, page,raw);
		}
	}

	/**
	 * Sets the index without moving the pager or the seek bar, then has the adapter mark that page
	 * and raw and show the raw bitmap for it.
	 */
	public void changePage(int pageIndex, int raw) {
		setPageIndex(pageIndex);
		if (mImageReaderPageAdpater != null) {
			mImageReaderPageAdpater.setCurrentChoice(getPageIndex(), raw);
			// The manager must be set here, as it is dereferenced without a check. The bitmap is
			// taken for the requested pageIndex.
			mImageReaderPageAdpater.setImageForFragment(mCardFrontMultiDirectionReaderManager.getRawBitmap(getPageIndex(),
					raw), getPageIndex());
		}
	}

	/**
	 * Reports the current page and raw pair to the manager when one is set.
	 */
	private void notifyParent() {
		if (mCardFrontMultiDirectionReaderManager != null) {
			mCardFrontMultiDirectionReaderManager.setCurrentChoice(mPageIndex, mRaw);
		}
	}

	/**
	 * Pending messages are removed and mHandler is nulled first, so no delayed load runs against
	 * released views. The hard trim runs while the adapter still exists; after that the adapter is
	 * destroyed and every listener and reference is dropped.
	 */
	public void destroy() {
		if (mHandler != null) {
			mHandler.removeMessages(LOAD_VIEW);
			mHandler.removeMessages(LOAD_FRAGMENT);
			mHandler.removeMessages(CHANGE_STATE_OF_VIEW_PAGER);
			mHandler = null;

		}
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
		if (mSpinnerAdapter != null) {
			mSpinnerAdapter.clear();
			mSpinnerAdapter = null;
		}
		if (mSpiner != null) {
			Log.v("destroy", "destroy spinner");
			mSpiner.removeAllViewsInLayout();
			mSpiner = null;
		}
		if (actionBar != null) {
			actionBar.removeAllViews();
			actionBar = null;
		}
		if(mRootView != null){
			mRootView = null;
		}
	}

	public int getPageIndex() {
		return mPageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.mPageIndex = pageIndex;
	}

	public int getPagesCount() {
		return mPagesCount;
	}

	public void setPagesCount(int mPagesCount) {
		this.mPagesCount = mPagesCount;
	}

	/**
	 * Callbacks from the host: swichToPage on spinner and right-list picks, setCurrentChoice on
	 * every page report, getBitmap for spinner thumbnails, getRawBitmap from changePage, and
	 * hidingCover when the cover fades.
	 */
	public static interface CardFrontMultiDirectionReaderManager {
		public void swichToPage(int pageIndex, int raw);

		public void setCurrentChoice(int pageIndex, int raw);

		public void closeActivity();

		public Bitmap getBitmap(int pageIndex, boolean islandscape);

		public Bitmap getRawBitmap(int pageIndex, int raw);

		public void hidingCover();
	}

	/**
	 * Requires mViewPager to be bound by loadView and not yet released by destroy.
	 */
	public void manageViewPagerState(boolean value) {
		Log.v("man", "manageing voew pager");
		mViewPager.setPagingEnabled(value);
	}

	/**
	 * Jumps to the link's page and raw, with paging flipped around the move by two CHANGE_STATE
	 * messages. Both are queued, so on the handler's thread they run in order after this method
	 * returns. The adapter and pager must be set up and destroy not yet called.
	 */
	@SuppressLint("HandlerLeak")
	public void goToLink(Linker link) {
		mHandler.sendEmptyMessage(CHANGE_STATE_OF_VIEW_PAGER);
		this.mPageIndex = link.getPageLink();
		mRaw = link.getRaw();
		// A hard trim is used because a link can jump any distance.
		manageFragments(true);
		mViewPager.setCurrentItem(mPageIndex, true);
		mImageReaderPageAdpater.currentlyChoosen(mPageIndex);
		notifyParent();
		mImageReaderPageAdpater.setReturnValues(mPageIndex, link.getRaw());
		mHandler.sendEmptyMessage(CHANGE_STATE_OF_VIEW_PAGER);
	}

	public void setReturnValues(int pageIndex, int raw) {
		Log.wtf("setReturnValues", "" + pageIndex);
		// setProgress fires onProgressChanged with fromUser false, which updates mPageIndex and
		// manages pages before the index is set again below. mRaw is set first, so the parent is
		// told the new raw.
		mRaw = raw;
		if (mSeekBar != null) {
			mSeekBar.setProgress(pageIndex);
		}

		setPageIndex(pageIndex);
		mImageReaderPageAdpater.setReturnValues(pageIndex, raw);
	}

	/**
	 * Shows or hides the top bar, then passes the new state and current page to the adapter, but
	 * only when the seek bar is bound.
	 */
	public void manageVisibilityOfSeekBar(boolean state) {
		if (mSimpleTopBar != null) {
			if (state)
				mSimpleTopBar.show();
			else
				mSimpleTopBar.hide();
		}
		if (mSeekBar != null && mImageReaderPageAdpater != null) {
			mImageReaderPageAdpater.noticeTopBarStateChanged(state, mPageIndex);
		}

	}

	private void prepareRightMenu() {
		mRightList.setAdapter(new RightMenuImageAdapter(getActivity(), mPagesCount));
		mRightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mCardFrontMultiDirectionReaderManager != null) {
					mCardFrontMultiDirectionReaderManager.swichToPage(position, 0);
				}

			}
		});
	}

	/**
	 * The click manager is created on first use and reused; the second argument is always 1.
	 */
	protected void manageClickingOnTopBar(int id) {
		if (mTopBarActionClickManager == null) {
			mTopBarActionClickManager = new TopBarActionClickManager(mTopBarActionHelper);
		}
		mTopBarActionClickManager.onItemCliked(id, 1);
	}

	SimpleTopBar.OnClikSimpleTopBar mOnClikSimpleTopBar = new SimpleTopBar.OnClikSimpleTopBar() {

		@Override
		public void onItemCliked(int id) {
			manageClickingOnTopBar(id);
		}
	};

	TopBarActionClickManager.TopBarActionHelper mTopBarActionHelper = new TopBarActionClickManager.TopBarActionHelper() {

		@Override
		public void startSeach() {

		}

		@Override
		public void showTableOfContent() {
			openTableOfContent();
		}

		@Override
		public String getIdAndChangeStateTo(int tag, int toState) {
			return null;
		}

		// Only how == 1 closes the activity; other values are ignored.
		@Override
		public void closeActivity(int how) {
			switch (how) {
			case 1:
				if (mCardFrontMultiDirectionReaderManager != null) {
					mCardFrontMultiDirectionReaderManager.closeActivity();
				}
				break;

			default:
				break;
			}

		}

		@Override
		public String whatShouldSend() {
			return null;
		}
	};

	/**
	 * Hides the top bar, then opens the spinner popup; both must already exist.
	 */
	protected void openTableOfContent() {
		mSimpleTopBar.hide();
		mSpiner.performClick();
	}

	/**
	 * Binds the spinner, whose rows get thumbnails from mSimpleListAdapterImageManger, and selects
	 * the current page.
	 */
	private void prepareSpinner() {
		mSpiner = (Spinner) mRootView.findViewById(R.id.action_bar_spinner);
		mSpinnerAdapter = new SimpleListAdapterImageText(mRootView.getContext(), R.layout.item_white_text);
		mSpinnerAdapter.init(mRootView.getContext(), mSimpleListAdapterImageManger);
		mSpiner.setAdapter(mSpinnerAdapter);
		mSpiner.setSelection(mPageIndex);
		mSpiner.setDrawingCacheQuality(50);
		mSpiner.setBackgroundColor(Color.TRANSPARENT);
		// setPopupBackgroundResource does not exist on older Android levels; there the
		// NoSuchMethodError is caught and only logged.
		try {
			mSpiner.setPopupBackgroundResource(R.drawable.action_bar_bg);
		} catch (NoSuchMethodError e) {
			Log.e("error", "mSpiner.setPopupBackgroundResource");
		}
		mSpinnerAdapter.setDropDownViewResource(R.layout.item_white_text);
		mSpiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A selection equal to mPageIndex is ignored, so the setSelection(mPageIndex)
				// calls made during page sync do not trigger a switch. A real pick resets raw to 0
				// and asks the manager to switch.
				if (position != mPageIndex) {
					mRaw = 0;
					mPageIndex = position;
					if (mCardFrontMultiDirectionReaderManager != null) {
						mCardFrontMultiDirectionReaderManager.swichToPage(mPageIndex, mRaw);
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.v("spiner", "mSpiner.onNothingSelected");

			}
		});

	}

	SimpleListAdapterImageText.SimpleListAdapterImageManger mSimpleListAdapterImageManger = new SimpleListAdapterImageText.SimpleListAdapterImageManger() {

		@Override
		public Bitmap getBitmapForMe(int position) {
			// Thumbnails are always requested with the landscape flag true; without a manager the
			// row gets null.
			return mCardFrontMultiDirectionReaderManager != null ? mCardFrontMultiDirectionReaderManager.getBitmap(position, true) : null;
		}
	};

	/**
	 * Library closes the activity, info opens the info dialog, content opens the spinner popup,
	 * and any other id does nothing.
	 */
	View.OnClickListener mActionBarButtonsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.action_bar_library:
				if (mCardFrontMultiDirectionReaderManager != null) {
					mCardFrontMultiDirectionReaderManager.closeActivity();
				}
				break;
			case R.id.action_bar_info:

				actionBarInfoAction();

				break;
			case R.id.action_bar_content:
				mSpiner.performClick();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Full-screen translucent dialog, closed by tapping its image or, since it is cancelable, by
	 * back.
	 */
	private void actionBarInfoAction() {

		// prepare dialog
		final Dialog infoDialog = new Dialog(mRootView.getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		infoDialog.setContentView(R.layout.dialog_info);
		infoDialog.setCancelable(true);

		ImageView image = (ImageView) infoDialog.findViewById(R.id.imv_dialog_info);

		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				infoDialog.dismiss();
			}
		});

		// show dialog
		infoDialog.show();
	}

	/**
	 * Passes the flip direction to the adapter, which must already exist.
	 */
	public void refreshAfterFlip(int directionFlip) {
		Log.v("", "after flip :" + directionFlip);
		mImageReaderPageAdpater.refreshAfterFlip(directionFlip);
	}

	/**
	 * These delegates act on the current page only and do nothing before the adapter exists.
	 */
	public void pauseMultimedia() {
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

	public void condigurationChanged() {
		if (mImageReaderPageAdpater != null) {
			mImageReaderPageAdpater.configurationChanged(mPageIndex, false);
		}
		
	}

	/**
	 * Destroys every page except the current one, keeping fewer pages than a hard trim, which also
	 * keeps the neighbours. With 5 pages at index 2, for example, it destroys 0, 1, 3 and 4.
	 */
	public void bigMemoryDrop() {
		if (mImageReaderPageAdpater != null) {
			
			for (int i = 0; i < mPagesCount; i++) {
				if(i != mPageIndex){
					mImageReaderPageAdpater.destroyItem(i);
				}
			}
		}
	}
}
