/*
 * Shows the booklet held by GeneralBooklet as swipeable pages and routes taps on page elements to
 * the screens that present them. onCreate sets the orientation, builds the pager, top bar and page
 * listener, then opens a page chosen from intent extras or from the saved bookmark. Page views
 * call back through mMultiPage: bitmaps are requested from a lazily created PageLoader, whose
 * notifier pushes finished images into the PagesProvider or the top bar. Taps start a per-type
 * activity, and isBlocked with a delayed handler message stops repeat taps for three seconds. On
 * destroy the current page is saved as a SimpleBookmark, and leaving returns to the library screen
 * with a path derived from the booklet's path.
 */
package pl.quaderex.publisher.ui.style;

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
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.customization.vidart.ui.SearchActivity;
import pl.quaderex.publisher.customization.vidart.ui.TableOfContentText;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.notes.Note;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.Linker;
import pl.quaderex.publisher.objects.NotesFilter;
import pl.quaderex.publisher.objects.OpenContent;
import pl.quaderex.publisher.objects.ShareContentManager;
import pl.quaderex.publisher.objects.SimpleBookmark;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.objects.readercomponets.PageItem;
import pl.quaderex.publisher.source.Parser;
import pl.quaderex.publisher.source.SourceManager;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.toc.TocToLoad;
import pl.quaderex.publisher.ui.ArticleActivity;
import pl.quaderex.publisher.ui.ArticlePresentationActivity;
import pl.quaderex.publisher.ui.BaseReaderWithMenusActivity;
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
import pl.quaderex.publisher.zooming.IBitmapPack;
import pl.quaderex.publisher.zooming.PagesProvider;
import pl.quaderex.publisher.zooming.pages.IMultiPage;
import pl.quaderex.publisher.zooming.pages.IPagesProvider;
import pl.quaderex.publisher.zooming.pages.PagerAdapter;
import pl.quaderex.publisher.zooming.pages.PagerView;

public class ReaderActivity extends BaseReaderWithMenusActivity {

    protected PagerView mPager;
    private PagerAdapter mPagerAdapter;
    /**
     * When non-null, the next back press jumps to this link and clears it instead of leaving the
     * reader.
     */
    private Linker mLastLink = null;
    /**
     * Set in onPause so that onResume restores element status only after a real pause, not on the
     * first resume after onCreate.
     */
    private boolean mWasPaused = false;

    /**
     * Element whose full-screen activity was last opened; onResume sends its close statistic and
     * clears it, so each open is matched by at most one close.
     */
    private Element mLastFullScreenElement = null;
    /**
     * Read from the "size_of_content" extra, -1 when absent; issue-level open and close statistics
     * are sent only when it is exactly 1.
     */
    private int mHowManyBooklets = -1;

    /**
     * Created lazily by createPagesProvider and reused when the adapter is rebuilt; set to null in
     * onDestroy, which is why every caller checks it first.
     */
    private PagesProvider pagesProvider;
    private TopBarManager topBarManager;
    /**
     * Created on the first bitmap request in mMultiPage.getBitmapForPage, so it is null until a
     * page has asked for an image.
     */
    private PageLoader pageLoader;

    /**
     * A numeric page id left here is parsed in onResume, opened and then cleared; a non-numeric
     * value makes Integer.parseInt throw there.
     */
    public static String sCurrentPage = null;

    /**
     * Shared by every instance; created on the first add and cleared and dropped in onDestroy.
     */
    private static ArrayList<String> sZipsList = null;
    /**
     * Used as the handler message code that clears isBlocked; the 3000 ms delay is passed
     * separately at each send.
     */
    final private int BLOCK_NEW_ACTIVITY = 3000;

    @Override
    protected void setMenus() {
        // The base class is called first; each menu is then given the layer type only if it
        // exists.
        super.setMenus();
        if (mLeftMenu != null) {
            mLeftMenu.setLayerType(4);
        }

        if (mRightMenu != null) {
            mRightMenu.setLayerType(4);
        }
    }

    @Override
    public void onContentChanged() {
        // Releasing first drops the old pager and adapter, so the pager is looked up again in the
        // current layout. The page-change listener is attached only by loadPagerListener, which
        // onCreate calls after updateContent.
        releaseContent();
        updateContent();
    }

