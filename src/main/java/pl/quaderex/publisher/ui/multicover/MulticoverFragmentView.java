/*
 * Shows a list of cell contents as pages of a ViewPager held by a PagerContainer, one
 * MulticoverCellView per page, with a zoom-out page transformer. setContent or clearCells installs
 * a new MyPagerAdapter. The adapter builds cells on demand, gives them the action listener and a
 * width from calculateCellImageWidth, and reports page changes to the optional
 * MulticoverFragmentHelper. Lookups and status updates by object id scan only the pager's attached
 * children. destroy, which also runs on detach, drops the pager and the held references.
 */
package pl.quaderex.publisher.ui.multicover;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.ui.library.StatusSaverItem;
import pl.quaderex.publisher.widget.PagerContainer;
import pl.quaderex.publisher.widget.readerpages.highapi.ZoomOutLibraryPageTransformer;

public class MulticoverFragmentView extends FrameLayout implements IMulticoverContentView {

    private PagerContainer mContainer;
    private ViewPager mLibraryPager;
    private List<MultiCoverActivity.CellContent> mContent;
    private int mViewMode;
    private ZoomOutLibraryPageTransformer mZoomOutLibraryPageTransformer;
    private MulticoverCellView.CellViewActionListener mCellViewActionListener;
    private final String PATH_ID = "FragmentView";
    /**
     * This many pages are kept on each side of the current one, so up to five cells are attached
     * at once and can be found by getCellById.
     */
    private final int OFFSCREEN_PAGE_LIMIT = 2;
    /**
     * This is the last index reported to the helper; because it starts at 0, landing on page 0
     * never fires onPageChanged.
     */
    private int mCurrentItem = 0;
    /**
     * This is the last position requested by a scroll method or built by the adapter, and
     * getCurrentRawNrForElement() returns it.
     */
    private int mItem = 0;
    private MulticoverFragmentHelper mMulticoverFragmentHelper = null;

    public void setmMulticoverFragmentHelper(MulticoverFragmentHelper multicoverFragmentHelper) {
        this.mMulticoverFragmentHelper = multicoverFragmentHelper;
    }

    /**
     * onPageChanged is fired from MyPagerAdapter.instantiateItem through
     * setCurrentItemFromAdapter, not from a ViewPager page-change listener.
     */
    public interface MulticoverFragmentHelper{
        /**
         *  This metod is called when indeks of page has chanhed
        */
        void onPageChanged(int pageIndex);
    }

