/*
 * Shows one booklet page bitmap inside a zoomable scroll view and lays clickable active elements
 * over it. onCreateView reads the page and raw numbers from the arguments, and the bitmap later
 * arrives through setImageFromPack. That method fits the page to the screen width, fades the image
 * in and, when this page is the chosen one, posts a delayed message that builds an
 * ActiveElementsManager for the points. setCurrentlyChoosenPage switches the page between hidden
 * and shown, noticeConfigurationChanged flips the orientation and asks for the bitmap again, and
 * destroy drops listeners, pending messages and views.
 */
package pl.quaderex.publisher.zooming.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import pl.quaderex.publisher.ui.util.ActiveElementsManager;
import pl.quaderex.publisher.util.ElementStatus;
import pl.quaderex.publisher.zooming.BitmapPack;
import pl.quaderex.publisher.zooming.IBitmapPack;

public class FragmentZoomView extends ZoomView {

    private Context mContext;
    private FrameLayout mView;
    private ImageView mImage;
    /**
     * Written by getVieScale as half of the spare screen space on each axis once the page is
     * scaled to fit the width.
     */
    private int mMarginTop, mMarginLeft;
    private ZoomScrollView mZoomScrollView;
    /**
     * isPortrait is set from the configuration at creation and then only toggled, one flip per
     * noticeConfigurationChanged call.
     */
    private boolean isPortrait = true, isBiorented = false, mOrientationChanged = false;
    private ActiveElementsManager mActiveElementsManager;
    private int mHeight,  mWidth;
    private int mPageNr = 0, mRawNr = 0;
    private View mRootView;
    /**
     * True while this fragment's page is the chosen one; points are only shown automatically when
     * it is set.
     */
    private boolean wasAutostart = false;
    private ZoomScrollView.OnZoomScrollChanged mOnZoomScrollChanged;
    private OnPageDemand mOnPageDemand;
    private boolean wasImageLoaded = false;
    private final int LOAD_ACTIVE_ELEMENTS = 500;
    /**
     * Guards against queuing more than one delayed LOAD_ACTIVE_ELEMENTS message; cleared when the
     * message is handled or in destroy.
     */
    private boolean isLoading = false;


