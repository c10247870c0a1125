/*
 * Adapts the pages of one booklet into list rows, each with an image, a placeholder shown until a
 * bitmap arrives, and an overlay of active element buttons. getView binds a row by clearing its
 * old overlay, loading the row's elements, fetching a bitmap through the
 * ListItemStateChangedManager and sizing the row from it. For the current page and row,
 * setCurrentChoice sends an "open" statistic and builds an ActiveButtonsManager from the stored
 * image size. The callbacks from images and buttons all go back to that one listener. The
 * parentPos row set by setElementsForPage is the target of hideNaviButtons, pause, resume,
 * flipping and stopRecording, and the orientation flags set by noticeConfigurationChanged are read
 * on the next bind.
 */
package pl.quaderex.publisher.widget.readerpages.highapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.source.ElementsHelper;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.touchimagezoom.ImageViewTouch;
import pl.quaderex.publisher.ui.util.ActiveButtonsManager;
import pl.quaderex.publisher.util.CacheManager;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.util.ScreenConfiguration;
import pl.quaderex.publisher.widget.elements.ElementButton;
import pl.quaderex.publisher.widget.readerpages.UnloadedImage;

@SuppressWarnings("boxing")
public class BookletsListAdapter extends BaseAdapter implements CacheManager.CacheClient {
	int mRefreshPosition;
	Context mContext;
	private int mNumberOfImages = 0;
	/**
	 * Holders indexed by list position; updateItemView writes each bound row's holder into its
	 * slot, so later per-position calls reach the views on screen.
	 */
	private final List<ItemHolder> mChilds;
	private final int mPageNr;
	/**
	 * One params object shared by every row; it stays null in bioriented mode until getView first
	 * computes it.
	 */
	private ViewGroup.LayoutParams mParams;
	private ListItemStateChangedManager mListItemStateChangedManager;
	private int mHowManyPagesInParent = 0;
	int parentPage;
	int parentPos;
	private int mCurrentPage = 0;
	private int mCurrentRaw = 0;
	private boolean shouldRecalculateButtonsPositions = false;
	private boolean isPortrait = true;
	private boolean isBiorented = false;
	private boolean mOrientationChanged = false;

	/**
	 * Passes image touches, video starts, control toggles and swipes to the listener; the null
	 * checks matter because the listener is optional and destroy clears it.
	 */
	ImageViewTouch.ImageManager imageManger = new ImageViewTouch.ImageManager() {

		@Override
		public void startVideo(String videoName) {
			if (mListItemStateChangedManager != null) {
				mListItemStateChangedManager.startVideo(videoName);
			}
		}

		@Override
		public void controls() {
			if (mListItemStateChangedManager != null) {
				mListItemStateChangedManager.controls();
			}
		}

		@Override
		public void onElementTouch(Element element) {
			if (mListItemStateChangedManager != null) {
				mListItemStateChangedManager.onElementTouch(element);
			}
		}

		@Override
		public void onSwipe(int direction, int offset) {

			if (mListItemStateChangedManager != null)
				mListItemStateChangedManager.onSwipe(direction, offset);
		}
	};

	BookletsListAdapter(Context context, int page) {
		boolean isPort;
		int screenConfiguration;

		isPort = GeneralBooklet.getBooket().isOrientationPortrait();
		screenConfiguration = ContentManger.getConfigurationOfScreen(null, null);

		// In bioriented mode the row height depends on the live orientation, so it is computed
		// later in getView rather than here.
		if (screenConfiguration == ScreenConfiguration.SCREEN_MODE_BIORIENTED) {
			isBiorented = true;
		} else {
			// The row height is the size SettingsManager reports for the negated portrait flag,
			// minus one pixel.
			mParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(isPort ? false : true) - 1);
		}

