/*
 * Keeps a booklet's page images on local storage and fetches missing ones through the shared
 * DownloadManager. The constructor builds a queue of DownloadingItem entries for every page and
 * its thumbnail whose file is absent, and starts up to three of them. Each finished, cancelled or
 * failed download frees a slot and pulls the next queued item. Bitmap requests decode the stored
 * file when it exists; otherwise they start that URL and return null, and the notifier's
 * onDownloadItem later says the file is there. The two lists allItemsToDownload and
 * actualDownloading are the shared state, mostly changed under this loader's lock, and destroy
 * clears them.
 */
package pl.quaderex.publisher.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.communication.DownloadManager;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.zooming.IBitmapPack;

public class PageLoader {

	// ------------------------------------------------------
	// NOTIFIER CONTRACT
	// --------------------------------------------------------
	public interface PageLoaderNotifier {
		/**
		 * type is 0 for a full page and 1 for a thumbnail; nr and raw are the finished item's mNr
		 * and mRaw.
		 */
		public void onDownloadItem(int type, int nr, int raw);

		/**
		 * A null result makes the constructor build the page list from the booklet, and makes
		 * getPageBitmap(int, boolean) use empty id and name.
		 */
		List<IPageLoaderItem> checkSubList();

		/**
		 * Passed through Validator.getPathToMedia to form mBasePath, the prefix of every storage
		 * path.
		 */
		String checkSubIssueCleanPath();

		Booklet getBooklet();

		/**
		 * Called on the UI thread after loadBitmapForPack has set the pack's bitmap or failed to.
		 */
		void setBitmapForPack(IBitmapPack pack);
		// object which uses PageLoader must implement this
		// interface
	}

	// ------------------------------------------------------
	// Downloading item
	// --------------------------------------------------------

	class DownloadingItem {

		/**
		 * One queued or active image; mNetPath is the key that listener callbacks are matched on,
		 * and mStoragePath is relative to StorageManger.getBasePath().
		 */
		public DownloadingItem(boolean isThumbnail, String storagePath,
				String netPath, int status, int nr, int raw, int size) {
			super();
			this.isThumbnail = isThumbnail;
			this.mStoragePath = storagePath;
			this.mNetPath = netPath;
			this.mStatus = status;
			this.mNr = nr;
			this.mRaw = raw;
			this.mSize = size;
		}

		public final boolean isThumbnail;
		public final String mStoragePath;
		public final String mNetPath;
		/**
		 * The only mutable field: UNKNOWN when built, WAITING when queued, DOWNLOADING when
		 * started, DOWNLOADED when reported finished.
		 */
		public int mStatus;
		public final int mNr;
		public final int mRaw;
		/**
		 * The pageSize given to getDownloadingItem; -1 for thumbnails and height-based requests.
		 */
		public final int mSize;
	}

	// ----------------------------------------------------------------
	public static final int RELOAD_IMAGE = 0;
	public static final int RELOAD_GALLERY_IMAGE = 1;

	// ----------------------------------------------------------------
	private final int UNKNOWN = 13;

	/**
	 * Values held in DownloadingItem.mStatus.
	 */
	private final int WAITING = 10;
	private final int DOWNLOADING = 11;
	private final int DOWNLOADED = 12;
	public final int MATRIX_MODE = 21;
	public final int VECTOR_MODE = 20;

	// ---------------------------------------------------------------

	private PageLoaderNotifier mPageLoaderNotifier;

	private int mWorkMode = VECTOR_MODE;
	// ---------------------------------------------------------------

	private String mBasePath;

	/**
	 * Prefix for the height-based page URL on the non-gallery path; setContentType("gallery")
	 * replaces it with Constant.MAIN_SHORT.
	 */
	private String mNetPath = Constant.MAIN_SHORT + "page/";

