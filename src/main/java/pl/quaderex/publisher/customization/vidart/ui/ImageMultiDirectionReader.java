/*
 * An Android activity that shows a booklet's pages on a front card fragment, placed by a page
 * index plus a second "raw" index, and flips to a back card fragment when an element on a page is
 * touched. A single lazily created PageLoader supplies page and thumbnail bitmaps. Its
 * onDownloadItem callback records the downloaded position and posts a message to mHandler, which
 * redraws the front card or the spinner adapter on the handler's looper. mPageIndex and mRaw hold
 * the current position and are written by both manager callbacks and by demandChangePage. Card
 * flips go through the fragment back stack, tracked by mShowingBack, and delayed handler messages
 * load or unload the back card's data after each transaction. onDestroy clears every pending
 * message and drops references so that late callbacks find nothing to act on.
 */
package pl.quaderex.publisher.customization.vidart.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.customization.vidart.CardFrontMultiDirectionReader;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.main.BaseFragmentActivityHighApi;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.Linker;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.source.Parser;
import pl.quaderex.publisher.ui.ArticleActivity;
import pl.quaderex.publisher.ui.MovieActivity;
import pl.quaderex.publisher.ui.PagesActivity;
import pl.quaderex.publisher.ui.SingleImageViewer;
import pl.quaderex.publisher.ui.WebActivity;
import pl.quaderex.publisher.ui.highapi.CardBack;
import pl.quaderex.publisher.ui.highapi.CardBackAudio;
import pl.quaderex.publisher.ui.highapi.CardBackGallery;
import pl.quaderex.publisher.ui.highapi.CardBackLink;
import pl.quaderex.publisher.ui.highapi.CardBackTwoFaceTextReader;
import pl.quaderex.publisher.ui.highapi.CardBackVideo;
import pl.quaderex.publisher.ui.highapi.CardTableOfContent;
import pl.quaderex.publisher.ui.transparent.TransparentFullScreenGalleryActivity;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.ui.util.PageLoader;
import pl.quaderex.publisher.util.ScreenConfiguration;
import pl.quaderex.publisher.widget.readerpages.highapi.ImageReaderPageAdpater;
import pl.quaderex.publisher.widget.simplelistcomponents.SimpleListAdapterImageText;
import pl.quaderex.publisher.widget.topbar.actionmenu.ActionMenuDialog;
import pl.quaderex.publisher.widget.topbar.paths.Crumb;
import pl.quaderex.publisher.zooming.IBitmapPack;

public class ImageMultiDirectionReader extends BaseFragmentActivityHighApi implements FragmentManager.OnBackStackChangedListener {
	
	/**
	 * Created on first use by getBitmapp or getRawBitmap, whichever runs first. That call alone
	 * decides whether working mode 21 is set, so both getters share one loader.
	 */
	private PageLoader 				mPageLoader;
	
	protected Booklet 		mBooklet;
	private CardBack        mElementCard;
    
	/**
	 * Current position, written by both setCurrentChoice callbacks and by demandChangePage, and
	 * read when redrawing the front card.
	 */
	private int mPageIndex=0;
	/**
	 * Holds the number of sub-issues when there is more than one, otherwise the page count of the
	 * single sub-issue; see loadData.
	 */
	private int mPagesCount=1;
	
	private int mRaw         =0;
	/**
	 * Position of the last kind-0 download. mDownloadedRaw is stored as the reported raw minus
	 * one.
	 */
	private int mDownloadedNr=0;
	private int mDownloadedRaw=0;
	private CardFrontMultiDirectionReader mCardFrontMultiDirectionReader;
    /**
     * Message codes are kept apart from 0 and 1, which arrive as the loader's kindOfDownloading
     * values.
     */
    private final static int REMOVE_TOPBAR = 287;
    private final static int RELOAD_FIRST_CARD = 288;
    private final static int LOAD_DATA_TO_BACK_CARD = 289;
    private final static int UNLOAD_DATA_BACK_CARD = 290;
    private final static int LOAD_FIRST_CARD=291;
    private final static int UNLOAD_ACTION_BAR=292;
    
