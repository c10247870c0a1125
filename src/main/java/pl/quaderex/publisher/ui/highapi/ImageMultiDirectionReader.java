/*
 * An Android activity that shows a booklet's pages as image cards inside R.id.container. A front
 * card fragment pages through positions made of a page index and a row, and when an element is
 * touched the activity either flips a back-card fragment over it through the fragment back stack
 * or starts a separate activity. Page counts and page lists come from Dao for GeneralBooklet's
 * current booklet, and bitmaps come from one lazily created PageLoader. The loader reports
 * finished downloads through onPageLoaderNotifier, which posts messages to mHandler, and those
 * messages refresh the front card. mPageIndex, mRaw, mShowingBack and mLastLink hold the reader
 * state shared by these callbacks, and onCreate must run with a non-null booklet before anything
 * else is set up.
 */
package pl.quaderex.publisher.ui.highapi;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.capping.CappingManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.BaseFragmentActivityHighApi;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.Linker;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.source.Parser;
import pl.quaderex.publisher.ui.ArticleActivity;
import pl.quaderex.publisher.ui.FullScreenYouTubeActivity;
import pl.quaderex.publisher.ui.MovieActivity;
import pl.quaderex.publisher.ui.SingleImageViewer;
import pl.quaderex.publisher.ui.WebActivity;
import pl.quaderex.publisher.ui.transparent.TransparentFullScreenGalleryActivity;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.ui.util.PageLoader;
import pl.quaderex.publisher.util.ScreenConfiguration;
import pl.quaderex.publisher.widget.readerpages.highapi.ImageReaderPageAdpater;
import pl.quaderex.publisher.widget.simplelistcomponents.SimpleListAdapterImageText;
import pl.quaderex.publisher.widget.topbar.paths.Crumb;
import pl.quaderex.publisher.zooming.IBitmapPack;

/**
 * Activity for reading image pages. This activity is built using the
 * card-flipping fragment API.
 * 
 */
public class ImageMultiDirectionReader extends BaseFragmentActivityHighApi implements FragmentManager.OnBackStackChangedListener
{
	/**
	 * Static, so other classes can check it without a reference to the activity; onPause sets it
	 * to true and onResume sets it back to false.
	 */
	public static boolean		sIsPaused			= false;

	/**
	 * Message.what codes handled by mHandler. Codes 0 and 1 are already used for the download
	 * kinds forwarded by the page loader, so these codes start well above them.
	 */
	private final int			REMOVE_TOPBAR		= 287;
	private final int			RELOAD_FIRST_CARD	= 288;
	private final int			LOAD_DATA_TO_BACK_CARD	= 289;
	private final int			UNLOAD_DATA_BACK_CARD	= 290;
	private final int			LOAD_FIRST_CARD			= 291;
	private final int			UNLOAD_ACTION_BAR		= 292;
	private final int			SET_CURRENT_PAGE		= 490;
	
	/**
	 * Current position on the front card: a page index plus a row within that page. The
	 * setCurrentChoice callbacks and demandChangePage write it, and reloads and mLastLink read it.
	 */
	private int					mPageIndex			= 0;
	/**
	 * Starts at 1 and is recomputed by loadData before loadIn passes it to the front card.
	 */
	private int					mPagesCount			= 1;
	private int					mRaw				= 0;
	/**
	 * Last item the page loader reported with download kind 0. The row is stored one below the
	 * reported raw, and only when raw is above -1.
	 */
	private int					mDownloadedNr		= 0;
	private int					mDownloadedRaw		= 0;
	
	protected Booklet			mBooklet;
	/**
	 * If the card is showing the back, the element card is displayed
	 */

