/*
 * Shows library items as a horizontally paged list of cover cells, with optional left and right
 * arrow buttons that step one page at a time. setContent wraps a content list in a new adapter
 * whose instantiateItem builds one MulticoverCellView per position, and the pager keeps up to two
 * pages on each side of the current one alive. Status, progress and content updates find their
 * target among those live pages by object id. Page changes flow through onPageSelected to an
 * optional helper callback and to the arrow visibility logic. After destroy, which runs on detach,
 * the pager reference is null and the methods that check it do nothing.
 */
package pl.quaderex.publisher.widget.style;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.ui.library.StatusSaverItem;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;
import pl.quaderex.publisher.ui.multicover.MulticoverCellView;
import pl.quaderex.publisher.widget.readerpages.highapi.ZoomOutLibraryPageTransformer;

public class LibraryPagerView extends FrameLayout implements ILibraryView, ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Passed to every cell the adapter builds through setPathId.
	 */
	private final String PATH_ID = "FragmentView";
	/**
	 * Pages kept alive on each side of the current page; with 2, at most five cells exist as pager
	 * children, which bounds what getCellById can find.
	 */
	private final int OFFSCREEN_PAGE_LIMIT = 2;
	private ViewPager mLibraryPager;
	private List<MultiCoverActivity.CellContent> mContent;
	private MulticoverCellView.CellViewActionListener mCellViewActionListener;
	/**
	 * Only the value 1 changes behaviour: calculateCellImageWidth then caps the width at half the
	 * screen.
	 */
	private int mViewMode;
	/**
	 * Last page reported to the helper; it starts at 0, so landing on page 0 first sends no
	 * callback.
	 */
	private int mCurrentItem = 0;
	/**
	 * Position from the last scroll request or from the adapter's most recent instantiateItem,
	 * whichever came later; getCurrentRawNrForElement() reads it back.
	 */
	private int mItem = 0;
	private ImageButton mBtnLeft = null;
	private ImageButton mBtnRight = null;
	/**
	 * Receives the new page index only when it differs from the last one reported.
	 */
	public interface MulticoverFragmentHelper{
		void onPageChanged(int p);
	}
	private MulticoverFragmentHelper mMulticoverFragmentHelper = null;
	
	public void setmMulticoverFragmentHelper(MulticoverFragmentHelper mHelper){
		mMulticoverFragmentHelper = mHelper;
	}
	private ZoomOutLibraryPageTransformer mZoomOutLibraryPageTransformer;

	
	public LibraryPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public LibraryPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public LibraryPagerView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Inflates the layout into this frame, then sets the pager to no gap between pages and a
	 * zoom-out transformer drawn in reverse order. The arrow buttons may be absent from the
	 * layout, so they are wired only when found.
	 */
	private void init(Context context) {
		LayoutInflater.from(getContext()).inflate(R.layout.library_pager_view, this);
		
		mLibraryPager = (ViewPager) findViewById(R.id.vp_library);
		
		mContent = new ArrayList<MultiCoverActivity.CellContent>();
		mLibraryPager.setPageMargin(0);
		mLibraryPager.setClipChildren(true);
		mZoomOutLibraryPageTransformer = new ZoomOutLibraryPageTransformer();
		mLibraryPager.setPageTransformer(true, mZoomOutLibraryPageTransformer);
		mBtnLeft = (ImageButton) findViewById(R.id.ib_coverflow_left);
		mBtnRight = (ImageButton) findViewById(R.id.ib_coverflow_right);
		
		if (mBtnLeft != null)
			mBtnLeft.setOnClickListener(this);
		if (mBtnRight != null)
			mBtnRight.setOnClickListener(this);
	}
	
	/**
	 * Holds the list it is given by reference, so the page count follows that list; setContent and
	 * clearCells each build a fresh adapter.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private final List<MultiCoverActivity.CellContent> mItemList;
        public MyPagerAdapter(List<MultiCoverActivity.CellContent> content) {
            super();
            mItemList = content;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the cell view itself as the page key, so identity comparison
            // is enough.
            return arg0 == arg1;
        }
        
        @Override
        public Object instantiateItem(View container, int position) {
        	// Each page gets a new cell with the shared path id, the current action listener and a
        	// width from calculateCellImageWidth; the listener is read at creation, so setting it
        	// later affects only pages built afterwards.
        	MulticoverCellView ll = new MulticoverCellView(getContext());
        	ll.setViewMode(3);
        	ll.setPathId(PATH_ID);
        	if (mCellViewActionListener != null) {
        		ll.setCellViewActionListener(mCellViewActionListener);
        	}
        	ll.setContent(mItemList.get(position), calculateCellImageWidth());
      
        	// The page at position 1 goes through the page transformer with offset 1.0f, and the
        	// returned view replaces the cell.
        	if (position == 1) {
        		ll = (MulticoverCellView) mZoomOutLibraryPageTransformer.transformView(ll, 1.0f);
        	}
        	// Reports the pager's current page to the helper before recording this position in
        	// mItem.
        	setCurrentItemFromAdapter(mLibraryPager.getCurrentItem());
        	mItem = position;
        	Log.v("", "currentItem instantiateItem" + position);
            ((ViewPager) container).addView(ll);
            return ll;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        	Log.v("", "currentItem destroyItem" + position);
            View view = (View) object;
            ((ViewPager) container).removeView(view);
        }
        
        
        @Override
        public int getCount() {
            return mItemList.size();
        }
	}
	
	/**
	 * Returns the first pager child whose getStatus() is 1, or null if none matches.
	 */
	public MulticoverCellView getCurrentCell() {
		for (int i = 0; i < mContent.size(); i++) {
			//FIXME mam nadzieję, że ten rzutek zadziała...
        	MulticoverCellView ll = (MulticoverCellView) mLibraryPager.getChildAt(i);	//fixme bedzie dziwne
        	if (ll != null && ll.getStatus() == 1) {
        		return ll;
        	}
        }
		return null;
	}

	/**
	 * A null list keeps the previous content. Every call installs a new adapter, so all pages are
	 * rebuilt, and then refreshes the arrows against the new page count.
	 */
	public void setContent(List<MultiCoverActivity.CellContent> content) {
		if (content != null)
			mContent = content;
		
		MyPagerAdapter adapter = new MyPagerAdapter(mContent);
		if (mLibraryPager != null) {
			mLibraryPager.setOnPageChangeListener(this);
			mLibraryPager.setAdapter(adapter);
			mLibraryPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
		}
		manageButtonStatus();
	}

	/**
	 * Starts from the library_fragment_view_width dimension; in view mode 1 it is capped at half
	 * the screen width, e.g. 600 px on a 1080 px screen gives 540, while 400 stays 400.
	 */
	private int calculateCellImageWidth() {
		int imageWidth = (int) getContext().getResources().getDimension(R.dimen.library_fragment_view_width);
		if (mViewMode == 1) {
			int screenWidth = SettingsManager.getInstance(getContext()).getScreenSize(true);
			if (imageWidth >= screenWidth / 2) {
				imageWidth = screenWidth / 2;
			}
		}
		return imageWidth;
	}

	
	public void setCellActionListener(MulticoverCellView.CellViewActionListener cv) {
		mCellViewActionListener = cv;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Cleanup runs before the superclass detach.
		destroy();
		super.onDetachedFromWindow();
	}

	/**
	 * When setContent installed the current adapter, clearing mContent also empties the caller's
	 * list and the adapter's list, since all three are the same object.
	 */
	public void destroy() {
		if (mLibraryPager != null) {
			mLibraryPager.destroyDrawingCache();
			mLibraryPager.removeAllViews();
			mLibraryPager.setOnPageChangeListener(null);
			mLibraryPager = null;
		}
		if (mContent != null) {
			mContent.clear();
			mContent = null;
		}
		mMulticoverFragmentHelper = null;
	}

	@Override
	public void clearCells(List<MultiCoverActivity.CellContent> cellContentList) {
		MyPagerAdapter adapter = new MyPagerAdapter(cellContentList);
		mLibraryPager.setAdapter(adapter);
		mLibraryPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
	}


	public int getCurrentItem(){
		return mLibraryPager.getCurrentItem();
	}
	/**
	 * Animated move; mItem records the target.
	 */
	public void setCurrentItem(int i){
		mItem = i;
		mLibraryPager.setCurrentItem(i, true);
	}
	/**
	 * Notifies only on a real change, so repeated calls from instantiateItem with the same page
	 * fire nothing.
	 */
	private void setCurrentItemFromAdapter(int item) {
		if (mCurrentItem != item) {			
			mCurrentItem = item;
			if (mMulticoverFragmentHelper != null)
				mMulticoverFragmentHelper.onPageChanged(item);
		}
	}

	@Override
	public void refreshCurrentElement(StatusSaverItem savedStatus) {		
		// Only a cell that is currently instantiated is updated; ids outside the live page window
		// are skipped silently.
		MulticoverCellView cell = getCellById(savedStatus.getId());
		if (cell!= null)
			cell.setStatus(savedStatus);
	}

	@Override
	public void allElements(List<StatusSaverItem> statuses) {
		// Each status is matched on its own, so one list can update several live cells.
		for (StatusSaverItem status : statuses) {
			MulticoverCellView cell = getCellById(status.getId());
			if (cell!= null)
				cell.setStatus(status);
		}
	}

	@Override
	public void refreshCurrentElementDonwlaodProgress(StatusSaverItem savedStatus) {
		// A null status is ignored; the progress reaches the cell as its String.valueOf text.
		if (savedStatus!=null) {
			MulticoverCellView cell = getCellById(savedStatus.getId());
			if (cell!= null)
				cell.setDownloadProgress(String.valueOf(savedStatus.getDownloadProgress()));
		}
	}

	@Override
	public MulticoverCellView getCellById(String mObjectId) {
		if (mLibraryPager!=null) {
			// Searches pager children only, i.e. the pages currently instantiated: with 10 items
			// and page 5 current, cells 3 to 7 exist, so an id on page 9 yields null. Cells with
			// no content, object or id are passed over.
			for (int i = 0; i < mLibraryPager.getChildCount(); i++) {
				if (mLibraryPager.getChildAt(i) instanceof MulticoverCellView){
					MulticoverCellView cell = (MulticoverCellView) mLibraryPager.getChildAt(i);
					if (cell!=null) {
						if (cell.getCellContent() != null) {
							if (cell.getCellContent().getObject()!=null) {
								String id1 = cell.getCellContent().getObject().getObjectId();
								if (id1!=null) {
									if (id1.equals(mObjectId)) {
										return cell;
									}
								}
							}
						}
					}
				}
			}		
		}
		return null;
	}



	@Override
	public void changeContentOfItem(String objectId, MultiCoverActivity.CellContent cellContent) {
		// Nothing happens when the cell for objectId is not among the live pages.
		MulticoverCellView cell = getCellById(objectId);
		if (cell!= null)
			cell.reloadNewContetnt(cellContent);
	}	
	
	/**
	 * Returns the element's position in the pager's adapter. It returns 0 when nothing matches,
	 * which looks the same as the first page.
	 */
	public int getCurrentRawNrForElement(String id) {		
		// Reads the adapter's own list, which after clearCells can differ from mContent; any other
		// adapter type falls through to 0.
		if (mLibraryPager!=null && mLibraryPager.getAdapter() instanceof MyPagerAdapter) {
			List<MultiCoverActivity.CellContent> items = ((MyPagerAdapter) mLibraryPager.getAdapter()).mItemList;
			for (int i = 0; i < items.size(); i++) {
				MultiCoverActivity.CellContent content = items.get(i);
				if (content != null) {
					if (content.getObject()!=null) {
						String id1 = content.getObject().getObjectId();
						if (id1!=null) {
							if (id1.equals(id)) {
								return i;
							}
						}
					}
				}
			}		
		}		
		return 0;
	}

	/**
	 * Records the target in mItem before moving, so getCurrentRawNrForElement() reflects it even
	 * when the pager is null.
	 */
	public void scrollToRaw(int rawNr) {
		mItem = rawNr;
		if (mLibraryPager != null)
			mLibraryPager.setCurrentItem(rawNr);
	}
	
	/**
	 * Returns mItem, not the pager's page; see that field for what sets it.
	 */
	public int getCurrentRawNrForElement() {		
		return mItem;
	}

	/**
	 * An unknown id resolves to 0 and so scrolls to the first page.
	 */
	public void scrollToElement(String elementId) {
		mItem = getCurrentRawNrForElement(elementId);
		if (mLibraryPager != null)
			mLibraryPager.setCurrentItem(mItem);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	@Override
	public void onPageSelected(int position) {
		// Reports the page first, then refreshes the arrows, so both see the newly selected
		// position.
		setCurrentItemFromAdapter(position);
		manageButtonStatus();
	}
	
	/**
	 * Hidden buttons use INVISIBLE and keep their layout space.
	 */
	private void setButtonVisibility(ImageButton btn, boolean visible){
		if (btn != null)
			if (visible)
				btn.setVisibility(View.VISIBLE);
			else
				btn.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {		
		// where is -1 for the left arrow, 1 for the right and 0 for any other view, which leaves
		// the page alone; ViewPager clamps a step past either end to the first or last page.
		int where = 0;
		switch(v.getId()){
		case R.id.ib_coverflow_left: {
			where = -1;
			break;
		}
		case R.id.ib_coverflow_right: {
			where = 1;
			break;
		}
		}
		if (where != 0 && mLibraryPager != null)
			mLibraryPager.setCurrentItem(mLibraryPager.getCurrentItem()+where, true);
		manageButtonStatus();
	}
	
	/**
	 * Needs an adapter already set on the pager. Left shows when not on the first page and there
	 * are at least two pages; right shows while a page follows. With 3 pages: page 0 shows only
	 * right, page 1 both, page 2 only left.
	 */
	public void manageButtonStatus() {
		if (mLibraryPager != null) {
			int size = mLibraryPager.getAdapter().getCount();
			int current = mLibraryPager.getCurrentItem();
			if (current > 0 && size > 1) {
				setButtonVisibility(mBtnLeft, true);
			} else {
				setButtonVisibility(mBtnLeft, false);
			}
			
			if (current + 1 < size) {
				setButtonVisibility(mBtnRight, true);
			} else {
				setButtonVisibility(mBtnRight, false);
			}
		}
	}

	/**
	 * Same as scrollToRaw: stores the index in mItem, then moves the pager if it exists.
	 */
	public void scrollToElementNr(int elementPlaceInList) {
		mItem = elementPlaceInList;
		if (mLibraryPager != null)
			mLibraryPager.setCurrentItem(elementPlaceInList);
	}
	
}
