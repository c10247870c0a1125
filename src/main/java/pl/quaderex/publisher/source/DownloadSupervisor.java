/*
 * Checks whether booklets are downloaded and queues their files for download. Status checks queue
 * (issue, booklet) pairs in mIds. Each check runs in an AsyncTask, reports a DownloadStatus to the
 * DownloadHelper, then removes the head of the queue and starts the next check. A download goes
 * through a BookletManager whose callback (mBookletManager, or mBookletManagerDemo for demos)
 * turns pages and gallery, image, audio and video elements into DownloadItem rows saved through
 * Dao, then starts DownloadService. Many steps branch on the apk version's downloading type and on
 * ContentManger.applicationType(); the demo variants count only free items.
 */
package pl.quaderex.publisher.source;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.objects.Issue;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.PageItem;
import pl.quaderex.publisher.services.DownloadService;
import pl.quaderex.publisher.ui.util.BookletManager;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.util.StorageManger;

public class DownloadSupervisor {
	
	/**
	 * The state codes are negative so they cannot be confused with the 0 to 100 percentages passed
	 * as the same first argument of DownloadStatus.
	 */
	public static final int DOWNLOAD_STATE_DOWNLOADED = -1;
	public static final int DOWNLOAD_STATE_UNDOWNLOADED = -2;
	protected static final int DOWNLOAD_STATE_UNDOWNLOADED_DEMO = -3;
	protected static final int DOWNLOAD_STATE_DOWNLOADED_DEMO = -4;
	
	private final String WHITE_SPACE = "&nbsp;";
	
	/**
	 * Holds the longer screen side, set in the constructor, and is inserted as a directory into
	 * gallery image URLs.
	 */
	private int sizeForGallery = 0;
	
	/**
	 * Set in the background step of prepareStateOfDemo and read in its onPostExecute, so it
	 * outlives a single check.
	 */
	private boolean areFilesAvalibleDemo = false;
	
	/**
	 * This flag informs if we are checking downloading state
	 */
	private boolean isChecking = false;
	/**
	 * This flag informs If we are checkong demo
	 */
	private boolean isCheckingDemo = false;
	/**
	 * This flag informs if something is downloading
	 */
	private boolean downloading = false;
	
	private final String PATH_SEPARATOR = "/";
	
	/**
	 * Holds the pending status checks in order. The head is the pair being checked now and is
	 * removed only when its result is reported.
	 */
	private List<Item> mIds = null;


	
	public DownloadSupervisor (DownloadHelper helper) {
		mIds = new ArrayList<DownloadSupervisor.Item>();
		mDownloadHelper = helper;
		 int width = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(true);
		 int heigt =  SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(false);
		 // Picks the larger of the two readings whatever the orientation, e.g. 1080 and 1920 give
		 // 1920.
		 if (width > heigt){
			 sizeForGallery = width;
		 }else {
			 sizeForGallery = heigt;
		 }
	
	}
	
	/**
	 * 
	 * @param bookletId - id of booklet
	 * @param issueId - id of issue
	 */
	public void prepareStateOfBooklet(String bookletId, String issueId) {
			// The pair is queued and checked at once when the queue was empty. Each finished check
			// removes the head of mIds and manageList starts the next one.
			mIds.add(new Item(issueId, bookletId));
			if (mIds.size() == 1){
				prepareNextState(new Item(issueId, bookletId));
			}
	}
	