    /**
     * Without a pager view in the layout nothing is built and mPager stays null. Each call makes a
     * new adapter, but createPagesProvider returns the same provider, so page state is kept across
     * rebuilds.
     */
    protected void updateContent() {
        mPager = (PagerView) findViewById(R.id.pager_view);
        if (mPager != null) {
            mPagerAdapter = new PagerAdapter(getFragmentManager(), createPagesProvider());
            mPager.setAdapter(mPagerAdapter);
        }
    }

    /**
     * Only the references are dropped and the page listener removed; the adapter is not detached
     * from the pager view.
     */
    protected void releaseContent() {
        if (mPager != null) {
            mPager.setOnPageChangeListener(null);
            mPager = null;
        }

        if (mPagerAdapter != null) {
            mPagerAdapter = null;
        }
    }

    /**
     * The provider receives mMultiPage as its callback target; that field is set by an instance
     * initializer, so it is already non-null here.
     */
    public IPagesProvider createPagesProvider() {
        if (pagesProvider == null) {
            pagesProvider = new PagesProvider(mMultiPage, getSupportFragmentManager());
        }
        return pagesProvider;
    }

    @Override
    protected void changePage(OpenContent open) {
        // Passing -1 for both page number and page id leaves the choice to the page number or page
        // id inside open.
        selectedItemFromMenu(-1, -1, open);
    }

    /**
     * A share statistic is sent only for PageItem pages. The share text comes from the app version
     * only when its share setting is above zero and the current item is a PageItem; otherwise the
     * result is an empty string.
     */
    private String getMessageForSharing(int page, int raw, boolean isDemo) {
        IPageLoaderItem loaderItem = getPageLoaderFor();
        if (loaderItem instanceof PageItem) {
            StatsManager.getInstance().sendAction("share", "menu", "page_" + loaderItem.getPageLoaderItemId());
        }

        return (((QuadeRexApp.getApkVersion().getMessageToshare() > 0) && (loaderItem instanceof PageItem)) ? QuadeRexApp.getApkVersion().getShareInformationToEmail(((PageItem) loaderItem).getName(), "") : "");
    }

    /**
     * Maps the pager position to a sub-issue index and a page index inside it. With one sub-issue,
     * position 3 becomes sub-issue 0, page 3; with several, the position picks the sub-issue and
     * the provider supplies the page index. Demo booklets read the demo page list, others the full
     * list; an index past the end of either list throws.
     */
    private IPageLoaderItem getPageLoaderFor() {
        int page = mPager.getCurrentItem();
        int raw = pagesProvider.getCurrentPageRaw(mPager.getCurrentItem());

        Booklet bookelt = GeneralBooklet.getBooket();
        if ((bookelt.getmSubIssuesList().size() == 1) && (page > 0)) {
            raw = page;
            page = 0;
        }
        SubIssue subissue = bookelt.getmSubIssuesList().get(page);
        IPageLoaderItem loaderItem;

        if (GeneralBooklet.getIsDemo()) {
            loaderItem = Dao.getInstance(QuadeRexApp.getContext())
                    .getDemoPageList(subissue)
                    .get(raw);
        } else {
            loaderItem = Dao.getInstance(QuadeRexApp.getContext())
                    .getPageList(subissue)
                    .get(raw);
        }
        return loaderItem;
    }

