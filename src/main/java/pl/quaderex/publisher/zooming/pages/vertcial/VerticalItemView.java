/*
 * Shows one page of a vertical reader as a zoomable image with tappable active elements laid over
 * it. On creation it inflates its layout and asks the IMultiPage host for the page bitmap through
 * a BitmapPack. The bitmap arrives later in setImageFromPack, which fits its width to the screen,
 * pads it vertically and fades it in. Active elements are built after a delayed handler message
 * once the page is the chosen one. setCurrentlyChoosenPage drives the open and close statistics,
 * and destroy cancels pending messages and drops every view and listener.
 */
package pl.quaderex.publisher.zooming.pages.vertcial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.ui.util.ActiveElementsManager;
import pl.quaderex.publisher.ui.util.ActiveElementsManager.ActiveElementsHandler;
import pl.quaderex.publisher.ui.util.ImageReloader;
import pl.quaderex.publisher.util.ElementStatus;
import pl.quaderex.publisher.zooming.BitmapPack;
import pl.quaderex.publisher.zooming.IBitmapPack;
import pl.quaderex.publisher.zooming.pages.IMultiPage;
import pl.quaderex.publisher.zooming.widget.ZoomScrollView;
import pl.quaderex.publisher.zooming.widget.ZoomScrollView.OnZoomScrollChanged;

public class VerticalItemView extends FrameLayout {

    private OnPageDemand mOnPageDemand;
    private int currentPage = 0;
    private boolean isPortrait = true;
    private boolean isBiorented = false;
    private boolean mOrientationChanged = false;
    private Context mContext;

    private ImageView mImage;
    private FrameLayout mView;

    private ActiveElementsManager mActiveElementsManager;

    private int mWidth;
    private int mHeight;
    /**
     * Vertical centring gap set by getVieScale, kept in bitmap pixels; it becomes the image's top
     * padding and is passed to the active elements so their positions line up.
     */
    private int mMarginTop;
    private int mMarginLeft;
    private IMultiPage mIMultiPage;
    private int mPageNr = 0;
    private int mRawNr = 0;
    /**
     * True while this page is the selected one; setAnimationForCurrentPage uses it to decide
     * whether to schedule the active elements.
     */
    private boolean wasAutostart = false;
    private boolean wasImageLoaded = false;
    private final int LOAD_ACTIVE_ELEMENTS = 100;
    private final int RELOAD_IMAGE = 10;
    private final int RELOAD_AFTER_ZOOM = 80;
    private final int NOTIFY = 200;
    /**
     * Guards against queueing a second LOAD_ACTIVE_ELEMENTS message while one is pending; it is
     * cleared when that message is handled.
     */
    private boolean isLoading = false;
    /**
     * When set, selecting this page hides the image and requests the bitmap again instead of
     * fading in the current one.
     */
    private boolean wasInScale = false;

    private ZoomScrollView mZoomScrollView;
    private String mPageId = null;

    /**
     * Taps and long presses go to the IMultiPage host, and long presses carry mPageId so the note
     * is tied to this page; the four direction callbacks do nothing here.
     */
    OnZoomScrollChanged mOnZoomScrollChanged = new OnZoomScrollChanged() {

        @Override
        public void onTapAtElement(Element element) {
            if (mIMultiPage != null) {
                mIMultiPage.tapOnElement(element);
            }
        }

        @Override
        public void goUp() {
        }

        @Override
        public void goRight() {
        }

        @Override
        public void goLeft() {
        }

        @Override
        public void goDown() {
        }

        @Override
        public void onLongTouchedElement(Element element) {
            if (mIMultiPage != null) {
                mIMultiPage.addNote(element, mPageId);
            }
        }

        @Override
        public void onScale(boolean check) {
            onScaleStateChanged(check);
        }

    };

