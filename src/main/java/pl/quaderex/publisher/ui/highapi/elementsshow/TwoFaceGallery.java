/*
 * Displays one gallery image at a time in an image switcher, with previous and next buttons and
 * swipe navigation. The images come from every sub-issue of the current booklet and are gathered
 * into a single flat list. mCurrentElement is the shared index into that list and is used by the
 * buttons, swipes, list clicks, slideshow and sharing. Nothing is wired to the views until getView
 * has inflated the layout, so the constructor builds only the list. The handler turns page-loader
 * download callbacks and slideshow ticks into image refreshes on its own thread.
 */
package pl.quaderex.publisher.ui.highapi.elementsshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.ShareContentManager;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.ElementGallery;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.ui.util.PageLoader;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.readerpages.ImageSwitherView;
import pl.quaderex.publisher.zooming.IBitmapPack;

public class TwoFaceGallery implements TwoFaceContent, ViewSwitcher.ViewFactory {

	private final Context context;
	private List<IPageLoaderItem> galleryElementsList;
	private ImageSwitherView mImageSwitcher;
	private Button mNext, mPrev;
	private final int SWITCH_IMAGE = -1;
	private int mCurrentElement = 0;

	private PageLoader mPageLoader;
	private View mRootView;
	ImageView mImageView;
	ImageSwitherView mImageSwitherView;
	/**
	 * Message 0 redraws the current image, and SWITCH_IMAGE (-1) runs one slideshow step; any
	 * other code is ignored.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setMainImage();
				break;
			case SWITCH_IMAGE:
				slideShowMode();
				break;
			}

		};
	};
	private final PageLoader.PageLoaderNotifier onPageLoaderNotifier = new PageLoader.PageLoaderNotifier() {

		@Override
		public List<IPageLoaderItem> checkSubList() {
			return galleryElementsList;
		}

		@Override
		public String checkSubIssueCleanPath() {
			// The booklet's child path is the same base that populateList and getBitmap build
			// their paths from.
			return GeneralBooklet.getBooket().getChildPath();
		}

		@Override
		@SuppressLint("HandlerLeak")
		public void onDownloadItem(int kindOfDownloading, int nr, int raw) {
			if (mHandler != null) {
				// 0: full bitmap downloaded, 1: thumbnail downloaded
				if (kindOfDownloading == 0) {
					if (nr == mCurrentElement) {
						mHandler.sendEmptyMessageDelayed(kindOfDownloading, 1);
					}
				} else if (1 == kindOfDownloading) {
					mHandler.sendEmptyMessageDelayed(kindOfDownloading, 1);
				}
				Log.v("onDownloadItem", nr + "");
			}

		}

		@Override
		public void setBitmapForPack(IBitmapPack pack) {

		}

		@Override
		public Booklet getBooklet() {
			return GeneralBooklet.getBooket();
		}
	};
	private boolean isFirstTimeHandled = true;

	/**
	 * The swipe option is added to the current index as an offset, so out-of-range results are
	 * dropped by changeIfIsItemEnable.
	 */
	ImageSwitherView.ImageSwitherManager mImageSwitherManager = new ImageSwitherView.ImageSwitherManager() {

		@Override
		public void onSwipe(int option) {
			changeIfIsItemEnable(mCurrentElement + option);
		}

		@Override
		public void onSingleTap() {
			Log.v("tap", "tap");
		}

		@Override
		public void onDoubleTap() {

		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_tg_gallery_prev:
				changeIfIsItemEnable(mCurrentElement - 1);
				break;
			case R.id.btn_tg_gallery_next:
				changeIfIsItemEnable(mCurrentElement + 1);
				break;
			}
		}
	};

	public TwoFaceGallery(String id, Context context) {
		this.context = context;
		populateList(id);
		// At this point mImageSwitcher is still null, so the guard in prepareSimplelayout skips
		// all wiring; getView calls it again once the views exist.
		prepareSimplelayout();
	}

	/**
	 * Items are appended sub-issue by sub-issue, so one index runs across all sub-issues. Example:
	 * with child path "b", sub-issue "3" and element "7", the lookup key is "b/3/7".
	 */
	private void populateList(String elementId) {
		String mLinkedId = GeneralBooklet.getBooket().getChildPath();
		galleryElementsList = new ArrayList<IPageLoaderItem>();

		for (SubIssue subIssue : GeneralBooklet.getBooket()
				.getmSubIssuesList()) {
			String subLinked = mLinkedId + "/" + subIssue.getSubIssueId() + "/"
					+ elementId;
			List<IPageLoaderItem> subList = Dao.getInstance(
					QuadeRexApp.getContext()).getListOfElementsGallery(
					subLinked);
			for (IPageLoaderItem item : subList) {
				galleryElementsList.add(item);
			}
		}
	}

	/**
	 * Returns null when position is at or past the end of the list. A negative position reaches
	 * get and throws, so callers pass indices that are already non-negative. The file is read from
	 * the base path, then the child path, then "content/", then the item's stored name.
	 */
	public Bitmap getBitmap(int position, boolean isThumb) {
		Bitmap bitmap = null;
		if (galleryElementsList.size() > position) {
			String bitmapFullPath = StorageManger.getBasePath()
					+ GeneralBooklet.getBooket().getChildPath() + "/"
					+ "content" + "/"
					+ galleryElementsList.get(position).getStorageNameFile();
			bitmap = BitmapFactory.decodeFile(bitmapFullPath);
		}
		return bitmap;
	}

	/**
	 * Indices outside 0..size-1 are ignored without changing anything. Example: with 5 items at
	 * index 4, a next press asks for 5 and nothing happens.
	 */
	public void changeIfIsItemEnable(int leading) {
		if (leading >= 0 && leading < galleryElementsList.size()) {
			mCurrentElement = leading;
			Drawable drawable = new BitmapDrawable(QuadeRexApp.getContext()
					.getResources(), getBitmap(mCurrentElement, false));
			mImageSwitcher.setImageDrawable(drawable);

			checkButtonState();
		}
	}

	private void prepareSimplelayout() {
		if (mImageSwitcher != null) {
			mImageSwitcher.setImageSwitherManager(mImageSwitherManager);
			// As the factory, this object supplies the image views through makeView, which
			// ViewSwitcher calls for its two children.
			mImageSwitcher.setFactory(this);
			mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.fade_in));
			mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
					context, android.R.anim.fade_out));
			// Returning true consumes the long press, so no other long-click handling reaches the
			// switcher.
			mImageSwitcher.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {
					return true;
				}
			});

			setMainImage();

			boolean isSlideshowOn = false;

			if (isSlideshowOn) {
				slideShowMode();
			}
			mNext.setOnClickListener(mOnClickListener);
			mPrev.setOnClickListener(mOnClickListener);
		}

	}

	/**
	 * The first call at index 0 only schedules the next tick 2500 ms later. Each later tick moves
	 * forward one image and reschedules until the last one is reached. Example: with 3 items it
	 * goes 0, then 1, then 2, and stops because size 3 is not greater than 3.
	 */
	private void slideShowMode() {
		if (mCurrentElement == 0 && isFirstTimeHandled) {
			isFirstTimeHandled = false;
			mHandler.sendEmptyMessageDelayed(SWITCH_IMAGE, 2500);
		} else {
			if (galleryElementsList.size() > mCurrentElement + 1) {
				changeIfIsItemEnable(mCurrentElement + 1);
				mHandler.sendEmptyMessageDelayed(SWITCH_IMAGE, 2500);
			}
		}

	}

	protected void checkButtonState() {
		// The visibility checks stop the fade animation from replaying when the visibility is
		// already right.
		if (mCurrentElement == 0) {
			if (mPrev.getVisibility() == View.VISIBLE) {
				mPrev.setAnimation(AnimationUtils.loadAnimation(
						QuadeRexApp.getContext(), android.R.anim.fade_out));
				mPrev.setVisibility(View.GONE);
			}
		} else {
			if (mPrev.getVisibility() != View.VISIBLE) {
				mPrev.setAnimation(AnimationUtils.loadAnimation(
						QuadeRexApp.getContext(), android.R.anim.fade_in));
				mPrev.setVisibility(View.VISIBLE);
			}
		}

		// With one item, both buttons end up hidden. With an empty list, 0 < -1 is false, so the
		// next button is hidden as well.
		if (mCurrentElement < galleryElementsList.size() - 1) {
			if (mNext.getVisibility() != View.VISIBLE) {
				mNext.setAnimation(AnimationUtils.loadAnimation(
						QuadeRexApp.getContext(), android.R.anim.fade_in));
				mNext.setVisibility(View.VISIBLE);
			}
		} else {
			if (mNext.getVisibility() == View.VISIBLE) {
				mNext.setAnimation(AnimationUtils.loadAnimation(
						QuadeRexApp.getContext(), android.R.anim.fade_out));
				mNext.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Unlike changeIfIsItemEnable, there is no range check here; an index past the end gets a null
	 * bitmap from getBitmap.
	 */
	private void setMainImage() {
		Drawable drawable = new BitmapDrawable(QuadeRexApp.getContext()
				.getResources(), getBitmap(mCurrentElement, false));
		mImageSwitcher.setImageDrawable(drawable);
		checkButtonState();
	}

	@Override
	public ListAdapter getAdapter() {
		// Titles follow the order of galleryElementsList, so a clicked row's position is a valid
		// value for mCurrentElement. Each item must be an ElementGallery, or the cast throws.
		List<String> items = new ArrayList<String>();
		for (IPageLoaderItem object : galleryElementsList) {
			items.add(((ElementGallery) object).getTitle());
		}
		return new ArrayAdapter<String>(context, R.layout.title_list_item,
				items);
	}

	@Override
	public String[] getCategies() {
		String[] cat = { "Galeria" };
		return cat;
	}

	@Override
	public String getTitle() {
		return "Gallery";
	}

	@Override
	public void updateView(int category, int position) {
		// The category is ignored because the gallery exposes a single category.
		mCurrentElement = position;
		setMainImage();
	}

	@Override
	public View getView() {
		// Each call inflates a fresh layout and replaces the stored views, then wires them through
		// prepareSimplelayout.
		mRootView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.tf_right_gallery, null);
		mImageSwitcher = (ImageSwitherView) mRootView
				.findViewById(R.id.is_two_face_gallery);
		mNext = (Button) mRootView.findViewById(R.id.btn_tg_gallery_next);
		mPrev = (Button) mRootView.findViewById(R.id.btn_tg_gallery_prev);
		prepareSimplelayout();
		return mRootView;
	}

	@Override
	public void destroy() {

	}

	@Override
	public View makeView() {
		// Each call creates a new view; mImageView keeps only the most recent one.
		mImageView = new ImageView(QuadeRexApp.getContext());
		mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mImageView.setBackgroundResource(R.drawable.picture_frame_default);
		return mImageView;

	}

	@Override
	public int getMenu() {
		return R.menu.tf_menu_gallery;
	}

	@Override
	public void actionForSelectedItem(int itemid) {
		if (R.id.menu_share == itemid) {
			// The page loader is created on the first share and reused afterwards, and it receives
			// its list and paths through onPageLoaderNotifier.
			if (null == mPageLoader) {
				mPageLoader = new PageLoader(onPageLoaderNotifier,
						"gallery");
			}
			ShareContentManager shareManager = new ShareContentManager();

			shareManager.shareContent(
					"gallery",
					"share_by_email",
					mPageLoader.getPathToCurrentObject(mCurrentElement),
					context);
		}
	}

}