	// --------------------------------------------------------------------------------------
	private List<DownloadingItem> allItemsToDownload;
	/**
	 * Items handed to DownloadManager and not yet finished, cancelled or failed;
	 * isImageAlreadyDownloading scans it by URL so one URL is not requested twice.
	 */
	private List<DownloadingItem> actualDownloading;

	/**
	 * Finish and cancel report the item and move the queue on. An error only takes the item out of
	 * actualDownloading and frees its slot, so justGetMeBitmap queues that URL again when asked.
	 */
	private final DownloadManager.DownloadListener mDownloadListener = new DownloadManager.DownloadListener() {

		// The manager downloads one item at a time, so an error belongs to the URL started last.
		private String mStartedUrl = null;

		@Override
		public void onDownloadProgress(String filename, int progress) {
		}

		@Override
		public void onDownloadError(int id) {
			// The error callback carries only an id, so the item is found through the last started
			// URL.
			dropFailedItem(mStartedUrl);
		}

		@Override
		public void onDownloadCanceled(String filename) {
			checkWhatWasDowanloded(filename);
		}

		@Override
		public void onDownloadStart(String filename, int totalSize) {
			mStartedUrl = filename;
			Log.v("DOWNLOADING IMG", filename);
		}

		@Override
		public void onDownloadFinished(String filename, int totalSize) {
			Log.v("DOWNLOADED IMG", filename);
			checkWhatWasDowanloded(filename);
		}
	};

	/**
	 * "gallery" switches getDownloadingItem to gallery URLs and the content/ storage folder; any
	 * other value, including the empty default, builds page URLs.
	 */
	private String mContentType = "";

	private Executor mExecutor = Executors.newFixedThreadPool(3);

	/**
	 * The content type stays empty here, so page URLs are built.
	 */
	public PageLoader(PageLoaderNotifier pageLoaderNotifier) {
		setPageLoaderNotifier(pageLoaderNotifier);
	}

	public PageLoader(PageLoaderNotifier pageLoaderNotifier, String contenType) {
		// The content type must be set before the notifier, because setPageLoaderNotifier already
		// builds items whose URLs and paths depend on mContentType.
		setContentType(contenType);
		setPageLoaderNotifier(pageLoaderNotifier);
	}

	private void setPageLoaderNotifier(PageLoaderNotifier notifier) {
		// With a null notifier nothing is set up and both lists stay null, so justGetMeBitmap
		// never queues anything.
		if (notifier != null) {
			mPageLoaderNotifier = notifier;
			mBasePath = "/" + mPageLoaderNotifier.checkSubIssueCleanPath()
					+ "/";
			// Replaces mBasePath with the media path that Validator derives from the same clean
			// path, wrapped in slashes.
			checkBasePath();
			// Both lists must exist before the queue is built, since createList adds to the first
			// and starts downloads into the second.
			allItemsToDownload = new ArrayList<DownloadingItem>();
			actualDownloading = new ArrayList<DownloadingItem>();
			if (mWorkMode == VECTOR_MODE) {
				createListToDownload();
			} else {
				createListToDownloadForMatrixMode();
			}
		}
	}

	private void checkBasePath() {
		Validator v = new Validator();
		String path = v.getPathToMedia(mPageLoaderNotifier
				.checkSubIssueCleanPath());
		path = "/" + path + "/";
		mBasePath = path;
	}

	/**
	 * Builds one queue across all sub-issues, using each sub-issue's position as raw for its
	 * pages.
	 */
	private void createListToDownloadForMatrixMode() {
		List<SubIssue> listPdfs = mPageLoaderNotifier.getBooklet()
				.getmSubIssuesList();
		for (SubIssue pdf : listPdfs) {
			createList(
					Dao.getInstance(QuadeRexApp.getContext()).getPageList(pdf),
					pdf.getPosition());
		}

	}

