/*
 * Shows a booklet's pages either as a swipeable image pager with a seek bar or as an expandable
 * list of articles, depending on a boolean reading-type setting. When data loading finishes, the
 * page count is set and loadReadingConfig builds or re-shows the chosen view. Page bitmaps come
 * lazily from one shared PageLoader. Its notifier turns each download report into a message for
 * mHandler, which refreshes the visible fragment when the finished page is the current one or a
 * neighbour. The pager, the seek bar and element links all keep mPageIndex in sync and call
 * manageFragments, which drops fragments far from the current page; vertical swipes step through
 * the extra pages of one sub-issue.
 */
package pl.quaderex.publisher.ui;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.main.BaseReaderFragmentActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.Linker;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Article;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.source.ElementsHelper;
import pl.quaderex.publisher.touchimagezoom.ImageViewTouch;
import pl.quaderex.publisher.ui.util.ArticleHelper;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.ui.util.PageLoader;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.widget.ArticlesListView;
import pl.quaderex.publisher.widget.readerpages.ImageReaderPageAdpater;
import pl.quaderex.publisher.widget.topbar.paths.Crumb;
import pl.quaderex.publisher.zooming.IBitmapPack;

public class ImageReaderActivity extends BaseReaderFragmentActivity {

	//<editor-fold defaultstate="collapsed" desc="** PRIVATE FIELDS **">
	private ImageViewTouch mImage;
	private SeekBar mSeekBar;
	private ArticlesListView mListView;
	ViewPager mViewPager;
	private FragmentManager mFragmentManager;
	ImageReaderPageAdpater mImageReaderPageAdpater;

	/**
	 * Current pager position, written by the seek bar, the pager listener and element links and
	 * read by the download handler; mPagesCount keeps its default of 1 until onFinishedDataLoading
	 * runs.
	 */
	private int mPageIndex = 0;
	private int mPagesCount = 1;

	/**
	 * mRaw is the position inside the current sub-issue's page list reached by vertical swipes;
	 * the two download fields hold the last page and raw position reported by the loader for
	 * download kind 0.
	 */
	private int mRaw = 0;
	private int mDownloadedNr = 0;
	private int mDownloadedRaw = 0;


	private PageLoader mPageLoader;
	//</editor-fold>

