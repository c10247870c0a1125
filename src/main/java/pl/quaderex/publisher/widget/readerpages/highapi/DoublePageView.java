/*
 * Shows one magazine page in portrait, or a spread of two neighbouring pages in landscape, with
 * previous and next buttons and tappable points laid over each page. mCurrentPage is the left page
 * index. In landscape it is moved to an even index and stepped by two, and the right page is
 * mCurrentPage + 1 whenever that index is below the page count. Each left bitmap that arrives
 * sizes both image views through changeImagePrams, and the resulting width and height place the
 * points built by ActiveButtonsManager. Point loading and bitmap retries are posted to a handler
 * with short delays, and destroy releases the views, the managers and the handler.
 */
package pl.quaderex.publisher.widget.readerpages.highapi;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.source.ElementsHelper;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.ui.util.ActiveButtonsManager;
import pl.quaderex.publisher.widget.elements.ElementButton;

/**
 * Class responsible for two page view and changing orientation
 */
public class DoublePageView extends FragmentItemForReader {

    private View mRootView = null;
    private ImageView mImageView1 = null;
    private ImageView mImageView2 = null;

    private ImageItemrManager mImageItemrManager = null;

    /**
     * Index of the page shown on the left, or the only page in portrait. Valid indexes run from 0
     * to mHowManyPages - 1.
     */
    private int mCurrentPage = 0;
    /**
     * Elements of the left page, rebuilt on every point click and cleared in destroy.
     */
    private List<ElementsHelper.MapedElement> mElements = null;

    /**
     * Current dimensions of bitmap
     */
    private int mBitmapWidth = -1;  // normally original size, not scalled or resized
    /**
     * Both stay -1 until the first non-null bitmap reaches setImageBitmap. changeImagePrams
     * divides by the width.
     */
    private int mBitmapHeght = -1;  // normally original size, not scalled or resized

    /**
     * Total page count. It bounds the right page index and the next button.
     */
    private int mHowManyPages;
    /**
     * Flags computed by manageButtonsVisibility. showButtons reads them so that a button at either
     * end of the issue stays hidden.
     */
    private boolean isBtnNextEnabled = false;
    private boolean isBtnPrevEnabled = false;

    /**
     * One manager of points per page. The second one exists only after a landscape load that had a
     * right page.
     */
    private ActiveButtonsManager mActiveButtonsManager = null;
    private ActiveButtonsManager mActiveButtonsManagerSecondPage = null;

    private RelativeLayout mRlPage1 = null;
    private RelativeLayout mRlPage2 = null;
    private ScrollView mScrollView = null;
    private ScrollView mScrollView2 = null;

    /**
     * Maximum bitmap size requested from the image manager, fixed in onCreateView from the booklet
     * orientation.
     */
    private int mSize;

    /**
     * Message codes for mHandler. Each code is also used as its own delay in milliseconds when
     * posted.
     */
    private final int TRY_AGAIN_LOAD_BITMAP = 100;
    private final int LOAD_ELEMENTS = 101;
    private final int LOAD_ELEMENTS_LEFT = 102;
    private final int LOAD_ELEMENTS_RIGHT = 103;

    private DoublePageHandler mDoublePageHandler = null;
    private Button mBtnNext = null;
    private Button mBtnPrevios = null;

    /**
     * Displayed page size from changeImagePrams. It is passed to both point managers so that
     * points scale with the images.
     */
    private int mBitWidth1 = 0;
    private int mBitHeight1 = 0;

