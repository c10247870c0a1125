/*
 * Shows a full-screen gallery of page-loader items, either in a ViewPager backed by
 * FullScreenGalleryAdapter or, when the transition value is 1, in a GalleryImageSwitcherView that
 * this class feeds through makeView. Images are read from local storage. A missing file starts a
 * download whose URL is stored by item index; when the download finishes, that index is looked up
 * and a message on mHandler reloads the item. The same handler drives auto-scrolling by reposting
 * a delayed message each step. setTrasition must come before setGalleryList and setTapListener,
 * because both check which view is active.
 */
package pl.quaderex.publisher.widget;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.ElementGallery;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.ui.util.ElementHelper;
import pl.quaderex.publisher.ui.util.FullScreenGalleryAdapter;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.ui.util.PageLoader;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.elements.FrameGalleryViewPager;
import pl.quaderex.publisher.widget.readerpages.UnloadedImage;
import pl.quaderex.publisher.zooming.IBitmapPack;

public class GalleryView extends FrameLayout implements ViewSwitcher.ViewFactory {
	protected FullScreenGalleryAdapter mAdapter;
	private PageLoader mPageLoader = null;
	private ImageButton mImgButtonPrevious = null;
	private ImageButton mImgButtonNext = null;
	private TextView mDescritpion;
	protected List<IPageLoaderItem> mGalleryElementsList;
	private int mCurrentItem = 0;
	protected ViewPager mGalleryPager;
	private LinearLayout mLlWithTitile = null;
	
	private final int HANDLER_ACTION_NEXT_IMAGE = 88;
	private int mTrasition = 0;
	private GalleryImageSwitcherView mImageSwitcher = null;