    @Override
    protected void addNote(String title, String description) {
        // Issue and booklet ids must be numeric; a null or non-numeric id returns early without
        // saving, leaving mPageIdToNote and mElementToNote set.
        Note note = new Note();

        try {
            note.setIdIssue(Integer.parseInt(GeneralBooklet.getBooket().getIssueId()));
            note.setIdBooklet(Integer.parseInt(GeneralBooklet.getBooket().getmBookletId()));
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        // mPageIdToNote is parsed outside any try, so it must be null or numeric here; null or "0"
        // is replaced by the current page's id, which is itself "0" for items that are not pages.
        if (mPageIdToNote == null || Integer.parseInt(mPageIdToNote) == 0) {
            mPageIdToNote = getCurrentPageId();
        }

        // Name priority: a non-blank title, then the noted element's name, then the pager position
        // as text.
        if (title != null && title.trim().length() > 0) {
            note.setName(title);
        } else if (mElementToNote != null) {
            note.setName(mElementToNote.getName());
        } else if (mPager != null) {
            note.setName(String.valueOf(mPager.getCurrentItem()));
        }

        if (description != null && description.trim().length() > 0) {
            note.setContent(description);
        }

        // An element note stores both article and page id; a page note stores only the page id. A
        // non-numeric id in either skips saving the note entirely.
        try {
            if (mElementToNote != null) {
                note.setIdArticle(Integer.parseInt(mElementToNote.getId()));
                note.setIdPage(Integer.parseInt(mPageIdToNote));
            } else {
                note.setIdPage(Integer.parseInt(mPageIdToNote));
            }

            SourceManager sourceManager = new SourceManager();
            sourceManager.addNote(note);

        } catch (NumberFormatException ignored) {
        }
        // Both targets are cleared after every attempt that gets this far, so the next note starts
        // from the current page again.
        mPageIdToNote = null;
        mElementToNote = null;
    }

    /**
     * Returns "0" when the current item is null or not a PageItem, which addNote treats the same
     * as having no page id.
     */
    private String getCurrentPageId() {
        IPageLoaderItem loaderItem = getPageLoaderFor();
        if (loaderItem == null || !(loaderItem instanceof PageItem)) {
            return "0";
        }
        return loaderItem.getPageLoaderItemId();
    }

    private void loadPagerListener() {
        // The listener keeps the provider's current page in step with the pager, may hide the top
        // bar menu, and reports a PDF change for the new page.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                if (pagesProvider != null) {
                    pagesProvider.setCurrent(position);
                }

                if (QuadeRexApp.getApkVersion().shouldMenuInBrowserHideIfPageisChaged()) {
                    if (topBarManager != null) {
                        topBarManager.hideMenu();
                    }
                }
                sendStatForPdf(position);
                Log.v("", "current page seting current " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Resolves a 1-based page number, taking the page number first and looking up the page id
     * through Dao only when the number is -1. The result is shifted to the 0-based pager index:
     * page number 5 opens index 4. Returns false when neither value gives a page.
     */
    private boolean selectedItemFromMenu(int pageno, int pageId, OpenContent open) {
        int idToOpen = -1;

        if (open != null) {
            idToOpen = open.getPageNo();
            if (idToOpen == -1 && open.getPageid() > -1) {
                idToOpen = Dao.getInstance(QuadeRexApp.getContext()).getPageNo(String.valueOf(open.getPageid()));
            } else if (idToOpen == -1) {
                return false;
            }
        } else {
            idToOpen = pageno;
            if (idToOpen == -1 && pageId > -1) {
                idToOpen = Dao.getInstance(QuadeRexApp.getContext()).getPageNo(String.valueOf(pageId));
            } else if (idToOpen == -1) {
                return false;
            }
        }

        if (idToOpen > -1) {
            // The bookmark branch in onCreate skips this shift because saveLastPageNr stores the
            // already 0-based pager index.
            idToOpen = idToOpen - 1;
            if (mPager != null) {
                mPager.setCurrentItem(idToOpen, false);
            }
            if (pagesProvider != null) {
                pagesProvider.setCurrentItem(idToOpen, 0);
            }
            sendStatForPdf(idToOpen);
            return true;
        }
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int configOfScreen = getResources().getConfiguration().orientation;

        // Without a booklet the activity backs out before any layout is added; onBackPressed then
        // starts the library with the start id.
        if (GeneralBooklet.getBooket() == null) {
            onBackPressed();
            return;
        }

        // Bi-oriented layouts follow the sensor freely. Otherwise the orientation is locked only
        // when the device does not match the booklet: a portrait booklet opened in landscape
        // requests sensor portrait, and a matching orientation requests nothing.
        if (ContentManger.getConfigurationOfScreen(null, null) == ScreenConfiguration.SCREEN_MODE_BIORIENTED
                || ContentManger.getConfigurationOfScreen(null, null) == ScreenConfiguration.SCREEN_MODE_SINGLE_PORTAIT_DOUBLE_LAND) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (!(((configOfScreen == Configuration.ORIENTATION_LANDSCAPE) && (!GeneralBooklet.getBooket().isOrientationPortrait()))
                || ((configOfScreen == Configuration.ORIENTATION_PORTRAIT) && (GeneralBooklet.getBooket().isOrientationPortrait())))) {
            if (GeneralBooklet.getBooket().isOrientationPortrait()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        // The layout must be added before updateContent, loadTopBar and loadPagerListener, which
        // look up the pager and top bar views in it; loadPagerListener uses mPager without a null
        // check.
        addViewToContainer(R.layout.activity_zooming);
        updateContent();

        // Read before sendStat(true), which decides on the issue-level statistic from this value.
        mHowManyBooklets = getIntent().getIntExtra("size_of_content", -1);

        /**
         * statistics
         **/
        sendStat(true);

        loadTopBar();
        loadPagerListener();

        // Both extras default to -1, meaning the page was not given; if neither resolves, the
        // saved bookmark or the first page is used.
        int pageId = getIntent().getIntExtra("open_page_id", -1);
        int pageNo = getIntent().getIntExtra("open_page_no", -1);

        int pageToOpen = 0;

        if (selectedItemFromMenu(pageNo, pageId, null) == false) {
            SimpleBookmark simpleBookmark = Dao.getInstance(this).getSimpleBookmarkForBooklet(GeneralBooklet.getBooket().getmBookletId());
            if (simpleBookmark != null) {
                // Stored as the 0-based pager index, so it is applied without the shift done in
                // selectedItemFromMenu.
                pageToOpen = simpleBookmark.getPageNo();
                if (mPager != null) {
                    mPager.setCurrentItem(pageToOpen, false);
                }
                if (pagesProvider != null) {
                    pagesProvider.setCurrentItem(pageToOpen, 0);
                }
                sendStatForPdf(pageToOpen);
            } else {
                sendStatForPdf(0);
            }
        }

        setTocValues();

        if (mTopBarView != null) {
            mTopBarView.hideLoginButton();
        }
    }

    /**
     * The right menu always receives the table-of-contents target. The left menu gets its notes
     * filter only when the booklet id is numeric; otherwise setTocObject has still been called but
     * no filter is set.
     */
    private void setTocValues() {
        TocToLoad toc = new TocToLoad();
        toc.setIdIssue(GeneralBooklet.getBooket().getIssueId());
        toc.setIdBooklet(GeneralBooklet.getBooket().getmBookletId());

        if (toc != null && mRightMenu != null) {
            mRightMenu.setTocObject(toc, this);
        }

        if (mLeftMenu != null) {
            mLeftMenu.setTocObject(this);
            NotesFilter filter = new NotesFilter();
            filter.setLayerType(4);

            try {
                filter.setBookletId(Integer.parseInt(GeneralBooklet.getBooket().getmBookletId()));
                mLeftMenu.setNotesFilter(filter);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The provider reloads its configuration before the base class handles the change.
        if (pagesProvider != null) {
            pagesProvider.reloadConfig();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Saved first, while mPager still exists; releaseContent at the end sets it to null.
        saveLastPageNr();

        if (mHandler != null) {
            // Removing pending unblock messages stops a delayed message from being handled after
            // destroy.
            mHandler.removeMessages(BLOCK_NEW_ACTIVITY);
            mHandler = null;
        }

        // The loader notifier and top bar handler are set to null before the base class is
        // destroyed.
        onPageLoaderNotifier = null;
        mTopBarHandler = null;

        super.onDestroy();

        if (pagesProvider != null) {
            pagesProvider.destroy();
            pagesProvider = null;
        }

        if (mTopBarView != null) {
            mTopBarView.destroy();
            mTopBarView = null;
        }

        if (topBarManager != null) {
            topBarManager.destroy();
            topBarManager = null;
        }

        if (pageLoader != null) {
            pageLoader.destroy();
            pageLoader = null;
        }

        // sZipsList is static, so clearing it here empties it for every instance.
        if (sZipsList != null) {
            sZipsList.clear();
            sZipsList = null;
        }

        releaseContent();
    }

    private void saveLastPageNr() {
        if (mPager != null) {
            // One bookmark per booklet id holding the 0-based pager index; insertOrUpdateObject
            // writes it for each destroy. Needs a non-null booklet.
            SimpleBookmark bookmark = new SimpleBookmark("", mPager.getCurrentItem(), GeneralBooklet.getBooket().getmBookletId());
            Dao.getInstance(this).insertOrUpdateObject(bookmark);
        }
    }

    @Override
    protected void onTopBarLogoClicked() {
        // The flag must be set before onBackPressed, because getIdForLastActivity reads it to
        // limit how far up the path goes.
        isBackFromLogo = true;
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A stored link takes the first back press; the next one leaves through startLibrary.
        if (mLastLink != null) {
            switchToPage(mLastLink);
            mLastLink = null;
        } else {
            startLibrary();
            super.onBackPressed();
        }
    }

    private void switchToPage(Linker link) {
        if (mPager != null && link != null) {
            // The pager is moved only when the link points to another page; a raw position above
            // zero then asks the provider to scroll within that page.
            if (mPager.getCurrentItem() != link.getPageLink()) {
                mPager.setCurrentItem(link.getPageLink());
            }
            if (link.getRaw() > 0 && pagesProvider != null) {
                pagesProvider.scrollToRaw(link);
            }
        }
    }


    /**
     * Open sends the issue statistic before the booklet one, and close sends them in reverse
     * order, so the two levels nest. Nothing is sent without a booklet id.
     */
    private void sendStat(boolean isOpen) {
        if (isOpen) {
            if (GeneralBooklet.getBooket() != null && GeneralBooklet.getBooket().getmBookletId() != null) {
                if (mHowManyBooklets == 1) {
                    StatsManager.getInstance().sendAction("open", "issue", GeneralBooklet.getBooket().getIssueId());
                }
                if (GeneralBooklet.getIsDemo()) {
                    StatsManager.getInstance().sendAction("open", "booklet_demo", GeneralBooklet.getBooket().getmBookletId());
                } else {
                    StatsManager.getInstance().sendAction("open", "booklet", GeneralBooklet.getBooket().getmBookletId());
                }
            }
        } else {
            if (GeneralBooklet.getBooket() != null && GeneralBooklet.getBooket().getmBookletId() != null) {
                if (GeneralBooklet.getIsDemo()) {
                    StatsManager.getInstance().sendAction("close", "booklet_demo", GeneralBooklet.getBooket().getmBookletId());
                } else {
                    StatsManager.getInstance().sendAction("close", "booklet", GeneralBooklet.getBooket().getmBookletId());
                }
                if (mHowManyBooklets == 1) {
                    StatsManager.getInstance().sendAction("close", "issue", GeneralBooklet.getBooket().getIssueId());
                }
            }
        }
    }

    /**
     * PDF id last reported, used to avoid reporting the same PDF again on consecutive pages.
     */
    private String mPdfId = null;

    /**
     * Reports only on a change: pages 0 and 1 in PDF "a" give one statistic, page 2 in "b" gives
     * another, and going back to page 1 reports "a" again. A null id sends nothing and keeps the
     * last id.
     */
    protected void sendStatForPdf(int pageIndex) {
        String padfId = GeneralBooklet.getPdfId(pageIndex);
        if (padfId != null && (mPdfId == null || !mPdfId.equals(padfId))) {
            mPdfId = padfId;
            StatsManager.getInstance().sendAction("open", "pdf", mPdfId);
        }
    }

    private void startLibrary() {

        // Close statistics are sent here, so they go out only when the reader is left through
        // back, not on every destroy.
        sendStat(false);

        Intent mainActivity = QuadeRexApp.getApkVersion().getStartActivity(QuadeRexApp.getContext());

        Booklet book = GeneralBooklet.getBooket();

        // A booklet path containing "null" is treated like a missing booklet and sends the start
        // id.
        if (book != null && !book.getPath().contains("null")) {
            mainActivity.putExtra("transported_id", getIdForLastActivity(book.getPath()));
        } else {
            mainActivity.putExtra("transported_id", Constant.START_ID);
        }

        startActivity(mainActivity);

        // The last breadcrumb is removed and a fade transition used after the library screen is
        // started.
        Crumb.removeLast();
        overridePendingTransition(R.anim.fade, R.anim.hold);

    }

    private boolean isBackFromLogo = false;

    /**
     * Drops the last path segment and skips empty ones: "a/b/c/d" gives "a/b/c", or "a/b" when
     * leaving through the logo; "/a/b" gives "a". A path without a slash returns the start id, and
     * null returns an empty string.
     */
    private String getIdForLastActivity(String transpoertedId) {
        String[] tmpArray;
        String outputString = Constant.START_ID;

        if (transpoertedId == null) {
            return "";
        }

        tmpArray = transpoertedId.split("/");
        if (tmpArray.length > 1) {
            StringBuilder stringBuilder = new StringBuilder();
            int howFar = tmpArray.length - 1;

            // leaving through the logo goes back at most two levels
            if (howFar > 2 && isBackFromLogo) {
                howFar = 2;
            }

            for (int i = 0; i < howFar; i++) {
                if (tmpArray[i].length() > 0) {
                    stringBuilder.append(tmpArray[i]);
                    stringBuilder.append("/");
                }
            }
            outputString = stringBuilder.toString();
            // Each kept segment is followed by a slash, so a non-empty result always ends with one
            // and it is trimmed here.
            if (outputString.length() > 1
                    && ("" + outputString.charAt(outputString.length() - 1)).equals("/")) {
                outputString = outputString.substring(0, outputString.length() - 1);
            }
            Log.v("", "startign closing " + outputString);
        }

        return outputString;
    }

    @Override
    protected void onPause() {
        mWasPaused = true;

        if (pagesProvider != null && mPager != null) {
            // Elements of the current page get a new status before the base class pauses; onResume
            // gives them another status and passes this activity.
            pagesProvider.setStatusForElements(new ElementStatus(6), mPager.getCurrentItem(), null);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        // Coming back from a full-screen element, its close statistic is sent before the base
        // class resumes.
        QuadeRexApp.reportResume();
        if (mWasPaused) {
            if (pagesProvider != null && mPager != null) {
                pagesProvider.setStatusForElements(new ElementStatus(5), mPager.getCurrentItem(), this);
            }
            mWasPaused = false;
        }

        sendElementStat(mLastFullScreenElement, false);
        super.onResume();

        // A pending page id is opened only after the base class has resumed, and is cleared so it
        // is used once.
        if (sCurrentPage != null) {
            int pageId = Integer.parseInt(sCurrentPage);
            selectedItemFromMenu(-1, pageId, null);
            sCurrentPage = null;
        }

    }

    private void loadTopBar() {
        mTopBarView = (TopBarView) findViewById(R.id.topbar);
        Spinner spiner = (Spinner) findViewById(R.id.action_bar_spinner_veltetor);
        // The top bar handler is passed in so top bar actions such as closing, jumping and sharing
        // call back into this activity.
        topBarManager = new TopBarManager(mTopBarHandler);
        topBarManager.loadTopBar(mTopBarView, spiner);
        mTopBarView.setOnTopBarAction(mOnTopBarAction);
    }

    /**
     * Set by a tap or by the note request and cleared by the BLOCK_NEW_ACTIVITY message three
     * seconds later; while set, taps on elements are ignored.
     */
    private boolean isBlocked = false;

    /**
     * Chooses the screen by the element's type, passing the element id under the "-1" extra. Most
     * branches send the open statistic before launching, so onResume can send the close. An
     * unknown type launches nothing but still sets the block for three seconds.
     */
    protected void startActivityForElement(Element element) {
        if (element != null && !isBlocked) {
            isBlocked = true;

            String type = element.getType();

            String currentElelementId = element.getId();

            Intent elementActivity = null;

            if ("video".equals(type)) {
                sendElementStat(element, true);
                elementActivity = new Intent(this, MovieActivity.class);
                elementActivity.putExtra("-1", currentElelementId);

            } else if ("audio".equals(type)) {
                sendElementStat(element, true);
                elementActivity = new Intent(this, MovieActivity.class);
                elementActivity.putExtra("-1", currentElelementId);

            } else if ("image".equals(type)) {
                elementActivity = new Intent(this, SingleImageViewer.class);
                elementActivity.putExtra("-1", currentElelementId);
                sendElementStat(element, true);

            } else if ("gallery".equals(type)) {
                sendElementStat(element, true);
                elementActivity = new Intent(this, TransparentFullScreenGalleryActivity.class);
                elementActivity.putExtra("-1", currentElelementId);
                // The current gallery item and, when known, the element's on-screen box and
                // orientation are passed to the gallery.
                elementActivity.putExtra("0", "" + element.getCurrentItem());
                if (element.getPositionInfo() != null) {
                    elementActivity
                            .putExtra(".orientation", getResources().getConfiguration().orientation)
                            .putExtra(".left", element.getPositionInfo().getLeft())
                            .putExtra(".top", element.getPositionInfo().getTop())
                            .putExtra(".width", element.getPositionInfo().getWidth())
                            .putExtra(".height", element.getPositionInfo().getHeight());
                }

            } else if ("text".equals(type)) {
                sendElementStat(element, true);

                if (QuadeRexApp.getApkVersion().hasArticleViewDrawerMenus()) {
                    elementActivity = new Intent(this, ArticlePresentationActivity.class);
                } else {
                    elementActivity = new Intent(this, ArticleActivity.class);
                }

                elementActivity.putExtra("-1", currentElelementId);
                elementActivity.putExtra("RADING_TYPE_OF_PARENT", "RADING_TYPE_IMAGE");

                elementActivity.putExtra("type_of_content", "text");

            } else if ("link".equals(type)) {
                // A numeric link is an internal page: it is resolved to a link inside the
                // element's sub-issue and opened through changePageTo, then the method returns
                // after scheduling the unblock. Other links open in the web screen.
                int page = new Parser().prepareInteger(element.getLink());

                if (page != -1) {
                    if (mTopBarHandler != null) {
                        mTopBarHandler.changePageTo(Dao.getInstance(QuadeRexApp.getContext()).getLinkerForPage("" + page, element.getIdSubIssue()));
                    }
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(BLOCK_NEW_ACTIVITY, 3000L);
                    }
                    return;
                } else {
                    sendElementStat(element, true);
                    elementActivity = new Intent(this, WebActivity.class);
                    elementActivity.putExtra("-1", currentElelementId);
                }
            } else if ("yt".equals(type)) {
                sendElementStat(element, true);

                // Without a YouTube key the video opens in the web screen instead of the
                // full-screen player.
                if (QuadeRexApp.getApkVersion().getYouTubeKey() == null) {
                    elementActivity = new Intent(this, WebActivity.class);
                } else {
                    elementActivity = new Intent(this, FullScreenYouTubeActivity.class);
                }
                elementActivity.putExtra("-1", currentElelementId);

            } else if ("placement".equals(type) || "url".equals(type)
                    || "iframe".equals(type)) {

                // A mailto link opens an email with the address taken after the prefix; no
                // statistic is sent and no activity is started, but the unblock is still scheduled
                // below.
                if ("url".equals(type) && element.getLink().contains("mailto:")) {
                    String email = element.getLink().replace("mailto:", "");
                    ShareContentManager.sendEmail(email, this);
                } else {
                    sendElementStat(element, true);
                    elementActivity = new Intent(this, WebActivity.class);
                    elementActivity.putExtra("-1", currentElelementId);
                }
            } else if ("file".equals(type)) {
                StringBuilder stringBuilder = new StringBuilder();
                // Local path = storage base path + booklet child path + last segment of the
                // element's content URI, so content ending in ".../report.pdf" yields
                // "report.pdf".
                stringBuilder.append(StorageManger.getBasePath()).append(GeneralBooklet.getBooket().getChildPath()).append(Uri.parse(element.getContent()).getLastPathSegment());
                String linkToElement = stringBuilder.toString();
                ShareContentManager.shareFileToMedia(this, linkToElement);

                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(BLOCK_NEW_ACTIVITY, 3000L);
                }
                return;
            }

            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(BLOCK_NEW_ACTIVITY, 3000L);
            }

            if (elementActivity != null) {
                startActivity(elementActivity);
                overridePendingTransition(R.anim.fade, 0);
            }
        }

    }

    /**
     * Linear search by equals; returns false while the list has not been created. Null items are
     * never stored, since adding rejects null.
     */
    public static boolean haveIDowbloadingZip(String item) {
        if (sZipsList != null) {
            for (String listElement : sZipsList) {
                if (listElement.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Duplicates are stored, so each add needs its own remove.
     */
    public static void addDonwloadingZip(String item) {
        if (item != null) {

            if (sZipsList == null) {
                sZipsList = new ArrayList<String>();
            }
            sZipsList.add(item);
        }
    }

    public static void removeDownloadingZip(String item) {
        if (sZipsList != null && item != null) {
            // List.remove(Object) removes only the first equal entry.
            sZipsList.remove(item);
        }
    }


    /**
     * Opening records the element; closing reports the recorded one and clears it, so a close with
     * nothing recorded sends nothing.
     */
    private void sendElementStat(Element element, boolean isOpen) {
        if (isOpen) {
            if (element != null) {
                mLastFullScreenElement = element;

                StatsManager.getInstance().sendElementStats(mLastFullScreenElement, isOpen, true);
            }
        } else {
            if (mLastFullScreenElement != null) {
                StatsManager.getInstance().sendElementStats(mLastFullScreenElement, isOpen, true);
                mLastFullScreenElement = null;
            }
        }
    }


    /**
     * Set by mMultiPage.addNote before the note dialog opens and read by addNote(title,
     * description).
     */
    private Element mElementToNote;
    private String mPageIdToNote;
    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the activity; other message codes are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BLOCK_NEW_ACTIVITY:
                    isBlocked = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives top bar actions; closing goes through onBackPressed, so a stored link is honored
     * before leaving.
     */
    TopBarManager.TopBarHandler mTopBarHandler = new TopBarManager.TopBarHandler() {
        @Override
        public void closeActivity() {
            onBackPressed();
        }

        @Override
        public void changePageTo(Linker link) {
            if (mPager != null) {
                switchToPage(link);
            }
        }

        @Override
        public void shareThisPage() {
            // pageLoader is created by the first bitmap request and is used here without a check;
            // unlike shareContent, no exception is caught.
            Bitmap bmp = pageLoader.getPageBitmap(mPager.getCurrentItem(), pagesProvider.getCurrentPageRaw(mPager.getCurrentItem()), 0, GeneralBooklet.getIsDemo());
            ShareContentManager.shareImageToDiferentMedia(ReaderActivity.this, bmp, null, getMessageForSharing(mPager.getCurrentItem(), pagesProvider.getCurrentPageRaw(mPager.getCurrentItem()), GeneralBooklet.getIsDemo()));
        }

        @Override
        public void openActivity(String id) {
            // The id is compared with localized option strings; ids that match neither are
            // ignored.
            if (id.equals(QuadeRexApp.getContext().getResources().getString(R.string.am_option_reading_type))) {
                Intent intent = new Intent(ReaderActivity.this, TableOfContentText.class);
                startActivity(intent);
            } else if (id.equals(QuadeRexApp.getContext().getResources().getString(R.string.am_option_search))) {
                Intent elementActivity = new Intent(ReaderActivity.this, SearchActivity.class);
                startActivity(elementActivity);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
    };

    /**
     * Nothing is written to the bundle and the base class is not called.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Callbacks from the page views: swipes turn pages, taps open elements, and long actions
     * request notes.
     */
    IMultiPage mMultiPage = new IMultiPage() {
        @Override
        public void onRightSwipe() {
            mPager.arrowScroll(View.FOCUS_RIGHT);
        }

        @Override
        public void onLeftSwipe() {
            mPager.arrowScroll(View.FOCUS_LEFT);
        }

        @Override
        public void getBitmapForPage(IBitmapPack pack) {
            // The loader is created on the first request and reports results through
            // onPageLoaderNotifier.
            if (pageLoader == null) {
                pageLoader = new PageLoader(onPageLoaderNotifier);
            }
            pageLoader.loadBitmapForPack(pack);
        }

        @Override
        public void tapOnElement(Element element) {
            // A tap outside any element toggles the top bar's seek bar instead.
            if (element != null) {
                startActivityForElement(element);
            } else if (topBarManager != null) {
                topBarManager.manageVisibilityOfSeekBar();
            }
        }

        @Override
        public void addNote(Element element, String pageId) {
            // Taps stay blocked for three seconds while the note dialog opens; when both targets
            // are null no dialog is shown.
            if (element != null || pageId != null) {
                mElementToNote = element;
                mPageIdToNote = pageId;
                isBlocked = true;
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(BLOCK_NEW_ACTIVITY, 3000L);
                }
                showBookmarkDialog();
            }
        }
    };


    /**
     * Bridges loader results back to the views: downloaded items trigger a reload at that page and
     * position, and finished bitmaps are routed by kind.
     */
    private PageLoader.PageLoaderNotifier onPageLoaderNotifier = new PageLoader.PageLoaderNotifier() {

        @Override
        public void onDownloadItem(int kindOfDownloading, int nr, int raw) {
            // The provider is set to null in onDestroy, so late downloads after that are dropped.
            if (pagesProvider != null) {
                pagesProvider.reloadImage(new ImageReloader(nr, raw, kindOfDownloading));
            }
        }

        @Override
        public List<IPageLoaderItem> checkSubList() {
            // Returns null on every call.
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
            // Thumbnails go to the top bar and full-size pages go to the pages provider.
            if (pack.isThumb()) {
                if (topBarManager != null) {
                    topBarManager.setImageForPack(pack);
                }
            } else {
                if (pagesProvider != null) {
                    pagesProvider.setImageForPack(pack);
                }
            }
        }
    };

    @Override
    protected void shareContent() {
        // Any exception, including a null pageLoader before the first bitmap request, is
        // swallowed, so sharing then does nothing.
        try {
            Bitmap bmp = pageLoader.getPageBitmap(mPager.getCurrentItem(), pagesProvider.getCurrentPageRaw(mPager.getCurrentItem()), 0, GeneralBooklet.getIsDemo());
            ShareContentManager.shareImageToDiferentMedia(ReaderActivity.this, bmp, null, getMessageForSharing(mPager.getCurrentItem(), pagesProvider.getCurrentPageRaw(mPager.getCurrentItem()), GeneralBooklet.getIsDemo()));
        } catch (Exception ignored) {
        }
    }

}