    public MulticoverFragmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MulticoverFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MulticoverFragmentView(Context context) {
        super(context);
        init(context);
    }



    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.library_fragment_view, this);
        // The inflated layout must contain pager_container, because the pager itself is obtained
        // from that container.
        mContainer = (PagerContainer) findViewById(R.id.pager_container);
        mLibraryPager = mContainer.getViewPager();

        mContent = new ArrayList<>();
        mLibraryPager.setPageMargin(0);

        mLibraryPager.setClipChildren(true);
        mZoomOutLibraryPageTransformer = new ZoomOutLibraryPageTransformer();
        // Passing true reverses the drawing order of pages. The transformer is kept in a field so
        // instantiateItem can also call transformView directly.
        mLibraryPager.setPageTransformer(true, mZoomOutLibraryPageTransformer);
    }

    public MulticoverCellView getCurrentCell(){
        MulticoverCellView returnedCell = null;
        // Scans only the attached pages and returns the first marked cell, or null when none is
        // marked.
        for (int i = 0; i < mLibraryPager.getChildCount(); i++) {
            View view = mLibraryPager.getChildAt(i);
            MulticoverCellView cellViewItem = (MulticoverCellView) view;
            // status 1 marks the selected cell
            if (cellViewItem != null && cellViewItem.getStatus() == 1) {
               return cellViewItem;
            }
        }
        return returnedCell;
    }

    @Override
    public void setContent(List<MultiCoverActivity.CellContent> content) {
        // A null argument keeps the previous list, which starts empty, but a new adapter is still
        // installed.
        if (content != null){
            mContent = content;
        }
        MyPagerAdapter adapter = new MyPagerAdapter(mContent);
        if (mLibraryPager != null){
            mLibraryPager.setAdapter(adapter);
            mLibraryPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        }
    }

    /**
     * Uses the library_fragment_view_width dimension, capped at half the screen width in view mode
     * 1. For example, 600 px on a 1080 px screen becomes 540, while other modes keep 600.
     */
    private int calculateCellImageWidth() {
        int cellWidth = (int) getContext().getResources().getDimension(R.dimen.library_fragment_view_width);
        if (mViewMode == 1) {
            int displayWidth = SettingsManager.getInstance(getContext()).getScreenSize(true);
            if (cellWidth >= (displayWidth / 2)) {
                cellWidth = displayWidth / 2;
            }
        }

        return cellWidth;
    }

    @Override
    public void setCellActionListener(MulticoverCellView.CellViewActionListener cvActionListener) {
        mCellViewActionListener = cvActionListener;

    }

    class MyPagerAdapter extends PagerAdapter {


        private final List<MultiCoverActivity.CellContent> mItemList;

        public MyPagerAdapter(List<MultiCoverActivity.CellContent> content) {
            mItemList = content;
        }

        @Override
        public Object instantiateItem(View container, int position) {

            MulticoverCellView view = new MulticoverCellView(getContext());
            // Cells always use view mode 3; mViewMode only changes the image width passed below.
            view.setViewMode(3);
            view.setPathId(PATH_ID);
            if (mCellViewActionListener != null) {
                view.setCellViewActionListener(mCellViewActionListener);
            }
            view.setContent(mItemList.get(position), calculateCellImageWidth());

            if (position == 1) {
                view = (MulticoverCellView) mZoomOutLibraryPageTransformer.transformView(view, 1f);
            }
            // Page changes are detected here: each time a page is built, the pager's current index
            // is compared with the last reported one. For example, with mCurrentItem 0, building a
            // page while the pager shows 1 fires onPageChanged(1), and later builds while still on
            // 1 fire nothing.
            setCurrentItemFromAdapter(mLibraryPager.getCurrentItem());
            // mItem becomes the page just built, which may be an offscreen neighbour rather than
            // the visible page.
            mItem = position;
            Log.v("", "currentItem instantiateItem" + position);
            ((ViewPager) container).addView(view);
            // The view itself is the page key, which matches the identity check in
            // isViewFromObject.
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            Log.v("", "currentItem destroyItem" + position);
            // Once removed, the cell is no longer a pager child, so id lookups and status updates
            // skip it.
            View view = (View) object;
            ((ViewPager) container).removeView(view);
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void refreshCells(List<MultiCoverActivity.CellContent> cellContentList, int selectedItemId) {

    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching always tears the view down, and init is not rerun, so a reattached instance
        // has no pager.
        destroy();
        super.onDetachedFromWindow();
    }

    /**
     * Destroy all objects in this view
     */
    public void destroy(){
        // After this, only the methods that check mLibraryPager for null may still be called.
        if (mLibraryPager != null){
            mLibraryPager.destroyDrawingCache();
            mLibraryPager.removeAllViews();
            mLibraryPager.setOnPageChangeListener(null);
            mLibraryPager = null;
        }
        if (mContainer != null){
            mContainer = null;
        }
        if (mContent != null){
            // mContent may be the caller's list from setContent, so only the reference is dropped.
            mContent = null;
        }
        mMulticoverFragmentHelper = null;
    }


    @Override
    public void setViewMode(int viewMode) {
        // The new mode takes effect only for cells built afterwards, through
        // calculateCellImageWidth.
        mViewMode = viewMode;
    }

    public void clearCells(List<MultiCoverActivity.CellContent> cellContentList) {
        // Replaces the adapter without touching mContent.
        MyPagerAdapter adapter = new MyPagerAdapter(cellContentList);
        // getCurrentRawNrForElement(String) reads the installed adapter's list, so it searches
        // this list rather than mContent.
        mLibraryPager.setAdapter(adapter);
        mLibraryPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
    }

    public int getCurrentItem(){
        return mLibraryPager.getCurrentItem();
    }

    public void setCurrentItem(int itemIndex){
        mItem = itemIndex;
        mLibraryPager.setCurrentItem(itemIndex, true);
    }

    private void setCurrentItemFromAdapter(int itemIndex){
        // Repeated calls with the same index are dropped, so each new index is reported only once.
        if (mCurrentItem != itemIndex) {
            mCurrentItem = itemIndex;
            if (mMulticoverFragmentHelper != null){
                mMulticoverFragmentHelper.onPageChanged(itemIndex);
            }
        }
    }


    /**
     * The method updates the status of the matching cell, for example the download execution indicator
     */
    public void refreshCurrentElement(StatusSaverItem savedStatus){
        // Only attached cells can match, so statuses for pages outside the offscreen window are
        // ignored.
        MulticoverCellView cell = getCellById(savedStatus.getId());
        if (cell != null){
            cell.setStatus(savedStatus);
        }
    }

    public void allElements(List<StatusSaverItem> listOfStatuses){
        // A status with no matching attached cell is skipped without affecting the others.
        for (StatusSaverItem status : listOfStatuses) {
            MulticoverCellView cell = getCellById(status.getId());
            if (cell != null){
                cell.setStatus(status);
            }
        }
    }

    public void refreshCurrentElementDonwlaodProgress(StatusSaverItem savedStatus){
        if (savedStatus != null) {
            MulticoverCellView cell = getCellById(savedStatus.getId());
            if (cell != null) {
                // The numeric progress is handed to the cell as text.
                cell.setDownloadProgress(String.valueOf(savedStatus.getDownloadProgress()));
            }
        }
    }

    /**
     * This method retrurn reference to MulticoverCellView
     */
    public MulticoverCellView getCellById(String itemId){
        // Returns the first attached cell whose content object id equals itemId. A null itemId
        // never matches, and the method returns null after destroy.
        if (mLibraryPager != null){
            for (int i=0; i < mLibraryPager.getChildCount(); i++){
                if (mLibraryPager.getChildAt(i) instanceof MulticoverCellView){
                    MulticoverCellView cell = (MulticoverCellView)mLibraryPager.getChildAt(i);
                    if (cell != null && cell.getCellContent() != null && cell.getCellContent().getObject() != null && cell.getCellContent().getObject().getObjectId() != null){
                        if (cell.getCellContent().getObject().getObjectId().equals(itemId)){
                            return cell;
                        }
                    }
                }
            }
        }
        return null;
    }

    public void changeContentOfItem( String objectId, MultiCoverActivity.CellContent cellContent){
     MulticoverCellView  cell = getCellById(objectId);
        // Cells that are not attached to the pager are left unchanged.
        if (cell != null){
            cell.reloadNewContetnt(cellContent);
        }

    }


    /**
     * this method return raw nr  for cell with objectId
     */
    public int getCurrentRawNrForElement(String objectId){
        // Returns the index in the installed adapter's list, for example 2 for c in [a, b, c]. An
        // unknown id, a missing adapter or a destroyed pager also yields 0, the same as a match at
        // index 0.
        if (mLibraryPager != null && mLibraryPager.getAdapter() instanceof MyPagerAdapter){
            List<MultiCoverActivity.CellContent> items = ((MyPagerAdapter) mLibraryPager.getAdapter()).mItemList;
            for (int i=0; i < items.size(); i++){
                MultiCoverActivity.CellContent content = items.get(i);
                if (content != null && content.getObject() != null && content.getObject().getObjectId() != null){
                    if (content.getObject().getObjectId().equals(objectId)){
                        return i;
                    }
                }
            }
        }
        return 0;
    }


    /**
     * mItem is recorded even when the pager is gone.
     */
    public void scrollToRaw(int middleRaw) {
        mItem = middleRaw;
        if (mLibraryPager != null){
            mLibraryPager.setCurrentItem(middleRaw);
        }
    }

    public int getCurrentRawNrForElement() {
        // This reflects the last scroll request or the last page built by the adapter, whichever
        // came later.
        return mItem;
    }

    public void scrollToElement(String puzzleElement) {
        // An id that is not found scrolls to page 0.
        mItem = getCurrentRawNrForElement(puzzleElement);
        if (mLibraryPager != null){
            mLibraryPager.setCurrentItem(mItem);
        }
    }

    public void scrollToElementNr(int nrOfElemnt) {
        mItem = nrOfElemnt;
        if (mLibraryPager != null){
            mLibraryPager.setCurrentItem(nrOfElemnt);
        }
    }
}
