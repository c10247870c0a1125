/*
 * Shows a flat list of CellContent items as a scrolling grid: getRowList groups the items into
 * IssueRow objects of rowCellCount cells, and LibraryIssueRowAdapter turns each row into a
 * LinearLayout of MulticoverCellView children. The number of cells per row comes from the view
 * mode, which should be set before content arrives, and may be overridden by device type,
 * orientation and screen size. rowCellCount is shared state written by getRowList and read by the
 * image width calculation, IssueRow, scrolling and item-number arithmetic, so those results depend
 * on content having been laid out first. Status and download-progress updates find a cell by
 * object id among the attached rows, update it, and also pass the status to the refershHeaderCell
 * hook.
 */
package pl.quaderex.publisher.ui.multicover;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.ui.library.StatusSaverItem;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity.CellContent;
import pl.quaderex.publisher.ui.multicover.MulticoverCellView.CellViewActionListener;
import pl.quaderex.publisher.util.DeviceUtils;

public class MulticoverNetView extends ListView implements IMulticoverContentView {

	/**
	 * Path id given to every visible cell and to setExhibitorCell.
	 */
	private static final String PATH_ID = "NetView";

	private LibraryIssueRowAdapter mAdapter;
	public static final int VIEW_MODE_TABLET = 0;
	public static final int VIEW_MODE_PHONE = 1;
	public static final int VIEW_MODE_DEFAULT = 0;
    public static final int VIEW_MODE_INVISIBLE = 2;
	/**
	 * Chooses the default cells per row, the mode stamped on each item and which screen width is
	 * used for cell images. VIEW_MODE_DEFAULT and VIEW_MODE_TABLET are both 0, so a view whose
	 * mode was never set takes the tablet branches.
	 */
	private int mViewMode;

	protected CellViewActionListener mCellViewActionListener;
	/**
	 * When true, setContent hands the first item to setExhibitorCell.
	 */
	protected boolean hasHeader = true;

    /**
     * Tablet mode defaults to 2 cells per row and phone mode to 3.
     */
    private final int ROW_CELL_COUNT_TABLET = 2;
    private final int ROW_CELL_COUNT_PHONE = 3;
    private final int ROW_CELL_COUNT_DEFAULT = 3;
    /**
     * Written by getRowList on each layout and read afterwards by calculateCellImageWidth,
     * IssueRow.getCellViews, scrollToElementNr, getRawForItem and getCurrentItemNr.
     */
    int rowCellCount;

    public MulticoverNetView(Context context) {
		super(context);
		init(context);
	}

	public MulticoverNetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MulticoverNetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Every constructor runs this: overscroll is switched off, and the row dividers get zero
	 * height when the app version turns off library row separators.
	 */
	private void init(Context context){
		setOverScrollMode(View.OVER_SCROLL_NEVER);

		if (!QuadeRexApp.getApkVersion().shouldShowRowSeparatorInLibrary()) {
			this.setDividerHeight(0);
		}
	}

	@Override
	public void setContent(List<CellContent> list) {
		// Rows are built before the adapter exists. The adapter is created and attached only on
		// the first call and then reused.
		List<IssueRow> issueRowList = getRowList(list);
		if (mAdapter == null) {
			mAdapter = new LibraryIssueRowAdapter(getContext());
			setAdapter(mAdapter);
		}
		if (mAdapter != null && issueRowList != null) {
			if (hasHeader && issueRowList.size() > 0) {
				// setExhibitorCell does nothing here, but subclasses may override it to show the
				// first item separately. An IndexOutOfBoundsException from an empty first row is
				// ignored.
				try {
					setExhibitorCell(issueRowList.get(0).getIssueList().get(0), PATH_ID, mCellViewActionListener);
				}catch(IndexOutOfBoundsException e){

				}
			}
			mAdapter.setItems(issueRowList);
		}
	}

    /**
     * Hook called with the first item, the path id and the current listener.
     */
    protected void setExhibitorCell(CellContent cellContent, String pathId, MulticoverCellView.CellViewActionListener cellViewActionListener){

    }