    /**
     * Message codes are chosen by the constants above; every delayed step of this view is queued
     * here, so destroy can cancel them all with one call.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_ACTIVE_ELEMENTS:
                    // Cleared before showing the points so a later showPointsWithDelay can
                    // schedule again.
                    isLoading = false;
                    showPoints();
                    break;
                case RELOAD_IMAGE:
                    updateItemView();
                    break;
                case NOTIFY:
                    if (mZoomScrollView != null) {
                        // Arrives 200 ms after a configuration change and resets scrolling once
                        // the new layout has settled.
                        mZoomScrollView.scrollTo(0, 0);
                    }
                    break;
                case RELOAD_AFTER_ZOOM:
                    if (mIMultiPage != null && isPortrait) {
                        // Requests the bitmap with raw number 0, and only in portrait.
                        mIMultiPage.getBitmapForPage(new BitmapPack(mPageNr, 0, null, (GeneralBooklet.getIsDemo()), false));
                    }
                default:
                    break;
            }

        }
    };

    /**
     * Element clicks from ActiveElementsManager go through the same zoom listener, so touches on
     * the image and on element views reach the host the same way.
     */
    ActiveElementsHandler mActiveElementsHandler = new ActiveElementsHandler() {

        @Override
        public void onElementClicked(Element element) {
            if (mOnZoomScrollChanged != null) {
                mOnZoomScrollChanged.onTapAtElement(element);
            }
        }

        @Override
        public void addNoteToElement(Element element) {
            if (mOnZoomScrollChanged != null) {
                mOnZoomScrollChanged.onLongTouchedElement(element);
            }
        }
    };

    public VerticalItemView(Context context) {
        super(context);
    }

    public VerticalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets the page numbers and host and runs init; the other three leave
     * the child views unset.
     */
    public VerticalItemView(Context context, int page, int raw, IMultiPage iMultiPage) {
        super(context);
        mPageNr = page;
        mRawNr = raw;
        mPageId = GeneralBooklet.getPageId(mPageNr, mRawNr);
        mIMultiPage = iMultiPage;
        mContext = context;

        init();
    }

    public void setPageDemandListener(OnPageDemand l) {
        mOnPageDemand = l;
    }

    /**
     * A pack flagged as biggest-needed only swaps the bitmap and keeps the current size, margins
     * and zoom. Otherwise the bitmap's size becomes mWidth and mHeight, the minimum scale and top
     * padding are recomputed, and the image fades in.
     */
    public void setImageFromPack(IBitmapPack pack) {
        if (pack.isBigestNeeded()) {
            mImage.setImageBitmap(pack.getBitmap());
        } else {
            mWidth = pack.getBitmap().getWidth();
            mHeight = pack.getBitmap().getHeight();
            // Must follow the size assignment, since loadConfig skips work while mWidth is below 1
            // and getVieScale divides by it.
            loadConfig();

            if (isPortrait) {
                mImage.setPadding(0, mMarginTop, 0, 0);
            }

            loadConfig();

            wasImageLoaded = true;
            mImage.setImageBitmap(pack.getBitmap());
            setAnimationForCurrentPage();
            if (mZoomScrollView != null) {
                mZoomScrollView.doubleTap(true, null);
            }
        }
    }

    /**
     * The image starts hidden so the first bitmap fades in; updateItemView sends the first bitmap
     * request.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.page_view_item, this);
        mZoomScrollView = (ZoomScrollView) findViewById(R.id.zsv_zoom_scroll_view);
        mImage = (ImageView) findViewById(R.id.imv_zoom_page);
        mView = (FrameLayout) findViewById(R.id.rl_frame_element);
        mImage.setVisibility(View.GONE);
        updateItemView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // In landscape the zoom view gets doubleTap(false) as soon as it is attached.
        if(QuadeRexApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && mZoomScrollView != null) {
            mZoomScrollView.doubleTap(false, null);
        }
    }

    /**
     * Does nothing until a bitmap width is known, which keeps getVieScale from dividing by zero.
     */
    private void loadConfig() {

        if (mWidth >= 1) {
            if (mZoomScrollView != null) {
                mZoomScrollView.setMinScale(getVieScale(), 0, 0);
                mZoomScrollView.invalidate();
                mZoomScrollView.refreshDrawableState();
                mZoomScrollView.requestLayout();
                mZoomScrollView.scrollTo(0, 0);
                mImage.setPadding(0, mMarginTop, 0, 0);
            }
        }
    }

