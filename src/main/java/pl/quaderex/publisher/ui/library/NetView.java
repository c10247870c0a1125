/*
 * Lays library cells out as a grid inside a list. setContent and refreshCells group the cell
 * contents into IssueRows of rowCellCount cells, padding the last row with invisible placeholders.
 * They pass the rows to LibraryIssueRowAdapter, which builds one horizontal row of CellViews for
 * each list item. rowCellCount comes from mViewMode, and from orientation and tablet detection
 * when the app supports a bidirectional library. Each row keeps the CellViews last built for it,
 * which getCurrentCell and getCellById search. Detaching drops the adapter, and attaching again
 * recreates it.
 */
package pl.quaderex.publisher.ui.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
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
import pl.quaderex.publisher.util.DeviceUtils;

public class NetView extends ListView implements ILibraryContentView
{
	private static final String PATH_ID = "NetView";
	
	/**
	 * Cells per row: tablet mode uses 2 and phone mode 3. Phone is also the default for any mode
	 * outside these two.
	 */
	private final int ROW_CELL_COUNT_TABLET = 2;
	private final int ROW_CELL_COUNT_PHONE = 3;
	
	private CellView.CellViewActionListener mCellViewActionListener;
	
	private LibraryIssueRowAdapter mAdapter;
	private int mViewMode;
	
	public final static int VIEW_MODE_TABLET = 0;
	public final static int VIEW_MODE_PHONE = 1;
	/**
	 * Marks placeholder cells that pad the last row; they get no content.
	 */
	public final static int VIEW_MODE_INVISIBLE	= 2;
	
	public final static int VIEW_MODE_DEFAULT = VIEW_MODE_TABLET;
	
	private final int ROW_CELL_COUNT_DEFAULT = ROW_CELL_COUNT_PHONE;
	
	/**
	 * Shared by getRowList, calculateCellImageWidth and IssueRow.getCellViews, and reset on every
	 * getRowList call before the width is computed.
	 */
	int rowCellCount;
	