    /**
     * Repeats the device and orientation choice made in getRowList. When bidirectional library
     * support is off, it returns the current rowCellCount unchanged.
     */
    private int getRowCellsNumber() {
        if(QuadeRexApp.getApkVersion().haveSupportBidirectionalLibrary()) {

            // Configuration orientation 1 is ORIENTATION_PORTRAIT.
            boolean isPortrait = QuadeRexApp.getContext().getResources().getConfiguration().orientation==1;

            if(DeviceUtils.isTablet(null)) {
                if (isPortrait) {
                    if(QuadeRexApp.getApkVersion().isRowElementsInLibraryCutom()){
                        if(DeviceUtils.getInches() >7) {
                            rowCellCount = QuadeRexApp.getApkVersion().getCountElementsInRowBigTabletInPortait();
                        }else{
                            rowCellCount = QuadeRexApp.getApkVersion().getCountElementsInRowSmallTabletInPortait();
                        }
                    }else{
                        rowCellCount = ROW_CELL_COUNT_TABLET;
                    }
                } else {
                    rowCellCount = ROW_CELL_COUNT_PHONE;
                }
            }else{
                if (isPortrait) {
                    rowCellCount = 1;
                }else {
                    rowCellCount = 2;
                }
            }
        }

        return rowCellCount;
    }

	@SuppressLint("FloatMath")
	private List<IssueRow> getRowList(List<CellContent> list){
		List<IssueRow> rowList;
		if (list != null && list.size() > 0) {
			rowList = new ArrayList<IssueRow>();

            // The view mode sets the starting row width and the mode given to each real item. The
            // mode is kept even when the width is replaced below.
            int cellViewMode = VIEW_MODE_DEFAULT;
            rowCellCount = ROW_CELL_COUNT_DEFAULT;
            if (mViewMode == VIEW_MODE_TABLET) {
                rowCellCount = ROW_CELL_COUNT_TABLET;
                cellViewMode = VIEW_MODE_TABLET;
            } else if (mViewMode == VIEW_MODE_PHONE) {
                rowCellCount = ROW_CELL_COUNT_PHONE;
                cellViewMode = VIEW_MODE_PHONE;
            }

            // With bidirectional support on, the width depends on the device. Non-tablets get 1
            // cell in portrait and 2 in landscape. Tablets in landscape get 3. Tablets in portrait
            // get 2, or the app's configured counts with a separate value above 7 inches.
            if (QuadeRexApp.getApkVersion().haveSupportBidirectionalLibrary()) {

                boolean isPortrait = QuadeRexApp.getContext().getResources().getConfiguration().orientation==1;

                if(DeviceUtils.isTablet(null)) {

                    if (isPortrait) {
                        if(QuadeRexApp.getApkVersion().isRowElementsInLibraryCutom()){
                            if(DeviceUtils.getInches() >7) {
                                rowCellCount = QuadeRexApp.getApkVersion().getCountElementsInRowBigTabletInPortait();
                            }else{
                                rowCellCount = QuadeRexApp.getApkVersion().getCountElementsInRowSmallTabletInPortait();
                            }
                        }else{
                            rowCellCount = ROW_CELL_COUNT_TABLET;
                        }
                    } else {
                        rowCellCount = ROW_CELL_COUNT_PHONE;
                    }
                }else{
                    if (isPortrait) {
                        rowCellCount = 1;
                    }else {
                        rowCellCount = 2;
                    }
                }
            }



            // Rounds up so a partial last row is kept. For example, 7 items with 3 per row give
            // ceil(2.33) = 3 rows and 9 slots.
            int rows = (int) Math.ceil((float)list.size() / (float)rowCellCount);
			int cellCount = 0;

			// Must run after rowCellCount is settled above, because the width formula divides by
			// it. Every row shares the same image size.
			int cellSize = calculateCellImageWidth();
			while (rows > 0) {
				IssueRow row = new IssueRow();
				row.setImageSize(cellSize);
				for (int i = 0; i < rowCellCount; ++i) {
					CellContent cellContent;
					if (cellCount < list.size()) {
						cellContent = list.get(cellCount);
						// The caller's CellContent objects are changed in place.
						cellContent.setViewMode(cellViewMode);
					} else {
						// Slots past the end of the list are filled with empty invisible cells so
						// that every row holds exactly rowCellCount cells. In the 7-item example,
						// the last row holds one real cell and two padding cells.
						cellContent = new CellContent(null,  null);
                        cellContent.setViewMode(VIEW_MODE_INVISIBLE);
					}
					row.add(cellContent);
					++cellCount;
				}
				rowList.add(row);
				--rows;
			}
		} else {
			rowList = new ArrayList<IssueRow>();
		}
		return rowList;
	}
	