	/**
	 * Handles downloaded pages and thumbnails (0 and 1) and delayed card actions.
	 */
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages 0 and 1 come from onDownloadItem. The named codes come from loadData,
            // flipCard, backToFront and loadTableContentCard.
            switch (msg.what){
                case LOAD_FIRST_CARD : loadIn();
                                       break;
                case RELOAD_FIRST_CARD : switchToPage(new Linker(mPageIndex, mRaw));
                						 mCardFrontMultiDirectionReader.setReturnValues(mPageIndex, mRaw);
                                         break;
                case UNLOAD_DATA_BACK_CARD : flipCard(null);
                                             break;
                case LOAD_DATA_TO_BACK_CARD : loadDataToBackCard();
                                              break;
                // Thumbnail download: refresh the spinner thumbnail at mDownloadedNr, which
                // onDownloadItem updates only for kind 0.
                case 1 : 
                		 if (mSpinnerAdapter != null) {
                			 mSpinnerAdapter.setImageBitmap(getBitmapp(mDownloadedNr, true),mDownloadedNr);
                		 }
                		break;                                     
                // The current page is redrawn only when the download is at or next to it. Example:
                // mPageIndex=3, mRaw=2 and a download of nr=4, raw=2 give mDownloadedNr=4 and
                // mDownloadedRaw=1. mPageIndex+1==4 and mRaw==mDownloadedRaw+1 then make the test
                // true, and the bitmap for page 3, raw 2 is reloaded.
                case 0 : if(((mPageIndex==mDownloadedNr && mRaw==mDownloadedRaw)
                        	 || (mPageIndex-1==mDownloadedNr && mRaw==mDownloadedRaw)
                             || (mPageIndex+1==mDownloadedNr && mRaw==mDownloadedRaw)
                             ||(mPageIndex+1==mDownloadedNr && mRaw==mDownloadedRaw+1)
                             ||(mPageIndex==mDownloadedNr && mRaw==mDownloadedRaw))){    
                                Log.v("VALUE", "true=========================================");
                                if(mCardFrontMultiDirectionReader!=null) {
                                   // A raw above zero is drawn from getRawBitmap; raw 0 uses the
                                   // plain page bitmap.
                                   if(mRaw>0)
                                       mCardFrontMultiDirectionReader.setImage(getRawBitmap(mPageIndex,mRaw,-1),mPageIndex,mRaw);
                                    else mCardFrontMultiDirectionReader.setImage(getBitmapp(mPageIndex,false),mPageIndex,0);
                                }
                        }
                        break;
            }
        }
	};
    
    protected String 		currentElelementId;
    
    /**
     * Gives the PageLoader its page list, the child path and the booklet, and reports each
     * finished download back to this activity.
     */
    private PageLoader.PageLoaderNotifier onPageLoaderNotifier = new PageLoader.PageLoaderNotifier()
    {		
		@Override
		public void setBitmapForPack(IBitmapPack pack) {}

		@Override
		public List<IPageLoaderItem> checkSubList() {
			return createList();
		}
		@Override
		public String checkSubIssueCleanPath() {
			return GeneralBooklet.getBooket().getChildPath();
		}

		
		@Override
		public void onDownloadItem(int kindOfDownloading, int nr, int raw) {
			Log.v("DOMEK", "nr: "+nr+", raw: "+raw);
			Log.v("CURRENT", "nr: "+mPageIndex+", raw: "+mRaw);
			// Only kind 0 updates the recorded position, and a raw of -1 leaves mDownloadedRaw
			// unchanged. The handler message is posted for every kind so the redraw runs on the
			// handler's looper rather than the caller's thread.
			if(kindOfDownloading==0)
			{
				if(raw>-1){
				    mDownloadedRaw = raw-1;	}
				mDownloadedNr 	= nr;
			}	
		if (mHandler != null)	
				mHandler.sendEmptyMessageDelayed(kindOfDownloading, 1);
		}

		@Override
		public Booklet getBooklet() {
			return mBooklet;
		}
		
		
	};

	@Override
	public void onActionModeFinished(ActionMode mode) {
	}

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        // A bi-oriented screen follows the sensor. Otherwise the orientation is locked to the
        // booklet's only when the current one differs; when it already matches, no orientation is
        // requested.
        int currentOrientation  = getResources().getConfiguration().orientation;
        if (ContentManger.getConfigurationOfScreen(null, null)
                == ScreenConfiguration.SCREEN_MODE_BIORIENTED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            if ( (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && !GeneralBooklet.getBooket().isOrientationPortrait()) || (currentOrientation == Configuration.ORIENTATION_PORTRAIT && GeneralBooklet.getBooket().isOrientationPortrait()) ) {

                // Already in the booklet's orientation
            } else {
                if (GeneralBooklet.getBooket().isOrientationPortrait()){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        }

        // Screen always on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		/* Hiding of top bar - it has to be before setContentView */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The catch covers platforms where setSystemUiVisibility does not exist.
		try {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		} catch (NoSuchMethodError npe) {}
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
	
		Log.v("", ""+SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenRatio());
		setContentView(R.layout.card_flip);

		
		
		// The large memory class is read here only to be logged.
		ActivityManager manager = (ActivityManager) 
				   QuadeRexApp.getContext().getSystemService(QuadeRexApp.getContext().ACTIVITY_SERVICE);
		int memmory = manager.getLargeMemoryClass();
				
		Log.v("MEMMORY", "MEMMORY "+memmory);
		
		// Both the front card and every back card are placed in this container.
		FrameLayout fl = (FrameLayout) this.findViewById(R.id.container);
 		fl.setBackgroundColor(android.graphics.Color.WHITE);
 		
 		// The front card is added without a back stack entry, so popping a flip entry always
 		// returns to it.
 		if (mCardFrontMultiDirectionReader == null) {
 			createFrontCard();
 		}
 		
 		FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.container, mCardFrontMultiDirectionReader)
                .commit();
        
        // onBackStackChanged refreshes the front card once a flip back has finished.
        getFragmentManager().addOnBackStackChangedListener(this);
		
        // Counts the pages and schedules LOAD_FIRST_CARD, which fills the front card added just
        // above.
        loadData();
	}
	public ImageMultiDirectionReader(){

	}

	@Override
	protected void onDestroy() {
        // Every message code is removed before the handler is nulled so that delayed card actions
        // do not run against destroyed cards. Every post elsewhere checks mHandler for null first.
        if(mHandler!=null)
        {
    		mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler.removeMessages(REMOVE_TOPBAR);
            mHandler.removeMessages(RELOAD_FIRST_CARD);
            mHandler.removeMessages(LOAD_FIRST_CARD);
            mHandler.removeMessages(UNLOAD_DATA_BACK_CARD);
            mHandler.removeMessages(LOAD_DATA_TO_BACK_CARD);
            mHandler.removeMessages(UNLOAD_ACTION_BAR);
    		mHandler=null;
        }    
        if (mPageLoader!=null)
        {
        	mPageLoader.destroy();
        	mPageLoader=null;
        }
        if (mCardFrontMultiDirectionReader != null) {
            mCardFrontMultiDirectionReader.destroy();
            mCardFrontMultiDirectionReader = null;
        }
        if (mSpiner!=null) {
        	mSpiner = null;
        }
        super.onDestroy();
        if (mActionMenuDialog != null) {
			if (mActionMenuDialog.isShowing()) {
				mActionMenuDialog.dismiss();
			}
			mActionMenuDialog = null;
		}
		getFragmentManager().removeOnBackStackChangedListener(this);
		mBooklet = null;
		mElementCard=null;
        onPageLoaderNotifier = null;
        mImageReaderPageAdpaterManager = null;
        mCardFrontMultiDirectionReaderManager = null;
        Crumb.removeLast();
    }
	/**
	 * Opens PagesActivity at START_ID, using the activity type last stored in settings.
	 */
	public void startLibrary(){
		Intent newIntent = new Intent(this, PagesActivity.class);
		newIntent.putExtra("transported_id", Constant.START_ID);
		newIntent.putExtra(
				"TYPE_ACTIVITY",
				SettingsManager.getInstance(QuadeRexApp.getContext())
						.getLastActivityType());
		startActivity(newIntent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        Log.v("activity", "config changed");
		super.onConfigurationChanged(newConfig);
		if (mCardFrontMultiDirectionReader != null)
			mCardFrontMultiDirectionReader.condigurationChanged();
	}

	/**
	 * Example: a booklet with 5 sub-issues gives mPagesCount=5. One sub-issue of 12 pages gives
	 * 12. An empty sub-issue list also takes the first branch and gives 0.
	 */
	public void loadData(){		
		mBooklet = GeneralBooklet.getBooket();
		
		if (mBooklet.getmSubIssuesList().size()!=1)
			mPagesCount = mBooklet.getmSubIssuesList().size();
		else
			mPagesCount = Dao.getInstance(this).getPageList(mBooklet.getmSubIssuesList().get(0)).size();
        // The 200 ms delay runs loadIn after onCreate has committed the front card transaction.
        if(mHandler!=null)
		    mHandler.sendEmptyMessageDelayed(LOAD_FIRST_CARD, 200);
	}

    /**
     * Recreates the front card if it was dropped, then passes it the page count and the adapter
     * manager that serves its bitmaps.
     */
    private void loadIn() {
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

	/**
	 * Flattens the pages of every sub-issue, in list order, into one list. The single sub-issue
	 * branch gives the same result as the loop.
	 */
	private ArrayList<IPageLoaderItem> createList(){
		ArrayList<IPageLoaderItem> list = new ArrayList<IPageLoaderItem>();
		if(mBooklet.getmSubIssuesList().size()==1)
		{
			List<IPageLoaderItem> sublist = Dao.getInstance(QuadeRexApp.getContext()).getPageList(mBooklet.getmSubIssuesList().get(0));
			for(IPageLoaderItem item:sublist)
				list.add(item);
			
			return list;
		}
		
		for (SubIssue subIssue : mBooklet.getmSubIssuesList()) {
			List<IPageLoaderItem> sublist = Dao.getInstance(QuadeRexApp.getContext()).getPageList(subIssue);
            for(IPageLoaderItem loader:sublist){
				list.add(loader);
            }
		}
		return list;
	}
	
	/**
	 * With several sub-issues, position is handled in working mode 21, the same mode getRawBitmap
	 * always sets.
	 */
	public Bitmap getBitmapp(int position, boolean isThumb){
		if (mPageLoader == null)
		{
			mPageLoader = new PageLoader(onPageLoaderNotifier);
			if (GeneralBooklet.getBooket().getmSubIssuesList().size()!=1)
				mPageLoader.setWorkingMode(21);
		}	
		return mPageLoader.getPageBitmap(position, isThumb);
	}
	public Bitmap getRawBitmap(int page,int raw,int size ){
		if (mPageLoader == null)
		{
			mPageLoader = new PageLoader(onPageLoaderNotifier);
			mPageLoader.setWorkingMode(21);
		}	
		return mPageLoader.getPageBitmap(page,raw,size,false);
	}	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Maps the element type to an activity and always passes the element id under the "-1" extra.
	 * Types not listed start nothing.
	 */
	protected void startActivityForElement(Element element) {
		if (element != null)
		{
			String type = element.getType();
				
			Intent elementActivity = null;
			
			currentElelementId = element.getId();

			if ("video".equals(type))
			{
				elementActivity = new Intent(this, MovieActivity.class);
				elementActivity.putExtra("-1", 
						currentElelementId);
			}else if ("audio".equals(type))
			{
				elementActivity = new Intent(this, MovieActivity.class);
				elementActivity.putExtra("-1", 
						currentElelementId);
			}else if ("image".equals(type))
			{
				elementActivity = new Intent(this, SingleImageViewer.class);
				elementActivity.putExtra("-1", 
						currentElelementId);
			}else if ("gallery".equals(type))
			{
				elementActivity = new Intent(this, TransparentFullScreenGalleryActivity.class);
				elementActivity.putExtra("-1", 
						currentElelementId);
				elementActivity.putExtra("0", 
						""+element.getCurrentItem());
				// Position and orientation extras are added only when the element has position
				// info.
				if (element.getPositionInfo() != null)
				{
					elementActivity.putExtra(".orientation", 
											this.getResources().getConfiguration().orientation);
					elementActivity.putExtra(".left", 
											element.getPositionInfo().getLeft());
					elementActivity.putExtra(".top", 
											element.getPositionInfo().getTop());
					elementActivity.putExtra(".width", 
											element.getPositionInfo().getWidth());
					elementActivity.putExtra(".height", 
											element.getPositionInfo().getHeight());
				}
			}else if ("text".equals(type))
			{
				elementActivity = new Intent(this, ArticleActivity.class);
				elementActivity.putExtra("-1", 
						currentElelementId);
                elementActivity.putExtra("RADING_TYPE_OF_PARENT", "RADING_TYPE_IMAGE");
	            elementActivity.putExtra("type_of_content", "text");
			} else if ("link".equals(type) || "yt".equals(type)) {
				int page = new Parser().prepareInteger(element.getLink());
				if (page != -1)
				{
					switchToPage(Dao.getInstance(QuadeRexApp.getContext()).getLinkerForPage(""+page, element.getIdSubIssue()));
					return ;
				}
				else
				{	
					elementActivity = new Intent(this, WebActivity.class);
					elementActivity.putExtra("-1", 
							currentElelementId);
				}
			} else if ("placement".equals(type) 
					 || "url".equals(type) 
					 || "iframe".equals(type)) {
				elementActivity = new Intent(this, WebActivity.class);
				elementActivity.putExtra("-1", 
						currentElelementId);
			}
			
			
			if (elementActivity != null)
			{	
				startActivity(elementActivity);
				overridePendingTransition(R.anim.fade, 0);
			}
		}
	}

	/**
	 * Menu which will be created from system.
	 */
	private ActionMenuDialog mActionMenuDialog = null;
	/**
	 * Adapter used by the pages spinner.
	 */
	private SimpleListAdapterImageText mSpinnerAdapter;	
	
	/**
	 * Object to change publication pages.
	 */
	Spinner mSpiner;
	/**
	 * Action bar object
	 */
	ActionBar actionBar;
	
	/**
	 * Whether the back card is currently shown.
	 */
	private boolean mShowingBack = false;
	
	/**
	 * Type of reading, pages or articles. Used to open standard reader windows.
	 */
	public boolean isCurrentTypeImg = true;
	/**
	 * Listener to control actionbar buttons clicks.
	 */
	View.OnClickListener  mActionBarButtonsListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dispatches by view id; ids not listed are ignored.
			switch (v.getId()) {
			case R.id.action_bar_library:
				actionBarLibraryAction();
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
	 * Action bar library button action.
	 */
	private void actionBarLibraryAction() {
		// Closes this reader before opening the library.
		finish();
		startLibrary();
	}
	/**
	 * Action bar info button action
	 */
	private void actionBarInfoAction() {
		final Dialog dialog = new Dialog(this, 
										android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dialog_info);
		dialog.setCancelable(true);
		ImageView image = (ImageView)dialog.findViewById(R.id.imv_dialog_info);
		image.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
		
	}
	
    
	public void clickHandler(View v){
	}
	
	@Override
	public void onBackPressed() {
		// Back always restores image reading mode. On a back card it flips to the front instead of
		// leaving; otherwise the default back handling runs and the library opens.
		if(isCurrentTypeImg == false)
			isCurrentTypeImg = true;
		if (mShowingBack) {
			backToFront();
		}
		else
		{
			super.onBackPressed();
			startLibrary();
		}
	}
	
	/*
	 * Load data to back card with taken information.
	 */
	protected void loadDataToBackCard() {
		if (mElementCard != null)
			mElementCard.loadData(currentElelementId, this);
		if (mCardFrontMultiDirectionReader != null) {
            mCardFrontMultiDirectionReader.flipping();
		}
	}
	/*
	 * Back to front card action.
	 */
	protected void backToFront()
	{
		
		if (mElementCard != null)
		    mElementCard.unLoadData();
		if(mHandler!=null)
		  mHandler.sendEmptyMessageDelayed(UNLOAD_DATA_BACK_CARD,200);
	}
	/**
	 * Flips between the front card and the back card of the given element.
	 * @param element touched element, null when flipping back to the front
	 */
	private void flipCard(Element element) {
		// Flipping back pops the flip entry, restoring the front card and dropping the back card.
		if (mShowingBack) {
			getFragmentManager().popBackStack();
			mElementCard = null;
		}
		else
		{
			// A null element while the front is showing does nothing and leaves mShowingBack
			// unchanged.
			if (element == null) {
				return;
			}
			String type = element.getType();
			mElementCard = null;
			currentElelementId = element.getId();
			if ("video".equals(type)) {
				mElementCard = new CardBackVideo();
			} else if ("audio".equals(type)) {
				mElementCard = new CardBackAudio();
			} else if ("gallery".equals(type)) {
				mElementCard = new CardBackGallery();
			} else if ("text".equals(type)) {
				mElementCard = new CardBackTwoFaceTextReader();
			} else if ("link".equals(type)) {
				// A numeric link navigates in place and returns before the toggle below, so the
				// state stays on the front card.
				int page = new Parser().prepareInteger(element.getLink());
				if (page != -1)
				{
					switchToPage(Dao.getInstance(QuadeRexApp.getContext()).getLinkerForPage(""+page, element.getIdSubIssue()));
					mElementCard = null;
					return ;
				}
				else
				{	
					mElementCard = new CardBackLink();
				}
			} else if ("url".equals(type)) {
				mElementCard = new CardBackLink();
			}
		
			
			// Types without a back card, such as image, return here and also skip the toggle.
			if (mElementCard == null)
				return;
			getFragmentManager().beginTransaction()
					.setCustomAnimations(
							R.animator.card_flip_right_in, 
							R.animator.card_flip_right_out,
							R.animator.card_flip_left_in, 
							R.animator.card_flip_left_out)
					.replace(R.id.container, mElementCard)
					.addToBackStack(null).commit();
            // The back card's data is loaded 3000 ms after the flip; see loadDataToBackCard.
            if(mHandler!=null)
			    mHandler.sendEmptyMessageDelayed(LOAD_DATA_TO_BACK_CARD,3000);
		}
		// Reached only after a pop or a committed push, so the flag follows the back stack.
		mShowingBack = !mShowingBack;
	}
	
	/**
	 * The view pager state is set first, then the front card jumps to the linked page and raw.
	 */
	private void switchToPage(Linker link) {

		if(mCardFrontMultiDirectionReader!=null)
		{
			mCardFrontMultiDirectionReader.manageViewPagerState(false);
			mCardFrontMultiDirectionReader.goToLink(link);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * System menu listener
	 */
	ActionMenuDialog.OnActionDialogClicked mOnActionDialogClicked  = new ActionMenuDialog.OnActionDialogClicked() {
		
		@Override
		public void onActionDialogItemClicked(String item) {
			Log.v("", "onActionDialogItemClicked "+item);
			// Items are matched by their localized label strings, so they must equal the strings
			// used to build the menu.
			if (item.equals(getResources().getString(R.string.am_option_back)))
			{
				onBackPressed();
			} else if (item.equals(getResources().
						getString(R.string.am_option_reading_type))){
				// In image mode this dismisses the menu and opens the table of contents card;
				// otherwise it only switches back to image mode.
				if(isCurrentTypeImg){
					if(mActionMenuDialog != null && mActionMenuDialog.isShowing())
						mActionMenuDialog.dismiss();
					loadTableContentCard();
				}
				else isCurrentTypeImg = !isCurrentTypeImg;

			} else if (item.equals(getResources().
					getString(R.string.am_option_search))){
				openSearch();
			} else if (item.equals(getResources().
					getString(R.string.am_option_table_of_content))){
			    if(mCardFrontMultiDirectionReader != null)
					mCardFrontMultiDirectionReader.openDialogTableOfContent();
			}
		}

	};
 
	
	/**
	 * The manager is attached before the fragment is added, so the card can call back from its
	 * first lifecycle step.
	 */
	private void createFrontCard() {

		mCardFrontMultiDirectionReader = new CardFrontMultiDirectionReader();
		mCardFrontMultiDirectionReader.setCardFrontMultiDirectionReaderManager(
													mCardFrontMultiDirectionReaderManager);
		
	}
    
    ImageReaderPageAdpater.ImageReaderPageAdpaterManager mImageReaderPageAdpaterManager = new ImageReaderPageAdpater.ImageReaderPageAdpaterManager() {
		
		@Override
		public void onSwipe(int what, int where) {
		}
		
		@Override
		public void onElementTouch(Element element) {
			Log.v("Element cilcked", element.getType());
			

			// The app version decides whether an element opens as a flipped card or as a separate
			// activity.
			if (QuadeRexApp.getApkVersion().areFlippingAvalible())
				flipCard(element);
			else
				startActivityForElement(element);
		}

		@Override
		public Bitmap getBitmapForMe(int whichOne) {
			return getBitmapp(whichOne, false);
		}

		@Override
		public void controls() {
			Log.v("COMTROLS", "----------------");
			setSystemUiVisible(!mSystemUiVisible);
		}
		@Override
		public void startVideo(String path) {
		}

		@Override
		public Bitmap getBitmapForMe(int page, int raw,int size) {
			return getRawBitmap(page, raw,size);
		}

		@Override
		public int getSizeForPage(int page) {

                    // With several sub-issues, page is a sub-issue index and the result is its
                    // page count, for example 4 for a sub-issue of 4 pages. With a single
                    // sub-issue every page has size 1.
                    return GeneralBooklet.getBooket().getmSubIssuesList().size()!=1?Dao.getInstance(ImageMultiDirectionReader.this).getPageList(GeneralBooklet.getBooket().getmSubIssuesList().get(page)).size():1;
        }
		@Override
		public void setCurrentChoice(int page, int raw) {
               mPageIndex = page;
               mRaw = raw;
		}

        @Override
        public void demandChangePage(int what) {
            // A swipe request resets raw to 0. A what of -77 moves one page forward and any other
            // value moves one back, so from page 5 a -77 goes to 6.
            mRaw = 0;
            int direct  = -1;
            if (what == -77) {
                direct = 1;
            }
            mPageIndex = mPageIndex+direct;
            switchToPage(new Linker(mPageIndex, mRaw));

        }

		@Override
		public Bitmap getSecondBmp(int page, int raw, int size) {
			return null;
		}
	};
    
	/**
	 * Callbacks from the front card: bitmap requests, position updates, navigation and closing.
	 */
	CardFrontMultiDirectionReader.CardFrontMultiDirectionReaderManager 		mCardFrontMultiDirectionReaderManager = new CardFrontMultiDirectionReader.CardFrontMultiDirectionReaderManager() {
		
	    @Override
	    public Bitmap getRawBitmap(int page, int raw) {
	        Log.v("ImageMultiDirectionReader","getRawBitmap page: "+page+" raw: "+raw);
	        // A size of -1 is passed, the same value the handler uses when redrawing a raw page.
	        return ImageMultiDirectionReader.this.getRawBitmap(page, raw, -1);
	    }

		@Override
		public void setCurrentChoice(int page, int raw) {
                mPageIndex = page;
                mRaw = raw;
		}

		@Override
		public Bitmap getBitmap(int currentIndex, boolean b) {
			return getBitmapp(currentIndex, b);
		}

		@Override
		public void swichToPage(int page, int raw) {
			switchToPage(new Linker(page, raw));
		}

		@Override
		public void closeActivity() {
			actionBarLibraryAction();
		}

        @Override
        public void hidingCover() {
            // When the browsing type setting equals the html option, hiding the cover opens the
            // table of contents card.
            if(SettingsManager.getInstance(
                    QuadeRexApp.getContext()).getTypeBrowsing()
                    .equals(getResources().getString(R.string.
                            option_type_html))){
                loadTableContentCard();
            }
        }

    };


	
	/**
	 * Leaves image mode and pushes the table of contents card with the same animations and delayed
	 * data load as flipCard.
	 */
	private void loadTableContentCard() {

		isCurrentTypeImg = false;
		mElementCard = new CardTableOfContent();
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.card_flip_right_in,
									R.animator.card_flip_right_out,
									R.animator.card_flip_left_in, 
									R.animator.card_flip_left_out)
				.replace(R.id.container, mElementCard).addToBackStack(null)
				.commit();
        if(mHandler!=null)
		  mHandler.sendEmptyMessageDelayed(LOAD_DATA_TO_BACK_CARD, 3000);

		// Equivalent to toggling the flag, in the same way as flipCard.
		mShowingBack = !mShowingBack ? true : false;

	}

	/**
	 * The action menu dialog is shown on every call, whether visible is true or false, and the new
	 * reference replaces the stored one. The seek bar follows visible.
	 */
	private void setSystemUiVisible(boolean visible) {
		mSystemUiVisible = visible;
		mActionMenuDialog = (ActionMenuDialog) DialogHelper.showActionMenu(this, 
				mOnActionDialogClicked, R.array.menu_reading_options_image_reader_activity_for_img,0);

		if (mCardFrontMultiDirectionReader != null)
			mCardFrontMultiDirectionReader.manageVisibilityOfSeekBar(visible);
	}
	
	private void openSearch(){
        Intent elementActivity = new Intent(this, SearchActivity.class);
        startActivity(elementActivity);	
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        
	}
	
	private boolean mSystemUiVisible = true;

	/**
	 * Fires after each push or pop commits. Since flipCard toggles mShowingBack in the same call
	 * as the commit, the flag is false here only after a flip back, and then the front card is
	 * refreshed at mPageIndex.
	 */
	@Override
	public void onBackStackChanged() {
		if(mShowingBack == false){
            Log.v("refresh", "refresh");
		   mCardFrontMultiDirectionReader.refreshAfterFlip(mPageIndex);
        }
	}

	@Override
	protected void onPause() {
		// Multimedia on the front card is paused or resumed only while the front is showing.
		if (!mShowingBack)
			mCardFrontMultiDirectionReader.pauseMultimedia();
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		if (!mShowingBack)
			mCardFrontMultiDirectionReader.resume();
		super.onResume();
		
	}
}