	private boolean				mShowingBack	= false;
	/**
	 * Position held before the most recent switchToPage. onBackPressed returns there once and then
	 * clears it.
	 */
	private Linker				mLastLink		= null;
	/**
	 * The card shown on the back for the touched element
	 */
	private CardBack			mElementCard;
	/**
	 * The Handler for handling tasks that should be executed with a small delay
	 */
	private Handler				mHandler	= new Handler()
											{
												@Override
												public void handleMessage(Message msg)
												{
													// Runs on the thread that built the activity,
													// because the handler was created without an
													// explicit Looper. Delayed tasks and loader
													// notifications therefore reach the fragments on
													// that thread.
													switch (msg.what)
													{
													// Refreshes only when the download is near the
													// current position. Example: mPageIndex 5 and mRaw
													// 2, with the loader reporting nr 6 and raw 3, gives
													// mDownloadedRaw 2, so the third clause matches. The
													// image set is always the one for the current
													// position, not the downloaded one.
													case 0:
														// Show the downloaded page only if it is the current page or its neighbour
														if (mPageIndex == mDownloadedNr && mRaw == mDownloadedRaw
																|| mPageIndex - 1 == mDownloadedNr && mRaw == mDownloadedRaw
																|| mPageIndex + 1 == mDownloadedNr && mRaw == mDownloadedRaw
																|| mPageIndex + 1 == mDownloadedNr && mRaw == mDownloadedRaw + 1
																|| mPageIndex == mDownloadedNr && mRaw == mDownloadedRaw)
														{
															Log.v("VALUE", "true=========================================");
															if (mCardFrontMultiDirectionReader != null)
															{
																// A row above 0 needs the row bitmap (size -1). Row
																// 0 uses the full page bitmap, never a thumbnail.
																if (mRaw > 0)
																{
																	mCardFrontMultiDirectionReader.setImage(
																		ImageMultiDirectionReader.this.getRawBitmap(mPageIndex, mRaw, -1), mPageIndex, mRaw);
																}
																else
																{
																	mCardFrontMultiDirectionReader.setImage(
																		ImageMultiDirectionReader.this.getBitmap(mPageIndex, false), mPageIndex, 0);
																}
															}
														}
														break;
													// Hands the front card the thumbnail for
													// mDownloadedNr, which onDownloadItem updates only
													// for kind 0.
													case 1:
														if (mCardFrontMultiDirectionReader != null)
														{
															mCardFrontMultiDirectionReader.setThumbnailsForItem(
																ImageMultiDirectionReader.this.getBitmap(mDownloadedNr, true), mDownloadedNr);
														}
														break;
													// Moves the front card back to the current position
													// and gives it that position as return values. Going
													// through switchToPage also records the same
													// position in mLastLink.
													case RELOAD_FIRST_CARD:
														switchToPage(new Linker(mPageIndex, mRaw));
														mCardFrontMultiDirectionReader.setReturnValues(mPageIndex, mRaw);
														break;
													// The back card's data loads only once this message
													// arrives; flipCard posts it 3 s after the flip
													// transaction.
													case LOAD_DATA_TO_BACK_CARD:
														loadDataToBackCard();
														break;
													// flipCard(null) with mShowingBack true pops the
													// back card off the fragment back stack.
													case UNLOAD_DATA_BACK_CARD:
														flipCard(null);
														break;
													case LOAD_FIRST_CARD:
														loadIn();
														break;
													// Posted 4 s after onCreate, so the controls hide on
													// their own after the reader opens.
													case UNLOAD_ACTION_BAR:
														setSystemUiVisible(false);
														break;
													default:
														break;
													}
												}
											};

	/**
	 * Provides on click listener for given actionBar buttons
	 */
	View.OnClickListener		mActionBarButtonsListener	= new View.OnClickListener()
															{
																@Override
																public void onClick(View v)
																{
																	switch (v.getId())
																	{
																	case R.id.action_bar_library:
																		actionBarLibraryAction();
																		break;
																		
																	case R.id.action_bar_info:
																		actionBarInfoAction();
																		break;
																	case R.id.action_bar_content:
																	{
																		mSpiner.performClick();
																		break;
																	}
																	}
																}
															};
	/**
	 * Bridge from PageLoader to this activity. The download kind is used directly as the message
	 * code: 0 refreshes the page image and 1 refreshes a thumbnail. The 1 ms delay queues the work
	 * on mHandler instead of touching views inside the loader's callback.
	 */
	private PageLoader.PageLoaderNotifier	onPageLoaderNotifier		= new PageLoader.PageLoaderNotifier()
															{
																
																@Override
																public void onDownloadItem(int kindOfDownloading, int nr, int raw)
																{
																	Log.v("DOMEK", "nr: " + nr+", raw: "+raw);
																	Log.v("CURRENT", "nr: " + mPageIndex+", raw: "+mRaw);
																	if (kindOfDownloading == 0)
																	{
																		
																		// The loader's raw is one higher than the reader's
																		// row, so raw 1 matches mRaw 0. A raw of -1 or less
																		// keeps the previous row.
																		if (raw > -1)
																		{
																			mDownloadedRaw = raw - 1;
																		}
																		mDownloadedNr = nr;
																	}
																	// mHandler is null after onDestroy, so notifications
																	// that arrive late are dropped.
																	if (mHandler != null)
																	{
																		mHandler.sendEmptyMessageDelayed(kindOfDownloading, 1);
																	}
																}
																
																@Override
																public void setBitmapForPack(IBitmapPack pack)
																{
																	
																}
																
																// The loader pulls the full, flattened page list
																// from createList on every call.
																@Override
																public List<IPageLoaderItem> checkSubList()
																{
																	return createList();
																}
																
																@Override
																public String checkSubIssueCleanPath()
																{
																	return GeneralBooklet.getBooket().getChildPath();
																}
																
																@Override
																public Booklet getBooklet()
																{
																	return mBooklet;
																}
															};
	private PageLoader			mPageLoader;
	