	/**
	 * Each page gives a full-size item, sized by countImageSize, and a thumbnail item, both queued
	 * only if their files are absent; the page index i becomes mNr. For example, two pages with
	 * nothing stored queue p0, t0, p1, t1, and the start loop below starts p0, t0 and p1, leaving
	 * t1 waiting.
	 */
	private synchronized void createList(List<IPageLoaderItem> listOfItems, int raw) {
		boolean addThumbnail = true;
		if (listOfItems != null && listOfItems.size() > 0) {
			for (int i = 0; i < listOfItems.size(); i++) {
				String pageId = listOfItems.get(i).getPageLoaderItemId();
				DownloadingItem item = getDownloadingItem(false, pageId, i,
						listOfItems.get(i).getStorageNameFile(), raw,
						ContentManger.countImageSize(listOfItems.get(i), null));
				if (isItemDownloaded(item)) {
				} else {
					item.mStatus = WAITING;
					allItemsToDownload.add(item);
				}
				if (addThumbnail) {
					item = getDownloadingItem(true, pageId, i, listOfItems.get(
							i).getStorageNameFile(), raw, -1);
					if (isItemDownloaded(item)) {
					} else {
						item.mStatus = WAITING;
						allItemsToDownload.add(item);
					}
				}
			}
		}

		// At most three items start here. Each start removes its item from allItemsToDownload, so
		// the list shrinks while the loop runs. Each pass therefore starts the current head of the
		// list.
		if (allItemsToDownload != null && allItemsToDownload.size() > 0) {
			int howMany = 3;
			if (allItemsToDownload.size() < 3) {
				howMany = allItemsToDownload.size();
			}
			for (int i = 0; i < howMany; i++) {
				try {
					addItemToDownloadingList(allItemsToDownload.get(0));
				} catch (IndexOutOfBoundsException e) {
					Log.e("", e.toString());
					return;
				}
			}
		}
	}

	/**
	 * The notifier's list wins over the booklet's, and every item gets raw -1.
	 */
	private void createListToDownload() {
		List<IPageLoaderItem> list = null;
		list = mPageLoaderNotifier.checkSubList();
		if (list == null) {
			list = createList();
		}
		createList(list, -1);
	}

	/**
	 * Reads the static GeneralBooklet booklet rather than the notifier's; the demo flag picks
	 * getDemoPageList. With several sub-issues their pages are concatenated in list order,
	 * skipping null or empty lists.
	 */
	private List<IPageLoaderItem> createList() {
		List<IPageLoaderItem> list = new ArrayList<IPageLoaderItem>();
		Booklet booklet = GeneralBooklet.getBooket();

		List<IPageLoaderItem> sublist;
		if (booklet.getmSubIssuesList().size() == 1) {
			if (GeneralBooklet.getIsDemo()) {
				sublist = Dao
						.getInstance(QuadeRexApp.getContext())
						.getDemoPageList(
								(IDaoObject) booklet.getmSubIssuesList().get(0));
			} else {
				sublist = Dao
						.getInstance(QuadeRexApp.getContext())
						.getPageList(
								(IDaoObject) booklet.getmSubIssuesList().get(0));
			}

			for (IPageLoaderItem item : sublist) {
				list.add(item);
			}
			return list;
		}
		for (SubIssue subIssue : booklet.getmSubIssuesList()) {
			if (GeneralBooklet.getIsDemo()) {
				sublist = Dao.getInstance(QuadeRexApp.getContext())
						.getDemoPageList(subIssue);
			} else {
				sublist = Dao.getInstance(QuadeRexApp.getContext()).getPageList(
						subIssue);
			}
			if (sublist != null && sublist.size() > 0) {
				for (IPageLoaderItem element : sublist) {
					list.add(element);
				}
			}

		}

		return list;
	}