    /**
     * Bound to the thread that creates the fragment. It runs retries and point loads after their
     * delays, and destroy sets it to null so later posts are skipped by their null checks.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case TRY_AGAIN_LOAD_BITMAP:
                    tryAgain();
                    break;
                case LOAD_ELEMENTS:
                    loadElements();
                    break;
                case LOAD_ELEMENTS_LEFT:
                    loadElementsLeft();
                    break;
                case LOAD_ELEMENTS_RIGHT:
                    loadElementsRight();
                    break;
                default:
                    break;
            }
        }
    };

    public interface DoublePageHandler {
        /**
         * Told whether the new layout is portrait after the orientation changes.
         */
        public void reloadConfig(boolean isPortrait);
    }

    public DoublePageView() {
    }

    public void setHandler(DoublePageHandler aHandler) {
        mDoublePageHandler = aHandler;
    }

    public void setSizeOfIssue(int howManyPages) {
        mHowManyPages = howManyPages;
    }

    @Override
    public void setListSize(int size) {
    }

    @Override
    public void setImageItemrManager(ImageItemrManager aManager) {
        // A null manager is ignored and the previous one is kept.
        if (aManager != null) {
            mImageItemrManager = aManager;
        }
    }



    /**
     * Show points on the left page and, in landscape, on the right page
     */
    protected void loadElements() {
        // Both layouts are cleared first so that points from the previous page or orientation do
        // not stay on screen.
        removeAllElementsInViews();
        try {
            mActiveButtonsManager = new ActiveButtonsManager(mOnActiveButtonStateChanged, mRlPage1);
            mActiveButtonsManager.prepareAndShowPointsForDoublePages(mElementBtnManager, mRlPage1, mRlPage1.getContext(), mCurrentPage, mBitHeight1, mBitWidth1);
            if (isLand()) {
                // A right page is drawn only when it exists. For example, with 10 pages and the
                // left page at 9 there is no page 10, so the right layout stays empty.
                if (mCurrentPage + 1 <= mHowManyPages - 1){
                    mActiveButtonsManagerSecondPage = new ActiveButtonsManager(mOnActiveButtonStateChanged, mRlPage2);
                    mActiveButtonsManagerSecondPage.prepareAndShowPointsForDoublePages(mElementBtnManager, mRlPage2, mRlPage2.getContext(), mCurrentPage+1, mBitHeight1, mBitWidth1);
                }
            }
        } catch (NullPointerException aNpE) {
            // If a page layout is null, for example after destroy, the NullPointerException is
            // logged and no points are drawn.
            Log.e("", "Rotate Image exception");
        }
    }

    /**
     * Show points on page for right page view
     */
    private void loadElementsRight() {
        // Only the right layout is cleared here, so the left points drawn moments earlier survive.
        if (mRlPage2 != null)
            mRlPage2.removeAllViewsInLayout();
        try {
            if (isLand()) {
                if (mCurrentPage + 1 <= mHowManyPages - 1){
                    mActiveButtonsManagerSecondPage = new ActiveButtonsManager(mOnActiveButtonStateChanged, mRlPage2);
                    mActiveButtonsManagerSecondPage.prepareAndShowPointsForDoublePages(mElementBtnManager, mRlPage2, mRlPage2.getContext(), mCurrentPage+1, mBitHeight1, mBitWidth1);
                }
            }
        } catch (NullPointerException aNpE) {
            Log.e("", "Rotate Image exception");
        }
    }

    /**
     * Show points on page for left page view
     */
    private void loadElementsLeft() {
        // This clears both layouts. Its message delay of 102 ms is shorter than the 103 ms of the
        // right-page message, so the right points are drawn after this clearing and are not wiped
        // by it.
        removeAllElementsInViews();
        try {
            mActiveButtonsManager = new ActiveButtonsManager(mOnActiveButtonStateChanged, mRlPage1);
            mActiveButtonsManager.prepareAndShowPointsForDoublePages(mElementBtnManager, mRlPage1, mRlPage1.getContext(), mCurrentPage, mBitHeight1, mBitWidth1);
        } catch (NullPointerException aNpE) {
            Log.e("", "Rotate Image exception");
        }
    }

    private void removeAllElementsInViews() {
        if (mRlPage1 != null)
            mRlPage1.removeAllViewsInLayout();
        if (mRlPage2 != null)
            mRlPage2.removeAllViewsInLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The second scroll view holds the right page and is hidden in portrait.
        mRootView = inflater.inflate(R.layout.fragment_multipage, container, false);
        mImageView1 = (ImageView) mRootView.findViewById(R.id.iv_mutlipage_one);
        mImageView2 = (ImageView) mRootView.findViewById(R.id.iv_mutlipage_two);
        mRlPage1 = (RelativeLayout) mRootView.findViewById(R.id.rl_mutlipage_one);
        mRlPage2 = (RelativeLayout) mRootView.findViewById(R.id.rl_mutlipage_two);
        mScrollView2 = (ScrollView) mRootView.findViewById(R.id.sv_mutlipage_two);
        mBtnNext = (Button) mRootView.findViewById(R.id.btn_next);
        mBtnPrevios = (Button) mRootView.findViewById(R.id.btn_previous);
        mBtnNext.setOnClickListener(mClickListener);
        mBtnPrevios.setOnClickListener(mClickListener);
        boolean isLand = isLand();
        if (!isLand) {
            mScrollView2.setVisibility(View.GONE);
        }
        boolean isPortait = GeneralBooklet.getBooket().isOrientationPortrait();
        // The booklet's orientation, not the device's, chooses which screen size caps the bitmaps.
        mSize = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(isPortait);
        mScrollView = (ScrollView) mRootView.findViewById(R.id.sv_mutlipage_one);

        // Set bitmap
        requestForImages();
        setListenersForImages();
        // false only records the enabled flags. The buttons keep their layout visibility until a
        // refresh or a top-bar change.
        manageButtonsVisibility(false);
        return mRootView;
    }

    private void requestForImages() {
        if (mImageItemrManager != null) {
            // A null bitmap here triggers a retry every 100 ms through setImageBitmap.
            setImageBitmap(mImageItemrManager.getBitmapForMe(mCurrentPage, 0, mSize));
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(LOAD_ELEMENTS_LEFT, LOAD_ELEMENTS_LEFT); // load elements for left page
            }
        }
        // The right-elements message is posted even when there is no right page; loadElementsRight
        // repeats the bound check.
        if (isLand() && mImageItemrManager != null) {
            if (mCurrentPage + 1 <= mHowManyPages - 1)
                setSecondImage(mImageItemrManager.getSecondBitmap(mCurrentPage + 1, 0, mSize));
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(LOAD_ELEMENTS_RIGHT, LOAD_ELEMENTS_RIGHT); // load elements for right page
            }
        }
    }

    /**
     * Aligns a spread to an even left page, for example page 5 becomes 4, showing 4 and 5. It then
     * toggles the right pane and reloads both images for the new orientation.
     */
    private void loadNewConfig(boolean isLand) {
        if (isLand) {
            if (mCurrentPage % 2 > 0)
                mCurrentPage--;
        }
        if (mDoublePageHandler != null)
            mDoublePageHandler.reloadConfig(!isLand);

        if (!isLand) {
            mScrollView2.setVisibility(View.GONE);
        } else {
            mScrollView2.setVisibility(View.VISIBLE);
            // The right bitmap is requested before the left one. The left bitmap's arrival resizes
            // both image views.
            requestForSeconadIMage();
        }

        if (mImageItemrManager != null)
            setImageBitmap(mImageItemrManager.getBitmapForMe(mCurrentPage, 0, mSize));

        manageButtonsVisibility(true);
    }

    /**
     * In landscape a step moves a whole spread. For example, next from page 4 goes to 6, and
     * previous from 6 goes to 4.
     */
    private void switchPage(int aDirection) {
        int step = aDirection;
        if (isLand()) {
            step = aDirection * 2;
        }
        mCurrentPage += step;
        requestForImages();
        manageButtonsVisibility(true);
    }

    private void manageButtonsVisibility(boolean isRefresh) {
        Animation outFade = AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out);
        Animation inFade = AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_in);

        if (mBtnPrevios != null) {
            // Previous is available from index 1 on.
            if (mCurrentPage < 1) {
                isBtnPrevEnabled = false;
                if (isRefresh && mBtnPrevios != null){
                    mBtnPrevios.setAnimation(outFade);
                    mBtnPrevios.setVisibility(View.GONE);
                }
            } else {
                isBtnPrevEnabled = true;
                if (isRefresh && mBtnPrevios != null) {
                    mBtnPrevios.setVisibility(View.VISIBLE);
                    mBtnPrevios.setAnimation(inFade);
                }
            }
        }
        if (mBtnNext != null) {
            int enabled = 1;
            if (isLand())
                enabled = 2; // double page
            // Next is disabled once the last page is visible. With 10 pages, that is at 9 in
            // portrait and at 8 in landscape, where 8 and 9 are shown.
            if (mCurrentPage >= mHowManyPages - enabled ) {
                isBtnNextEnabled = false;
                if (isRefresh && mBtnNext != null) {
                    mBtnNext.setAnimation(outFade);
                    mBtnNext.setVisibility(View.GONE);
                }
            } else {
                isBtnNextEnabled = true;
                if (isRefresh && mBtnNext != null) {
                    mBtnNext.setAnimation(inFade);
                    mBtnNext.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void requestForSeconadIMage() {
        if (mImageItemrManager != null)
            setSecondImage(mImageItemrManager.getSecondBitmap(mCurrentPage + 1, 0, mSize));
    }

    private void setListenersForImages() {
        if (mImageView1 != null){
            // The check keeps repeated calls from replacing an existing listener. Taps on either
            // page go to the image manager's controls.
            if (!mImageView1.hasOnClickListeners()) {
                mImageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View aView) {
                        if (mImageItemrManager != null)
                            mImageItemrManager.controls();
                    }
                });
            }
        }
        if (mImageView2 != null) {
            if (!mImageView2.hasOnClickListeners()) {
                mImageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View aView) {
                        if (mImageItemrManager != null)
                            mImageItemrManager.controls();
                    }
                });
            }
        }
    }

    @Override
    public void noticeTopBarStateChanged(boolean aIsTopBarVisible) {
        if (aIsTopBarVisible)
            showButtons();
        else
            hideButtons();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadNewConfig(isLand());
    }

    /**
     * Reports an "open" action for the left page only, using the id StatsManager maps from its
     * index.
     */
    private void sendStat() {
        StatsManager lSm = StatsManager.getInstance();
        String pageId = lSm.getPageId(mCurrentPage, 0);
        lSm.sendAction("open", "page", pageId);
    }

    private boolean isLand() {
        // Reads the device orientation from the application context at each call, so callers
        // always see the current rotation.
        Configuration config = QuadeRexApp.getContext().getResources().getConfiguration();
        boolean isLand = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        return isLand;
    }

    /**
     * Forwards events from the points: visibility requests drive the navigation buttons, and
     * full-screen requests go to the image manager. Adding a note does nothing in this view.
     */
    ActiveButtonsManager.OnActiveButtonStateChanged mOnActiveButtonStateChanged = new ActiveButtonsManager.OnActiveButtonStateChanged() {
        @Override
        public void onButtonsVisibleStateChanged(boolean aIsEnabled) {
            if (aIsEnabled) {
                showButtons();
            } else {
                hideButtons();
            }

        }


        @Override
        public void onDemandFullScreen(Element aElement) {
            if (mImageItemrManager != null)
                mImageItemrManager.onElementTouch(aElement);
        }


        @Override
        public void addNote(Element aElement) {
        }
    };



    /**
     * Computes one size shared by both image views from the bitmap's aspect ratio.
     * getScreenSize(true) is used as the width. In portrait, with width 800 and a 1000x1400
     * bitmap, the scale is 0.8 and the height is 1120.
     */
    private void changeImagePrams(boolean isLand) {
        int screenW = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(true); // width of screen
        int screenH = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(false); // height of screen
        int usableWidth = screenW;
        int usableHeight = 0;
        float scale = 0;

        if (isLand) {
            // half of a screen
            if (screenW < screenH){ // not so smart but it works
                usableWidth = screenH;
                usableWidth = (int) (usableWidth / 2.f);
                scale = (float)usableWidth / mBitmapWidth ; // change size
                usableHeight = (int) (mBitmapHeght * scale);
            } else {
                scale = (float)usableWidth / mBitmapWidth ; // change size
                usableHeight = (int) (mBitmapHeght * scale);
            }
        } else {
            scale = (float)usableWidth / mBitmapWidth ; // change size
            usableHeight = (int) (mBitmapHeght * scale);
        }

        RelativeLayout.LayoutParams lInReqParams = new RelativeLayout.LayoutParams(usableWidth, usableHeight);
        // These values are stored before the views are checked, so point placement gets the size
        // even if a view is gone.
        mBitWidth1 = usableWidth;
        mBitHeight1 = usableHeight;
        if (mImageView1 != null){
            mImageView1.setLayoutParams(lInReqParams);
        }
        if (mImageView2 != null) {
            // The right view gets the same size as the left, on the assumption that both pages
            // share the left bitmap's proportions.
            mImageView2.setLayoutParams(lInReqParams);
        }
    }

    // /// PUBLIC METHODS ////

    @Override
    public void currentlyChoosen() {
        // Runs when this fragment becomes current. It sends the page-open statistic and sets
        // wasAutostart.
        sendStat();
        wasAutostart = true;
    }


    public void setSecondImage(Bitmap aBitmap) {
        // Unlike the left image, a null right bitmap is not retried, and setting it does not
        // resize the views.
        if (mImageView2 != null && aBitmap != null) {
            mImageView2.setImageBitmap(aBitmap);
        }
    }

    private void tryAgain() {
        if (mImageItemrManager != null){
            // Retries with the current index, so a page change during the wait loads the new page
            // instead.
            setImageBitmap(mImageItemrManager.getBitmapForMe(mCurrentPage, 0, mSize));
        }
    }

    @Override
    public void setImageBitmap(Bitmap aBitmap, int aDpi) {
        Log.v("", "setting page no btn");

        if (mImageView1 != null && aBitmap != null) {
            Log.v("", "setting page");
            // The dimensions must be recorded before changeImagePrams, which scales from them.
            mBitmapHeght = aBitmap.getHeight();
            mBitmapWidth = aBitmap.getWidth();
            int con = getResources().getConfiguration().orientation;
            boolean isLand = false;
            if (con == Configuration.ORIENTATION_LANDSCAPE)
                isLand = true;
            changeImagePrams(isLand);
            mImageView1.setImageBitmap(aBitmap);
        } else {
            // A null bitmap schedules tryAgain after 100 ms, which loops until a bitmap arrives or
            // destroy drops the handler. A non-null bitmap with no image view is dropped.
            if (aBitmap == null) {
                if (mHandler != null)
                    mHandler.sendEmptyMessageDelayed(TRY_AGAIN_LOAD_BITMAP, TRY_AGAIN_LOAD_BITMAP);
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap aBitmap) {
        if (mImageView1 != null && aBitmap != null) {
            Log.v("", "setting page");
            mBitmapHeght = aBitmap.getHeight();
            mBitmapWidth = aBitmap.getWidth();
            int con = getResources().getConfiguration().orientation;
            boolean isLand = false;
            if (con == Configuration.ORIENTATION_LANDSCAPE)
                isLand = true;
            changeImagePrams(isLand);
            mImageView1.setImageBitmap(aBitmap);
        } else {
            if (aBitmap == null) {
                if (mHandler != null)
                    mHandler.sendEmptyMessageDelayed(TRY_AGAIN_LOAD_BITMAP, TRY_AGAIN_LOAD_BITMAP);
            }
        }
    }


    @Override
    public void setReturnValues(int aHeight, int aWidth) {
        // not used in this view
    }

    @Override
    public void configurationChanged(int currentPos, boolean isDAoble) {
        boolean isLand = (QuadeRexApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        changeImagePrams(isLand);
        if (mHandler != null)
            mHandler.sendEmptyMessageDelayed(LOAD_ELEMENTS, LOAD_ELEMENTS); // load elements
    }

    @Override
    public void destroy() {
        if (mHandler != null) {
            // The pending retry is dropped. Once the handler is null, every later post is skipped.
            mHandler.removeMessages(TRY_AGAIN_LOAD_BITMAP);
            mHandler = null;
        }
        if (mBtnNext != null) {
            mBtnNext.setOnClickListener(null);
            mBtnNext = null;
        }
        if (mBtnPrevios != null) {
            mBtnPrevios.setOnClickListener(null);
            mBtnPrevios = null;
        }
        if (mActiveButtonsManager != null) {
            mActiveButtonsManager.destroy();
            mActiveButtonsManager = null;
        }
        if (mActiveButtonsManagerSecondPage != null) {
            mActiveButtonsManagerSecondPage.destroy();
            mActiveButtonsManagerSecondPage = null;
        }
        if (mImageView1 != null) {
            mImageView1.setImageBitmap(null);
            mImageView1 = null;
        }
        if (mImageView2 != null) {
            mImageView2.setImageBitmap(null);
            mImageView2 = null;
        }
        if (mScrollView != null) {
            mScrollView.removeAllViews();
            mScrollView = null;
        }
        if (mScrollView2 != null) {
            mScrollView2.removeAllViews();
            mScrollView2 = null;
        }
        if (mRlPage1 != null) {
            mRlPage1.removeAllViews();
            mRlPage1 = null;
        }
        if (mRlPage2 != null) {
            mRlPage2.removeAllViews();
            mRlPage2 = null;
        }
        if (mElements != null) {
            mElements.clear();
            mElements = null;
        }
        mImageItemrManager = null;
        mRootView = null;
        mDoublePageHandler = null;

    }

    @Override
    public void setCurrentChoice(int pos, int what) {
        int posToAdd = 0;
        if (isLand()) {
            if (pos % 2 > 0) {
                posToAdd = 1;
            }
        }
        if (pos == mHowManyPages) { // za duzo wyskoczy
            posToAdd = 1;
        }
        mCurrentPage = pos - posToAdd;
        requestForImages();
        manageButtonsVisibility(true);
    }

    ElementButton.ElementBtnManager mElementBtnManager = new ElementButton.ElementBtnManager() {

        @Override
        public void onElementClicked(int aPositionInMElements) {
            // The position indexes the elements of the left page, the page shown now.
            mElements = new ElementsHelper().getElementsForPage(mCurrentPage, 0);
            // Throws if the position lies outside the left page's elements.
            Element lElement = mElements.get(aPositionInMElements).getElement();
            if (mImageItemrManager != null)
                mImageItemrManager.onElementTouch(lElement);
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View aView) {
            // Previous and next buttons share this listener and are told apart by view id.
            switch (aView.getId()) {
                case R.id.btn_previous:
                    switchPage(-1);
                    break;
                case R.id.btn_next:
                    switchPage(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hide buttons with animation
     */
    private void hideButtons() {
        Animation inFade = AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_out);
        // Only buttons currently shown are faded out, so hidden buttons get no stray animation.
        if (mBtnNext.isShown()){
            mBtnNext.setAnimation(inFade);
            mBtnNext.setVisibility(View.GONE);
        }
        if (mBtnPrevios.isShown()){
            mBtnPrevios.setAnimation(inFade);
            mBtnPrevios.setVisibility(View.GONE);
        }
    }

    /**
     * Show buttons with animation
     */
    private void showButtons() {
        Animation inFade = AnimationUtils.loadAnimation(QuadeRexApp.getContext(), android.R.anim.fade_in);
        // Buttons whose enabled flag is false stay hidden.
        if (isBtnNextEnabled){
            mBtnNext.setAnimation(inFade);
            mBtnNext.setVisibility(View.VISIBLE);
        }
        if (isBtnPrevEnabled){
            mBtnPrevios.setAnimation(inFade);
            mBtnPrevios.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshAfterFlip(int lCurrentPos) {

        // Refresh the image
        if (mImageItemrManager != null) {
            // The image is reloaded at a size capped by the booklet orientation, as in
            // onCreateView.
            boolean isPortait = GeneralBooklet.getBooket().isOrientationPortrait();
            int lMaxWidth = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(isPortait);
            setImageBitmap(mImageItemrManager.getBitmapForMe(mCurrentPage, 0, lMaxWidth));
        }

        boolean isLand = true;
        // The same page only needs its size and points refreshed. A different page goes through
        // the orientation setup, which can realign it to an even index.
        if (lCurrentPos == mCurrentPage) {
            // this same page left as it was - just load elements
            wasAutostart = true;
            configurationChanged(lCurrentPos, false);
        } else {
            // it was not this page - change config
            isLand = QuadeRexApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            loadNewConfig(isLand);
            changeImagePrams(isLand);
        }


    }

    @Override
    public void stopRecording() {
        // Expects the left manager to exist already, which means a point load must have run. The
        // right manager is reached only in landscape and when it exists.
        mActiveButtonsManager.stopRecording();
        if (isLand())
            if (mActiveButtonsManagerSecondPage != null)
                mActiveButtonsManagerSecondPage.stopRecording();
    }

    @Override
    public void pause() {
        mActiveButtonsManager.pause();
        if (isLand())
            if (mActiveButtonsManagerSecondPage != null)
                mActiveButtonsManagerSecondPage.pause();
    }

    @Override
    public void resume() {
        mActiveButtonsManager.resume();
        if (isLand())
            if (mActiveButtonsManagerSecondPage != null)
                mActiveButtonsManagerSecondPage.resume();
    }

    @Override
    public void flipping() {
        Log.v("1", "Frame FLIPPING " + mCurrentPage);
        // Cleared while flipping. It is set again by currentlyChoosen or by a same-page
        // refreshAfterFlip.
        wasAutostart = false;
        mActiveButtonsManager.flipping();
        if (isLand())
            if (mActiveButtonsManagerSecondPage != null)
                mActiveButtonsManagerSecondPage.flipping();
    }
    /**
     * Set by currentlyChoosen and by a refresh of the same page, and cleared by flipping.
     */
    boolean wasAutostart = false;

}