    /**
     * Returns the scale that fits the page width to the screen width, and sets the margins as it
     * goes. Example in portrait: screen 1080x1920 and bitmap 540x800 give a scale of 2.0, a scaled
     * height of 1600, a gap of (1920-1600)/2 = 160 and mMarginTop = 160/2.0 = 80.
     */
    private float getVieScale() {
        getResources().getDisplayMetrics();
        int swidth = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(true);
        int sheight = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(false);
        int temporary_val = 0;

        // The sizes are swapped so swidth is the longer side in landscape and the shorter side in
        // portrait, whatever order the settings store them in.
        if (QuadeRexApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mMarginTop = 0;
            if (swidth < sheight) {
                temporary_val = swidth;
                swidth = sheight;
                sheight = temporary_val;
            }
        } else {
            if (swidth > sheight) {
                temporary_val = swidth;
                swidth = sheight;
                sheight = temporary_val;
            }
        }

        float scale = (float) swidth / mWidth;

        float heightScale = mHeight * scale;
        float widthScale = mWidth * scale;

        // When the scaled page already fills the height, mMarginTop keeps its earlier value, or 0
        // after the landscape reset above.
        if (sheight > heightScale) {
            mMarginTop = (int) ((sheight - heightScale) / 2);
            mMarginTop = (int) (mMarginTop / scale);
        }
        // mMarginLeft is in screen pixels, unlike mMarginTop, because it is not divided by the
        // scale.
        if (swidth > widthScale) {
            mMarginLeft = (int) ((swidth - widthScale) / 2);
        }

        return scale;
    }