	/**
	 * Storage path is mBasePath, plus "thumbnail/" for thumbnails, plus savingName; the default
	 * size is the screen size SettingsManager gives for !isPort, minus one. For example, a
	 * non-gallery full page with pageSize 1200, outside Malemen production content, gets
	 * Constant.MAIN_SHORT + "page/" + pageId + "?width=1200".
	 */
	private DownloadingItem getDownloadingItem(boolean isThumb,
			String pageId, int number, String savingName, int raw,
			int pageSize) {
		String path = mBasePath;

		String elementPathToContent;

		boolean isPort = GeneralBooklet.getBooket().isOrientationPortrait();
		int size = SettingsManager.getInstance(QuadeRexApp.getContext())
				.getScreenSize(!isPort) - 1;
		DownloadingItem item;
		if (isThumb) {
			path += "thumbnail/";
			size = 200;
		}
		path += savingName;
		if (mContentType.equals("gallery")) {
			elementPathToContent = pageId;
			// In gallery mode pageId must be non-empty and, after this strip, contain a slash;
			// otherwise charAt or substring throws.
			if (("" + elementPathToContent.charAt(0)).equals("/")) {
				elementPathToContent = elementPathToContent.substring(1);
			}

			// gallery images are requested in the larger screen dimension
			size = SettingsManager.getInstance(QuadeRexApp.getContext())
					.getScreenSize(true);
			int otherSize = SettingsManager.getInstance(QuadeRexApp.getContext())
					.getScreenSize(false);
			if (size > otherSize) {
				size = size;
			} else {
				size = otherSize;
			}

			// Splices the size in as a folder before the file name: "a/b/img.jpg" with size 1920
			// becomes "a/b/1920/img.jpg".
			int lastSlash = elementPathToContent.lastIndexOf("/");
			elementPathToContent = elementPathToContent.substring(0, lastSlash)
					+ "/" + size + elementPathToContent.substring(lastSlash);

			// Gallery items go under content/ whether or not they are thumbnails.
			path = mBasePath + "content/" + savingName;
			item = new DownloadingItem(isThumb, path, Constant.MAIN_SHORT
					+ elementPathToContent, UNKNOWN, number, raw, pageSize);
		} else {
			// pageSize above zero requests that width; -2 keeps the screen-derived width and
			// appends ang=90; any other value requests the screen-derived height.
			if (!ContentManger.isMalemenProductionContent()) {
				if (pageSize > 0) {
					size = pageSize;
					item = new DownloadingItem(isThumb, path, Constant.MAIN_SHORT+ "page/" + pageId + "?width=" + size, UNKNOWN, number, raw, pageSize);
				} else {
					if (pageSize == -2) {
						item = new DownloadingItem(isThumb, path, Constant.MAIN_SHORT
								+ "page/" + pageId + "?width=" + size
								+ "/?ang=90", UNKNOWN, number, raw, pageSize);
					} else {
						item = new DownloadingItem(isThumb, path, mNetPath
								+ pageId + "/?height=" + size, UNKNOWN, number, raw, pageSize);

					}
				}

			} else {
				if (pageSize > 0) {
					size = pageSize;
					item = new DownloadingItem(isThumb, path, Constant.MAIN
							+ "page/" + pageId + "/?width=" + size, UNKNOWN,
							number, raw, pageSize);
				} else {
					if (pageSize == -2) {
						item = new DownloadingItem(isThumb, path, Constant.MAIN
								+ "page/" + pageId + "/?width=" + size
								+ "/?ang=90", UNKNOWN, number, raw, pageSize);
					} else {
						item = new DownloadingItem(isThumb, path, Constant.MAIN
								+ "page/" + pageId + "/?height=" + size,
								UNKNOWN, number, raw, pageSize);
					}
				}

			}
		}
		return item;
	}

	// ----------------------------------------------------
	// DOWNLOAD MANAGEMENT METHODS
	// ----------------------------------------------------

	private void addItemToDownloadingList(DownloadingItem item) {
		allItemsToDownload.remove(item);
		item.mStatus = DOWNLOADING;
		actualDownloading.add(item);
		download(item);
	}

	private void addItemToDownloadingListToPosition(DownloadingItem item) {
		allItemsToDownload.remove(item);
		item.mStatus = DOWNLOADING;
		// Inserts at index 1, so actualDownloading must already hold at least one item or add
		// throws.
		actualDownloading.add(1, item);
		download(item);
	}

