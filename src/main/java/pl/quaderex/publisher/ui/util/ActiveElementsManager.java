/*
 * Places tappable overlay views for a booklet page's mapped elements on top of the page's
 * FrameLayout and forwards their events to an ActiveElementsHandler. prepareAndShowElementsForPage
 * loads the page's elements through ElementsHelper on a background thread. Back on the UI thread,
 * createPoints turns each element's points into scaled layout params stored in mFrames,
 * showActiveElements attaches those frames, and status 1 is broadcast. The layout's first child is
 * kept as the page image when overlays are cleared. onConfigurationChanged empties mFrames so a
 * later build starts fresh, and destroy drops the references, after which the build and show steps
 * return early.
 */
package pl.quaderex.publisher.ui.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.objects.readercomponets.Point;
import pl.quaderex.publisher.source.ElementsHelper;
import pl.quaderex.publisher.util.ElementStatus;
import pl.quaderex.publisher.util.ScreenConfiguration;
import pl.quaderex.publisher.widget.elements.ElementButton;
import pl.quaderex.publisher.widget.elements.ElementFrameView;
import pl.quaderex.publisher.widget.elements.FrameElement;

public class ActiveElementsManager {

    /**
     * Elements of the current page as returned by ElementsHelper; on each load the old list is
     * emptied in place before being replaced.
     */
    private List<ElementsHelper.MapedElement> mElements = null;
    /**
     * Overlay views paired with their layout params, filled by createPoints and attached by
     * showActiveElements; null only after destroy.
     */
    private List<CollecionFrameParam> mFrames = null;

    private FrameLayout mFrame = null;
    private Context mContext = null;

    /**
     * View size in pixels, -1 until a load passes a value above 120; createPoints divides the page
     * size by these.
     */
    private int mViewHeight = -1;
    private int mViewWidth = -1;
    private int mPage = -1;
    private int mRaw = -1;
    /**
     * Page size in the helper's coordinates, read from ElementsHelper; 0 for both means not yet
     * known.
     */
    private int mRealX = 0;
    private int mRealY = 0;

    /**
     * Added to every overlay's top margin after scaling.
     */
    private int mTopMargin = 0;

    private ActiveElementsHandler mActiveElementsHandler;

    public ActiveElementsManager(ActiveElementsHandler handler, FrameLayout frame) {
        mActiveElementsHandler = handler;
        mFrame = frame;
        mFrames = new ArrayList<CollecionFrameParam>();
    }

    /**
     * FrameManager that Handles events generating from ElementFrameView.class
     */
    FrameElement.FrameManager mFrameManager = new FrameElement.FrameManager() {
        @Override
        public void onFullSreenOptionMode(Element elem) {
            // Each callback does nothing once destroy has cleared the handler.
            if(mActiveElementsHandler != null){
                mActiveElementsHandler.onElementClicked(elem);
            }
        }

        @Override
        public void addNote(Element elem) {
            if(mActiveElementsHandler != null){
                mActiveElementsHandler.addNoteToElement(elem);
            }
        }
    };