    public FragmentZoomView() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.item_list_zoom_page, container, false);
        mZoomScrollView = (ZoomScrollView) mRootView.findViewById(R.id.zsv_zoom_scroll_view);
        mImage = (ImageView) mRootView.findViewById(R.id.imv_zoom_page);
        mView = (FrameLayout) mRootView.findViewById(R.id.rl_frame_element);

        // Assumes arguments were set; Bundle.getInt yields 0 for a missing key, so an absent page
        // number means page 0.
        Bundle args = getArguments();
        mPageNr = args.getInt("page_nr");
        mRawNr = args.getInt("raw_nr");
        // Any orientation other than landscape, including undefined, counts as portrait.
        isPortrait = QuadeRexApp.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

        return mRootView;
    }

    @Override
    public void setPageDemandListener(OnPageDemand onPageDemand) {
        mOnPageDemand = onPageDemand;
    }

    @Override
    public void setImageFromPack(IBitmapPack pack) {
        // Kept GONE until setAnimationForCurrentPage makes it VISIBLE, so the unscaled bitmap
        // never flashes on screen.
        mImage.setVisibility(View.GONE);
        mWidth = pack.getBitmap().getWidth();
        mHeight = pack.getBitmap().getHeight();

        // This first call fills mMarginTop from the new bitmap size, which the portrait padding on
        // the next line depends on.
        loadConfig();

        if (isPortrait) mImage.setPadding(0, mMarginTop, 0, 0);
        mImage.setImageBitmap(pack.getBitmap());
        loadConfig();

        wasImageLoaded = true;
        setAnimationForCurrentPage();
    }

    private void loadConfig() {
        // Skipped while no bitmap size is known, since getVieScale divides by mWidth.
        if (mWidth >= 1) {
            if (mZoomScrollView != null) mZoomScrollView.setMinScale(getVieScale(), 0, 0);
            mZoomScrollView.invalidate();
        }
    }

    private float getVieScale() {
        float h, w;
        int width, height;

        Configuration configuration = QuadeRexApp.getContext().getResources().getConfiguration();
        width = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(true);
        height = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(false);

        // Orders the screen sides to match the orientation: in landscape width becomes the longer
        // side, in portrait the shorter.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (width < height) {
                int tmp = width;
                width = height;
                height = tmp;
            }
        } else {
            if (width > height) {
                int tmp = width;
                width = height;
                height = tmp;
            }
        }

        w = width;
        // Example: a 1080x1920 portrait screen and an 800x1200 page give scale 1.35, a scaled
        // height of 1620 and width 1080, so mMarginTop is (1920 - 1620) / 2 = 150 and mMarginLeft
        // is left as it was.
        float scale = w / mWidth;
        h = mHeight * scale;
        w = mWidth * scale;

        // Margins are written only when the scaled page is smaller than the screen on that axis;
        // otherwise the top margin is reset to 0 and the left margin keeps its earlier value.
        if (height > h) {
            mMarginTop = (int) ((height - h) / 2);
        } else {
            mMarginTop = 0;
        }

        if (width > w) {
            mMarginLeft = (int) ((width - w) / 2);
        }

        return scale;
    }

    @Override
    public void noticeConfigurationChanged(boolean withAutostart) {
        isPortrait = !isPortrait;
        mOrientationChanged = true;

        if (mImage != null) {
            if (isPortrait) {
                // The padding divides the stored top margin by 0.60 rather than recomputing it for
                // the new orientation.
                mImage.setPadding(0, (int) (mMarginTop / 0.60f), 0, 0);
            } else {
                mImage.setPadding(0, 0, 0, 0);
            }
            Log.v("", "config changed " + mPageNr);
            // Resend the image
            if (mOnPageDemand != null) mOnPageDemand.getBitmapForPage(new BitmapPack(mPageNr, mRawNr, null, GeneralBooklet.getIsDemo(), false));
            // Refresh the points
            if (mActiveElementsManager != null) mActiveElementsManager.onConfigurationChanged();
            if (mZoomScrollView != null) mZoomScrollView.doubleTap(false, null);
        }
    }

    private void updateItemView() {
        mZoomScrollView.setOnZoomScrollManager(mOnZoomScrollChanged);
        mImage.setVisibility(View.GONE);
        if (mOnPageDemand != null) mOnPageDemand.getBitmapForPage(new BitmapPack(mPageNr, mRawNr, null, GeneralBooklet.getIsDemo(), false));
    }

    private void setAnimationForCurrentPage() {
        // An 800 ms fade from transparent to opaque, slowing toward the end.
        Animation mAnimation = new AlphaAnimation(0, 1);
        mAnimation.setInterpolator(new DecelerateInterpolator());
        mAnimation.setDuration(800);
        mImage.startAnimation(mAnimation);
        mImage.setVisibility(View.VISIBLE);

        wasImageLoaded = true;
        // Pages that are loaded but not chosen stay without points until setCurrentlyChoosenPage
        // selects them.
        if (wasAutostart) showPointsWithDelay();
    }

    private void showPointsWithDelay() {
        if (!isLoading) {
            // Delays building the points by 500 ms. Two calls in that window queue only one
            // message, because isLoading stays true until it is handled.
            if (mHandler != null) mHandler.sendEmptyMessageDelayed(LOAD_ACTIVE_ELEMENTS, 500);
            isLoading = true;
        }
    }

    private void showPoints() {
        // A new manager is created on each call and replaces any earlier one in
        // mActiveElementsManager.
        mActiveElementsManager = new ActiveElementsManager(mActiveElementsHandler, mView);
        // Passes the bitmap size, a left offset of 0 and the top margin from getVieScale, so
        // element positions are computed against the unscaled page placed below that margin.
        mActiveElementsManager.prepareAndShowElementsForPage(null, mContext, mPageNr, mHeight, mWidth, 0, mMarginTop);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_ACTIVE_ELEMENTS:
                    isLoading = false;
                    showPoints();
                    break;
            }
        }
    };

    /**
     * Forwards clicks and long touches on elements to the scroll listener, and does nothing when
     * that listener is null.
     */
    ActiveElementsManager.ActiveElementsHandler mActiveElementsHandler = new ActiveElementsManager.ActiveElementsHandler() {
        @Override
        public void onElementClicked(Element element) {
            if (mOnZoomScrollChanged != null) mOnZoomScrollChanged.onTapAtElement(element);
        }

        @Override
        public void addNoteToElement(Element element) {
            if (mOnZoomScrollChanged != null) mOnZoomScrollChanged.onLongTouchedElement(element);
        }
    };

    @Override
    public void destroy() {
        mActiveElementsHandler = null;
        mOnPageDemand = null;
        mOnZoomScrollChanged = null;
        mContext = null;
        // Removing the pending message stops showPoints from running after the views and context
        // below are cleared.
        if (mHandler != null) mHandler.removeMessages(LOAD_ACTIVE_ELEMENTS);
        isLoading = false;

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

    @Override
    public void setCurrentlyChoosenPage(int nr) {
        // A page that is not chosen is hidden, its elements get a new status and its zoom is
        // reset, so it is back at base scale when shown again.
        if (nr != mPageNr) {
            if (mImage != null) {
                mImage.setVisibility(View.INVISIBLE);
                if (mActiveElementsManager != null) mActiveElementsManager.setStatus(new ElementStatus(2));
                if (mZoomScrollView != null) mZoomScrollView.doubleTap(false, null);
                wasAutostart = false;
            }
        }else {
            wasAutostart = true;
            if (mImage != null) {
                // If the bitmap is not loaded yet, setImageFromPack shows the image and the points
                // once it arrives.
                if (wasImageLoaded) {
                    setAnimationForCurrentPage();
                    showPointsWithDelay();
                }
            }
        }
    }

    @Override
    public void onScale(boolean status) {
        // Passes status 4 to the elements while status is true and status 3 when it is false.
        if (status) {
            if (mActiveElementsManager != null) mActiveElementsManager.setStatus(new ElementStatus(4));

        } else {
            if (mActiveElementsManager != null) mActiveElementsManager.setStatus(new ElementStatus(3));
        }
    }

    /**
     * Callback through which the fragment asks its host for a page bitmap. The request pack holds
     * the page number, raw number and demo flag, and no bitmap.
     */
    public interface OnPageDemand {
        public void getBitmapForPage(final IBitmapPack pack);
    }
}
