/*
 * Shows a booklet's pages in a swipeable pager, restores the last page read from a stored
 * bookmark, and reacts to taps on page elements by opening a viewer, web page, e-mail, file share
 * or in-booklet jump. The loaded booklet is always read from GeneralBooklet; the pager, the
 * PagesProvider made by createPagesProvider, the TopBarManager and a lazily built PageLoader pass
 * page changes, bitmaps and link jumps through the callback objects held in fields. Open and close
 * statistics for the issue, booklet, each PDF and each full-screen element go through
 * StatsManager. A static list of zip ids is shared by all instances.
 */
package pl.quaderex.publisher.zooming;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.authorization.LoginHelper;
import pl.quaderex.publisher.customization.vidart.ui.SearchActivity;
import pl.quaderex.publisher.customization.vidart.ui.TableOfContentText;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.Linker;
import pl.quaderex.publisher.objects.ShareContentManager;
import pl.quaderex.publisher.objects.SimpleBookmark;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.customauth.CustomAuthResult;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.objects.readercomponets.PageItem;
import pl.quaderex.publisher.source.Parser;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.ui.ArticleActivity;
import pl.quaderex.publisher.ui.ArticlePresentationActivity;
import pl.quaderex.publisher.ui.FullScreenYouTubeActivity;
import pl.quaderex.publisher.ui.MovieActivity;
import pl.quaderex.publisher.ui.SingleImageViewer;
import pl.quaderex.publisher.ui.WebActivity;
import pl.quaderex.publisher.ui.transparent.TransparentFullScreenGalleryActivity;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.ui.util.ImageReloader;
import pl.quaderex.publisher.ui.util.PageLoader;
import pl.quaderex.publisher.util.ElementStatus;
import pl.quaderex.publisher.util.ScreenConfiguration;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.util.TopBarManager;
import pl.quaderex.publisher.widget.topbar.TopBarView;
import pl.quaderex.publisher.widget.topbar.paths.Crumb;
import pl.quaderex.publisher.zooming.pages.IMultiPage;
import pl.quaderex.publisher.zooming.pages.IPagesProvider;
import pl.quaderex.publisher.zooming.pages.PagesFragmentActivity;

/**
 * Syber-duper a activity class for zooming loading type
 * 
 */
public class ZoomingActivity extends PagesFragmentActivity {
	/**
	 * Created once by createPagesProvider; each use checks for null because onDestroy clears it.
	 */
	private PagesProvider mPagesProvider;
	private TopBarView mTopBarView;
	private TopBarManager mTopBarManager;
	/**
	 * Built lazily on the first bitmap request in mMultiPage.getBitmapForPage, so it stays null
	 * until a page asks for an image.
	 */
	private PageLoader mPageLoader;
	/**
	 * When set, onBackPressed jumps to this link and clears it instead of leaving the booklet.
	 */
	private Linker mLastLink=null;
	/**
	 * Set in onPause so onResume only re-checks the session and element status after a real pause,
	 * not on the first resume.
	 */
	private boolean mWasPaused=false;
	/**
	 * While true, startActivityForElement ignores taps; the BLOCK_NEW_ACTIVITY message clears it
	 * 3000 ms after a tap, so a quick double tap opens only one activity.
	 */
	private boolean isBlocked=false;
	/**
	 * Element last opened full screen, kept so its close statistic can be sent when this activity
	 * resumes.
	 */
	private Element mLastFullScreenElement=null;
	/**
	 * Read from the "size_of_content" extra, with -1 when it is absent; issue-level open and close
	 * events are sent only when it equals 1.
	 */
	private int mHowManyBooklets=-1;