	/**
	 * A regular file at the path counts as downloaded; its size and contents are not checked.
	 */
	private boolean isItemDownloaded(DownloadingItem item) {
		return isImageAvalible(item.mStoragePath);
	}

	private boolean isImageAvalible(String path) {
		String imagePagePath = StorageManger.getBasePath() + path;
		File image = new File(imagePagePath);
		if (image.exists() && image.isFile()) {
			return true;
		}
		// a directory in place of the image file is removed
		if (image.isDirectory()) {
			image.delete();
		}
		return false;
	}

	private File getImageFileOfItem(DownloadingItem item) {
		String imagePagePath = StorageManger.getBasePath() + item.mStoragePath;
		return new File(imagePagePath);
	}

	// with a single sub-issue, page is the page index within it
	public Bitmap getPageBitmap(int page, int raw) {
		Booklet b = mPageLoaderNotifier.getBooklet();
		if (b.getmSubIssuesList().size() == 1) {
			// For example page 5, raw 0 with one sub-issue reads page index 5 of sub-issue 0.
			raw = page;
			page = 0;
		}
		SubIssue sis = mPageLoaderNotifier.getBooklet().getmSubIssuesList()
				.get(page);
		IPageLoaderItem p = Dao.getInstance(QuadeRexApp.getContext())
				.getPageList(sis).get(raw);
		Log.v("size", "getPageBitmap  -1");
		// Size -1 selects the height-based URL.
		return justGetMeBitmap(false, p.getPageLoaderItemId(),
				page, p.getStorageNameFile(), raw, -1);

	}

	public Bitmap getPageBitmap(int page, int raw, int sizze,
			boolean demo) {
		Booklet b = null;
		if (mPageLoaderNotifier != null) {
			b = mPageLoaderNotifier.getBooklet();
		} else {
			return null;
		}
		if (b == null) {
			return null;
		}
		// The caller's own page and raw go into the item, so onDownloadItem reports them
		// unchanged. With one sub-issue, page 3 raw 0 reads index 3 of sub-issue 0 and reports (3,
		// 0), while page 0 raw 2 is not remapped.
		int pageValue = page;
		int rawValue = raw;
		if (b.getmSubIssuesList().size() == 1 && page > 0) {
			raw = page;
			page = 0;
		}

		SubIssue sis = mPageLoaderNotifier.getBooklet().getmSubIssuesList()
				.get(page);
		IPageLoaderItem p;
		if (demo) {
			p = Dao.getInstance(QuadeRexApp.getContext())
					.getDemoPageList(sis).get(raw);
		} else {
			p = Dao.getInstance(QuadeRexApp.getContext())
					.getPageList(sis).get(raw);
		}

		return justGetMeBitmap(false, p.getPageLoaderItemId(), pageValue,
				p.getStorageNameFile(), rawValue,
				ContentManger.countImageSize(p, b));
	}

	/**
	 * Returns the storage path relative to the storage base without checking for the file or
	 * queueing; outside gallery mode size only changes the URL, not the path.
	 */
	public String getPathToImage(int page, int raw, int size,
			boolean demo) {
		Booklet b = mPageLoaderNotifier.getBooklet();
		if (b.getmSubIssuesList().size() == 1 && page > 0) {
			raw = page;
			page = 0;
		}
		SubIssue sis = mPageLoaderNotifier.getBooklet().getmSubIssuesList()
				.get(page);
		IPageLoaderItem i;
		if (demo) {
			i = Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(sis)
					.get(raw);
		} else {
			i = Dao.getInstance(QuadeRexApp.getContext()).getPageList(sis)
					.get(raw);
		}
		DownloadingItem item = getDownloadingItem(false,
				i.getPageLoaderItemId(), page, i.getStorageNameFile(),
				raw, size);

		return item.mStoragePath;
	}