	private final int REMOVE_TOPBAR = 287;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_reader);
		mImage = (ImageViewTouch) findViewById(R.id.image_zoom_reader);
		tryToPrepareIssueId();
		prepareTopBar();
		if (QuadeRexApp.isDeviceHighApi())
			showMemory();
	}

	protected void refreshGallery() {

	}

	/**
	 * The maximum is mPagesCount - 1 so that progress maps one-to-one onto pager positions, e.g. 5
	 * pages give progress 0..4.
	 */
	private void loadSeekBar() {
		mSeekBar = (SeekBar) findViewById(R.id.seek_bar_image_reader);
		mSeekBar.setMax(mPagesCount - 1);
		mSeekBar.setVisibility(View.VISIBLE);
		mSeekBar.setProgress(mPageIndex);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags move the pager; progress set from onPageSelected still updates
				// the index and trims fragments but does not push back into the pager.
				if (fromUser)
					mViewPager.setCurrentItem(progress);
				mPageIndex = progress;
				manageFragments(true);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * With a single sub-issue this returns every page of it; otherwise it returns one item per
	 * sub-issue, the first page of each, so 3 sub-issues give 3 items. It is what the PageLoader
	 * receives from checkSubList.
	 */
	private List<IPageLoaderItem> createList() {
		List<IPageLoaderItem> list = new ArrayList<IPageLoaderItem>();

		if (mBooklet.getmSubIssuesList().size() == 1) {
			List<IPageLoaderItem> sublist = Dao.getInstance(QuadeRexApp.getContext()).
					getPageList((IDaoObject) mBooklet.getmSubIssuesList().get(0));
			for (IPageLoaderItem item : sublist) {
				list.add(item);
			}
			return list;
		} else {
			for (SubIssue subIssue : mBooklet.getmSubIssuesList()) {
				List<IPageLoaderItem> sublist = Dao.getInstance(QuadeRexApp.getContext()).getPageList(subIssue);
				list.add(sublist.get(0));
			}
		}

		return list;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v("activity", "config changed");
		super.onConfigurationChanged(newConfig);
	}

	private RelativeLayout getMainLayout() {
		return (RelativeLayout) findViewById(R.id.main_layout_reader_activity);
	}

	@Override
	protected void onTypeReadingChange() {
		loadReadingConfig();
		super.onTypeReadingChange();
	}

	/**
	 * The count mirrors createList: the number of sub-issues, or the page count of the only
	 * sub-issue when there is exactly one.
	 */
	@Override
	public void onFinishedDataLoading() {
		super.onFinishedDataLoading();
		if (mBooklet.getmSubIssuesList().size() != 1) {
			mPagesCount = mBooklet.getmSubIssuesList().size();
		} else
			mPagesCount = Dao.getInstance(this).
					getPageList((IDaoObject) mBooklet.getmSubIssuesList().get(0)).size();

		loadReadingConfig();
	}

	/**
	 * A true setting selects the text list and hides the image views; the null checks are there
	 * because those views are created lazily and may not exist yet.
	 */
	private void loadReadingConfig() {
		if (SettingsManager.getInstance(this).getBoolSetting(getString(R.string.option_reading_type))) {
			Log.v("content", "txt");

			if (mImage != null)
				mImage.setVisibility(View.GONE);
			if (mViewPager != null)
				mViewPager.setVisibility(View.GONE);
			if (mSeekBar != null)
				mSeekBar.setVisibility(View.GONE);
			prepareTableContent();
		} else {
			Log.v("content", "img");
			if (mListView != null) {
				mListView.setVisibility(View.GONE);
			}
			prepareImageContent();
			prepareFragmentImageContent();
		}
	}

	/**
	 * Records the page, tells the adapter which raw position is selected, then fetches that raw
	 * bitmap (creating the loader if needed) and hands it to the page's fragment.
	 */
	private void chanePage(int page, int raw) {
		mPageIndex = page;
		if (mImageReaderPageAdpater != null) {
			mImageReaderPageAdpater.setCurrentChoice(mPageIndex, raw);
			mImageReaderPageAdpater.setImageForFragment(getRawBitmap(mPageIndex, raw), mPageIndex);
		}
	}

	private void startWebPage(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * True only when raw + direction is a valid index into the page list of that sub-issue; with 4
	 * pages, raw 3 and direction 1 the target 4 is out of range, so the result is false. With one
	 * sub-issue, or on NullPointerException, vertical swipes are refused.
	 */
	private boolean checkIfIHadElement(int page, int raw, int direction) {
		if (GeneralBooklet.getBooket().getmSubIssuesList().size() == 1)
			return false;
		try {
			int pagesInPdf = Dao.getInstance(this)
					.getPageList((IDaoObject) GeneralBooklet.getBooket().getmSubIssuesList().get(page)).size();
			return pagesInPdf > raw + direction && raw + direction >= 0;
		} catch (NullPointerException e) {
			return false;
		}
	}

	/**
	 * Hard mode destroys every item outside mPageIndex - 1 .. mPageIndex + 1 (index 5 keeps 4, 5
	 * and 6). Soft mode, used after a single page change, destroys only the two items at distance
	 * 2, which are the ones that just left that window.
	 */
	private void manageFragments(boolean hardManage) {
		if(hardManage) {
			if (mImageReaderPageAdpater != null) {
				for (int i = 0; i < mPagesCount; i++) {
					if(i > mPageIndex + 1 || mPageIndex - 1 > i )
						mImageReaderPageAdpater.destroyItem(i);
				}
			}
		} else if(mImageReaderPageAdpater != null) {
			mImageReaderPageAdpater.destroyItem(mPageIndex - 2);
			mImageReaderPageAdpater.destroyItem(mPageIndex +2);
		}

	}

	/**
	 * The adapter and pager are built on the first call only; later calls just show the pager
	 * again. The page listener is set on every call, and hiding the controls is scheduled 2000 ms
	 * later.
	 */
	private void prepareFragmentImageContent() {
		loadSeekBar();
		if (mViewPager == null) {
			mFragmentManager = getSupportFragmentManager();
			mImageReaderPageAdpater = new ImageReaderPageAdpater(mFragmentManager, mPagesCount);
			mImageReaderPageAdpater.setOnTopBarButtonClicked(mImageReaderPageAdpaterManager);
			mViewPager = (ViewPager) findViewById(R.id.pager);
			mViewPager.setAdapter(mImageReaderPageAdpater);
		} else
			mViewPager.setVisibility(View.VISIBLE);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				mPageIndex = position;
				if (mSeekBar != null)
					mSeekBar.setProgress(position);
				manageFragments(false);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		if (mHandler != null)
			mHandler.sendEmptyMessageDelayed(REMOVE_TOPBAR, 2000);
	}

	/**
	 * The seek bar's visibility decides the direction, so top bar and seek bar always fade out or
	 * in together.
	 */
	protected void manageControls() {
		if(mSeekBar != null && mTopBarView != null) {
			boolean wantit = mSeekBar.isShown();
			if(wantit) {
				mTopBarView.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
				mSeekBar.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
				mTopBarView.setVisibility(View.GONE);
				mSeekBar.setVisibility(View.GONE);
			} else {
				mTopBarView.setVisibility(View.VISIBLE);
				mSeekBar.setVisibility(View.VISIBLE);

				mTopBarView.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
				mSeekBar.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			}
		}
	}

	/**
	 * On tablets loadGallery has no body, so no seek bar is set up here; the seek bar is then
	 * loaded by prepareFragmentImageContent, which loadReadingConfig calls next.
	 */
	private void prepareImageContent() {
		mImage.setVisibility(View.VISIBLE);
		if (!DeviceUtils.isTabletDevice(getWindow()))
			loadSeekBar();
		else
			loadGallery();
	}

	private void loadGallery() {

	}

	@Override
	protected void onDestroy() {
		// Pending messages are removed and the handler is nulled first, because the loader
		// notifier and prepareFragmentImageContent post only while mHandler is not null.
		if (mHandler != null) {
			mHandler.removeMessages(0);
			mHandler.removeMessages(1);
			mHandler.removeMessages(REMOVE_TOPBAR);
			mHandler = null;
		}
		if (mPageLoader != null) {
			mPageLoader.destroy();
			mPageLoader = null;
		}
		super.onDestroy();
		if (mImage != null) {
			mImage.setOnTouchListener(null);
			mImage = null;
		}
		if (mSeekBar != null) {
			mSeekBar.setOnSeekBarChangeListener(null);
			mSeekBar = null;
		}

		Crumb.removeLast();
	}

	/**
	 * The list is built only once; when the booklet yields no groups it is destroyed and image
	 * content is shown instead.
	 */
	private void prepareTableContent() {
		if (mListView == null) {
			ArticleHelper helper = new ArticleHelper(null);
			Booklet booklet = GeneralBooklet.getBooket();
			mListView = new ArticlesListView(this, helper.prepareCategoryList(booklet));
			if (mListView.getGroupCount() == 0) {
				mListView.destroy();
				prepareImageContent();
			} else {
				mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {

						// Returning false keeps the list's default expand and collapse on group
						// clicks.
						return false;
					}
				});
				mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
						Intent intent = new Intent(view.getContext(), ArticleActivity.class);
						// The clicked article's id is sent under "-1", which ArticleActivity reads.
						Article article = (Article) expandableListView.getExpandableListAdapter().getChild(groupPosition, childPosition);
						intent.putExtra("-1", article.getArticleId());
						startActivity(intent);
						return false;
					}
				});
				getMainLayout().addView(mListView);
			}
		} else {
			mListView.setVisibility(View.VISIBLE);
		}
	}

	//<editor-fold defaultstate="collapsed" desc="** NOTIFIER MANAGER **">
	private final PageLoader.PageLoaderNotifier onPageLoaderNotifier= new PageLoader.PageLoaderNotifier() {
		@Override
		public void onDownloadItem(int kindOfDownloading, int nr, int raw) {
			Log.v("DOMEK","nr: " + nr + ", raw: " + raw);
			// Only kind 0 updates the downloaded position, and a raw of -1 keeps the previous raw;
			// every kind is forwarded as a message code so that the reaction runs through
			// mHandler.
			if (kindOfDownloading == 0) {
				if (raw > -1)
					mDownloadedRaw = raw;
				mDownloadedNr = nr;
			}
			if (mHandler != null)
				mHandler.sendEmptyMessageDelayed(kindOfDownloading, 1);
		}

		@Override
		public List<IPageLoaderItem> checkSubList() {
			return createList();
		}

		@Override
		public String checkSubIssueCleanPath() {
			return GeneralBooklet.getBooket().getChildPath();
		}

		@Override
		public Booklet getBooklet() {
			return mBooklet;
		}

		@Override
		public void setBitmapForPack(IBitmapPack pack) {

		}
	};
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="** SPECIAL METHODS FOR GETTING BITMAPS **">

	public Bitmap getBitmap(int position, boolean isThumb) {
		// Whichever of getBitmap and getRawBitmap runs first creates the shared loader; mode 21 is
		// set here only when the booklet has more than one sub-issue.
		if (mPageLoader == null) {
			mPageLoader = new PageLoader(onPageLoaderNotifier);
			if (GeneralBooklet.getBooket().getmSubIssuesList().size() != 1) {
				mPageLoader.setWorkingMode(21);
			}
		}
		return this.mPageLoader.getPageBitmap(position, false);
	}

	public Bitmap getRawBitmap(int page, int raw) {
		if (this.mPageLoader == null) {
			this.mPageLoader = new PageLoader(onPageLoaderNotifier);
			this.mPageLoader.setWorkingMode(21);
		}
		return this.mPageLoader.getPageBitmap(page, raw);
	}

	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="** ImageReaderPageAdpaterManager **">
	ImageReaderPageAdpater.ImageReaderPageAdpaterManager mImageReaderPageAdpaterManager = new ImageReaderPageAdpater.ImageReaderPageAdpaterManager() {
		@Override
		public Bitmap getBitmapForMe(int whichOne) {
			return getBitmap(whichOne,false);
		}

		@Override
		public void onElementTouch(Element element) {
			// A linker is either a web link, opened in a browser, or a page link, which moves the
			// pager and trims fragments around the new index.
			Linker linker = new ElementsHelper().reactionForElement(element, ImageReaderActivity.this);

			if (linker != null) {
				if (linker.isWebLink()) {
					startWebPage(linker.getWebLink());
				} else {
					mPageIndex = linker.getPageLink();
					mViewPager.setCurrentItem(mPageIndex);
					manageFragments(true);
				}
			}
		}

		@Override
		public void startVideo(String path) {
			Intent videoIntent = new Intent(ImageReaderActivity.this,MovieActivity.class);
			// The movie screen finds its element by the id under the key "-1".
			videoIntent.putExtra("-1", path);
			startActivity(videoIntent);
		}

		@Override
		public void controls() {
			Log.v("COMTROLS","----------------");
			manageControls();
		}

		@Override
		public void onSwipe(int direction, int id) {
			// id is the raw position currently shown; the step is taken only when the target raw
			// lies inside the current sub-issue.
			if (checkIfIHadElement(mViewPager.getCurrentItem(), id, direction)) {
				mRaw = id + direction;
				chanePage(mViewPager.getCurrentItem(), mRaw);
			}
			if (direction == ImageViewTouch.DIRECTION_DOWN) {
				Log.v("SWIPE", "DOWN");
			} else {
				Log.v("SWIPE", "UP");
			}
		}
	};
	//</editor-fold>

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case REMOVE_TOPBAR:
					manageControls();
					break;
				case 0:
					// Refreshes when the downloaded page is the current page or a neighbour and
					// has the same raw; with index 5 and raw 0, a download of page 6, raw 0
					// qualifies. The image is always set for the current index, using the raw
					// bitmap when mRaw > 0.
					if ((mPageIndex == mDownloadedNr && mRaw == mDownloadedRaw)
							|| (mPageIndex - 1 == mDownloadedNr && mRaw == mDownloadedRaw)
							|| (mPageIndex + 1 == mDownloadedNr && mRaw == mDownloadedRaw)) {
						Log.v("VALUE", "true=========================================");
						if (mImageReaderPageAdpater != null) {
							if (mRaw > 0)
								chanePage(mPageIndex,mRaw);
							else
								mImageReaderPageAdpater.setImageForFragment(getBitmap(mPageIndex, false), mPageIndex);
						}
					}
					break;
				case 1:
					refreshGallery();
					break;
			}
		}
	};

	//<editor-fold defaultstate="collapsed" desc="** HIGH API **">
	private void showMemory() {
		// getLargeMemoryClass reports the app's larger heap limit in megabytes; it is only logged.
		ActivityManager manager = (ActivityManager) QuadeRexApp.getContext().getSystemService(ACTIVITY_SERVICE);
		int memory = manager.getLargeMemoryClass();
		Log.v("MEMMORY", "" + memory);
	}
	//</editor-fold>
}