		mPageNr = page;
		this.mContext = context;
		this.mChilds = new ArrayList<ItemHolder>();
		// mNumberOfImages is still 0 here, so this adds a single placeholder holder, which keeps
		// index 0 valid before setSize.
		childList(mNumberOfImages);
	}

	public void setListItemStateChangedManager(ListItemStateChangedManager listItemStateChangedManager) {
		this.mListItemStateChangedManager = listItemStateChangedManager;
	}

	private void setParamsForBiorentedList() {
		int height = 0;
		Configuration config = QuadeRexApp.getContext().getResources().getConfiguration();
		boolean settingView = true;
		while (settingView) {
			// A portrait device gets rows of the full device height, while landscape sets the
			// height to 0; isPortrait is synced to the real configuration as a side effect.
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isPortrait = false;
				height = 0;
				settingView = false;
			} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				isPortrait = true;
				height = DeviceUtils.getDeviceHeight();
				settingView = false;
			}
		}
		mParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
	}

	/**
	 * Ignores its argument and appends mNumberOfImages + 1 references to one new holder, without
	 * clearing the earlier ones; for example the constructor leaves 1 entry, and setSize(3) then
	 * brings the list to 5, with indices 1 to 4 all sharing one holder.
	 */
	private void childList(int number) {

		ItemHolder holder = new ItemHolder();
		SimpleImageView img = new SimpleImageView(mContext);

		UnloadedImage unloaded = new UnloadedImage(mContext);
		RelativeLayout v = new RelativeLayout(mContext);

		holder.image = img;
		holder.unloaded = unloaded;
		holder.view = v;

		for (int i = 0; i <= mNumberOfImages; i++) {
			mChilds.add(holder);
		}
	}

	@SuppressWarnings("hiding")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;

		if (convertView == null) {
			// A fresh row gets a holder made from its inflated views, kept in the view's tag for
			// reuse.
			convertView = createItemView(convertView);
			holder = createItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
			// clearCache and destroy set holder.view to null, so a recycled row finds its overlay
			// container again before binding.
			if (holder.view == null) {
				holder.view = (RelativeLayout) convertView.findViewById(R.id.v_card_list_item);
			}
		}
		updateItemView(holder, position);

		// Params are built on the first bind; after an orientation change they are rebuilt only in
		// bioriented mode, and the flag is cleared only there.
		if (mParams == null) {
			if (isBiorented) {
				setParamsForBiorentedList();
			} else {

				boolean isPort;
				isPort = GeneralBooklet.getBooket().isOrientationPortrait();
				mParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(isPort ? false : true) - 1);
			}
		} else if (mOrientationChanged) {
			if (isBiorented) {
				setParamsForBiorentedList();
				mOrientationChanged = false;
			}
		}
		convertView.setLayoutParams(mParams);

		return convertView;
	}

	private void updateItemView(ItemHolder holder, int position) {
		// Hides the image kept in the holder's weak reference, if one is still alive.
		SimpleImageView img = holder.itemRef == null ? null : (SimpleImageView) holder.itemRef.get();
		if (img != null)
			img.setVisibility(View.GONE);
		SimpleImageView child = mChilds.get(position).image;
		child.setImageManager(imageManger);
		// The slot first lends its old image the shared image manager, then takes this row's
		// holder, so the setImage and setImageBitmap calls that follow use the current views.
		mChilds.set(position, holder);
		setImage(holder, position);

		child.setVisibility(View.VISIBLE);

	}

	private ItemHolder createItemHolder(View v) {
		ItemHolder holder = new ItemHolder();
		if (v != null) {
			holder.image = (SimpleImageView) v.findViewById(R.id.iv_card_list_item);
			holder.unloaded = (UnloadedImage) v.findViewById(R.id.view_card_list_item_uloaded);
			holder.view = (RelativeLayout) v.findViewById(R.id.v_card_list_item);
		}
		return holder;
	}

	private View createItemView(View convertView) {

		View v = LayoutInflater.from(mContext).inflate(R.layout.card_fragment_list_item2, null);
		return v;
	}

	@Override
	public int getCount() {
		return mNumberOfImages;
	}

	@Override
	public Object getItem(int position) {
		return mChilds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 *
	 * ustawianie obrazka
	 *
	 * @param holder
	 * @param itemNr
	 */
	private void setImage(ItemHolder holder, int itemNr) {
		// Drops the previous overlay, buttons and element list first, so a recycled row shows none
		// of another page's buttons.
		if (holder.mActiveButtonsManager != null) {
			holder.mActiveButtonsManager.destroy();
			holder.mActiveButtonsManager = null;
		}
		holder.view.removeAllViews();
		if (holder.elements != null) {
			holder.elements.clear();
		}
		holder.elements = null;
		loadDataButtons(mPageNr, itemNr);
		// In bioriented mode the first bind after a configuration change only recomputes the size;
		// in portrait, for an image view 1200 px wide on a 600 px device with a view height of
		// 1800, the ratio is 2.0 and the stored size is 600 x 900. Other binds activate the row
		// through setCurrentChoice.
		if (isBiorented) {
			if (shouldRecalculateButtonsPositions) {
				if (isBiorented && isPortrait) {
					final int outWidth = DeviceUtils.getDeviceWidth();
					float ratio = (float) holder.image.getWidth() / (float) outWidth;
					int outHeight = (int) (holder.image.getHeight() / ratio);
					holder.width = outWidth;
					holder.height = outHeight;
				}
				shouldRecalculateButtonsPositions = false;
			} else {
				setCurrentChoice(mPageNr, itemNr);
			}
		}
		// Variant -1 is passed on to the listener as given; the listener must be set before any
		// row is bound, since it is dereferenced here without a check.
		setImageBitmap(mListItemStateChangedManager.getBitmapForMe(mPageNr, itemNr, -1), itemNr);
	}

	@Override
	public void clearCache(boolean hard, Object tag) {
		Log.i("CACHE", "clearCache hard=" + hard + (tag != null ? tag.getClass().getSimpleName() : ""));

		// getContext always returns null, so any non-null tag forces a hard clear, which skips the
		// list refresh at the end.
		if (tag != this.getContext()) {
			hard = true;
		}
		// Strips bitmaps, elements, overlays and button managers from every holder but keeps the
		// holders, so positions stay valid for the next bind.
		if (mChilds != null) {
			for (ItemHolder child : mChilds) {
				if (child != null) {
					child.image.setImageBitmap(null);

					if (child.elements != null) {
						child.elements.clear();
					}
					child.elements = null;
					if (child.itemRef != null) {
						child.itemRef.clear();
					}
					child.itemRef = null;
					if (child.view != null) {
						child.view.removeAllViews();
					}
					if (child.mActiveButtonsManager != null) {
						child.mActiveButtonsManager.destroy();
						child.mActiveButtonsManager = null;
					}
					child.view = null;

				}
			}
		}
		if (!hard)
			notifyDataSetChanged();
	}

	@Override
	public Context getContext() {
		return null;
	}

	/**
	 * Like a hard clearCache, but it also releases the images and placeholders and drops the
	 * context, listener and image manager; the adapter cannot bind rows afterwards.
	 */
	public void destroy() {
		if (mChilds != null) {
			for (ItemHolder child : mChilds) {
				if (child != null) {
					child.image.destory();
					child.image.setImageBitmap(null);
					if (child.elements != null) {
						child.elements.clear();
					}
					child.elements = null;
					if (child.itemRef != null) {
						child.itemRef.clear();
					}
					child.itemRef = null;
					if (child.view != null) {
						child.view.removeAllViews();
					}
					if (child.unloaded != null) {
						child.unloaded.destroyDrawingCache();
						child.unloaded.removeAllViewsInLayout();
						child.unloaded = null;
					}
					if (child.mActiveButtonsManager != null) {
						child.mActiveButtonsManager.destroy();
						child.mActiveButtonsManager = null;
					}

					child.view = null;
				}
			}
		}
		mParams = null;
		mContext = null;
		mListItemStateChangedManager = null;
		imageManger = null;
	}

	/**
	 * Views and state for one row. width and height are the image size used to place active
	 * buttons, and elements is the list that element button numbers index.
	 */
	private class ItemHolder {
		SimpleImageView image;
		UnloadedImage unloaded;
		RelativeLayout view;
		ActiveButtonsManager mActiveButtonsManager;
		WeakReference<View> itemRef;
		List<ElementsHelper.MapedElement> elements;
		int width;
		int height;
	}

	/**
	 * Changes views only when the state actually flips: a true argument cross-fades from
	 * placeholder to image if the placeholder is visible, a false one fades back if it is gone,
	 * and repeated calls do nothing.
	 */
	public void setUnloadImage(boolean toSet, int itemNr) {
		if (toSet) {
			if (mChilds.get(itemNr).unloaded.getVisibility() == View.VISIBLE) {
				mChilds.get(itemNr).image.setVisibility(View.VISIBLE);
				mChilds.get(itemNr).unloaded.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));
				mChilds.get(itemNr).image.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_in));
				mChilds.get(itemNr).unloaded.setVisibility(View.GONE);
			}
		} else {
			if (mChilds.get(itemNr).unloaded.getVisibility() == View.GONE) {
				mChilds.get(itemNr).image.setVisibility(View.GONE);
				mChilds.get(itemNr).unloaded.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_in));
				mChilds.get(itemNr).image.setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));
				mChilds.get(itemNr).unloaded.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setImageBitmap(Bitmap bitmap, int itemNr) {
		// A null bitmap keeps or restores the placeholder and leaves the stored size as it was.
		setUnloadImage(bitmap != null, itemNr);
		if (bitmap != null) {
			mChilds.get(itemNr).image.setImageBitmap(bitmap);
			// In bioriented portrait the stored size is scaled to fit the device width; for
			// example an 800 x 1200 bitmap on a 400 px wide device gives a ratio of 2.0 and a size
			// of 400 x 600. Otherwise the bitmap's own size is kept.
			if (isBiorented && isPortrait) {
				final int outWidth = DeviceUtils.getDeviceWidth();
				float ratio = (float) bitmap.getWidth() / (float) outWidth;
				int outHeight = (int) (bitmap.getHeight() / ratio);
				mChilds.get(itemNr).width = outWidth;
				mChilds.get(itemNr).height = outHeight;
			} else {
				mChilds.get(itemNr).width = bitmap.getWidth();
				mChilds.get(itemNr).height = bitmap.getHeight();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private class BookletsListAdapterHandler extends Handler {

		/**
		 * A weak reference so pending messages do not keep the adapter alive.
		 */
		private final WeakReference<BookletsListAdapter> mTarget;

		BookletsListAdapterHandler(BookletsListAdapter aTarget) {
			mTarget = new WeakReference<BookletsListAdapter>(aTarget);
		}

		@Override
		public void handleMessage(Message msg) {
			BookletsListAdapter target = mTarget.get();

			if (target != null) {
				switch (msg.what) {
				// Re-runs setCurrentChoice with the page and row last stored in the target;
				// messages with other codes are ignored.
				case AGAIN_AUTOSTART: {
					setCurrentChoice(target.mCurrentPage, target.mCurrentRaw);
				}
				default:
					break;
				}
			}
		}

	}

	private void sendStat(int rap, int poz) {
		StatsManager statsManager = StatsManager.getInstance();
		String pageId = statsManager.getPageId(rap, poz);
		statsManager.sendAction("open", "page", pageId);
	}

	private final int AGAIN_AUTOSTART = 57;

	private final Handler mHandler = new BookletsListAdapterHandler(this);

	/**
	 * Stores the page and row, then stops recording on the rows either side; a right-hand row
	 * counts only below mHowManyPagesInParent, so with 5 pages row 4 has none, and row 0 has no
	 * left-hand row.
	 */
	public void setCurrentChoice(int rap, int poz) {
		mCurrentPage = rap;
		mCurrentRaw = poz;

		Log.v("", "setCurrentChoice mp " + rap + "  " + mPageNr);
		try {
			if (poz > 0) {

				if (mChilds.get(poz - 1).mActiveButtonsManager != null) {
					mChilds.get(poz - 1).mActiveButtonsManager.stopRecording();
				}
			}
			if ((poz + 1) < mHowManyPagesInParent) {

				if (mChilds.get(poz + 1).mActiveButtonsManager != null) {
					mChilds.get(poz + 1).mActiveButtonsManager.stopRecording();
				}
			}

			if (mChilds.get(poz) != null) {
				SimpleImageView html = mChilds.get(poz).image;
			}

			// Only the page this adapter shows gets a statistic and active buttons; other page
			// numbers just stop the neighbours.
			if (rap == mPageNr) {
				sendStat(rap, poz);

				loadActiveElements(rap, poz);
			}
		} catch (IndexOutOfBoundsException e) {
		}

	}

	public interface ListItemStateChangedManager {
		void onElementTouch(Element element);

		void startVideo(String videoName);

		void controls();

		void onSwipe(int direction, int offset);

		/**
		 * Returns the bitmap for a page, row and variant; a null result keeps the placeholder
		 * visible.
		 */
		Bitmap getBitmapForMe(int page, int raw, int variant);

		void onDirectionClicked(int nrOfElement);

		int getPosition();

		int getPage();

	}

	/**
	 * Sets the count reported to the list and grows mChilds through childList.
	 */
	public void setSize(int listSize) {
		this.mNumberOfImages = listSize;
		Log.v("LIST SIZE", "size " + listSize + " page " + mPageNr);
		childList(mNumberOfImages);
	}

	protected void loadDataButtons(int rap, int poz) {
		// The item's elements, which a tap on an element button indexes.
		mChilds.get(poz).elements = new ElementsHelper().getElementsForPage(rap, poz);
	}

	ElementButton.ElementBtnManager mElementBtnManager = new ElementButton.ElementBtnManager() {

		@Override
		public void onElementClicked(int nrOFElement) {
			// A negative number marks a direction button and is passed on as given; zero or more
			// indexes the elements loaded for the parentPos row.
			if (nrOFElement < 0) {
				if (mListItemStateChangedManager != null) {
					mListItemStateChangedManager.onDirectionClicked(nrOFElement);
				}
			} else {
				Element el = mChilds.get(parentPos).elements.get(nrOFElement).getElement();
				if (mListItemStateChangedManager != null) {
					mListItemStateChangedManager.onElementTouch(el);
				}
			}

		}
	};

	protected void loadActiveElements(int pageNr, int position) {

		// Buttons are placed from the holder's stored height and width, so their layout depends on
		// the size set by the latest setImageBitmap or by a recalculation in setImage.
		mChilds.get(position).mActiveButtonsManager = new ActiveButtonsManager(mOnActiveButtonStateChanged, mChilds.get(position).view);
		mChilds.get(position).mActiveButtonsManager.prepareAndShowPointsForPages(mElementBtnManager, mChilds.get(position).view, mContext, pageNr,
				mChilds.get(position).height, mChilds.get(position).width, position);

	}

	ActiveButtonsManager.OnActiveButtonStateChanged mOnActiveButtonStateChanged = new ActiveButtonsManager.OnActiveButtonStateChanged() {

		@Override
		public void onButtonsVisibleStateChanged(boolean visible) {

		}

		@Override
		public void onDemandFullScreen(Element element) {
			if (mListItemStateChangedManager != null) {
				mListItemStateChangedManager.onElementTouch(element);
			}
		}

		@Override
		public void addNote(Element element) {

		}
	};

	public void noticeTopBarStateChanged(boolean isVisibleTopBar) {

	}

	/**
	 * Records the current page and row used by the button callbacks and the control methods, then
	 * posts message 3 after 10 ms.
	 */
	public void setElementsForPage(int currentRaw, int currentPosition) {
		parentPage = currentRaw;
		parentPos = currentPosition;
		mHandler.sendEmptyMessageDelayed(3, 10);

	}

	/**
	 * Fades out only shown ElementButtons whose item number is negative, that is the direction
	 * buttons, in the parentPos row.
	 */
	public void hideNaviButtons() {
		int howMany = mChilds.get(parentPos).view.getChildCount();
		for (int i = 0; i < howMany; i++) {
			if (mChilds.get(parentPos).view.getChildAt(i) instanceof ElementButton) {
				if (((ElementButton) mChilds.get(parentPos).view.getChildAt(i)).getItemNr() < 0) {
					if (((ElementButton) mChilds.get(parentPos).view.getChildAt(i)).isShown()) {
						mChilds.get(parentPos).view.getChildAt(i).setAnimation(AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out));
						mChilds.get(parentPos).view.getChildAt(i).setVisibility(View.GONE);
					}
				}
			}
		}
	}

	public void setParentListSize(int howManyPagesInIssue) {
		mHowManyPagesInParent = howManyPagesInIssue;

	}

	/**
	 * Forwarded to the parentPos row's button manager when there is one; an index outside mChilds
	 * is ignored.
	 */
	public void stopRecording() {
		try {
			if (mChilds.get(parentPos).mActiveButtonsManager != null) {
				mChilds.get(parentPos).mActiveButtonsManager.stopRecording();
			}

		} catch (IndexOutOfBoundsException e) {
		}

	}

	public void pause() {
		try {
			if (mChilds.get(parentPos).mActiveButtonsManager != null) {
				mChilds.get(parentPos).mActiveButtonsManager.pause();
			}
		} catch (IndexOutOfBoundsException e) {
		}
	}

	public void resume() {
		try {
			if (mChilds.get(parentPos).mActiveButtonsManager != null) {
				mChilds.get(parentPos).mActiveButtonsManager.resume();
			}
		} catch (IndexOutOfBoundsException e) {
		}
	}

	public void flipping() {
		try {
			if (mChilds.get(parentPos).mActiveButtonsManager != null) {
				mChilds.get(parentPos).mActiveButtonsManager.flipping();
			}
		} catch (IndexOutOfBoundsException e) {
		}
	}

	/**
	 * Flips the stored orientation instead of reading it, and marks the next getView to rebuild
	 * the bioriented params and the next setImage to recompute the size before anything else.
	 */
	public void noticeConfigurationChanged(boolean isOrientation) {
		Log.v("", "config changed/*********************");
		isPortrait = isPortrait ? false : true;
		mOrientationChanged = true;
		shouldRecalculateButtonsPositions = true;
		// Only a real orientation change restarts autostart on the current row; an index outside
		// mChilds is ignored.
		if (isOrientation) {
			try {
				if (mChilds.get(parentPos).mActiveButtonsManager != null) {
					mChilds.get(parentPos).mActiveButtonsManager.autostart();
				}

			} catch (IndexOutOfBoundsException e) {
			}
		}

	}

}