	public Bitmap getPageBitmap(int pageNumber, boolean isThumb) {
		String pageId = "";
		String storageName = "";
		int size = -1;
		if (mPageLoaderNotifier.checkSubList() != null) {
			IPageLoaderItem i = mPageLoaderNotifier.checkSubList().get(
					pageNumber);
			pageId = i.getPageLoaderItemId();
			// Each call records this page id as the last one viewed.
			SettingsManager.getInstance(QuadeRexApp.getContext()).lastPageViewd(
					pageId);
			storageName = i.getStorageNameFile();
			if (!isThumb)
				size = ContentManger.countImageSize(i, null);
		}
		Log.v("size", "getPageBitmap isThumb " + isThumb);
		// raw is -1 here, matching the items createListToDownload queued.
		return justGetMeBitmap(isThumb, pageId, pageNumber, storageName, -1,
				size);
	}

	public String getPathToCurrentObject(int pageNumber) {
		String pageId = "";
		String storageName = "";
		if (mPageLoaderNotifier.checkSubList() != null) {
			pageId = mPageLoaderNotifier.checkSubList().get(pageNumber)
					.getPageLoaderItemId();
			storageName = mPageLoaderNotifier.checkSubList().get(pageNumber)
					.getStorageNameFile();
		}
		// Full-size path with raw 0 and pageSize -1; the file need not exist.
		DownloadingItem item = getDownloadingItem(false, pageId, pageNumber,
				storageName, 0, -1);
		return getImageFileOfItem(item).getAbsolutePath();
	}

	/**
	 * Returns null whenever the file is absent, and a missing file starts downloading at once,
	 * however many downloads are already active. The caller learns of completion through
	 * onDownloadItem and asks again.
	 */
	private Bitmap justGetMeBitmap(boolean isThumb,
			String pageId,
			int pageNumber, String storageName, int raw, int size) {
		Bitmap b = null;
		DownloadingItem item = getDownloadingItem(isThumb, pageId, pageNumber,
				storageName, raw, size);
		if (isItemDownloaded(item)) {
			try {
				b = BitmapFactory.decodeFile(getImageFileOfItem(item)
						.getAbsolutePath());
			} catch (OutOfMemoryError e) {
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bmOptions.inJustDecodeBounds = true;
				Log.v("ePUB", "MEMORY EXCETPION while loading image");
			}
		} else {
			// Keeps the duplicate check and the add together against listener callbacks, which
			// also lock on this loader.
			synchronized (this) {
				if (actualDownloading != null && !isImageAlreadyDownloading(item)) {
					addItemToDownloadingList(item);
				}
			}
		}
		return b;
	}

	private boolean isImageAlreadyDownloading(DownloadingItem item) {
		if (actualDownloading != null) {
			for (DownloadingItem d : actualDownloading) {
				// Matching is by URL, so a page and its thumbnail are separate downloads.
				if (d.mNetPath.equals(item.mNetPath)) {
					return true;
				}
			}
		}
		return false;
	}

	private void download(DownloadingItem item) {
		// The listener later reports the URL, which checkWhatWasDowanloded and dropFailedItem
		// compare with mNetPath.
		DownloadManager.getInstance().download(
				item.mNetPath,
				-1,
				-1L,
				"/veltetor/" + item.mStoragePath, mDownloadListener);
	}

	protected synchronized void checkWhatWasDowanloded(String filename) {
		// After destroy the list is null, so late callbacks do nothing.
		if (actualDownloading != null) {
			for (DownloadingItem d : actualDownloading) {
				if (d.mNetPath.equals(filename)) {
					d.mStatus = DOWNLOADED;
					// Also drops any queued copy, so it is not fetched a second time.
					removeItemFromMainList(d);
					int type = 0;
					if (d.isThumbnail) {
						type = 1;
					}
					mPageLoaderNotifier.onDownloadItem(type, d.mNr, d.mRaw);
					if (actualDownloading != null) {
						if (d != null)
							actualDownloading.remove(d);
					}

					addNewItemToDownload();
					// The list was just changed, so iteration must stop here or the for-each loop
					// would throw ConcurrentModificationException.
					break;
				}
			}
		}
	}