	@Override
	public void onActionModeFinished(ActionMode mode)
	{
		
	}
	/**
	 * Callbacks from the page adapter inside the front card. They read and write the shared
	 * position and route bitmap requests to the shared loader.
	 */
	ImageReaderPageAdpater.ImageReaderPageAdpaterManager	mImageReaderPageAdpaterManager	= new ImageReaderPageAdpater.ImageReaderPageAdpaterManager()
																	{
																		
																		@Override
																		public void onElementTouch(Element element)
																		{
																			Log.v("Element cilcked", element.getType());
																			// When the app version supports flipping, the
																			// element opens on a back card; otherwise it opens
																			// in its own activity.
																			if(QuadeRexApp.getApkVersion().areFlippingAvalible())
																			{
																			flipCard(element);
																			} else
																			{
																				ImageMultiDirectionReader.this.startActivityForElement(element);
																			}
																		}
																		
																		@Override
																		public Bitmap getBitmapForMe(int whichOne)
																		{
																			return ImageMultiDirectionReader.this.getBitmap(whichOne, false);
																		}
																		
																		@Override
																		public void controls()
																		{
																			Log.v("COMTROLS", "----------------");
																			setSystemUiVisible(!mSystemUiVisible);
																		}
																		
																		// Leaves the current row and moves one page. -77
																		// means forward and any other value means back; for
																		// example, mPageIndex 4 with -77 becomes 5 at row 0.
																		// The move goes through switchToPage, so back
																		// returns to the old page.
																		@Override
																		public void demandChangePage(int direction)
																		{
																			mRaw = 0;
																			int direct = -1;
																			if(direction == -77)
																			{
																				direct = 1;
																			}
																			mPageIndex += direct;
																			switchToPage(new Linker(mPageIndex, mRaw));
																		}
																		
																		@Override
																		public void startVideo(String path)
																		{
																		}

																		@Override
																		public void setCurrentChoice(int page, int raw)
																		{
																			mPageIndex = page;
																			mRaw = raw;
																		}

																		@Override
																		public void onSwipe(int direction, int raw)
																		{
																		}

																		@Override
																		public Bitmap getBitmapForMe(int page, int raw, int size)
																		{
																			return ImageMultiDirectionReader.this.getRawBitmap(page, raw, size);
																		}

																		// Number of rows for a page. With one sub-issue it
																		// is always 1. Otherwise it is the size of the Dao
																		// page list of the sub-issue at index page, using
																		// the demo list in demo mode; for example, if
																		// sub-issue 1 has 4 pages, page 1 has 4 rows.
																		@Override
																		public int getSizeForPage(int page)
																		{
																			int size = 1;
																			if(GeneralBooklet.getIsDemo())
																			{
																				if(GeneralBooklet.getBooket().getmSubIssuesList().size()==1)
																				{
																					size = 1;
																				} else
																				{
																					size = Dao.getInstance(ImageMultiDirectionReader.this).getDemoPageList(
																						GeneralBooklet.getBooket().getmSubIssuesList().get(page)).size();
																				}		
																			} else
																			{
																				if(GeneralBooklet.getBooket().getmSubIssuesList().size()==1)
																				{
																					size = 1;
																				} else 
																				{
																					size = Dao.getInstance(ImageMultiDirectionReader.this).getPageList(
																						GeneralBooklet.getBooket().getmSubIssuesList().get(page)).size();
																				}
																			}
																			return size;
																		}

																		@Override
																		public Bitmap getSecondBmp(int page, int raw, int size)
																		{
																			return ImageMultiDirectionReader.this.getRawBitmap(page, raw, size);
																		}
																	};
	
	/**
	 * Asks the loader for the thumbnail so it starts fetching, but always returns null to the list
	 * adapter. Finished thumbnails reach the front card through handler message 1.
	 */
	SimpleListAdapterImageText.SimpleListAdapterImageManger mSimpleListAdapterImageManger	= new SimpleListAdapterImageText.SimpleListAdapterImageManger()
																{
																	@Override
																	public Bitmap getBitmapForMe(int position)
																	{
																		ImageMultiDirectionReader.this.getBitmap(position, true);
																		return null;
																	}
																};
	
	private String				currentElelementId;
	