	public NetView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		init(context);
		
	}

	public NetView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init(context);
	}

	public NetView(Context context)
	{
		super(context);
		
		init(context);
	}
	
	private void init(Context context)
	{
		mAdapter = new LibraryIssueRowAdapter(context);
		
		setAdapter(mAdapter);
		
	}
	
	@Override
	public void setContent(List<LibraryActivity.CellContent> content)
	{
		List<IssueRow> issueRowList = getRowList(content);
		// Null or empty content leaves the adapter's current rows shown.
		if (issueRowList != null && issueRowList.size() > 0 )
		{
			mAdapter.setItems(issueRowList);
		}
	}

	@SuppressLint("FloatMath")
	private List<IssueRow> getRowList(List<LibraryActivity.CellContent> content)
	{
		// Returns null for null or empty content. Each real content's view mode is overwritten
		// here. Example: 5 contents at 2 per row give ceil(5/2) = 3 rows, and the third holds the
		// fifth content plus one placeholder.
		if (content != null && content.size() > 0)
		{
			List<IssueRow> list = new ArrayList<IssueRow>();
					
			int imageWidth = -1;
			IssueRow mRow = null;
			// The view mode written into each real content; any mode other than phone falls back
			// to tablet.
			int mViewModetmp = VIEW_MODE_DEFAULT;

			rowCellCount = ROW_CELL_COUNT_DEFAULT;
			
			if (mViewMode == VIEW_MODE_PHONE)
			{
				rowCellCount = ROW_CELL_COUNT_PHONE;
				mViewModetmp = VIEW_MODE_PHONE;
			}
			else if (mViewMode == VIEW_MODE_TABLET)
			{
				rowCellCount = ROW_CELL_COUNT_TABLET;
				mViewModetmp = VIEW_MODE_TABLET;
			}

			// enable bidirectional library
			if (QuadeRexApp.getApkVersion().haveSupportBidirectionalLibrary()) {

				final boolean portrait = (QuadeRexApp.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

				// Overrides the mode-based count: tablets get 2 in portrait and 3 in landscape,
				// other devices 1 and 2. mViewModetmp is not changed.
				if (DeviceUtils.isTablet(null)) {
					rowCellCount = portrait ? ROW_CELL_COUNT_TABLET : ROW_CELL_COUNT_PHONE;
				} else {
					rowCellCount = portrait ? 1 : 2;
				}
			}
			
			// Float division with ceil counts a partly filled row as a full one.
			int rowCount = (int) Math.ceil(((float) content.size()) / rowCellCount);
			int lastCell = 0;
			
			// Must come after rowCellCount is final, because the width is divided by it.
			imageWidth = this.calculateCellImageWidth();
			
			while (rowCount > 0)
			{
				mRow = new IssueRow();
				mRow.setImageSize(imageWidth);
				
				// lastCell advances for placeholders too; the outer loop ends on rowCount, not on
				// lastCell.
				for (int i = 0; i < rowCellCount; i++)
				{
					if (lastCell < content.size())
					{
						LibraryActivity.CellContent contentTmp = content.get(lastCell);
						contentTmp.setViewMode(mViewModetmp);
						mRow.add(contentTmp);
					}
					else
					{
						// fill the rest of the last row with invisible placeholder cells
						LibraryActivity.CellContent contentTmp = new LibraryActivity.CellContent(null, null);
						contentTmp.setViewMode(VIEW_MODE_INVISIBLE);
						mRow.add(contentTmp);
					}
					
					lastCell++;
				}
				
				list.add(mRow);
				rowCount--;
			}
			
			return list;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Width = (screen − (2 × margin + rowCellCount × cellMargin)) / rowCellCount, halved in tablet
	 * mode and capped at half the screen in phone mode. Example for tablet: screen 1200, margin
	 * 20, cell margin 10, 2 cells gives (1200 − 60) / 2 = 570, then 285.
	 */
	private int calculateCellImageWidth()
	{
		int mImageSize = -1;
		
		int sceenWidth = -1;
		// Stays −1 outside tablet mode, so the division below is skipped.
		int divider = -1;
		
		if (mViewMode == VIEW_MODE_TABLET)
		{
			sceenWidth = SettingsManager.getInstance(getContext()).getScreenSize(true);
			divider =2;
		}
		else if (mViewMode == VIEW_MODE_PHONE)
		{
			sceenWidth = SettingsManager.getInstance(getContext()).getScreenSize(false);
		}
		
		int margin = (int) getContext().getResources().getDimension(R.dimen.library_net_view_margin);
		int cellMargin = (int) getContext().getResources().getDimension(R.dimen.library_net_view_cell_margin);
		
		mImageSize = (sceenWidth - ((2 * margin) + (rowCellCount * cellMargin))) / rowCellCount;
		
		if (divider > 0)
		{
			mImageSize = mImageSize / divider;
		}
		
		
		// Example for phone: screen 900, 3 cells, same margins gives (900 − 70) / 3 = 276, under
		// the 450 cap, so 276 is kept.
		if (mViewMode == VIEW_MODE_PHONE)
		{
	
			if (mImageSize >= (sceenWidth / 2 ))
			{
				mImageSize = (sceenWidth / 2 );
			}
		}
		
		return mImageSize;
	}
	

	@Override
	public void setCellActionListener(final CellView.CellViewActionListener listener)
	{
		mCellViewActionListener = listener;

	}

	/**
	 * Rebuilds the rows from the given list, hands them over with their status, and then notifies
	 * again even when the list was empty.
	 */
	@Override
	public void refreshCells(List<LibraryActivity.CellContent> cellContentList, int mode)
	{
		List<IssueRow> issueRowList = getRowList(cellContentList);
		if (issueRowList != null && issueRowList.size() > 0 )
		{
			mAdapter.setItemsWithStatus(issueRowList, mode);
		}
		
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the adapter if destroy dropped it on an earlier detach.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (mAdapter == null)
		{
			init(getContext());
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		destroy();
		super.onDetachedFromWindow();
	}
	
	public void destroy()
	{
		// Empties the adapter's rows before dropping it, so the list shows zero items.
		if (mAdapter != null)
		{
			mAdapter.setItems(null);
			mAdapter = null;
		}
	}

	@Override
	public void setViewMode(int mode)
	{
		mViewMode = mode;
	}

	/**
	 * Does nothing in this view; cells change only through setContent and refreshCells.
	 */
	@Override
	public void clearCells(List<LibraryActivity.CellContent> cellContentList)
	{
		
	}
	
	/**
	 * One grid row: its contents (placeholders included), the image width for its cells, and the
	 * CellViews last built for it.
	 */
	private class IssueRow
	{
		private List<LibraryActivity.CellContent> mIssueList;
		private List<CellView> mCellViews;
		private int mImageSize;

		public IssueRow()
		{
			setIssueList(new ArrayList<LibraryActivity.CellContent>());
		}

		public List<CellView> getCellViews()
		{
			if (mCellViews == null)
			{
				// Created on first access; rowCellCount is only a capacity hint, and the list
				// starts empty until updateView fills it.
				mCellViews = new ArrayList<CellView>(rowCellCount);
			}
			return mCellViews;
		}
		
		public void add(LibraryActivity.CellContent issue)
		{
			getIssueList().add(issue);
		}

		public List<LibraryActivity.CellContent> getIssueList()
		{
			return mIssueList;
		}

		public void setIssueList(List<LibraryActivity.CellContent> mIssueList)
		{
			this.mIssueList = mIssueList;
		}

		public int getImageSize()
		{
			return mImageSize;
		}

		public void setImageSize(int mImageSize)
		{
			this.mImageSize = mImageSize;
		}
		
	}
	
	public class LibraryIssueRowAdapter extends BaseAdapter
	{

		private List<IssueRow> mItems;
		/**
		 * Holds the context weakly; it is read again each time a row or cell view is built.
		 */
		private final WeakReference<Context> mContextRef;

		public List<IssueRow> getItems()
		{
			return mItems;
		}

		public LibraryIssueRowAdapter(Context context)
		{
			mContextRef = new WeakReference<Context>(context);
		}

		public void setItems(List<IssueRow> items)
		{
			mItems = items;
			notifyDataSetChanged();
		}
		
		/**
		 * Calls refreshStatus on the CellViews already recorded in each given row, then replaces
		 * the rows. mode is not read.
		 */
		public void setItemsWithStatus(List<IssueRow> issueRowList, int mode)
		{
			List<CellView> cellViews;
			
			for(IssueRow issueRow : issueRowList)
			{
				 cellViews = issueRow.getCellViews();
				 
				 for (CellView cell : cellViews)
				 {
					 cell.refreshStatus();
				 }
			}
			
			mItems = issueRowList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			return mItems == null ? 0 : mItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mItems == null ? null : mItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		/**
		 * Standard holder pattern: a recycled row keeps its holder in the view tag, so the row
		 * container is looked up only once.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			ViewHolder holder;

			if (convertView == null)
			{
				view = createView();
				holder = createHolder(view);
				view.setTag(holder);
			}
			else
			{
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			updateView(holder, position);

			return view;
		}

		private View createView()
		{
			// Inflating with a null parent skips the layout params of the row layout's root
			// element.
			View view = LayoutInflater.from(mContextRef.get()).inflate(R.layout.library_net_row_view, null);

			return view;
		}

		private ViewHolder createHolder(View view)
		{
			ViewHolder holder = new ViewHolder();

			holder.tableRowHolder = (LinearLayout) view.findViewById(R.id.Library_net_view_row);

			return holder;
		}

		private void updateView(ViewHolder holder, int position)
		{
			// A recycled row may still hold old cells, so they are removed, and new CellViews are
			// created on every bind.
			holder.tableRowHolder.removeAllViews();
			IssueRow issueRow = mItems.get(position);
			CellView cell;

			for (LibraryActivity.CellContent cellContent : issueRow.getIssueList())
			{
				cell = new CellView(mContextRef.get());
				
				// Cells start invisible; only real contents get a mode, the path tag, the
				// listener, content and width.
				cell.setViewMode(VIEW_MODE_INVISIBLE);
				if (cellContent.getViewMode() != VIEW_MODE_INVISIBLE)
				{
					cell.setViewMode(cellContent.getViewMode());
					cell.setPathId(PATH_ID);
					
					if (mCellViewActionListener != null)
					{
						cell.setCellViewActionListener(mCellViewActionListener);
					}
					
					cell.setContent(cellContent, issueRow.getImageSize());
					cell.checkifdownloading();
				} else {
					cell.setViewMode(VIEW_MODE_INVISIBLE);	
				}

				// On a row's first bind its cell list is empty, so set throws and the cell is
				// appended. Later binds replace the entry at that content's index.
				try
				{
					issueRow.getCellViews().set(issueRow.getIssueList().indexOf(cellContent), cell);
				}
				catch (IndexOutOfBoundsException e)
				{
					issueRow.getCellViews().add(cell);
				}
				
				// Weight 1 splits the row width equally among all cells, placeholders included.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
				
				holder.tableRowHolder.addView(cell, params);
			}
		}

		private class ViewHolder
		{
			LinearLayout tableRowHolder;
		}

	}

	public LibraryIssueRowAdapter getNetViewAdapter()
	{
		return mAdapter;
	}
	
	/**
	 * Searches only CellViews recorded by updateView, so rows never bound hold none. Returns the
	 * first cell with status 1, or null.
	 */
	public CellView getCurrentCell()
	{
		List<IssueRow> listOfRows = mAdapter.getItems();
		
		if (listOfRows !=null)
		{
			for (IssueRow row : listOfRows)
			{
				for (CellView cell : row.getCellViews() )
				{
					if (cell !=null)
					{
						if (cell.getStatus() == 1)
						{
							return cell;
						}
					}
				}
			}
		}
		
		return null;
	} 
	
	/**
	 * Same search as getCurrentCell, matched on the issue id of each recorded cell's content.
	 */
	public CellView getCellById(String issueId)
	{
		List<IssueRow> listOfRows = mAdapter.getItems();
		
		if (listOfRows !=null)
		{
			for (IssueRow row : listOfRows)
			{
				for (CellView cell : row.getCellViews() )
				{
					if (cell !=null)
					{
						if (cell.getCellContent().getIssue().getIssueId().equals(issueId))
						{
							return cell;
						} 
					}
				}
			}
		}
		
		return null;
	}

}