	/**
	 * A null filename, from an error before any start, matches nothing because equals(null) is
	 * false.
	 */
	private synchronized void dropFailedItem(String filename) {
		if (actualDownloading != null) {
			for (DownloadingItem d : actualDownloading) {
				if (d.mNetPath.equals(filename)) {
					actualDownloading.remove(d);
					addNewItemToDownload();
					break;
				}
			}
		}
	}

	private void removeItemFromMainList(DownloadingItem item) {
		allItemsToDownload.remove(item);
	}

	private void addNewItemToDownload() {
		// This refills the queue while fewer than four downloads are in flight, one item for each
		// finished or failed download.
		if (actualDownloading != null && actualDownloading.size() < 4) {
			if (allItemsToDownload != null && allItemsToDownload.size() > 0
					&& allItemsToDownload.get(0) != null) {
				// Items start in queue order, which for a freshly built queue is page then
				// thumbnail.
				addItemToDownloadingList(allItemsToDownload.get(0));
			}
		}

	}

	/**
	 * Must be called with a non-null value; a later non-gallery call does not restore the page
	 * prefix in mNetPath.
	 */
	public void setContentType(String contentGallery) {
		mContentType = contentGallery;
		if (contentGallery.equals("gallery")) {
			mNetPath = Constant.MAIN_SHORT;
		}
	}

	/**
	 * Loads in an AsyncTask and hands the result back on the UI thread. Thumbnails go through the
	 * notifier's sub list, full pages through the booklet lookup with the pack's raw and demo
	 * flag.
	 */
	public void loadBitmapForPack(
			final IBitmapPack pack) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap loaded = null;
				if (pack.isThumb()) {
					loaded = getPageBitmap(pack.getPage(), true);
				} else {
					loaded = getPageBitmap(pack.getPage(),
							pack.getRaw(), 0, pack.isDemo());
				}
				return loaded;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// bitmaps larger than 2048 px are scaled down to 2044 px
				if (result != null
						&& (result.getWidth() > 2048 || result.getHeight() > 2048)) {
					int size = 2044;
					try {
						if (result.getHeight() >= result.getWidth()) {
							// For example 3000x4000 gives rate 2044/4000, so the width becomes
							// (int)(3000*0.511) = 1533 and the height 2044.
							float correctRate = size / (float) result.getHeight();
							result = Bitmap.createScaledBitmap(result,
									(int) (result.getWidth() * correctRate),
									size, true);

						} else {
							// For example 4096x2048 gives rate 2044/4096, so the height becomes
							// 1022 and the width 2044.
							float correctRate = size / (float) result.getWidth();
							size = (int) (result.getHeight() * correctRate);
							result = Bitmap.createScaledBitmap(result, 2044,
									size, true);
						}
						pack.setBitmap(result);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				} else {
					pack.setBitmap(result);
				}
				// The notifier is null after destroy, so a task that ends later reports nothing.
				if (mPageLoaderNotifier != null && pack != null) {
					mPageLoaderNotifier.setBitmapForPack(pack);
				}
			}
		}.execute();
	}

	/**
	 * Releases the DownloadManager singleton and drops the notifier and both lists; the null
	 * checks in the listener and queue methods then turn late callbacks into no-ops.
	 */
	public synchronized void destroy() {
		DownloadManager.releaseInstance();
		mPageLoaderNotifier = null;
		if (allItemsToDownload != null) {
			allItemsToDownload.clear();
			allItemsToDownload = null;
		}
		if (actualDownloading != null) {
			actualDownloading.clear();
			actualDownloading = null;
		}
	}

	public void setWorkingMode(int mode){
		// mWorkMode is read only in setPageLoaderNotifier, which the constructors call.
		mWorkMode = mode;
	}
}