	/**
	 * Width = (screenWidth - (2*margin + internalMargin*rowCellCount)) / rowCellCount / dividor. For
	 * example, in tablet mode with 1200 px, margin 16, cell margin 8 and 2 cells: (1200 - 48) / 2
	 * = 576, halved to 288.
	 */
	private int calculateCellImageWidth() {
		int screenWidth = -1;

		int dividor = 1;
		if (mViewMode == VIEW_MODE_TABLET) {
			dividor = 2;
			screenWidth = SettingsManager.getInstance(getContext()).getScreenSize(true);
		} else if ( mViewMode == VIEW_MODE_PHONE) {
			screenWidth = SettingsManager.getInstance(getContext()).getScreenSize(false);
		}

		int margin = (int)getContext().getResources().getDimension(R.dimen.library_net_view_margin);
		int internalMargin = (int)getContext().getResources().getDimension(R.dimen.library_net_view_cell_margin);
		// Integer division truncates the result.
		int cellSize = (screenWidth - (margin*2 + internalMargin*rowCellCount)) / rowCellCount;
		
		if (dividor > 0) {
			cellSize /= dividor;
		}

		// skalowanie do 1/2 szerokości ekranu dla trybu mini
		if (mViewMode == VIEW_MODE_PHONE && cellSize >= screenWidth/2) {
			// Phone mode caps the size at half the screen width. For example, with a 720 px
			// screen, one cell, margin 16 and cell margin 8, (720 - 40) / 1 = 680 is cut to 360.
			// Three cells give 221, which is kept.
			cellSize = screenWidth/2;
		}
		return cellSize;
	}

	@Override
	public void setCellActionListener(CellViewActionListener c) {
		mCellViewActionListener = c;
	}