	/**
	 * Message code that releases isBlocked; the same value is also used as the delay in
	 * milliseconds.
	 */
	private final int BLOCK_NEW_ACTIVITY=3000;
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BLOCK_NEW_ACTIVITY:
				isBlocked=false;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static so it is shared by every instance; created on the first add and cleared when any
	 * ZoomingActivity is destroyed.
	 */
	private static ArrayList<String> sZipsList=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a saved bundle only the superclass setup runs and none of the steps below.
		if(savedInstanceState==null){
			// Without a loaded booklet there is nothing to show, so the activity backs out at
			// once; mLastLink is still null here, so this goes to the library.
			if(GeneralBooklet.getBooket()==null){
				onBackPressed();
				return;
			}
			// Screen modes that allow both orientations follow the sensor freely; otherwise the
			// booklet's own orientation locks the sensor to portrait or landscape.
			if((ContentManger.getConfigurationOfScreen(null,null)==ScreenConfiguration.SCREEN_MODE_BIORIENTED)||(ContentManger.getConfigurationOfScreen(null,null)==ScreenConfiguration.SCREEN_MODE_SINGLE_PORTAIT_DOUBLE_LAND)){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else if((GeneralBooklet.getBooket()!=null)&&(GeneralBooklet.getBooket().isOrientationPortrait())){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			setContentView(R.layout.activity_zooming);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			mHowManyBooklets=getIntent().getIntExtra("size_of_content",-1);
			// Must run after mHowManyBooklets is read, because sendStat picks the issue event from
			// it.
			sendStat(true);
			loadTopBar();
			loadPagerListener();
			// A stored bookmark moves both the pager and the provider (raw 0) to the saved page
			// and sends its PDF stat; without one, the stat is sent for page 0.
			SimpleBookmark simpleBookmark=Dao.getInstance(this).getSimpleBookmarkForBooklet(GeneralBooklet.getBooket().getmBookletId());
			if(simpleBookmark!=null){
				if(mPager!=null){
					mPager.setCurrentItem(simpleBookmark.getPageNo(),false);
				}
				if(mPagesProvider!=null){
					mPagesProvider.setCurrentItem(simpleBookmark.getPageNo(),0);
				}
				sendStatForPdf(simpleBookmark.getPageNo());
			} else{
				sendStatForPdf(0);
			}
		}
	}

	private void loadPagerListener(){
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {}
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			// Each newly selected page updates the provider's current index, may hide the top-bar
			// menu depending on the app version, and sends a PDF open event if the page belongs to
			// a different PDF.
			public void onPageSelected(int arg0) {
				if(mPagesProvider!=null){
					mPagesProvider.setCurrent(arg0);
				}
				if(QuadeRexApp.getApkVersion().shouldMenuInBrowserHideIfPageisChaged()){
					if(mTopBarManager!=null){
						mTopBarManager.hideMenu();
					}
				}
				sendStatForPdf(arg0);
				Log.v("","current page seting current "+arg0);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The provider reloads its layout configuration before the superclass handles the change.
		if(mPagesProvider!=null){
			mPagesProvider.reloadConfig();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// Saved first, while mPager is still set, so the next onCreate can restore this page.
		saveLastPageNr();
		if(mHandler!=null){
			// Pending unblock messages are dropped so the handler does not run after destruction.
			mHandler.removeMessages(BLOCK_NEW_ACTIVITY);
			mHandler=null;
		}
		onPageLoaderNotifier=null;
		mTopBarHandler=null;
		super.onDestroy();
		if(mPagesProvider!=null){
			mPagesProvider.destroy();
			mPagesProvider=null;
		}			
		if(mTopBarView!=null){
			mTopBarView.destroy();
			mTopBarView=null;
		}
		if(mTopBarManager!=null){
			mTopBarManager.destroy();
			mTopBarManager=null;
		}
		if(mPageLoader!=null){
			mPageLoader.destroy();
			mPageLoader=null;
		}
		// Clearing the static list affects every instance, not just this one.
		if(sZipsList!=null){
			sZipsList.clear();
			sZipsList=null;
		}
	}

	private void saveLastPageNr(){
		if(mPager!=null){
			// Stores the current pager index under the booklet id through insertOrUpdateObject,
			// which is what getSimpleBookmarkForBooklet reads back in onCreate.
			SimpleBookmark bookmark=new SimpleBookmark("",mPager.getCurrentItem(),GeneralBooklet.getBooket().getmBookletId());
			Dao.getInstance(this).insertOrUpdateObject(bookmark);
		}
	}

	@Override
	public void onBackPressed() {
		if(mLastLink!=null){
			switchToPage(mLastLink);
			mLastLink=null;
		} else{
			startLibrary();
			super.onBackPressed();			
		}
	}

	private void switchToPage(Linker link){
		if((mPager==null)||(link==null)){
			return;
		}
		// The pager is only moved when the page differs; a positive raw then scrolls within that
		// page, so a link to page 4, raw 2 moves to item 4 and scrolls to raw 2, while raw 0 only
		// moves the pager.
		if(mPager.getCurrentItem()!=link.getPageLink()){
			mPager.setCurrentItem(link.getPageLink());
		}					
		if(link.getRaw()>0){
			if(mPagesProvider!=null){
				mPagesProvider.scrollToRaw(link);
			}
		}
	}

	/**
	 * Open sends issue then booklet, close sends booklet then issue, so the issue events enclose
	 * the booklet events; demo booklets report "booklet_demo" instead of "booklet".
	 */
	private void sendStat(boolean isOpen){
		if(isOpen){
			if((GeneralBooklet.getBooket()==null)||(GeneralBooklet.getBooket().getmBookletId()==null)){
				return;
			}
			if(mHowManyBooklets==1){
				StatsManager.getInstance().sendAction("open","issue",GeneralBooklet.getBooket().getIssueId());
			}
			if(GeneralBooklet.getIsDemo()){
				StatsManager.getInstance().sendAction("open","booklet_demo",GeneralBooklet.getBooket().getmBookletId());
			} else{
				StatsManager.getInstance().sendAction("open","booklet",GeneralBooklet.getBooket().getmBookletId());
			}
		} else {
			if((GeneralBooklet.getBooket()==null)||(GeneralBooklet.getBooket().getmBookletId()==null)){
				return;
			}
			if(GeneralBooklet.getIsDemo()){
				StatsManager.getInstance().sendAction("close","booklet_demo",GeneralBooklet.getBooket().getmBookletId());
			} else{
				StatsManager.getInstance().sendAction("close","booklet",GeneralBooklet.getBooket().getmBookletId());
			}
			if(mHowManyBooklets==1){
				StatsManager.getInstance().sendAction("close","issue",GeneralBooklet.getBooket().getIssueId());
			}
		}
	}

	/**
	 * Last PDF id reported, so consecutive pages of one PDF send a single open event: with pages
	 * 0-3 in PDF A and page 4 in B, swiping 0 to 3 reports A once and reaching 4 reports B. Pages
	 * without a PDF id leave it unchanged.
	 */
	private String mPdfId=null;
	protected void sendStatForPdf(int valueOfCurrent){
		String padfId=GeneralBooklet.getPdfId(valueOfCurrent);
		if(padfId!=null){
			if((mPdfId==null)||!mPdfId.equals(padfId)){
				mPdfId=padfId;
				StatsManager.getInstance().sendAction("open","pdf",mPdfId);
			}
		}
	}

	/**
	 * Sends the close statistics, opens the app's start activity with a "transported_id" built
	 * from the booklet path, and drops the last breadcrumb.
	 */
	private void startLibrary(){
		sendStat(false);
		Intent intent=QuadeRexApp.getApkVersion().getStartActivity(QuadeRexApp.getContext());
		Booklet itemClostedAfterParse=GeneralBooklet.getBooket();
		if(itemClostedAfterParse!=null){
			intent.putExtra("transported_id",getIdForLastActivity(itemClostedAfterParse.getPath()));
		}
		startActivity(intent);
		Crumb.removeLast();
		overridePendingTransition(R.anim.fade,R.anim.hold);
	}

	/**
	 * Keeps the leading path segments: "a/b/c/d" splits into 4 parts, howFar 3 becomes 2 and gives
	 * "a/b"; "a/b/c" gives "a/b"; "a/b" gives "a"; "a/b/c/d/e" gives "a/b/c/d". A path with no "/"
	 * gives "".
	 */
	private String getIdForLastActivity(String transpoertedId){
		String result=null;
		if(transpoertedId==null){
			return "";
		} else{
			// String.split drops trailing empty strings, so "a/" yields one part and returns "".
			String tab[]=transpoertedId.split("/");
			if(tab.length>1){
				StringBuilder builder=new StringBuilder();
				int howFar=tab.length-1;
				if(howFar==3){
					howFar=2;
				}
				if(howFar>0){
					for(int n=0;n<howFar;n++){
						// Empty segments are skipped, so "/a/b" gives "a" and "/a" gives "".
						if(tab[n].length()>0){
							builder.append(tab[n]);
							builder.append("/");
						}
					} 
					result=builder.toString();
					// Every non-empty result ends in "/", which is trimmed here, e.g. "a/b/" to
					// "a/b".
					if((result.length()>1)&&(result.charAt(result.length()-1)+"").equals("/")){
						result=result.substring(0,result.length()-1);
					}
					Log.v("","startign closing "+result);
				} else{
					result=Constant.START_ID;
				}
			} else{
				return "";
			}
		}
		return result;
	}

	@Override
	protected void onPause() {
		mWasPaused=true;
		if((mPagesProvider!=null)&&(mPager!=null)){
			// The provider gets status code 6 for the current page on pause and code 5 on resume;
			// only the resume call passes this activity.
			mPagesProvider.setStatusForElements(new ElementStatus(6),mPager.getCurrentItem(),null);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		QuadeRexApp.reportResume();
		if(mWasPaused){
			// Only logged-in users of app versions with a custom authentication address are
			// checked; the answer arrives through mSessionHandler.
			if(QuadeRexApp.amIlogged()&&(QuadeRexApp.getApkVersion().getAddressForCustomAuthentication()!=null)){//check if user is logged
				LoginHelper helper=new LoginHelper(null);
				helper.checkIfSessionIsValid(mSessionHandler);
			}
			if((mPagesProvider!=null)&&(mPager!=null)){
				mPagesProvider.setStatusForElements(new ElementStatus(5),mPager.getCurrentItem(),this);
			}
			mWasPaused=false;
		}
		// Sends the close event for an element opened full screen; sendElementStat clears the
		// element, so it is sent once per open.
		sendElementStat(mLastFullScreenElement,false);
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {}//don't call super  

	@Override
	public IPagesProvider createPagesProvider() {
		// Instance field initializers run before any method, so mMultiPage is already set when the
		// provider is built; later calls return the same provider.
		if(mPagesProvider==null){
			mPagesProvider=new PagesProvider(mMultiPage,this.getSupportFragmentManager());
		}
		return mPagesProvider;
	}

	private void loadTopBar(){
		TopBarView topaBrView=(TopBarView)findViewById(R.id.topbar);
		Spinner spiner=(Spinner)findViewById(R.id.action_bar_spinner_veltetor);
		mTopBarManager=new TopBarManager(mTopBarHandler);
		mTopBarManager.loadTopBar(topaBrView,spiner);
		// The back button is enabled only when the app version defines a customized top bar view
		// id other than -1 and the view exists.
		if((QuadeRexApp.getApkVersion().getCustomizedTopBarViewId()!=-1)&&(topaBrView!=null)){
			topaBrView.enableBackButton();
		}
	}

	protected void startActivityForElement(Element element) {
		if((element==null)||isBlocked){
			return;
		}
		// Every path past the check above schedules the unblock message, so another tap works
		// again after 3000 ms.
		isBlocked=true;
		String type=element.getType();
		Intent intent = null;
		String currentElelementId=element.getId();
		if ("video".equals(type)){
			sendElementStat(element,true);
			intent = new Intent(this,MovieActivity.class);
			// Each viewer receives the element id under the "-1" key.
			intent.putExtra("-1",currentElelementId);
		} else if ("audio".equals(type)) {
			sendElementStat(element,true);
			intent = new Intent(this,MovieActivity.class);
			intent.putExtra("-1",currentElelementId);
		} else if ("image".equals(type)) {
			intent = new Intent(this, SingleImageViewer.class);
			intent.putExtra("-1", currentElelementId);
			sendElementStat(element,true);
		} else if ("gallery".equals(type)) {
			sendElementStat(element,true);
			intent = new Intent(this,TransparentFullScreenGalleryActivity.class);
			intent.putExtra("-1",currentElelementId);
			// The gallery gets its current item as a string and, when known, the element's
			// on-screen position and orientation.
			intent.putExtra("0",element.getCurrentItem()+"");
			if(element.getPositionInfo()!=null){
				intent.putExtra(".orientation",getResources().getConfiguration().orientation)
				.putExtra(".left",element.getPositionInfo().getLeft())
				.putExtra(".top",element.getPositionInfo().getTop())
				.putExtra(".width",element.getPositionInfo().getWidth())
				.putExtra(".height",element.getPositionInfo().getHeight());
			}
		} else if ("text".equals(type)) {
			sendElementStat(element,true);
			if(QuadeRexApp.getApkVersion().hasArticleViewDrawerMenus()){
				intent=new Intent(this,ArticlePresentationActivity.class);
			} else{
				intent = new Intent(this, ArticleActivity.class);
			}
			intent.putExtra("-1",currentElelementId);
			intent.putExtra("RADING_TYPE_OF_PARENT","RADING_TYPE_IMAGE");
			intent.putExtra("type_of_content","text");
		} else if ("link".equals(type)) {
			// A link that prepareInteger turns into something other than -1 jumps within the
			// booklet through the linker for that page in the element's sub-issue, and no activity
			// is started; anything else opens in WebActivity.
			int page=new Parser().prepareInteger(element.getLink());
			if(page!=-1){
				if(mTopBarHandler!=null){
					mTopBarHandler.changePageTo(Dao.getInstance(QuadeRexApp.getContext()).getLinkerForPage(""+page,element.getIdSubIssue()));
				}
				if(mHandler!=null){
					mHandler.sendEmptyMessageDelayed(BLOCK_NEW_ACTIVITY,3000);
				}
				return;
			} else{//link do strony
				sendElementStat(element,true);
				intent=new Intent(this,WebActivity.class);
				intent.putExtra("-1",currentElelementId);
			}
		} else if ("yt".equals(type)) {
			sendElementStat(element,true);
			// Without a YouTube key the video falls back to WebActivity.
			if(QuadeRexApp.getApkVersion().getYouTubeKey()==null){
				intent=new Intent(this,WebActivity.class);
			} else{
				intent=new Intent(this,FullScreenYouTubeActivity.class);
			}
			intent.putExtra("-1",currentElelementId);
		} else if("url".equals(type)||"iframe".equals(type)){
			// A "url" containing "mailto:" hands the address to an e-mail share; intent stays
			// null, so only the unblock message follows.
			if("url".equals(type)&&element.getLink().contains("mailto:")){
				String email=element.getLink().replace("mailto:","");
				ShareContentManager.sendEmail(email,this);
			} else{
				sendElementStat(element,true);	
				intent=new Intent(this,WebActivity.class);
				intent.putExtra("-1",currentElelementId);
			}
		} else if("file".equals(type)){
			// The file path is the base storage path, the booklet's child path and the last
			// segment of the content URI, shared to other apps before returning.
			String rawLastPathSegment=Uri.parse(element.getContent()).getLastPathSegment();
			StringBuilder linkToFile=new StringBuilder(StorageManger.getBasePath()).append(GeneralBooklet.getBooket().getChildPath()).append(rawLastPathSegment);
			ShareContentManager.shareFileToMedia(this,linkToFile.toString());
			if(mHandler!=null){
				mHandler.sendEmptyMessageDelayed(BLOCK_NEW_ACTIVITY,3000);
			}
			return;
		}
		if(mHandler!=null){
			mHandler.sendEmptyMessageDelayed(BLOCK_NEW_ACTIVITY,3000);
		}
		// Types not matched above leave intent null: nothing starts, but the block is still
		// released after the delay.
		if(intent!=null){
			startActivity(intent);
			overridePendingTransition(R.anim.fade,0);
		}
	}

	/**
	 * Callbacks the TopBarManager uses to close the reader, jump to a link, share the page and
	 * open menu screens.
	 */
	TopBarManager.TopBarHandler mTopBarHandler=new TopBarManager.TopBarHandler(){
		public void closeActivity(){
			onBackPressed();
		}

		@Override
		public void changePageTo(Linker link) {
			if(mPager!=null){
				switchToPage(link);
			}
		}

		@Override
		public void shareThisPage() {
			// Shares the current page bitmap, or page 0, raw 0 when the app shares only the cover;
			// the text is still built from the actual current page.
			int nr=mPager.getCurrentItem();
			int raw=mPagesProvider.getCurrentPageRaw(mPager.getCurrentItem());
			if(QuadeRexApp.getApkVersion().shareOnlyCover()){
				nr=0;
				raw=0;
			}
			Bitmap bitmap=mPageLoader.getPageBitmap(nr,raw,0,GeneralBooklet.getIsDemo());
			ShareContentManager.shareImageToDiferentMedia(ZoomingActivity.this,bitmap,null,getMessageForSharing(mPager.getCurrentItem(),mPagesProvider.getCurrentPageRaw(mPager.getCurrentItem()),GeneralBooklet.getIsDemo()));
		}

		@Override
		public void openActivity(String id) {
			// Menu ids are compared with the option string resources to choose table of contents
			// or search.
			if(id.equals(QuadeRexApp.getContext().getResources().getString(R.string.am_option_reading_type))){
				Intent textReadingIntent = new Intent(ZoomingActivity.this, TableOfContentText.class);
				startActivity(textReadingIntent);
			} else if(id.equals(QuadeRexApp.getContext().getResources().getString(R.string.am_option_search))){
				Intent elementActivity=new Intent(ZoomingActivity.this,SearchActivity.class);
				startActivity(elementActivity);
				overridePendingTransition(R.anim.right_in,R.anim.left_out);
			}
		}
	};

	private String getMessageForSharing(int nr,int raw,boolean isDemo){
		Booklet bookelt=GeneralBooklet.getBooket();
		// With a single sub-issue the pager index is a page index in sub-issue 0, so nr 5 becomes
		// raw 5, nr 0; with several sub-issues nr picks the sub-issue and raw the page in it.
		if((bookelt.getmSubIssuesList().size()==1)&&(nr>0)){
			raw=nr;
			nr=0;
		}
		SubIssue subissue=bookelt.getmSubIssuesList().get(nr);
		IPageLoaderItem loaderItem=null;
		// Demo booklets read from the demo page list so raw indexes match the pages shown.
		if(isDemo){
			loaderItem=Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(subissue).get(raw);
		} else{
			loaderItem=Dao.getInstance(QuadeRexApp.getContext()).getPageList(subissue).get(raw);
		}
		if(loaderItem instanceof PageItem){
			// The share event is sent for any PageItem, even when the returned text ends up empty.
			StatsManager.getInstance().sendAction("share","menu","page_"+(loaderItem.getPageLoaderItemId()));
		}
		// Text is returned only when getMessageToshare is positive and the item is a PageItem:
		// application types 40 and 41 use handleCashShare, others getShareInformationToEmail;
		// anything else gives "".
		if(QuadeRexApp.getApkVersion().getMessageToshare()>0){
			if((loaderItem instanceof PageItem)&&((QuadeRexApp.getApkVersion().getApplicationType()==40)||(QuadeRexApp.getApkVersion().getApplicationType()==41))){
				return QuadeRexApp.getApkVersion().handleCashShare(((PageItem)loaderItem).getName(),raw);
			} else if(loaderItem instanceof PageItem){
				return QuadeRexApp.getApkVersion().getShareInformationToEmail(((PageItem)loaderItem).getName(),"");
			}
		}
		return  "";
	}

	/**
	 * Swipes move the pager one page with arrowScroll; a tap on empty space toggles the seek bar
	 * instead of opening anything.
	 */
	IMultiPage mMultiPage=new IMultiPage() {
		public void onRightSwipe(){
			mPager.arrowScroll(View.FOCUS_RIGHT);
		}
		public void onLeftSwipe(){
			mPager.arrowScroll(View.FOCUS_LEFT);
		}

		@Override
		public void getBitmapForPage(IBitmapPack pack) {
			if(mPageLoader==null){
				mPageLoader=new PageLoader(onPageLoaderNotifier);
			}
			mPageLoader.loadBitmapForPack(pack);
		}

		@Override
		public void tapOnElement(Element element) {
			if(element!=null){
				startActivityForElement(element);
				Log.v("","clicked on element"+element.getType());
			} else if(mTopBarManager!=null){
				mTopBarManager.manageVisibilityOfSeekBar();
			}
		}

		@Override
		public void addNote(Element element,String symbol) {
			//this activity don't need this method
		}
	};

	private PageLoader.PageLoaderNotifier onPageLoaderNotifier=new PageLoader.PageLoaderNotifier() {
		@Override
		public void onDownloadItem(int type,int nr,int raw) {
			// A finished download makes the provider reload the image at that nr and raw.
			Log.v("RELOAD_IMAGE","RELOAD_IMAGE"+" nr: "+nr+", raw: "+raw);
			if(mPagesProvider!=null){
				mPagesProvider.reloadImage(new ImageReloader(nr,raw,type));
			}
		}

		@Override
		public List<IPageLoaderItem> checkSubList() {
			return null;
		}

		@Override
		public String checkSubIssueCleanPath() {
			return GeneralBooklet.getBooket().getChildPath();	
		}

		@Override
		public Booklet getBooklet() {
			return GeneralBooklet.getBooket();
		}

		@Override
		public void setBitmapForPack(IBitmapPack pack) {
			// Thumbnails go to the top bar manager, full pages to the provider.
			if(pack.isThumb()){
				if(mTopBarManager!=null){
					mTopBarManager.setImageForPack(pack);
				}
			} else{
				if(mPagesProvider!=null){
					mPagesProvider.setImageForPack(pack);
				}
			}
		}
	};

	/**
	 * Linear search over the shared list; false when the list was never created.
	 */
	public static boolean haveIDowbloadingZip(String id){
		if(sZipsList!=null){
			for(String item:sZipsList){
				if(item.equals(id)){
					return true;
				}
			}
		} 
		return false;
	}

	public static void addDonwloadingZip(String id){
		if(id!=null){
			if(sZipsList==null){
				sZipsList=new ArrayList<String>();
			}
			// Duplicates are allowed, and ArrayList.remove(Object) drops one occurrence, so an id
			// added twice needs two removals.
			sZipsList.add(id);
		}
	}

	public static void removeDownloadingZip(String id){
		if((sZipsList!=null)&&(id!=null)){
			sZipsList.remove(id);
		}
	}

	LoginHelper.SessionHanlder mSessionHandler=new LoginHelper.SessionHanlder() {
		@Override
		public void showDialog() {}

		@Override
		public void onSessionChecked(CustomAuthResult customAuthRes) {
			// A null result or an auth error shows the error, logs out and opens the library, but
			// unlike onInvalidSession does not finish this activity.
			if((customAuthRes==null)||(customAuthRes.getErrorFromCustomAuth()!=null)){
				Toast.makeText(ZoomingActivity.this,LoginHelper.getErrorMessage(customAuthRes,ZoomingActivity.this),Toast.LENGTH_LONG).show();
				QuadeRexApp.logOutUser();
				startLibrary();
			}
		}

		@Override
		public void hideDialog() {}

		@Override
		public void onInvalidSession() {
			// Besides logging out, clears the custom user and auto-login, drops the back link so
			// nothing jumps within the booklet, then leaves.
			QuadeRexApp.logOutUser();
			SettingsManager.getInstance(ZoomingActivity.this).logOutCustomUser();
			SettingsManager.getInstance(ZoomingActivity.this).setConditionValueForAutologUser(false);
			mLastLink=null;
			startLibrary();
			finish();
		}
	};

	private void sendElementStat(Element element,boolean isOpen){
		// An open records the element and reports it; a close reports the recorded one and clears
		// it, so repeated resumes send only one close, and a null open is ignored.
		if(isOpen){
			if(element!=null){
				mLastFullScreenElement=element;
				StatsManager.getInstance().sendElementStats(mLastFullScreenElement,isOpen,true);
			}
		} else if(mLastFullScreenElement!=null){
			StatsManager.getInstance().sendElementStats(mLastFullScreenElement,isOpen,true);
			mLastFullScreenElement=null;//we send info, so we don't need this stats anymore
		}
	}
}