    /**
     * Recomputes the fit for the new screen, resets the zoom, queues a scroll reset and, if
     * elements were shown before, rebuilds them after a delay.
     */
    public void noticeConfigurationChanged(boolean autostart) {
        loadConfig();
        mZoomScrollView.doubleTap(false, null);
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(NOTIFY, 200);
        }
        if (mActiveElementsManager != null) {
            mActiveElementsManager.onConfigurationChanged();
            showPointsWithDelay();
        }
    }

    /**
     * Hiding the image means the next setImageFromPack fades it in again, since the fade runs only
     * when the image is not visible. The zoom listener is registered again before the request.
     */
    private void updateItemView() {
        Log.v("", "RELOAD_IMAGE ===== TRYING to updateItemView====== " + mPageNr + "  |=|  " + mRawNr);
        if (mZoomScrollView != null) {
            mZoomScrollView.setOnZoomScrollManager(mOnZoomScrollChanged);
        }
        if (mImage != null) {
            mImage.setVisibility(View.GONE);
        }
        if (mIMultiPage != null) {
            Log.v("", "RELOAD_IMAGE =====updateItemView====== " + mPageNr + "  |=|  " + mRawNr);
            mIMultiPage.getBitmapForPage(new BitmapPack(mPageNr, mRawNr, null, (GeneralBooklet.getIsDemo()), false));
        }
    }

    /**
     * The fade starts only when the image is not visible, so repeated calls do not restart it;
     * elements are scheduled only when the page is selected.
     */
    private void setAnimationForCurrentPage() {
        if (mImage != null && mImage.getVisibility() != View.VISIBLE) {
            Animation mFadeIn = new AlphaAnimation(0, 1);
            mFadeIn.setInterpolator(new DecelerateInterpolator());
            mFadeIn.setDuration(800);
            mImage.startAnimation(mFadeIn);
            mImage.setVisibility(View.VISIBLE);
        }
        wasImageLoaded = true;
        if (wasAutostart) {
            showPointsWithDelay();
        }
    }

    /**
     * The 100 ms delay lets the image settle before elements are laid out; isLoading stays true
     * until the message is handled.
     */
    private void showPointsWithDelay() {
        Log.v("", "showPointsWithDelay " + mPageNr);
        if (!isLoading) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(LOAD_ACTIVE_ELEMENTS, 100);
                Log.v("", "showPointsWithDelay loading" + mPageNr);
            }
            isLoading = true;
        }

    }

    /**
     * Builds a new manager over the element frame each time, using the bitmap size and top margin.
     */
    private void showPoints() {
        mActiveElementsManager = new ActiveElementsManager(mActiveElementsHandler, mView);

        mActiveElementsManager.prepareAndShowElementsForPage(null, mContext, mPageNr, mHeight, mWidth, mRawNr, mMarginTop);
    }

    /**
     * Pending messages are removed first so no handler step runs after the fields below are set to
     * null. With mImage null, later calls to setCurrentlyChoosenPage and reloadImage do nothing.
     */
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mActiveElementsHandler = null;
        mOnPageDemand = null;
        mOnZoomScrollChanged = null;
        mContext = null;
        if (mActiveElementsManager != null) {
            mActiveElementsManager.destroy();
            mActiveElementsManager = null;
        }
        if (mImage != null) {
            mImage.setImageBitmap(null);
            mImage = null;
        }

        if (mZoomScrollView != null) {
            mZoomScrollView.releaseView(null);
            mZoomScrollView = null;
        }

        if (mView != null) {
            mView.removeAllViewsInLayout();
            mView = null;
        }

    }

    /**
     * A match on both page and raw number sends an open stat and marks the page selected. Any
     * other selection sends a close stat if this page was selected, and sets status 2 on its
     * elements.
     */
    public void setCurrentlyChoosenPage(int page, int rawNr) {
        if (page == mPageNr && mRawNr == rawNr) {
            sendStat(true);
            wasAutostart = true;
            if (mImage != null) {
                if (wasInScale) {
                    mImage.setVisibility(View.GONE);
                    if (mIMultiPage != null) {
                        mIMultiPage.getBitmapForPage(new BitmapPack(mPageNr, 0, null, (GeneralBooklet.getIsDemo()), false));
                    }
                    wasInScale = false;
                } else {
                    // Before the first bitmap arrives, nothing is shown here; setImageFromPack
                    // does the fade and checks wasAutostart when the bitmap comes.
                    if (wasImageLoaded) {
                        setAnimationForCurrentPage();
                        showPointsWithDelay();
                    }
                }
            }
        } else if (mImage != null) {
            if (wasAutostart) {
                sendStat(false);
            }
            if (mActiveElementsManager != null) {
                mActiveElementsManager.setStatus(new ElementStatus(2));
            }
            wasAutostart = false;
        }
    }

    /**
     * Sends an open or close action for this page, fetching the page id from StatsManager when it
     * was not set in the constructor.
     */
    private void sendStat(boolean opening) {
        StatsManager mStatisticManager = StatsManager.getInstance();
        String action = "open";
        if (!opening) {
            action = "close";
        }
        if (mPageId == null) {
            mPageId = mStatisticManager.getPageId(mPageNr, mRawNr);
        }
        mStatisticManager.sendAction(action, "page", String.valueOf(mPageId));
    }

    public void onScaleStateChanged(boolean checkIfCloser) {

    }

    public void setStatusForElements(ElementStatus status) {
        // Status 1 also counts as opening the page for statistics.
        if (1 == status.getCurrentStatus()) {
            sendStat(true);
        }
        if (mActiveElementsManager != null) {
            mActiveElementsManager.setStatus(status);
        }
    }

    /**
     * Callback for supplying page bitmaps, registered with setPageDemandListener.
     */
    public interface OnPageDemand {
        public void getBitmapForPage(IBitmapPack resource);
    }

    /**
     * Only download kind 0 reacts, by queueing a bitmap request 10 ms later through RELOAD_IMAGE;
     * other kinds are ignored.
     */
    public void reloadImage(ImageReloader imageReloader) {
        if (mImage != null) {
            switch (imageReloader.getKindOfDownload()) {
                case 0:
                    Log.v("", "RELOAD_IMAGE =========== " + mPageNr);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(RELOAD_IMAGE, 10);
                    }

                default:
                    break;
            }
        }
    }

}