	@Override
	public void refreshCells(List<CellContent> list, int position) {
		// Rows are rebuilt from the new list, including row width and image size. When the view
		// has been destroyed, there is no adapter, so nothing is shown.
		List<IssueRow> rowList = getRowList(list);
		if(mAdapter != null){
			// setItemsWithStatus stores the rows the same way setItems does, and it does not use
			// position.
			mAdapter.setItemsWithStatus(rowList, position);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void clearCells(List<CellContent> list) {
	}

	@Override
	protected void onDetachedFromWindow() {
		// Releases the adapter and its rows before the base class detaches. A later setContent
		// builds a new adapter, while refreshCells does nothing until then.
		destroy();
		super.onDetachedFromWindow();
	}

	public void destroy() {
		// The ListView drops the adapter before its items are cleared, so the empty list is not
		// bound.
		setAdapter(null);
		if(mAdapter != null) {
			mAdapter.setItems(null);
			mAdapter = null;
		}
	}
	@Override
	public void setViewMode(int viewMode) {
		mViewMode = viewMode;
	}




	//Ładowanie statusów elementów
	public LibraryIssueRowAdapter getNetViewAdapter(){
		return mAdapter;
	}

	public void refreshCurrentElement(StatusSaverItem statusToSave){
		if(statusToSave != null && statusToSave.getId() != null) {
			MulticoverCellView pCell = getCellById(statusToSave.getId());
			if (pCell != null) {
				// Compares the id a second time against the found cell's object before setting the
				// status.
				if (pCell.getCellContent().getObject().getObjectId().equals(statusToSave.getId())) {
					pCell.setStatus(statusToSave);
				}
			}
			// The header hook gets the status even when no attached cell matches.
			refershHeaderCell(statusToSave, null);
		}
	}

    public void refershHeaderCell(StatusSaverItem statusToSave, String downloadProgress){

    }

	public void refreshCurrentElementDonwlaodProgress(StatusSaverItem statusToSave){
		if(statusToSave !=null) {
			MulticoverCellView currentCell = getCellById(statusToSave.getId());
			if(currentCell!=null) {
				// The numeric progress becomes text through string concatenation. The header hook
				// receives the same value through String.valueOf.
				currentCell.setDownloadProgress(statusToSave.getDownloadProgress()+"");
			}
			refershHeaderCell(statusToSave, String.valueOf(statusToSave.getDownloadProgress()));
		}
	}

public void allElements(List<StatusSaverItem> listOfStatuses){
	// A null list throws. Each status goes to its attached cell if there is one, and always to the
	// header hook.
	for(StatusSaverItem i: listOfStatuses){
		MulticoverCellView pCell = getCellById(i.getId());
		if(pCell != null) {
			pCell.setStatus(i);
		}
		refershHeaderCell(i,null);
	}
}

	/**
	 * Searches the rows shown: a measure pass binds rows that are never shown, and their cells
	 * replace the shown ones in the adapter's rows. A row bound later asks for its saved status.
	 */
	public MulticoverCellView getCellById(String id){
		// Each ListView child is a row view inflated by the adapter. Its cells are looked up
		// through the row LinearLayout, and every cell is cast to MulticoverCellView. A match is
		// returned only while its row is attached, so off-screen items give null.
		for (int i = 0; i < getChildCount(); i++) {
			LinearLayout row = (LinearLayout) getChildAt(i).findViewById(R.id.Library_net_view_row);
			for (int j = 0; row != null && j < row.getChildCount(); j++) {
				// Cells without content or object are skipped before the ids are compared. A null
				// id throws once a cell with an object is reached.
				MulticoverCellView _rCell = (MulticoverCellView) row.getChildAt(j);
				if(_rCell.getCellContent() != null && _rCell.getCellContent().getObject() != null
						&& id.equals(_rCell.getCellContent().getObject().getObjectId())) {
					return _rCell;
				}
			}
		}
		return null;

	}

	public void changeContentOfItem(String itemId, CellContent newContent) {
		MulticoverCellView pCell = getCellById(itemId);
		if(pCell!= null){
			pCell.reloadNewContetnt(newContent);
		}
	}

	public int getCurrentRawNrForElement(String id){
		if(mAdapter!= null) {
			// Searches the cell views that updateView stored in each IssueRow, so only rows the
			// adapter has bound can match.
			List<IssueRow> items = mAdapter.getItems();
			if(items != null) {
				for(IssueRow _iLi: items) {
					for(MulticoverCellView _rCell : _iLi.getCellViews()){
						if(_rCell != null && _rCell.getCellContent() != null && _rCell.getCellContent().getObject() != null && _rCell.getCellContent().getObject().getObjectId() != null    && _rCell.getCellContent().getObject().getObjectId().equals(id)) {

							// IssueRow does not override equals, so indexOf finds this exact row.
							int currentRaw = items.indexOf(_iLi);

							return currentRaw;

						}
					}
				}
			}
		}
		// No adapter, no items and no match all return 0, the same value as the first row. The
		// scroll methods ignore 0, so such a result never scrolls.
		return 0;
	}

	public void scrollToRaw(int rawNumber){
		// Row 0 and negative values are ignored.
		if(rawNumber>=1) {
			setSelection(rawNumber);
		}
	}

	public int getCurrentRawNrForElement(){
      // Row position of the first visible row, not an item index.
      return getFirstVisiblePosition();
	}

	public void scrollToElement(String elementId){
		int currentRawNumber = getCurrentRawNrForElement(elementId);
		if(currentRawNumber >= 1) {
			setSelection(currentRawNumber);
		}

	}

	public void scrollToElementNr(int nrOfToSelectContent){
		if(nrOfToSelectContent>=1) {
			try {
				// Turns an item index into its row index. For example, item 7 with 3 cells per row
				// selects row 2. A zero rowCellCount throws ArithmeticException, which is ignored.
				setSelection(nrOfToSelectContent / rowCellCount);
			}catch(ArithmeticException ex) {

			}
		}
	}

	public String getRawForItem(int selecteItemNr){
		// The same row arithmetic as scrollToElementNr, returned as decimal text. For example,
		// item 5 with 2 cells per row gives "2". A non-positive cell count gives "0".
		int raw = rowCellCount > 0 ? selecteItemNr / rowCellCount : 0;
		return ""+raw;

	}

	/*
	   Collection of MulticoverCellViews
	 */
	public class LibraryIssueRowAdapter extends BaseAdapter {
		/**
		 * Holds the context through a WeakReference, so inflation depends on the context still
		 * being reachable.
		 */
		private final WeakReference<Context> mContextRef;
		private List<IssueRow> mItems;

		public List<IssueRow> getItems() {
			return mItems;
		}

		public LibraryIssueRowAdapter(Context context){
			this.mContextRef = new WeakReference<Context>(context);
		}

		public void setItems(List<IssueRow> items){
			mItems = items;
			notifyDataSetChanged();
		}

		public void setItemsWithStatus(List<IssueRow> items, int position){
			mItems = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null row list, set by destroy, counts as empty.
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems == null ? null : mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row view keeps its holder in the tag. updateView still replaces all of
			// its cells on every bind.
			if(convertView == null) {
				convertView = createView();
				holder = createHolder(convertView);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			updateView(holder, position, null);
			return convertView;
		}
		
		private View createView() {
			// The row is inflated without a parent, and the ListView adds it.
			return LayoutInflater.from(mContextRef.get()).inflate(R.layout.library_net_row_view, null);
		}

		private ViewHolder createHolder(View view) {
			ViewHolder holder = new ViewHolder();
			// Caches the row LinearLayout that receives the cells.
			holder.tableRowHolder = (LinearLayout) view.findViewById(R.id.Library_net_view_row);
			return holder;
		}
		
		@Deprecated
		private void updateDaltechHolder(ViewHolder mHolder, int position, MulticoverCellView cell) {
			IssueRow row = mItems.get(position);
			int i = 0;
			for (CellContent cellContent : row.getIssueList()) {
				MulticoverCellView existingCell = (MulticoverCellView) mHolder.tableRowHolder.getChildAt(i);
				++i;

                MulticoverCellView pCell = existingCell;
                if (pCell == null) {
                    pCell = new MulticoverCellView(mContextRef.get());
                }

				pCell.setViewMode(VIEW_MODE_INVISIBLE);

                if (cellContent.getViewMode() != VIEW_MODE_INVISIBLE) {

                    pCell.setViewMode(cellContent.getViewMode());
                    pCell.setPathId(PATH_ID);
                    if (mCellViewActionListener != null) {
                        pCell.setCellViewActionListener(mCellViewActionListener);
                    }
                    pCell.setContent(cellContent, row.getImageSize());
				} else {
                    pCell.setViewMode(VIEW_MODE_INVISIBLE);
                }
				if(existingCell != null) {
					break;
				}
				try {
					row.getCellViews().set(row.getIssueList().indexOf(cellContent), pCell);
				} catch (IndexOutOfBoundsException e) {
					row.getCellViews().add(pCell);
				}
				if (existingCell == null) {
					mHolder.tableRowHolder.addView((View) pCell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
				}
			}
		}
		
		private void updateView(ViewHolder mHolder, int position, MulticoverCellView cell) {
						// Clears the cells of a recycled row before fresh cells are built for this
						// position.
						mHolder.tableRowHolder.removeAllViews();
						IssueRow row = mItems.get(position);
						for (CellContent cellContent : row.getIssueList()){
						// A new cell is created for each item on every bind and starts invisible.
						MulticoverCellView pCell = new MulticoverCellView(mContextRef.get());
                            pCell.setViewMode(VIEW_MODE_INVISIBLE);

                        // Only real items get a mode, path id, listener and content. Padding items
                        // stay invisible but still take up a slot.
                        if(cellContent.getViewMode() != VIEW_MODE_INVISIBLE) {

                            pCell.setViewMode(cellContent.getViewMode());
                            pCell.setPathId(PATH_ID);

							if( mCellViewActionListener!=null )
								pCell.setCellViewActionListener(mCellViewActionListener);

                            pCell.setContent(cellContent, row.getImageSize());

                        } else{
                            pCell.setViewMode(VIEW_MODE_INVISIBLE);
                        }
						// On the first bind the list is shorter than the index, so set throws and
						// the cell is appended. Later binds replace the stored cell at that index,
						// keeping getCellViews in step with the row's items.
						try{
							row.getCellViews().set(row.getIssueList().indexOf(cellContent), pCell);
						}catch(IndexOutOfBoundsException ex){
							row.getCellViews().add(pCell);
						}
						// Each cell has weight 1, so the cells share the row width equally, and
						// padding cells keep the real ones from stretching.
						mHolder.tableRowHolder.addView((View) pCell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
	}
		}
		
		private class ViewHolder {
			LinearLayout tableRowHolder;
		}
	}
	//Prosta reprezentacja jednego wiersza
	private class IssueRow{
			/**
			 * Items, their current cell views and the image size for one row. As an inner class it
			 * reads the outer rowCellCount.
			 */
			private List<CellContent> mIssueList;
			private List<MulticoverCellView> mCellViews;
			private int mImageSize;

			public List<MulticoverCellView> getCellViews() {
				if (mCellViews == null) {
					// Created lazily, with capacity equal to rowCellCount at the moment of first
					// use.
					mCellViews = new ArrayList<MulticoverCellView>(rowCellCount);
				}
				return mCellViews;
			}

			public IssueRow(){
				setIssueList(new ArrayList<CellContent>());
			}
			public void add(CellContent issue){
				getIssueList().add(issue);
			}
			public List<CellContent> getIssueList() {
				return mIssueList;
			}
			public void setIssueList(List<CellContent> mIssueList) {
				this.mIssueList = mIssueList;
			}
			public int getImageSize() {
				return mImageSize;
			}
			public void setImageSize(int mImageSize) {
				this.mImageSize = mImageSize;
			}
		}

	public int getCurrentItemNr() {
		// Inverse of the row arithmetic above. First visible row 4 with 3 cells per row gives item
		// 12, the first item of that row.
		return getFirstVisiblePosition()*rowCellCount;
	}

}