	private GalleryViewManager mGalleryViewManager = null;
	/**
	 * Auto-scroll delay in milliseconds; it stays -1 until setGalleryList receives a positive
	 * interval.
	 */
	private int mInterval = -1;
	/**
	 * Buttons, swipes and double taps clear this flag, which ends the auto-scroll chain at the
	 * next handler message.
	 */
	private boolean canContinueAutoScrolling = false;
	private Timer mTimer;
	private boolean showControls = false;
	// Message 0 reloads the downloaded item, HANDLER_ACTION_NEXT_IMAGE advances auto-scrolling
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message aMsg) {
			switch (aMsg.what) {
			case 0:
				realodItem();
				break;
			case HANDLER_ACTION_NEXT_IMAGE:
				if(canContinueAutoScrolling){
					NextPage();
				} else {
					// No new message is posted on this path, so the repeating chain ends, and the
					// flag is flipped back to true.
					canContinueAutoScrolling = !canContinueAutoScrolling;
				}
				break;
			}
		}
	};



	public GalleryView(Context context) {
		super(context);
		init();
	}

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GalleryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.full_screen_gallery, this);
		mImgButtonPrevious = (ImageButton) findViewById(R.id.ibtn_full_screen_gallery_previous);
		mImgButtonNext = (ImageButton) findViewById(R.id.ibtn_full_screen_gallery_next);
		mImgButtonNext.setOnClickListener(mListenerFoImageButton);
		mDescritpion = (TextView) findViewById(R.id.tv_full_screen_gallery_descritpion);
		mLlWithTitile = (LinearLayout) findViewById(R.id.ll_for_descritpion);
		mImgButtonPrevious.setOnClickListener(mListenerFoImageButton);
		mGalleryPager = (ViewPager) findViewById(R.id.full_screen_view_pager);

		// mTrasition is still 0 here unless the int constructor set it first, so only that
		// constructor starts in switcher mode. The pager reference is dropped so that next,
		// previous and setTapListener take the switcher branch.
		if (mTrasition == 1) {
			mImageSwitcher = (GalleryImageSwitcherView) findViewById(R.id.is_full_screen);
			mImageSwitcher.setVisibility(VISIBLE);
			mGalleryPager.setVisibility(GONE);
			mGalleryPager = null;
		}
	}

	public GalleryView(Context context, int trasition) {
		super(context);
		mTrasition = trasition;
		init();
	}

	public int getTrasition() {
		return mTrasition;
	}

	/**
	 * Only the value 1 changes views, swapping the pager for the switcher as init does. The pager
	 * reference is not restored, so a later value other than 1 leaves the switcher in place.
	 */
	public void setTrasition(int mTrasition) {
		this.mTrasition = mTrasition;
		if (mTrasition == 1) {
			mImageSwitcher = (GalleryImageSwitcherView) findViewById(R.id.is_full_screen);
			mImageSwitcher.setVisibility(VISIBLE);
			mGalleryPager.setVisibility(GONE);
			mGalleryPager = null;
		}
	}

	/**
	 * Both buttons share this listener. A manual step stops auto-scrolling, and the ends of the
	 * list are guarded only by setButtonsState hiding the buttons.
	 */
	View.OnClickListener mListenerFoImageButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ibtn_full_screen_gallery_previous:
				canContinueAutoScrolling = false;
				previous();
				break;

			case R.id.ibtn_full_screen_gallery_next:
				canContinueAutoScrolling = false;

				next();
				break;
			}
		}

	};

	/**
	 * There is no bounds check here. With the pager, onPageSelected then resets mCurrentItem to
	 * the page actually shown. In switcher mode a null drawable, meaning the file is still
	 * downloading, keeps the old image until realodItem shows the new one.
	 */
	private void next() {
		mCurrentItem++;
		if (mGalleryPager != null) {
			mGalleryPager.setCurrentItem(mCurrentItem);
		} else if (mImageSwitcher != null) {
			Drawable draw = getBitmapForItem(mCurrentItem);
			if (draw != null && mImageSwitcher != null){
				mImageSwitcher.setImageDrawable(draw);
			}
		}
		setButtonsState();
	}

	/**
	 * Unlike next, a null drawable is passed straight to the switcher.
	 */
	private void previous() {
		mCurrentItem--;
		if (mGalleryPager != null) {
			mGalleryPager.setCurrentItem(mCurrentItem);
		} else if (mImageSwitcher != null) {
			mImageSwitcher.setImageDrawable(getBitmapForItem(mCurrentItem));
		}
		setButtonsState();
	}

	/**
	 * Button visibility changes only while showControls is true. The caption is refreshed in every
	 * case.
	 */
	protected void setButtonsState() {
		if (showControls){
			if (mCurrentItem > 0) {
				mImgButtonPrevious.setVisibility(View.VISIBLE);
			} else {
				mImgButtonPrevious.setVisibility(View.GONE);
			}

			// With 5 items, index 3 gives 5 > 4, so Next shows; index 4 gives 5 > 5, so Next
			// hides.
			if (mGalleryElementsList.size() > mCurrentItem + 1) {
				mImgButtonNext.setVisibility(View.VISIBLE);
			} else {
				mImgButtonNext.setVisibility(View.GONE);
			}
		}

		try {


			// Only ElementGallery items carry a caption. Captions must also be enabled through
			// setCaptions, and the title must be non-null; otherwise the text is cleared.
			if (mGalleryElementsList != null && mGalleryElementsList.size() > 0 && mGalleryElementsList.get(mCurrentItem) != null && mGalleryElementsList.get(mCurrentItem) instanceof ElementGallery) {
				if (((ElementGallery) mGalleryElementsList.get(mCurrentItem)).getTitle() != null && isCaption)
				{
					mDescritpion.setText(((ElementGallery) mGalleryElementsList.get(mCurrentItem)).getTitle());
					if (mDescritpion.getText().length() > 0 && mLlWithTitile != null) {
						// A non-empty caption gets a translucent black strip; an empty one gets a
						// fully transparent background.
						mLlWithTitile.setBackgroundColor(Color.parseColor("#66000000"));
					} else if (mLlWithTitile != null){
						mLlWithTitile.setBackgroundColor(Color.parseColor("#00000000"));
					}
				} else {
					mDescritpion.setText("");
					if (mLlWithTitile != null){
						mLlWithTitile.setBackgroundColor(Color.parseColor("#00000000"));
					}
				}
			}
			}catch (IndexOutOfBoundsException e) {
				// An index past the list, such as mCurrentItem 5 in a 5-item list, lands here and
				// is only logged.
				Log.e("ePUB", "setButtonsState " + e);
			}
	}

	PageLoader.PageLoaderNotifier mPageLoaderNotifier = new PageLoader.PageLoaderNotifier() {
		@SuppressLint("HandlerLeak")
		@Override
		public void onDownloadItem(int aMsg, int nr, int rawRes) {
			// The handler message uses aMsg as its what value, and only 0 and
			// HANDLER_ACTION_NEXT_IMAGE have cases there.
			if (1 == aMsg) {
				mCurrentlyDownloaded = nr;
			}
			if (mHandler != null)
				mHandler.sendEmptyMessageDelayed(aMsg, 1);
		}

		@Override
		public Booklet getBooklet() {
			return GeneralBooklet.getBooket();
		}

		@Override
		public void setBitmapForPack(IBitmapPack aPack) {

		}

		@Override
		public String checkSubIssueCleanPath() {
			return GeneralBooklet.getBooket().getChildPath();
		}

		@Override
		public List<IPageLoaderItem> checkSubList() {
			return mGalleryElementsList;
		}
	};
	
	private void demandImageForGallery(int item, IPageLoaderItem iPageLoaderItem) {
		downloadImage(item, iPageLoaderItem);
	}

	/**
	 * The adapter asks for a missing image. indexOf returns -1 for an item not in the list, and
	 * rememberUrl then records nothing.
	 */
	FullScreenGalleryAdapter.FullScreenGalleryAdapterHelper mFullScreenGalleryAdapterHelper = new FullScreenGalleryAdapter.FullScreenGalleryAdapterHelper() {

		@Override
		public void demandImageForMe(IPageLoaderItem iPageLoaderItem) {
			demandImageForGallery(mGalleryElementsList.indexOf(iPageLoaderItem), iPageLoaderItem);

		}
	};

	private List<String> mNetPaths = null;
	private int mCurrentlyDownloaded = 0;
	/**
	 * Works out the server URL and the local target path for one item, records the URL under the
	 * item index and starts the download. Completion is reported to mDownloadListener.
	 */
	private void downloadImage(int item, IPageLoaderItem iPageLoaderItem) {
		if (null == mNetPaths) {
			mNetPaths = new ArrayList<String>();
		}
		String elementPathToContent = iPageLoaderItem.getPageLoaderItemId();
		// A leading slash is dropped so the path can be appended to Constant.MAIN_SHORT.
		if (elementPathToContent != null && ((elementPathToContent.charAt(0)) + "").equals("/")) {
			elementPathToContent = elementPathToContent.substring(1);
		}

		int size1 = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(true);
		int size2 = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(false);
		int sizeForGallery;
		final String WHITE_SPACE = "&nbsp;";
		// The larger of the two screen sizes picks the server image variant.
		if (size1 > size2) {
			sizeForGallery = size1;
		} else {
			sizeForGallery = size2;
		}
		if (elementPathToContent != null && !elementPathToContent.equals("null")) {
			int lastSlash = elementPathToContent.lastIndexOf("/");
			// For example, "a/b/img.jpg" with size 1280 becomes "a/b/1280/img.jpg".
			elementPathToContent = elementPathToContent.substring(0, lastSlash) + "/" + sizeForGallery + elementPathToContent.substring(lastSlash);
			String path;
			ElementGallery el = (ElementGallery) iPageLoaderItem;
			Validator val = new Validator();
			String idMedia = val.getPathToMedia(el.getLinkedIdOfElement());
			String title = Uri.parse(elementPathToContent).getLastPathSegment();
			// The local target is named by the media path from Validator plus the file name taken
			// from the sized URL.
			path = "/veltetor/" + idMedia + "/content/" + title;

			String urlName = Constant.MAIN_SHORT + elementPathToContent;
			// The stored URL has spaces encoded as %20.
			urlName = urlName.replace(" ", "%20");
			// Each URL is stored at the index of its item, which is reloaded when a
			// download for that URL finishes.
			rememberUrl(item, urlName);
			DownloadManager.getInstance().download(Constant.MAIN_SHORT + elementPathToContent, -1, -1L, path,
					mDownloadListener);
		} else {
			// With no usable id, the URL comes from the linked Element's content. The file is
			// saved under the item's storage name, made relative by removing the main environment
			// prefix.
			ElementHelper el = new ElementHelper(((ElementGallery) iPageLoaderItem).getLinkedIdOfElement());
			Element mElement = el.getElement();
			elementPathToContent = mElement.getContent();
			if (((elementPathToContent.charAt(0)) + "").equals("/")) {
				elementPathToContent = elementPathToContent.substring(1);
			}
			// Occurrences of the "&nbsp;" entity are removed from the content path.
			elementPathToContent =elementPathToContent.replace(WHITE_SPACE,"");
			rememberUrl(item, (Constant.MAIN_SHORT + elementPathToContent).replace(" ", "%20"));
			DownloadManager.getInstance().download(Constant.MAIN_SHORT + elementPathToContent, -1, -1L,
					 iPageLoaderItem.getStorageNameFile().replace(StorageManger.getMainEvironment()+"/",""), mDownloadListener);

		}
	}

	/**
	 * The list grows with null padding so the URL sits at its item index. For example, with size 2
	 * and item 4, nulls are added at 2, 3 and 4, then index 4 is set.
	 */
	private void rememberUrl(int item, String url) {
		if (item < 0) {
			return;
		}
		while (mNetPaths.size() <= item) {
			mNetPaths.add(null);
		}
		mNetPaths.set(item, url);
	}

	DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {
		@Override
		public void onDownloadStart(String url, int total) {

		}

		@Override
		public void onDownloadProgress(String url, int now) {

		}

		@Override
		public void onDownloadFinished(String url, int result) {
			Log.v("", url);
			// The URL is mapped back to its item index, which realodItem reads.
			mCurrentlyDownloaded = getNumberOfItem(url);

			// The reload is posted to mHandler so it runs on the handler's thread rather than
			// inside the download callback.
			if (mHandler != null)
				mHandler.sendEmptyMessageDelayed(0, 1);

		}

		@Override
		public void onDownloadError(int id) {

		}

		@Override
		public void onDownloadCanceled(String url) {

		}

	};

	/**
	 * Refreshes only the item named by mCurrentlyDownloaded, through the adapter in pager mode or
	 * by reading the file again in switcher mode.
	 */
	protected void realodItem() {
		if (mAdapter != null) {
			mAdapter.setImageForItem(mCurrentlyDownloaded);
		} else if (mImageSwitcher != null) {
			mImageSwitcher.setImageDrawable(getBitmapForItem(mCurrentlyDownloaded));
		}
	}

	/**
	 * lastIndexOf means a URL stored under several indices resolves to the highest one. An unknown
	 * URL gives -1, and a list never created gives 0.
	 */
	protected int getNumberOfItem(String url) {
		int i = 0;
		if (mNetPaths != null) {
			i = mNetPaths.lastIndexOf(url);
		}
		return i;
	}

	/**
	 * One auto-scroll step; it wraps to the start and schedules the next step after mInterval.
	 */
	private void NextPage() {
		if (mGalleryElementsList != null) {
			// With 5 items at index 4, 6 > 5 holds, so the index becomes -1 and next() moves to 0.
			// At index 3, 5 > 5 is false and next() moves to 4.
			if ((mCurrentItem + 2) > mGalleryElementsList.size()) {
				mCurrentItem = -1;
			}
			next();
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(HANDLER_ACTION_NEXT_IMAGE,mInterval);
			}
		}

	}

	/**
	 * The list and index are stored before the views are built, because the adapter and
	 * getBitmapForItem read them.
	 */
	public void setGalleryList(List<IPageLoaderItem> galleryElementsList, FragmentManager mangForFromReader, int currentItem, int interval) {
		mCurrentItem = currentItem;
		mGalleryElementsList = galleryElementsList;
		if (mTrasition == 1) {
			setGalleryImageSwitcher(currentItem);
		} else {
			setGalleryPager(mangForFromReader, currentItem);
		}
		setButtonsState();
		if (interval > 0) {
			canContinueAutoScrolling = true;
			// Delays of 1000 ms or less are replaced: 800 becomes 1500, while 3000 is kept.
			if (interval > 1000){
				mInterval = interval;
			} else {
				mInterval = 1500;
			}
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(
						HANDLER_ACTION_NEXT_IMAGE, mInterval);
			}
		}
	}

	/**
	 * The adapter is built from the same list object, and the helper lets it request downloads
	 * through downloadImage.
	 */
	private void setGalleryPager(FragmentManager mangForFromReader, int currentItem) {
		mAdapter = new FullScreenGalleryAdapter(mangForFromReader, mGalleryElementsList, mFullScreenGalleryAdapterHelper);
		if (mGalleryPager != null) {
			mGalleryPager.setAdapter(mAdapter);
			mGalleryPager.setCurrentItem(currentItem);
			mGalleryPager.setDrawingCacheEnabled(false);
			mGalleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Swipes and setCurrentItem both arrive here, keeping mCurrentItem in step
					// with the visible page. The adapter then releases pages other than the new
					// one.
					mCurrentItem = position;
					mAdapter.destroyOthers(position);
					setButtonsState();
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

		}
	}

	/**
	 * The switcher is looked up here if the transition was set only through the field. This view
	 * acts as its ViewFactory, with fades between images.
	 */
	private void setGalleryImageSwitcher(int currentItem) {
		if (mImageSwitcher == null) {
			mImageSwitcher = (GalleryImageSwitcherView) findViewById(R.id.is_full_screen);
			mImageSwitcher.setVisibility(VISIBLE);
			mGalleryPager.setVisibility(GONE);
			mGalleryPager = null;
		}

		mImageSwitcher.setFactory(this);
		mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
		mImageSwitcher.setImageDrawable(getBitmapForItem(currentItem));

	}

	/**
	 * In pager mode the pager is cast to FrameGalleryViewPager, so the layout must supply that
	 * subclass. Whichever view is active gets the matching manager that forwards double taps.
	 */
	public void setTapListener(GalleryViewManager galleryViewManager) {
		mGalleryViewManager = galleryViewManager;
		if (mGalleryPager != null) {
			((FrameGalleryViewPager) mGalleryPager).setFrameGalleryViewPagerManager(mFrameGalleryViewPagerManager);

		} else if (mImageSwitcher != null) {
			mImageSwitcher.setGalleryImageSwitcherManager(mGalleryImageSwitcherManager);
		}

	}

	FrameGalleryViewPager.FrameGalleryViewPagerManager mFrameGalleryViewPagerManager = new FrameGalleryViewPager.FrameGalleryViewPagerManager() {
		@Override
		public void onDoubleTap() {
			canContinueAutoScrolling = false;
			if (mGalleryViewManager != null) {
				mGalleryViewManager.onDoubleTap();
			}
		}

	};

	GalleryImageSwitcherView.GalleryImageSwitcherManager mGalleryImageSwitcherManager = new GalleryImageSwitcherView.GalleryImageSwitcherManager() {

		@Override
		public void onSwipe(int direction) {
			canContinueAutoScrolling = false;
			// Moves only if the target index stays inside the list. With 5 items at index 4 and
			// direction 1, 5 < 5 fails; at index 0 a negative direction fails the >= 0 test.
			if (direction > 0) {
				if (mCurrentItem+direction < mGalleryElementsList.size()) {
					next();
				}
			} else {
				if (mCurrentItem + direction >= 0) {
					previous();
				}
			}
		}

		@Override
		public void onDoubleTap() {
			canContinueAutoScrolling = false;
			if (mGalleryViewManager != null) {
				mGalleryViewManager.onDoubleTap();
			}
		}

	};

	/**
	 * Releases resources and listener references so the view can be dropped. Pending handler
	 * messages are left queued.
	 */
	public void destroy() {
		if (mGalleryElementsList != null) {
			// This clears the caller's list too, because the same list object was stored.
			mGalleryElementsList.clear();
			mGalleryElementsList = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mAdapter != null) {
			mAdapter.destroy();
			mAdapter = null;
		}
		if (mGalleryPager != null) {
			mGalleryPager.setOnPageChangeListener(null);
			mGalleryPager.destroyDrawingCache();
			mGalleryPager.removeAllViews();
			mGalleryPager = null;
		}
		
		if (mPageLoader != null) {
			mPageLoader.destroy();
			mPageLoader = null;
		}

		if (mImgButtonNext != null) {
			mImgButtonNext.setOnClickListener(null);
			mImgButtonNext = null;
		}

		if (mImgButtonPrevious != null) {
			mImgButtonPrevious.setOnClickListener(null);
			mImgButtonPrevious = null;
		}
		mDescritpion = null;
		mListenerFoImageButton = null;
		mPageLoaderNotifier = null;
		mFrameGalleryViewPagerManager = null;
		mGalleryImageSwitcherManager = null;
		if (mLlWithTitile != null) {
			mLlWithTitile.removeAllViewsInLayout();
			mLlWithTitile = null;
		}
		mFullScreenGalleryAdapterHelper=null;
		mListenerFoImageButton = null;
	}



	/**
	 * true fades the real image in and the placeholder out, and false does the reverse. Each
	 * switch runs only when the placeholder is not already in the target state, so repeated calls
	 * do not restart animations.
	 */
	public void manageView(boolean value, int position, ImageView image, UnloadedImage unloadedImageView) {
		if (image != null && unloadedImageView != null) {
			if (value) {
				if (unloadedImageView.getVisibility() == View.VISIBLE) {
					image.setVisibility(View.VISIBLE);
					unloadedImageView.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));
					image.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_in));
					unloadedImageView.setVisibility(View.GONE);
				}
			} else {
				if (unloadedImageView.getVisibility() == View.GONE) {
					image.setVisibility(View.GONE);
					unloadedImageView.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_in));
					image.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));
					unloadedImageView.setVisibility(View.VISIBLE);
				}
			}
		}
	}


	/**
	 * Builds each child the switcher alternates between: a centred image filling the parent.
	 */
	@Override
	public View makeView() {
		ImageView i = new ImageView(getContext());
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}
	
	/**
	 * Returns the stored image for an index, or null. A missing file triggers a download and
	 * returns null. A negative index raises IndexOutOfBoundsException, which is swallowed, so the
	 * result is also null.
	 */
	private Drawable getBitmapForItem(int item){
		Drawable bitmap = null;
		try{
			if (mGalleryElementsList != null && mGalleryElementsList.size() > item && mGalleryElementsList.get(item) != null) {
				String filenName = StorageManger.getBasePath() + GeneralBooklet.getBooket().getChildPath() + "/" + "content" + "/" + mGalleryElementsList.get(item).getStorageNameFile();
				File file = new File(filenName);
				if(!file.exists()){
					demandImageForGallery(item, mGalleryElementsList.get(item));
				} else {
					try{
                        bitmap = new BitmapDrawable(QuadeRexApp.getContext().getResources(),BitmapFactory.decodeFile(filenName));
                    }catch(OutOfMemoryError e) {
                        try {
                            Log.e("Memmory in gallery", "heap in gallery " + e.toString());
                            // After an OutOfMemoryError, the file is decoded once more with
                            // inSampleSize 2, halving each dimension to a quarter of the pixels. A
                            // second failure gives null.
                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inDensity = 96;
                            options.inSampleSize = 2;
                            bitmap = new BitmapDrawable(QuadeRexApp.getContext().getResources(),BitmapFactory.decodeFile(filenName, options));
                        } catch(OutOfMemoryError ecp) {
                            Log.e("Memmory in gallery", "heap in gallery " + ecp.toString());
                            bitmap = null;
                        }
                    }
                }
			}
		}catch (IndexOutOfBoundsException iob){

		}

		return bitmap;
	}
	
	private boolean isCaption = false;
	/**
	 * Read by setButtonsState; it takes effect on the next item change.
	 */
	public void setCaptions(boolean b){
		isCaption = b;
	}


	public boolean isShowControls() {
		return showControls;
	}

	/**
	 * false hides both buttons at once; true shows nothing until setButtonsState runs again.
	 */
	public void setShowControls(boolean showControls) {
		this.showControls = showControls;
		if (!showControls) {
			if (mImgButtonNext != null){
				mImgButtonNext.setVisibility(GONE);
			}
			if (mImgButtonPrevious != null){
				mImgButtonPrevious.setVisibility(GONE);
			}
		}
	}

	/**
	 * Implemented by the owner to receive double taps from either view mode.
	 */
	public interface GalleryViewManager {
		public void onDoubleTap();
	}

}