	/**
	 * Initialize the main
	 * 
	 */
	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState)
	{
		// Read before super.onCreate because the orientation choice below must be made first.
		int currentOrientation = this.getResources().getConfiguration().orientation;
		
		// Without a booklet there is nothing to show. super.onCreate is still called before
		// finish, as Android requires it in every onCreate.
		if (GeneralBooklet.getBooket() == null)
		{
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		
		// Screen modes that allow both orientations follow the sensor. Otherwise the activity
		// keeps the current orientation when it already matches the booklet, and if not it locks
		// to the booklet's orientation while still allowing the sensor to flip it 180 degrees.
		if (ContentManger.getConfigurationOfScreen(null, null) == ScreenConfiguration.SCREEN_MODE_BIORIENTED
				|| ContentManger.getConfigurationOfScreen(null, null) == ScreenConfiguration.SCREEN_MODE_SINGLE_PORTAIT_DOUBLE_LAND)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		else if ((currentOrientation == Configuration.ORIENTATION_LANDSCAPE && !GeneralBooklet.getBooket().isOrientationPortrait())
				|| (currentOrientation == Configuration.ORIENTATION_PORTRAIT && GeneralBooklet.getBooket().isOrientationPortrait()))
		{
			// Current orientation already matches the booklet
		}
		else
		{
			if (GeneralBooklet.getBooket().isOrientationPortrait())
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			else
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which runs below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Catches NoSuchMethodError for platform versions that lack setSystemUiVisibility.
		try
		{
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
		catch (NoSuchMethodError e)
		{
		}
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		Log.v("", SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenRatio() + "");
		setContentView(R.layout.card_flip);
		// The large memory class is only logged.
		ActivityManager manager = (ActivityManager) QuadeRexApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		int memmory = manager.getLargeMemoryClass();
		
		Log.v("MEMMORY", "MEMMORY " + memmory);
		
		// The front card is attached first, then the back stack listener is registered so pops can
		// refresh it. loadData then counts pages and schedules loadIn 200 ms later, once the
		// fragment has been added.
		if (mCardFrontMultiDirectionReader == null)
		{
			createFrontCard();
		}
		
		getFragmentManager().beginTransaction().add(R.id.container, mCardFrontMultiDirectionReader).commit();
		getFragmentManager().addOnBackStackChangedListener(this);
		loadData();
		mHandler.sendEmptyMessageDelayed(UNLOAD_ACTION_BAR, 4000);
	}

	Spinner mSpiner;

	SimpleListAdapterImageText mSpinnerAdapter;

	ActionBar actionBar;
	
	/**
	 * Defines what should happen after pressing the 'Library' button in the
	 * ActionBar.
	 */
	private void actionBarLibraryAction()
	{
		finish();
		startLibrary();
	}
	
	/**
	 * Defines what should happen after pressing the 'Info' button in the
	 * ActionBar.
	 */
	private void actionBarInfoAction()
	{
		/**
		 * Display dialog with some info
		 */
		
		final Dialog infoDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		infoDialog.setContentView(R.layout.dialog_info);
		infoDialog.setCancelable(true);
		
		ImageView image = (ImageView) infoDialog.findViewById(R.id.imv_dialog_info);
		
		image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				infoDialog.dismiss();
				
			}
		});
		infoDialog.show();
	}
	
	/**
	 * Pending messages are removed and mHandler is nulled, so delayed tasks and every callback
	 * guarded by mHandler != null stop. The loader and the front card are destroyed before the
	 * listeners that point into this activity are dropped.
	 */
	@Override
	protected void onDestroy()
	{
		if (mHandler != null)
		{

			mHandler.removeMessages(0);

			mHandler.removeMessages(1);
			
			mHandler.removeMessages(REMOVE_TOPBAR);
			mHandler.removeMessages(RELOAD_FIRST_CARD);
			mHandler.removeMessages(LOAD_FIRST_CARD);
			mHandler.removeMessages(UNLOAD_DATA_BACK_CARD);
			mHandler.removeMessages(LOAD_DATA_TO_BACK_CARD);
			mHandler.removeMessages(UNLOAD_ACTION_BAR);
			mHandler = null;
		}
		
		if (mPageLoader != null)
		{
			mPageLoader.destroy();
			mPageLoader = null;
		}
		if (mCardFrontMultiDirectionReader != null)
		{
			
			mCardFrontMultiDirectionReader.destroy();
			mCardFrontMultiDirectionReader = null;
		}
		if (mSpiner != null)
		{
			mSpiner = null;
		}
		
		super.onDestroy();
		getFragmentManager().removeOnBackStackChangedListener(this);
		GeneralBooklet.setDemo(false);
		mBooklet = null;
		mElementCard = null;
		onPageLoaderNotifier = null;
		mImageReaderPageAdpaterManager = null;
		mCardFrontMultiDirectionReaderManager = null;
		// Removes the breadcrumb for this reader, keeping Crumb in step with
		// getIdForLastActivity's use of its size.
		Crumb.removeLast();
		CappingManager.releaseInstance();
	}
	
	/**
	 * Starts the app's start activity and passes it the id of the level to return to, derived from
	 * the booklet path.
	 */
	private void startLibrary()
	{
		Intent specialReader = QuadeRexApp.getApkVersion().getStartActivity(QuadeRexApp.getContext());
		specialReader.putExtra("transported_id", getIdForLastActivity(mBooklet.getPath()));
		startActivity(specialReader);
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	/**
	 * Keeps as many leading path segments as there are crumbs beyond the first. Example: path
	 * "a/b/c" with 3 crumbs gives howFar 2, builds "a/b/" and trims it to "a/b". With 0 or 1
	 * crumbs the result is Constant.START_ID, and a path with no '/' gives an empty string.
	 */
	private String getIdForLastActivity(String transpoertedId)
	{
		String parentId = "";
		
		String[] separetedIds = transpoertedId.split("/");
		
		// means it is not a top parent
		if (separetedIds.length > 1)
		{
			StringBuilder builder = new StringBuilder();
			
			int howFar = 0;
			
			if (Crumb.getCrumbs() != null && Crumb.getCrumbs().size() != 0)
			{
				howFar = Crumb.getCrumbs().size() - 1;
			}
			
			if (howFar > 0)
			{
				for (int i = 0; i < howFar; i++)
				{
					builder.append(separetedIds[i]);
					builder.append("/");
					
				}
				
				if (builder.length() > 1)
				{
					builder.setLength(builder.length() - 1);
				}
				
				return builder.toString();
			}
			
			return Constant.START_ID;
		}
		
		return parentId;
	}
	
	/**
	 * Forwards the change to the front card along with isPaused, which changes only when flipping
	 * is unavailable. If paused, the card's multimedia is paused again after the change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		
		Log.v("activity", "ImageMultiDirectionReader config changed");
		super.onConfigurationChanged(newConfig);
		
		if (mCardFrontMultiDirectionReader != null)
		{
			mCardFrontMultiDirectionReader.condigurationChanged(isPaused);
			
			if (isPaused)
			{
				Log.v("activity", "ImageMultiDirectionReader config changed pause multimedia");
				mCardFrontMultiDirectionReader.pauseMultimedia();
			}
		}
		
	}
	
	/**
	 * Counts the pages of the current booklet and schedules loading of the
	 * front card.
	 */
	public void loadData()
	{
		// With several sub-issues, each sub-issue is one page, so the count is the number of
		// sub-issues; in demo mode only sub-issues that have demo pages count. With a single
		// sub-issue, the count is the number of its pages. Example: 5 sub-issues of which 3 have
		// demo pages gives 3 in demo mode and 5 otherwise.
		mBooklet = GeneralBooklet.getBooket();
		
		if (mBooklet.getmSubIssuesList().size() != 1)
		{
			
			if (GeneralBooklet.getIsDemo())
			{
				int counter = 0;
				
				for (SubIssue sub : mBooklet.getmSubIssuesList())
				{
					
					if (Dao.getInstance(this).getDemoPageList(sub).size() > 0)
						counter++;
				}
				mPagesCount = counter;
				
			}
			else
			{
				mPagesCount = mBooklet.getmSubIssuesList().size();
			}
		}
		else
		{
			
			if (GeneralBooklet.getIsDemo())
			{
				mPagesCount = Dao.getInstance(this).getDemoPageList(mBooklet.getmSubIssuesList().get(0)).size();
			}
			else
			{
				mPagesCount = Dao.getInstance(this).getPageList(mBooklet.getmSubIssuesList().get(0)).size();
			}
		}
		if (mHandler != null)
		{
			
			mHandler.sendEmptyMessageDelayed(LOAD_FIRST_CARD, 200);
		}
		
	}
	
	/**
	 * Whichever of getBitmap and getRawBitmap runs first creates the shared loader, and later
	 * calls reuse it unchanged. Here working mode 21 is set only when the booklet has more than
	 * one sub-issue.
	 */
	public Bitmap getBitmap(int position, boolean isThumb)
	{
		if (mPageLoader == null)
		{
			mPageLoader = new PageLoader(onPageLoaderNotifier);
			if (GeneralBooklet.getBooket().getmSubIssuesList().size() != 1)
			{
				
				mPageLoader.setWorkingMode(21);
			}
		}
		return mPageLoader.getPageBitmap(position, isThumb);
	}
	/**
	 * Asks for one row of a page at the given size. The demo flag is passed so the loader reads
	 * the right page set.
	 */
	public Bitmap getRawBitmap(int page, int raw, int size)
	{
		if (mPageLoader == null)
		{
			mPageLoader = new PageLoader(onPageLoaderNotifier);

			mPageLoader.setWorkingMode(21);
		}
		return mPageLoader.getPageBitmap(page, raw, size, GeneralBooklet.getIsDemo());
	}
	
	/**
	 * Builds one flat list of page items in sub-issue order, taking demo or regular lists as
	 * GeneralBooklet says. In the multi-sub-issue branch, null or empty lists are skipped.
	 */
	private List<IPageLoaderItem> createList()
	{
		List<IPageLoaderItem> list = new ArrayList<IPageLoaderItem>();
		if (mBooklet.getmSubIssuesList().size() == 1)
		{
			
			List<IPageLoaderItem> sublist;
			if (GeneralBooklet.getIsDemo())
			{
				sublist = Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(mBooklet.getmSubIssuesList().get(0));
				
			}
			else
			{
				sublist = Dao.getInstance(QuadeRexApp.getContext()).getPageList(mBooklet.getmSubIssuesList().get(0));
				
			}
			
			for (IPageLoaderItem loader : sublist)
			{
				
				list.add(loader);
			}
		}
		else
		{
			
			List<IPageLoaderItem> sublist;
			for (SubIssue subIssue : mBooklet.getmSubIssuesList())
			{
				if (GeneralBooklet.getIsDemo())
				{
					sublist = Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(subIssue);
				}
				else
				{
					sublist = Dao.getInstance(QuadeRexApp.getContext()).getPageList(subIssue);
				}
				if (sublist != null && sublist.size() > 0)
				{
					for (IPageLoaderItem loader : sublist)
					{
						
						list.add(loader);
					}
				}
				
			}
			
		}
		
		return list;
	}
	
	/**
	 * Returns true without adding items, so the menu is shown but stays empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu)
	{
		return true;
	}
	
	// Click events from the layout are ignored
	public void clickHandler(View view)
	{
		
	}
	
	
	/**
	 * Maps the element type to an activity and passes the element id under the extra key "-1". An
	 * unknown type or a null element starts nothing.
	 */
	protected void startActivityForElement(Element element)
	{
		if(element!=null)
		{
		String type = element.getType();
		currentElelementId = element.getId();
		Intent intent = null;
		
		if ("video".equals(type))
		{
			intent = new Intent(this, MovieActivity.class);
			intent.putExtra("-1", currentElelementId);
		}
		
		else if ("audio".equals(type))
		{
			intent = new Intent(this, MovieActivity.class);
			intent.putExtra("-1", currentElelementId);
		}
		else if ("image".equals(type))
		{
			intent = new Intent(this, SingleImageViewer.class);
			intent.putExtra("-1", currentElelementId);
		}
		else if ("gallery".equals(type))
		{
			intent = new Intent(this, TransparentFullScreenGalleryActivity.class);
			intent.putExtra("-1", currentElelementId);
			// Gallery also passes the current item as a string and, when present, the element's
			// on-screen bounds and the current orientation.
			intent.putExtra("0", "" + element.getCurrentItem());
			if (element.getPositionInfo() != null)
			{
				intent.putExtra(".orientation", (this.getResources().getConfiguration().orientation)).putExtra(".left", element.getPositionInfo().getLeft())
				      .putExtra(".top", element.getPositionInfo().getTop()).putExtra(".width", element.getPositionInfo().getWidth())
				      .putExtra(".height", element.getPositionInfo().getHeight());
			}
		}
		else if ("text".equals(type))
		{
			intent = new Intent(this, ArticleActivity.class);
			intent.putExtra("-1", currentElelementId);
			intent.putExtra("RADING_TYPE_OF_PARENT", "RADING_TYPE_IMAGE");
			intent.putExtra("type_of_content", "text");
		}
		else if ("link".equals(type))
		{
			Parser parser = new Parser();
			String linkRearranged = element.getLink();
			// A result other than -1 is a page inside the booklet, so the reader jumps there
			// through a Dao Linker instead of starting an activity.
			int page = parser.prepareInteger(linkRearranged);
			
			if (page != -1)
			{
					String page2 = "" + page;
					Linker linker = null;
					linker = Dao.getInstance(QuadeRexApp.getContext()).getLinkerForPage(page2, element.getIdSubIssue());
					switchToPage(linker);
					return;
			
			}
			else
			{
				intent = new Intent(this, WebActivity.class);
				intent.putExtra("-1", currentElelementId);
			}
			
		}
		else if ("yt".equals(type))
		{
			
			// Without a YouTube key the video opens in WebActivity; with one it opens in
			// FullScreenYouTubeActivity.
			if (QuadeRexApp.getApkVersion().getYouTubeKey() == null)
			{
				intent = new Intent(this, WebActivity.class);
			}
			else
			{
				intent = new Intent(this, FullScreenYouTubeActivity.class);
			}
			
			intent.putExtra("-1", currentElelementId);
			
		}
		else if ("url".equals(type) || "iframe".equals(type))
		{
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("-1", currentElelementId);
		}
		if (intent != null)
		{
			startActivity(intent);
			overridePendingTransition(R.anim.fade, 0);
		}
		
	}
}
	
	/**
	 * Last visibility passed to setSystemUiVisible; controls() toggles it.
	 */
	private boolean		mSystemUiVisible	= true;
	/**
	 * Show or hide the UI elements
	 * 
	 * @param shouldBeVisible
	 */
	@SuppressLint("InlinedApi")
	private void setSystemUiVisible(boolean shouldBeVisible)
	{
		mSystemUiVisible = shouldBeVisible;
		
		if (mCardFrontMultiDirectionReader != null)
		{
			mCardFrontMultiDirectionReader.manageVisibilityOfSeekBar(shouldBeVisible);
		}
	}
	
	/**
	 * Back acts in layers: it first closes the back card, then returns to the position held before
	 * the last jump, and only then leaves for the library.
	 */
	@Override
	public void onBackPressed()
	{
		
		if (mShowingBack)
		{
			
			backToFront();

		}
		else if (mLastLink != null)
		{
			switchToPage(mLastLink);
			mLastLink = null;
		}
		else
		{
			super.onBackPressed();
			startLibrary();
		}
	}
	
	/**
	 * Runs from the LOAD_DATA_TO_BACK_CARD message, 3 s after the flip was committed. It loads the
	 * element's data into the back card and tells the front card that a flip is under way.
	 */
	protected void loadDataToBackCard()
	{
		if (mElementCard != null)
		{
			mElementCard.loadData(currentElelementId, this);
		}
		if (mCardFrontMultiDirectionReader != null)
		{
			mCardFrontMultiDirectionReader.flipping();
		}
	}
	
	/**
	 * Unloads the back card's data now. The flip back happens 200 ms later through
	 * UNLOAD_DATA_BACK_CARD.
	 */
	protected void backToFront()
	{
		if (mElementCard != null)
		{
			mElementCard.unLoadData();
		}
		if (mHandler != null)
		{
			
			mHandler.sendEmptyMessageDelayed(UNLOAD_DATA_BACK_CARD, 200);
		}
	}
	
	/**
	 * Flips the card back-to-front or front-to-back
	 */
	private void flipCard(Element element)
	{
		if (mShowingBack)
		{
			// Popping reverses the flip transaction, playing its pop animations.
			getFragmentManager().popBackStack();
			
			mElementCard = null;
		}
		else
		{
			
			/**
			 * Card is not showing back so we need fill the backCard
			 */
			
			if (element == null)
			{
				return;
			}
			String type = element.getType();
			
			mElementCard = null;
			currentElelementId = element.getId();
			
			if ("video".equals(type))
			{
				mElementCard = new CardBackVideo();
			}
			else if ("audio".equals(type))
			{
				mElementCard = new CardBackAudio();
			}
			else if ("image".equals(type))
			{
				mElementCard = new CardBackSingleImage();
			}
			else if ("gallery".equals(type))
			{
				mElementCard = new CardBackGallery();
			}
			else if ("text".equals(type))
			{
				mElementCard = new CardBackTwoFaceTextReader();
			}
			else if ("link".equals(type) || "yt".equals(type))
			{
				Log.v("", "click========== link================");
				Parser parser = new Parser();
				String linkRearranged = element.getLink();
				int page = parser.prepareInteger(linkRearranged);
				
				if (page != -1)
				{
					String page2 = "" + page;
					Linker linker = null;
					linker = Dao.getInstance(QuadeRexApp.getContext()).getLinkerForPage(page2, element.getIdSubIssue());
					switchToPage(linker);
					mElementCard = null;
					return;
				}
				else
				{
					mElementCard = new CardBackLink();
				}
				
			}
			else if ("url".equals(type) || "iframe".equals(type))
			{
				mElementCard = new CardBackLink();
			}
			if (mElementCard == null)
			{
				return;
			}
			
			// Flip to the back.
			getFragmentManager().beginTransaction()
			      .setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
			            R.animator.card_flip_left_in, R.animator.card_flip_left_out)
			      .replace(R.id.container, mElementCard)
			      .addToBackStack(null)
			      .commit();
			
			if (mHandler != null)
			{
				// Hides the controls and schedules the back card's data load.
				setSystemUiVisible(false);
				mHandler.sendEmptyMessageDelayed(LOAD_DATA_TO_BACK_CARD, 3000);
			}
			
		}
		
		mShowingBack = !mShowingBack;
	}

	private CardFrontMultiDirectionReader mCardFrontMultiDirectionReader;

	
	/**
	 * Callbacks from the front card. closeActivity behaves like the Library button, and the bitmap
	 * requests go to the shared loader.
	 */
	private CardFrontMultiDirectionReader.CardFrontMultiDirectionReaderManager mCardFrontMultiDirectionReaderManager = new CardFrontMultiDirectionReader.CardFrontMultiDirectionReaderManager()
	{
		
		@Override
		public void closeActivity()
		{
			ImageMultiDirectionReader.this.actionBarLibraryAction();
			
		}
		
		@Override
		public void swichToPage(int page, int raw)
		{
			ImageMultiDirectionReader.this.switchToPage(new Linker(page, raw));
			
		}
		
		@Override
		public Bitmap getRawBitmap(int page, int raw)
		{
			Log.v("ImageMultiDirectionReader", "getRawBitmap page: "+ page+" raw: "+ raw);
			return ImageMultiDirectionReader.this.getRawBitmap(page, raw, -1);
		}
		
		@Override
		public void setCurrentChoice(int page, int raw)
		{
			mPageIndex = page;
			mRaw = raw;
			
		}
		
		@Override
		public Bitmap getBitmap(int position, boolean value)
		{
			
			return ImageMultiDirectionReader.this.getBitmap(position, value);
		}
		
	};
	
	/**
	 * Records the current position as mLastLink before jumping, so back can return to it. The view
	 * pager state is changed before goToLink.
	 */
	private void switchToPage(Linker link)
	{
		mLastLink = new Linker(mPageIndex, mRaw);
		if (mCardFrontMultiDirectionReader != null)
		{
			mCardFrontMultiDirectionReader.manageViewPagerState(false);
			mCardFrontMultiDirectionReader.goToLink(link);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		
		boolean item_selected = true;
		
		// The home button behaves exactly like back.
		switch (item.getItemId())
		{
		/**
		 * If user click app launcher button, means
		 * android.R.id.home, redirect user to application list, as its done
		 * by belows method call.
		 */
		case android.R.id.home:
		{
			onBackPressed();
			break;
		}
		default:
		{
			item_selected = super.onOptionsItemSelected(item);
		}
		
		}
		
		return item_selected;
	}
	
	/**
	 * The manager is attached right after construction, before the card can request bitmaps or
	 * positions.
	 */
	private void createFrontCard()
	{
		mCardFrontMultiDirectionReader = new CardFrontMultiDirectionReader();
		mCardFrontMultiDirectionReader.setCardFrontMultiDirectionReaderManager(mCardFrontMultiDirectionReaderManager);
	}

	/**
	 * Runs from LOAD_FIRST_CARD and passes the page count before the adapter manager, so the
	 * content is prepared with the count already known.
	 */
	private void loadIn()
	{
		if(mCardFrontMultiDirectionReader==null)
		{
			createFrontCard();
		}
		if(mCardFrontMultiDirectionReader!=null)
		{
			mCardFrontMultiDirectionReader.setPagesCount(mPagesCount);
			mCardFrontMultiDirectionReader.prepareFragmentImageContent(mImageReaderPageAdpaterManager);
		}
	}
	
	@Override
	public void onBackStackChanged()
	{
		// Fragment commits and pops run asynchronously, after flipCard has already toggled
		// mShowingBack. A flip to the back therefore arrives here with the flag true, and a pop
		// arrives with it false, which refreshes the front card at mPageIndex.
		if (!mShowingBack)
		{
			Log.v("refresh", "refresh");
			mCardFrontMultiDirectionReader.refreshAfterFlip(mPageIndex);

		}
		
	}
	
	@Override
	protected void onPause()
	{
		sIsPaused = true;
		Log.v("", "ImageMultiDirectionReader onPause");
		// Multimedia lives on the front card, so it is paused only while the front is showing.
		if(!mShowingBack)
		{
			mCardFrontMultiDirectionReader.pauseMultimedia();
		}
		// isPaused tracks the pause state only when flipping is unavailable, that is, when
		// elements open as separate activities.
		if(!QuadeRexApp.getApkVersion().areFlippingAvalible())
		{
			isPaused = true;
		}
		super.onPause();
		
	}
	
	
	
	@Override
	protected void onResume()
	{
		sIsPaused = false;
		Log.v("", "ImageMultiDirectionReader onResume");
		if(!QuadeRexApp.getApkVersion().areFlippingAvalible())
		{
			isPaused = false;
		}
		if(!mShowingBack)
		{
			mCardFrontMultiDirectionReader.resume();
		}
		
		super.onResume();
		
	}
	
	/**
	 * Read by onConfigurationChanged to decide whether the front card's multimedia stays paused.
	 */
	private boolean isPaused = false;
	
}