	/**
	 * Clears the downloading flag and checks the current head. Callers must remove the finished
	 * item first, or the same pair is checked again.
	 */
	private void manageList(){
		downloading = false;
		if (mIds.size() > 0){
			prepareNextState(mIds.get(0));
		}
	}
	
	
	/**
	 * Runs one status check: counts are read from Dao on the background thread, and the result is
	 * reported and the queue advanced on the UI thread.
	 */
	private void prepareNextState(Item item) {
		
		final String bookId = item.getItemBookletId();
		final String issID = item.getItemIssueId();
		isChecking = true;
		new AsyncTask<Void, Void, Boolean>(){
			private int mHowBigIsTheList = 0;
			private int mHowManyUnloaded = 0;
			private boolean mAreFilesAvalible = false;

			@Override
			protected Boolean doInBackground(Void... params) {
				// For downloading types 105 and 106 nothing is counted, so the three task fields
				// stay at 0 and false.
				if (QuadeRexApp.getApkVersion().getTypeOfDownloading() != 105 && 
						QuadeRexApp.getApkVersion().getTypeOfDownloading() != 106){
					Dao dao = Dao.getInstance(QuadeRexApp.getContext());
					mHowBigIsTheList = dao.countAllElementsOfIssueWithHighPriority(bookId);
					// dofilesExist also marks every item whose file is missing as undownloaded in
					// Dao. It runs before the unloaded count is read, so the count includes files
					// deleted from storage.
					mAreFilesAvalible = dofilesExist(bookId, false);
					mHowManyUnloaded = dao.getNumberOfUnDownlodedItemsWithHighPriority(bookId);
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// For types 105, 106, 101 and 102 the status depends only on whether the booklet
				// stored in Dao has sub-issues, not on item counts.
				if (QuadeRexApp.getApkVersion().getTypeOfDownloading() != 105 && 
						QuadeRexApp.getApkVersion().getTypeOfDownloading() != 106 &&
						QuadeRexApp.getApkVersion().getTypeOfDownloading() != 101 &&
						QuadeRexApp.getApkVersion().getTypeOfDownloading() != 102){
					if (mDownloadHelper != null){
						// Nothing downloaded yet, e.g. 20 of 20 items unloaded, gives the
						// undownloaded code. An empty list skips this case and reaches the
						// percentage branch with 0.
						if (mHowManyUnloaded == mHowBigIsTheList && mHowBigIsTheList != 0){
							mDownloadHelper.checkedStatusOfIssue(new DownloadStatus(DOWNLOAD_STATE_UNDOWNLOADED,bookId, false, issID));
						}else if (mAreFilesAvalible){
							mDownloadHelper.checkedStatusOfIssue(new DownloadStatus(DOWNLOAD_STATE_DOWNLOADED,bookId, true, issID));
						}else {
							int percent = 0;
							if (mHowBigIsTheList != 0){
								// Integer percentage of loaded items, e.g. 20 items with 5
								// unloaded give (15*100)/20 = 75, and 7 unloaded give 1300/20 =
								// 65.
								percent = ((mHowBigIsTheList - mHowManyUnloaded) * 100) / mHowBigIsTheList;
							}
							mDownloadHelper.checkedStatusOfIssue(new DownloadStatus(percent, bookId, false, issID));
						}
						isChecking = false;
						if (mIds!= null){
							if(mIds.size() > 0){
								// The head is removed before manageList so that the next queued
								// pair becomes the head it checks.
								mIds.remove(0);
							}
						}
						manageList();
					}
				}else {
					// bookId must be a decimal integer string, or Integer.parseInt throws
					// NumberFormatException here on the UI thread.
					Booklet book = Dao.getInstance(QuadeRexApp.getContext()).getBookletById(Integer.parseInt(bookId));
					if (mDownloadHelper != null){
						if (book != null && book.getmSubIssuesList() != null && book.getmSubIssuesList().size() > 0){
							mDownloadHelper.checkedStatusOfIssue(new DownloadStatus(DOWNLOAD_STATE_DOWNLOADED,bookId, false, issID));
						}else {
							mDownloadHelper.checkedStatusOfIssue(new DownloadStatus(DOWNLOAD_STATE_UNDOWNLOADED,bookId, false, issID));
						}
						isChecking = false;
						if (mIds.size() > 0){
							mIds.remove(0);
						}
						// This branch starts the next check directly instead of through
						// manageList, so the downloading flag keeps its value.
						if (mIds.size() > 0){
							prepareNextState(mIds.get(0));
						}
					}
				}
			}					
			
		}.execute(new Void[]{});
		
	}

	/**
	 * The flag is read by mBookletManager.onBookletChecked for types 105 and 106: false makes it
	 * report a status and advance the queue, true makes it download.
	 */
	public void downloadIssue(String issueId, String bookletId, boolean demo){
		downloading = demo;
		prepareListToDownload(issueId, bookletId);
	}

	/**
	 * checks if all needed files exists
	 * @param bookletId
	 * @param demo - indicates if we should check for demo
	 * @return
	 */
	private boolean dofilesExist(String bookletId, boolean demo){
		boolean areAllAvalible = true;
		List<DownloadItem> items = null;
		if (demo){
			items  = Dao.getInstance(QuadeRexApp.getContext()).getListOfAllItemsOfIssueForDemo(bookletId);
		}else {
			items = Dao.getInstance(QuadeRexApp.getContext()).getListOfAllItemsOfIssueWithHighestPriority(bookletId);
		}
		if (items.size() == 0 ){  areAllAvalible = false;}
		for (DownloadItem item: items){
			if (!(new File(item.getPathToStorage())).exists()){
				areAllAvalible = false;

				Dao.getInstance(QuadeRexApp.getContext()).updateItemDownloadState(item, false);
			}
		}
		return areAllAvalible;
	}
	
	/**
	 * BookletManager.onBookletManagerStateChanged	
	 */
	BookletManager.onBookletManagerStateChanged mBookletManager = new BookletManager.onBookletManagerStateChanged() {
		// Reports progress scaled to 10, or to 100 for type 105. E.g. 3 of 12 elements on scale 10
		// gives 2.5, sent as 2. A size of 0 with 0 done gives NaN, which the int cast turns into
		// 0.
		@Override
		public void onDownloadAnotherElement(int whichNumberIsDownloaded, int size,
				BookletManager manager) {
			int mSiza = 10;
			if (QuadeRexApp.getApkVersion().getTypeOfDownloading() == 105){
				mSiza = 100;
			}
			
			if (mDownloadHelper != null){
				float val = ((((float)whichNumberIsDownloaded)/((float)size))*mSiza);
				Log.v("","onDownloadAnotherElement " +  (val));
				mDownloadHelper.onBookletDownloadProgressChanged((int) val, manager.getBooklet().getmBookletId(), manager.getBooklet().getIssueId());
			}
			
			// Application types 1 and 4 rebuild the item list on every element callback and never
			// launch DownloadService from here. Other types build the list and launch once the
			// last element is reported.
			if (ContentManger.applicationType() == 1
					|| ContentManger  .applicationType() == 4){
				preapreListOfPageToDownload(manager.getBooklet(), true);
			}else {
				if (whichNumberIsDownloaded == size){
					Log.v("","DOWNLOADING TEST onDownloadAnotherElement " + manager.getBooklet().getmBookletId());
					downlaodFiles(manager.getBooklet(), false);
				}
			}
		}
		
		@Override
		public void onBookletChecked(boolean state, BookletManager manager) {
			if (ContentManger.applicationType() == 1
					 || ContentManger  .applicationType() == 4){
				if (state){		
					preapreListOfPageToDownload(manager.getBooklet(), true);
					if (mDownloadHelper != null){
						mDownloadHelper.onBookletDownloadProgressChanged(100, manager.getBooklet().getmBookletId(), manager.getBooklet().getIssueId());
					}
				}else {
					manager.completeBooklet();
				}
			}else if (QuadeRexApp.getApkVersion().getTypeOfDownloading() == 105 
					|| QuadeRexApp.getApkVersion().getTypeOfDownloading() == 106){
				// With the flag false the call comes from a status check (prepareStateOfDemo uses
				// downloadIssue with false), so it reports the status and advances mIds like
				// prepareNextState does.
				if (!downloading){
					if (state){
						if (mDownloadHelper != null){
							mDownloadHelper.checkedStatusOfIssue(new DownloadStatus(DOWNLOAD_STATE_DOWNLOADED,manager.getBooklet().getmBookletId(), true, manager.getBooklet().getIssueId()));
						}
					}else{
						if (mDownloadHelper != null){
							mDownloadHelper.checkedStatusOfIssue(new DownloadStatus(DOWNLOAD_STATE_UNDOWNLOADED,manager.getBooklet().getmBookletId(), false, manager.getBooklet().getIssueId()));
						}
					}
					isChecking = false;
					if (mIds!= null){
						if (mIds.size() > 0){
							mIds.remove(0);
						}
					}
					manageList();
				}else {
					if (state){
						// The list is rebuilt and downloading started only if some high-priority
						// file is missing; otherwise 100 percent is reported directly.
						if (!dofilesExist(manager.getBooklet().getmBookletId(), false)){
							downlaodFiles(manager.getBooklet(), false);
						}else {
							if (mDownloadHelper != null){
								mDownloadHelper.onBookletDownloadProgressChanged( 100 , manager.getBooklet().getmBookletId(), manager.getBooklet().getIssueId());
							}
						}
					}else {
						manager.completeBooklet();
					}
				}
			}else {
				if (state){
					if (!dofilesExist(manager.getBooklet().getmBookletId(), false)){
						downlaodFiles(manager.getBooklet(), false);
					}else {
						if (mDownloadHelper != null){
							mDownloadHelper.onBookletDownloadProgressChanged( 100 , manager.getBooklet().getmBookletId(), manager.getBooklet().getIssueId());
						}
					}
				}else {
					manager.completeBooklet();
				}
			}						
		}
		
		@Override
		public void onStateChanged(String newState) {
	
		}
	};
	
	private void prepareListToDownload(final String issueId, final String bookletId){
		// Resolves the booklet off the UI thread; the outcome arrives later through
		// mBookletManager, so onPostExecute has nothing to do.
		new AsyncTask<Void, Void, Boolean>(){
			@Override
			protected Boolean doInBackground(Void... p) {
				preapreListDataToDownload(issueId, bookletId);
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {

			}
			
		}.execute(new Void[]{});
	}
	
	private void preapreListDataToDownload(String issueId, String bookletId) {
		// Constant.START_ID is used as the base path only when it contains a slash. Otherwise the
		// helper's main object path is used, and START_ID stays if the helper is null. The issue
		// id is appended after a slash.
		String path = Constant.START_ID;
		if (!path.contains(PATH_SEPARATOR)){
			if (mDownloadHelper != null){
				path = mDownloadHelper.getMainObjectPath();
			}
		}
		Log.v("","DOWNLOADING TEST PATH " + path + " book " + bookletId);
		BookletManager mMaineBookletManager = new BookletManager(bookletId, path + PATH_SEPARATOR + issueId, mBookletManager);	
		mMaineBookletManager.setBooklet();
	}

	/**
	 * Saves rows for both thumbnails and full pages, then starts DownloadService with the booklet
	 * id.
	 */
	private void downlaodFiles(Booklet booklet, boolean demo){
		Log.v("","DOWNLOADING TEST downlaodFiles " + booklet.getmBookletId());
		boolean bothSize  = true;
		preapreListOfPageToDownload(booklet, bothSize);
		launchDownloading(booklet.getmBookletId(), demo);
	}
	
	private void preapreListOfPageToDownload(Booklet booklet, boolean bothSize){
		// The sub-issue list is read before checkPathOfBooklet, which only replaces the booklet's
		// path used to build storage locations.
		List<SubIssue> listPdfs = booklet.getmSubIssuesList();
		booklet = checkPathOfBooklet(booklet);
		for (SubIssue pdf: listPdfs){
			List<IPageLoaderItem> listOfItems = Dao.getInstance(QuadeRexApp.getContext()).getPageList(pdf);
			createList(listOfItems, pdf.getPosition(), bothSize, booklet);
			preapreListOfElementsToDownload(pdf, booklet, listOfItems);

		}
	}

	/**
	 * This method checks if there is null on path
	 * @param booklet booklet to check
	 * @return booklet 
	 */
	private Booklet checkPathOfBooklet(Booklet booklet){
		// A clean path that contains the text "null" is replaced by the child path of the matching
		// Issue from Dao.
		if (booklet.getCleanPath().contains("null")){
			Issue issue = Dao.getInstance(QuadeRexApp.getContext()).getIssue(booklet.getmBookletId(), booklet.getIssueId());
			booklet.setPath(issue.getChildPath());
		}

		return booklet; 
	}

	/**
	 * Creats list to easy downloading thumbwnils and pages
	 * @param listOfItems list with pages
	 */
	private void createList(List<IPageLoaderItem> listOfItems, int pdfId, boolean bothSize, Booklet booklet){
		// Adds a thumbnail row for every page and, when bothSize is true, a full-size page row.
		// Rows that Dao already knows are skipped and the rest are inserted as one batch.
		String coverPath = booklet.getCleanPath();
		String path = StorageManger.getBasePath() + coverPath + PATH_SEPARATOR;
		final boolean isPort = booklet.isOrientationPortrait();
		// Portrait booklets pass false, the same argument the constructor uses for its heigt
		// reading; landscape booklets pass true.
		final int screenSize = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(!isPort);
		// "/thumbnail/".substring(1) is "thumbnail/", so thumbnails go under the booklet folder in
		// a thumbnail subfolder.
		String smPath = path + "/thumbnail/".substring(1);
		List<DownloadItem> mList = new ArrayList<DownloadItem>();
		Dao dao = Dao.getInstance(QuadeRexApp.getContext());
		//here we should know the size needed
		int mSize = -1;
		// -1 means the size is not known yet. With zoom sizing it is computed once here for every
		// page; otherwise it is computed from the first page below.
		if (QuadeRexApp.getApkVersion().shouldGetSizeForZoom()){
			mSize = ContentManger.countImageSize();
		}
		if (listOfItems != null && listOfItems.size() > 0){
			for (int i = 0;i < listOfItems.size();i ++){
				// Every entry of the page list must be a PageItem, or this cast throws
				// ClassCastException.
				boolean isFree = ((PageItem) listOfItems.get(i)).isFree();
				String id = listOfItems.get(i).getPageLoaderItemId();
				if (QuadeRexApp.getApkVersion().isProductionApi()){
					// Thumbnails are always fetched at height 200 with image priority; both
					// branches build the same row.
					DownloadItem item = new DownloadItem(smPath + id, Constant.MAIN_SHORT + "page/" + id+"?height="+200, booklet.getmBookletId(),(new File(smPath + id)).exists(), ContentManger.getPriorityForImages(), isFree);
					if (!dao.isDownloadItemExist(item)){
						mList.add(item);
					}
				}else{
					DownloadItem item = new DownloadItem(smPath + id, Constant.MAIN_SHORT + "page/" + id+"?height="+200, booklet.getmBookletId(),(new File(smPath + id)).exists(), ContentManger.getPriorityForImages(), isFree);
					if (!dao.isDownloadItemExist(item)){
						mList.add(item);
					}
				}
				
				if (bothSize){
					if (mSize == -1){
						// Once set, the value is reused for all later pages. It is computed again
						// only while the result stays -1.
						mSize = ContentManger.countImageSize(listOfItems.get(i), booklet);
					}
					
					// The network path starts empty and is filled in below, based on mSize.
					DownloadItem item = new DownloadItem(path + id, "", booklet.getmBookletId(),(new File(path + id)).exists(), ContentManger.getPriorityForImages(), isFree);

					// A positive size asks for that width, e.g. 1536 gives "page/<id>?width=1536".
					// -2 asks for the screen size as width with an ang=90 suffix, and any other
					// value asks for the screen size as height.
					if (ContentManger.isMalemenProductionContent()){
						if (mSize > 0){
							item.setPathToNetowrk(Constant.MAIN + "page/" + id + "/?width=" + mSize);
						}else if (mSize == -2){
							item.setPathToNetowrk(Constant.MAIN + "page/" + id + "/?width=" + screenSize + "/?ang=90");
						}else {
							item.setPathToNetowrk(Constant.MAIN + "page/" + id + "/?height=" + screenSize);
						}
					}else {
						if (mSize > 0){
							item.setPathToNetowrk(Constant.MAIN_SHORT + "page/" + id + "?width=" + mSize);
						}else if (mSize == -2){
							item.setPathToNetowrk(Constant.MAIN_SHORT + "page/" + id + "?width=" + screenSize + "/?ang=90");							
						}else {
							item.setPathToNetowrk(Constant.MAIN_SHORT + "page/" + id + "?height=" + screenSize);
						}
					}
					
					if (!dao.isDownloadItemExist(item)){
						mList.add(item);
					}
				}
			}
		}

		// Dao is called only when at least one new row was collected.
		if (mList != null && mList.size() > 0){		
			dao.insertPackageOfDaownloadItems(mList);	
		}
	}

	/**
	 * Set by the constructor and cleared by destroy; its uses here check it for null first.
	 */
	private DownloadHelper mDownloadHelper = null;

	
	private void preapreListOfElementsToDownload(SubIssue pdf, Booklet booklet, List<IPageLoaderItem> listOfItems){
		// Element files are stored under a content folder inside the booklet folder.
		String path = booklet.getCleanPath();
		String destionation = StorageManger.getBasePath() + path + PATH_SEPARATOR + "content" + PATH_SEPARATOR;
		Dao dao =  Dao.getInstance(QuadeRexApp.getContext());
		List<Element> elements = Dao.getInstance(QuadeRexApp.getContext()).getElementsWithoutType(pdf ,"");
		List<DownloadItem> mList = new ArrayList<DownloadItem>();
		boolean priority = false;
		for (Element elementItem: elements){
			boolean isFree = false;
			// isFree is taken from the page whose id equals the element's page. A null page makes
			// equals throw; the exception is caught and the element stays not free.
			String page = elementItem.getOnPages(); 
			try{
				for (IPageLoaderItem pageItem: listOfItems){
					if (pageItem.getPageLoaderItemId() != null){

						if (page.equals(pageItem.getPageLoaderItemId())){
							isFree = ((PageItem) pageItem).isFree();
						}

					}
				}
			}catch(NullPointerException e){
				e.printStackTrace();
			}
			
			// Every entry of a gallery becomes its own row, looked up in Dao by child path,
			// sub-issue id and element id.
			if (elementItem.getType().equals("gallery")){
				//to downlaod lots of files
				List<IPageLoaderItem> items = dao.getListOfElementsGallery(booklet.getChildPath() + PATH_SEPARATOR + pdf.getSubIssueId() + PATH_SEPARATOR + elementItem.getId());
				for (IPageLoaderItem itemm: items){
					String  itemPath = itemm.getPageLoaderItemId();
					// Paths must not be empty, since charAt(0) on an empty string throws
					// StringIndexOutOfBoundsException.
					String char0 = "" + itemPath.charAt(0);
					if (char0.equals("/")){
						itemPath = itemPath.substring(1);
					}
					int indexOfLastSeearch = itemPath.lastIndexOf("/");
					int prior = ContentManger.getPriorityForGalleries();
					// For type 103 the first gallery file of this sub-issue gets priority 0. The
					// flag is set after each entry, so later files use the gallery priority.
					if (QuadeRexApp.getApkVersion().getTypeOfDownloading() == 103 &&
							!priority){
						prior = 0;
					}
					if (ContentManger.isMalemenProductionContent()){
						// Replaces every occurrence of the directory part with the directory plus
						// the size. The path must contain a slash here, because index -1 makes
						// substring throw.
						itemPath = itemPath.replace(itemPath.substring(0,indexOfLastSeearch), itemPath.substring(0,indexOfLastSeearch) + "/" + sizeForGallery);
					}else {
						int index = itemPath.lastIndexOf("/");
						try{
							String s = itemPath;
							// Inserts the size as the last directory, e.g. "img/gal/a.jpg" with
							// 1920 becomes "img/gal/1920/a.jpg".
							itemPath = s.substring(0,index) +"/"+ sizeForGallery + s.substring(index);
						}catch(StringIndexOutOfBoundsException e){
							// no slash in the path, it stays unchanged
						}
					}
					// Removes the "&nbsp;" entity, e.g. "a&nbsp;b.jpg" becomes "ab.jpg".
					itemPath = itemPath.replace(WHITE_SPACE, "");
					// The file is stored under its storage file name, while the URL is the
					// rewritten item path.
					DownloadItem itemOInList = new DownloadItem (destionation + itemm.getStorageNameFile(), Constant.MAIN_SHORT + itemPath, booklet.getmBookletId(),(new File(destionation + itemm.getStorageNameFile())).exists(),prior, isFree);
					if (!dao.isDownloadItemExist(itemOInList)){
						mList.add(itemOInList);
					}
					priority = true;
				}
			}else if(elementItem.getType().equals("image")){
				String  itemPath = elementItem.getContent();
				String char0 = "" + itemPath.charAt(0);
				if (char0.equals("/")){
					itemPath = itemPath.substring(1);
				}
				itemPath = itemPath.replace(WHITE_SPACE, "");
				// Single images are stored under the element id with gallery priority and the
				// page's free flag.
				DownloadItem item = new DownloadItem (destionation + elementItem.getId(), Constant.MAIN_SHORT + itemPath, booklet.getmBookletId(),(new File(destionation + elementItem.getId())).exists(),ContentManger.getPriorityForGalleries(), isFree  );
				if (!dao.isDownloadItemExist(item)){
					mList.add(item);
				}
			}else if(elementItem.getType().equals("audio") ||
					elementItem.getType().equals("video")){
				String  itemPath = elementItem.getContent();
				String char0 = "" + itemPath.charAt(0);
				if (char0.equals("/")){
					itemPath = itemPath.substring(1);
				}
				itemPath = itemPath.replace(WHITE_SPACE, "");
				 // Audio and video also use the element id as file name but take the video
				 // priority.
				 DownloadItem item = new DownloadItem (destionation + elementItem.getId(), Constant.MAIN_SHORT + itemPath, booklet.getmBookletId(),(new File(destionation + elementItem.getId())).exists(),ContentManger.getPriorityForVideo(), isFree  );
				if (!dao.isDownloadItemExist(item)){
					mList.add(item);
				}
			}else {
				// Other element types have no file to fetch.
				continue;
			}
		}

		if (mList != null && mList.size() > 0){
			dao.insertPackageOfDaownloadItems(mList);
		}
	}

	/**
	 * Nothing starts while a download is running, but the rows already saved in Dao remain.
	 */
	private void launchDownloading(String issueId, boolean demo) {
		if (!isSomethingDownloading()){
			if (issueId != null){
				Log.v("","DOWNLOADING TEST launchDownloading " + issueId);
				DownloadService.getInstance(issueId, demo).startDownloading(demo);
			}
		}
	}

	public void cancelDownloading(){
		// getInstance(null, false) is used only to reach the current service; nothing happens if
		// it returns null.
		DownloadService serice = DownloadService.getInstance(null, false);
		if (serice != null){
			serice.breakDownloading();
		}
	}

	public boolean isSomethingDownloading(){
		DownloadService serice = DownloadService.getInstance(null, false);
		if (serice!= null){
			return (DownloadService.isSomethingDownloading());
		}else {
			return false;
		}
	}

	/**
	 * Only the helper is dropped, so later async results are no longer delivered; mIds and the
	 * flags are kept.
	 */
	public void destroy() {
		mDownloadHelper = null;
	}

	/**
	 * this method makes quick check 
	 * @param list to check
	 * @return new list
	 */
	public List<IGetObject> makeQucikCheck(List<IGetObject> list) {
		List<IGetObject> selectList = new ArrayList<IGetObject>();

		for (IGetObject item: list){
			Issue issue = (Issue) item;
			Booklet book = new Booklet();
			book.setmBookletId(issue.getBookletId());
			book.setIssueId(issue.getIssueId());
			
			int pdfsList = Dao.getInstance(QuadeRexApp.getContext()).getPdfsBelongsToBooklet(book).size();
			
			if (pdfsList > 0){
				Dao dao = Dao.getInstance(QuadeRexApp.getContext());
				int countItems = dao.countAllElementsOfIssue(book.getmBookletId());
				int countUnloaded = dao.getNumberOfUnDownlodedItems(book.getmBookletId());
				if (countItems != countUnloaded){
					selectList.add(item);		
				}
			}
		}
		return selectList;
	}
	
	/**
	 * This id is used in case of demo downloading
	 * @param bookletId id of booklet
	 * @param issueId id of issue
	 */
	public void prepareStateOfBookletDemo(String bookletId, final String issueId) {
		// Demo checks bypass mIds and run at once, so overlapping calls share the demo fields.
		prepareStateOfDemo(new Item(issueId, bookletId));
	}

	public void downloadDemoIssue(final String issueId, final String bookletId) {
		// Same path rules as preapreListDataToDownload, but results go to mBookletManagerDemo.
		new AsyncTask<Void, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params) {
				String path = Constant.START_ID;
				if (!path.contains(PATH_SEPARATOR)){
					if (mDownloadHelper != null){
						path = mDownloadHelper.getMainObjectPath();
					}
				}
				BookletManager mMaineBookletManagerDemo = new BookletManager(bookletId, path + PATH_SEPARATOR + issueId, mBookletManagerDemo);  
				mMaineBookletManagerDemo.setBooklet();
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {

			}
			
		}.execute(new Void[]{});

	
	}

	/**
	 * BookletManager.onBookletManagerStateChanged	
	 */
	BookletManager.onBookletManagerStateChanged mBookletManagerDemo = new BookletManager.onBookletManagerStateChanged() {
		// Uses the same progress scale as the full callback, but with no application-type branch:
		// files are queued and launched as demo once the last element arrives.
		@Override
		public void onDownloadAnotherElement(int whichNumberIsDownloaded, int size,
				BookletManager manager) {
			int mSiza = 10;

			if (QuadeRexApp.getApkVersion().getTypeOfDownloading() == 105){
				mSiza = 100;
			}
			
			if (mDownloadHelper != null){
				float val = ((((float)whichNumberIsDownloaded)/((float)size))*mSiza);
				Log.v("","onDownloadAnotherElement " +  (val));
				mDownloadHelper.onBookletDownloadProgressChanged((int) val, manager.getBooklet().getmBookletId(),manager.getBooklet().getIssueId());
			}
			
			if (whichNumberIsDownloaded == size){
				downlaodFiles(manager.getBooklet(), true);
			}
		}
	
		@Override
		public void onBookletChecked(boolean state, BookletManager manager) {
			// For types 105 and 106 a resolved booklet is reported as downloaded (not the demo
			// code) without checking files.
			if (QuadeRexApp.getApkVersion().getTypeOfDownloading() == 105 
					|| QuadeRexApp.getApkVersion().getTypeOfDownloading() == 106){
				if (state){		
					if (mDownloadHelper != null){
						mDownloadHelper.checkedStatusOfIssue(new DownloadStatus(DOWNLOAD_STATE_DOWNLOADED,manager.getBooklet().getmBookletId(), true, manager.getBooklet().getIssueId()));
					}	
				}else {
					manager.completeBooklet();
				}
			}else {
				if (state){		
					// Only the demo item list is checked, and missing files mark their rows
					// undownloaded.
					if (!dofilesExist(manager.getBooklet().getmBookletId(), true)){
						downlaodFiles(manager.getBooklet(), true); 
					}else {
						if (mDownloadHelper != null){
							mDownloadHelper.onBookletDownloadProgressChanged( 100 , manager.getBooklet().getmBookletId(), manager.getBooklet().getIssueId());
						}
					}
				}else {
					manager.completeBooklet();
				}
			}
		}

		@Override
		public void onStateChanged(String newState) {
			
		}
	};	
	
	private void prepareStateOfDemo(Item item){
		final String bookId = item.getItemBookletId();
		final String issID = item.getItemIssueId();
		// Not reset anywhere in this class, unlike isChecking.
		isCheckingDemo = true;
		new AsyncTask<Void, Void, Boolean>(){
			@Override
			protected Boolean doInBackground(Void... params) {
				// For types 105 and 106 the counts are not refreshed; a status check goes through
				// downloadIssue with false instead. onPostExecute still reports from the values
				// left by earlier calls, which start as 0, 0 and false and give 0 percent.
				if (QuadeRexApp.getApkVersion().getTypeOfDownloading() != 105 && 
						QuadeRexApp.getApkVersion().getTypeOfDownloading() != 106){
					Dao dao = Dao.getInstance(QuadeRexApp.getContext());
					mHowBigIsTheListDemo = dao.countAllElementsOfIssueWhichAreFree(bookId);
					areFilesAvalibleDemo = dofilesExist(bookId, true);				
					mHowManyUnloadedDemo = dao.getNumberOfUnDownlodedFreeItems(bookId);
				}else {
					
					downloadIssue(issID, bookId, false);
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (mDownloadHelper != null){
					// Same rules and arithmetic as the full check, but with the demo codes and
					// counts, and without touching the queue.
					if (mHowManyUnloadedDemo == mHowBigIsTheListDemo && mHowBigIsTheListDemo != 0){
						mDownloadHelper.checkedStatusOfIssue(new DownloadStatus(DOWNLOAD_STATE_UNDOWNLOADED_DEMO,bookId, false, issID));
					}else if (areFilesAvalibleDemo){
						mDownloadHelper.checkedStatusOfIssue(new DownloadStatus(DOWNLOAD_STATE_DOWNLOADED_DEMO,bookId, true, issID));
					}else {
						int percent = 0;
						if (mHowBigIsTheListDemo != 0){
							percent = ((mHowBigIsTheListDemo - mHowManyUnloadedDemo) * 100) / mHowBigIsTheListDemo;
						}
						mDownloadHelper.checkedStatusOfIssue(new DownloadStatus(percent, bookId, false, issID));
					}
				}
			}
			
		}.execute(new Void[]{});
		
	}

	/**
	 * These are fields, not task locals, so their values persist between demo checks.
	 */
	private int mHowManyUnloadedDemo = 0;
	private int mHowBigIsTheListDemo = 0;
	
	/**
	 * One queued pair for mIds, holding the ids in the order issue, booklet.
	 */
	private class Item {
		
		String mItemIssueId = "";
		String mItemBookeltId = "";
		
		public Item(String issueId, String bookeltId){
			mItemIssueId = issueId;
			mItemBookeltId = bookeltId;
		}
		
		public String getItemBookletId() {
			return mItemBookeltId;
		}

		public String getItemIssueId() {
			return mItemIssueId;
		}
	
	}
	
	/**
	 * Receives progress and statuses on behalf of this class; getMainObjectPath gives the base
	 * path used when Constant.START_ID has no slash.
	 */
	public interface DownloadHelper {
		void onBookletDownloadProgressChanged(int progres, String bookletId, String issueId);
		void checkedStatusOfIssue (DownloadStatus downloadState);
		public String getMainObjectPath();
	}

}