    public void prepareAndShowElementsForPage(final ElementButton.ElementBtnManager pageManager, final Context context, final int page,
                                                        final int placeForBtnHeight, final int placeForBtnWidth, final int raw, final int topMargin) {
        // The AsyncTask keeps the steps in order: fields are set and elements fetched off the UI
        // thread, and only then are views built and added.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {

                // Sizes of 120 or less are ignored and the previous size stays in use, which is -1
                // on the first load.
                if (placeForBtnHeight > 120) {
                    mViewHeight = placeForBtnHeight;
                }

                if (placeForBtnWidth > 120) {
                    mViewWidth = placeForBtnWidth;
                }

                mContext = context;
                mPage = page;
                mRaw = raw;
                mTopMargin = topMargin;

                getPointsForPage(mPage,raw);
                final List<ElementsHelper.MapedElement> elements = mElements;
                Log.v("","childs in elements list" + (elements == null ? 0 : elements.size()));

                // The result is not read by onPostExecute.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // onPostExecute runs on the UI thread, so views are built and added here rather than
                // in doInBackground. Status 1 goes out only after the frames are attached.
                createPoints(raw);
                showActiveElements();
                setStatus(new ElementStatus(1));
            }
        }.execute();
    }

    /**
     * Sends the status to every overlay in mFrames; 1 follows showing and 2 precedes a
     * configuration change. A ConcurrentModificationException from the list changing mid-loop is
     * swallowed, so the remaining overlays miss that status.
     */
    public void setStatus(ElementStatus statusModel){
        try{
            if (mFrames != null) {
                for (CollecionFrameParam collectionItem : mFrames) {
                    collectionItem.mFrame.sendStatus(statusModel);
                }
            }
        }catch(ConcurrentModificationException concurrentModificationException){
        }
    }

    /**
     * Drops all overlays but keeps mElements, so a later createPoints sees an empty mFrames and
     * rebuilds every frame.
     */
    public void onConfigurationChanged() {
        setStatus(new ElementStatus(2));
        if (mFrames != null) {
            mFrames.clear();
        }

        final int cc = mFrame.getChildCount();
        Log.v("", "childs " + mPage + "  cc " + cc);

        // Each overlay view is destroyed before the layout's children are removed.
        for (int i = 0; i < cc; i++) {
            if (mFrame.getChildAt(i) instanceof ElementFrameView) {
                ((ElementFrameView) mFrame.getChildAt(i)).destroy();

                continue;
            }
        }

        // Child 0 is taken to be the page image; it is held across removeAllViews and put back as
        // the only child.
        final ImageView img = ((ImageView) mFrame.getChildAt(0));

        mFrame.removeAllViews();

        mFrame.addView(img);

        // mFrames is left as an empty list rather than null, so setStatus and createPoints keep
        // working after this.
        mFrames = new ArrayList<CollecionFrameParam>();
    }


    /**
     * Releases the context, callbacks, overlays and element list; afterwards mFrames and mElements
     * are null, so setStatus, createPoints and showActiveElements do nothing further.
     */
    public void destroy() {
        mContext = null;
        mFrameManager = null;
        mActiveElementsHandler = null;

        if (mFrames != null) {
            for (CollecionFrameParam collectionItem : mFrames) {
                if (collectionItem.mFrame != null)
                    collectionItem.mFrame.destroy();
            }

            mFrames.clear();
            mFrames = null;
        }

        if (mElements != null) {
            mElements.clear();
            mElements = null;
        }

        if (mFrame != null) {
            mFrame.removeAllViews();
        }

        mFrame = null;

    }


    public void showActiveElements() {
        try {
            if (mElements == null || mFrame == null)
                return;

            Log.v("", "SHOW ELMENETS" + mElements.size());

            // More children than elements means overlays from an earlier load remain: they are
            // destroyed and removed, keeping child 0 only when it is an ImageView. Example: 3
            // elements with the image and 4 old overlays give 5 children, so the layout is reset
            // to the image alone.
            if (mElements.size() < mFrame.getChildCount()) {
                final int cc = mFrame.getChildCount();
                for (int i = 0; i < cc; i++) {
                    if (mFrame.getChildAt(i) instanceof ElementFrameView) {
                        ((ElementFrameView) mFrame.getChildAt(i)).destroy();
                    }
                }

                if (mFrame.getChildAt(0) instanceof ImageView) {
                    final ImageView img = ((ImageView) mFrame.getChildAt(0));

                    mFrame.removeAllViews();

                    mFrame.addView(img);

                }
            }


            // Frames are added only when elements are at least as many as children; with 3
            // elements and 5 children left because child 0 was not an ImageView, nothing is added.
            if (mElements.size() >= mFrame.getChildCount()) {

                // Android throws IllegalStateException when a frame already has a parent, as when
                // this runs twice for the same mFrames; the catch logs it and the rest of the list
                // is skipped.
                for (CollecionFrameParam collectionItem : mFrames) {
                    // Content is loaded just before each frame is added with its scaled params.
                    collectionItem.mFrame.loadViewAndContent();
                    mFrame.addView(collectionItem.mFrame, collectionItem.mParams);
                }

            }


        } catch (IllegalStateException e) {
            Log.e("ActiveButtonsManager",e.toString());
        }catch (ConcurrentModificationException cme){
            Log.e("ActiveButtonsManager",cme.toString());
        }
    }

    /**
     * Page params are set on a new helper before its page size and element list are read.
     */
    private void getPointsForPage(int pageNumber, int raw) {
        ElementsHelper eh = new ElementsHelper();

        // The old list is cleared in place, so any other holder of that list object also sees it
        // empty.
        final List<ElementsHelper.MapedElement> previous = mElements;
        if (previous != null) {
            previous.clear();
        }

        eh.setPageParams(pageNumber, raw);

        mRealX = eh.getPageX();
        mRealY = eh.getPageY();
        final List<ElementsHelper.MapedElement> elements = eh.getElementsForPage(pageNumber, raw);
        mElements = elements;

        Log.v("", "DoublePageView ABM found elements for Page " + pageNumber + " ther are  " + elements.size());

    }

    /**
     * Looks up the system navigation bar dimension by resource name for the given orientation;
     * returns 0 when the platform has no such resource.
     */
    private int getNavigationBarHeight(Context c, int orientation) {
        Resources resources = c.getResources();
        int id = resources.getIdentifier(
                orientation ==
                        Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" :
                        "navigation_bar_height_landscape",
                "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * Builds one overlay per element, scaling page coordinates to view pixels by dividing by realX
     * / mViewWidth and realY / mViewHeight.
     */
    private void createPoints(int raw) {

        int realX = mRealX;
        int realY = mRealY;

        float diffX = 1f;
        float addX = 0f;
        float addY = 0f;
        float diffY = 1f;

        if(GeneralBooklet.getBooket().isOrientationPortrait()){
        }

        if (ContentManger.getConfigurationOfScreen(null,null) == ScreenConfiguration.SCREEN_MODE_BIORIENTED) {
            int orientation = QuadeRexApp.getContext().getResources().getConfiguration().orientation;
        }

        // page size not known yet, ask the helper again
        if (realX == 0 && realY == 0) {
            ElementsHelper eh = new ElementsHelper();

            eh.setPageParams(mPage, mRaw);

            mRealX = eh.getPageX();
            mRealY = eh.getPageY();

            realX = mRealX;
            realY = mRealY;
        }

        // Example: a page 2000 wide shown in a view 1000 wide gives diffX 2, so a point at x 500
        // lands at leftMargin 250.
        diffX = ((float) realX) / mViewWidth;

        diffY = ((float) realY) / mViewHeight;

        // Nothing is built when there are no elements or mFrames already holds at least as many
        // frames as there are elements, so a second call for the same page adds nothing.
        if (mElements == null || mFrames == null || mElements.size() <= mFrames.size()) {
            return;
        }

        try {
            for (ElementsHelper.MapedElement m : mElements) {
                // Point 0 and point 2 serve as opposite corners of the element's box; an element
                // with fewer than three points throws IndexOutOfBoundsException, which ends the
                // whole loop and leaves frames already added in place.
                final Point firstPoint = m.getPoints().get(0);

                // destroy() may have cleared mContext before this runs; building stops at the
                // first element seen after that.
                if (mContext == null) {
                    return;
                }

                ElementFrameView frame = new ElementFrameView(mContext, m.getElement(), mFrameManager);
                final Point lastPoint = m.getPoints().get(2);


                FrameLayout.LayoutParams rel_btn = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                rel_btn.leftMargin = (int) ((firstPoint.getX() / diffX) + addX);

                // Only the left edge is clamped at 0; a negative top margin is kept.
                if (rel_btn.leftMargin < 0) {
                    rel_btn.leftMargin = 0;
                }

                rel_btn.topMargin = (int) ((firstPoint.getY() / diffY) + addY);

                // Size uses the same scale: corners at x 500 and 900 with diffX 2 give width 200.
                rel_btn.width = (int) (((lastPoint.getX() - firstPoint.getX()) / diffX));
                rel_btn.height = (int) (((lastPoint.getY() - firstPoint.getY()) / diffY));

                // The offset is added after the height is derived, so it moves the box without
                // resizing it.
                rel_btn.topMargin+= mTopMargin;

                if (mFrames != null) {
                    CollecionFrameParam collectionItem = new CollecionFrameParam(rel_btn, frame);

                    // Frames judged duplicates or oversized are dropped; their views are created
                    // but never added.
                    if (!isFrameExistingInList(collectionItem)) {
                        Log.v("", "DoublePageView ABM adding on page :" + mPage + " :" + mRaw + ": point in " + collectionItem.mParams.leftMargin + "  " + collectionItem.mParams.topMargin + "  w: " + collectionItem.mParams.width);
                        if (mFrames != null) {
                            mFrames.add(collectionItem);
                        }
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }catch (ConcurrentModificationException concurrentModificationException){
            concurrentModificationException.printStackTrace();
        }


    }

    /**
     * Returns screen width over view width, or 1 without a context. The screen width is the larger
     * of the two stored sizes in landscape and the smaller in portrait; sizes 1080 and 1920 in
     * landscape with a view 960 wide give 2.0.
     */
    private float getScreenScale() {
        float scaleX = 1f;

        if (mContext == null) {
            return scaleX;
        }

        final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();


        int screenWidth = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(true);
        int screenHeight = SettingsManager.getInstance(QuadeRexApp.getContext()).getScreenSize(false);


        Configuration c = QuadeRexApp.getContext().getResources().getConfiguration();


        if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = screenWidth < screenHeight ? screenHeight : screenWidth;
        } else {
            screenWidth = screenWidth > screenHeight ? screenHeight : screenWidth;
        }

        scaleX = ((float) screenWidth) / mViewWidth;
        return scaleX;
    }

    /**
     * A frame counts as existing when it is wider than 4000 pixels, or when one in mFrames has the
     * same left margin, top margin and height; width is not compared, so two boxes differing only
     * in width count as one.
     */
    private boolean isFrameExistingInList(CollecionFrameParam collectionItem) {

        if (mFrames == null) {
            return false;
        }

        if(collectionItem.mParams.width>4000){
            return true;
        }

        for (CollecionFrameParam collectionItemA : mFrames) {
            if (collectionItem.mParams.leftMargin == collectionItemA.mParams.leftMargin
                    && collectionItem.mParams.topMargin == collectionItemA.mParams.topMargin
                    && collectionItem.mParams.height == collectionItemA.mParams.height
                    ) {
                return true;
            }
        }

        return false;
    }

    /**
     * Receives element actions forwarded from the overlays through mFrameManager.
     */
    public interface ActiveElementsHandler{
        void onElementClicked(Element element);

        void addNoteToElement(Element element);
    }

    /**
     * Pairs an overlay view with the layout params it is added with.
     */
    class CollecionFrameParam {
        public final FrameLayout.LayoutParams mParams;
        public final ElementFrameView mFrame;

        public CollecionFrameParam(FrameLayout.LayoutParams params, ElementFrameView frame) {
            mParams = params;
            mFrame = frame;
        }
    }
}
