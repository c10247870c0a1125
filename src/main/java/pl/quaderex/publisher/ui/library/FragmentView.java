/*
 * Shows library cells as a horizontal pager. setContent or clearCells wraps a list of cell
 * contents in a new MyPagerAdapter, which builds one CellView per page on demand. Each cell gets
 * the stored action listener and a width from calculateCellImageWidth. Because mViewMode and the
 * listener are read only when a page is built, set them before setContent for them to reach new
 * cells. getCurrentCell, getCellById and refreshCells walk the pager's current children, and
 * detaching from the window runs destroy.
 */
package pl.quaderex.publisher.ui.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.widget.PagerContainer;
import pl.quaderex.publisher.widget.readerpages.highapi.ZoomOutLibraryPageTransformer;

public class FragmentView extends FrameLayout implements ILibraryContentView
{
	/**
	 * Tag given to every cell built here through setPathId.
	 */
	private final String PATH_ID = "FragmentView";
	
	private ViewPager mLibraryPager;
	private PagerContainer mContainer;
	private List<LibraryActivity.CellContent> mContent;
	private int mViewMode;

	private CellView.CellViewActionListener mCellViewActionListener;
	private ZoomOutLibraryPageTransformer mZoomOutLibraryPageTransformer;
	
	/**
	 * With a limit of 2 the pager keeps up to two pages on each side of the current one, so at
	 * most five cells are alive at once.
	 */
	private final int OFFSCREEN_PAGE_LIMIT = 2;
	
	public FragmentView(Context context)
	{
		super(context);
		init(context);
	}

	public FragmentView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public FragmentView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		// Passing this as root puts the inflated views directly under this frame, which the
		// findViewById call below depends on.
		LayoutInflater.from(context).inflate(R.layout.library_fragment_view, this);
		
		mContainer = (PagerContainer) findViewById(R.id.pager_container);
		mLibraryPager = mContainer.getViewPager();
		
		// Starts empty, so setContent(null) before any real content still builds a working adapter
		// with zero pages.
		mContent = new ArrayList<LibraryActivity.CellContent>();
		
		mLibraryPager.setPageMargin(0);
		mLibraryPager.setClipChildren(true);
		
		mZoomOutLibraryPageTransformer = new ZoomOutLibraryPageTransformer();
		
		// The true argument makes the pager draw pages from last to first for this transformer.
		mLibraryPager.setPageTransformer(true, mZoomOutLibraryPageTransformer);
	}

	/**
	 * Walks the pager's attached children rather than adapter positions and returns the first cell
	 * whose status is 1. The loop is bounded by mContent's size, and getChildAt gives null past
	 * the loaded pages, so null is returned when no loaded cell matches.
	 */
	public CellView getCurrentCell()
	{
		for (int i=0; i<mContent.size(); i++)
		{
			CellView cell = (CellView)mLibraryPager.getChildAt(i);
			
			if (cell != null)
			{
				if (cell.getStatus() == 1)
				{
					return cell;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Uses the same child walk as getCurrentCell but matches on the issue id, so only pages loaded
	 * right now can be found.
	 */
	public CellView getCellById(String issueId)
	{
		for (int i=0; i<mContent.size(); i++)
		{
			CellView cell = (CellView)mLibraryPager.getChildAt(i);
			
			if (cell != null)
			{
				if (cell.getCellContent().getIssue().getIssueId().equals(issueId))
				{
					return cell;
				} 
			}
		}
		
		return null;
	}

	
	@Override
	public void setContent(List<LibraryActivity.CellContent> content)
	{
		// A null list keeps the previous content. In both cases a fresh adapter is set, so every
		// page is rebuilt.
		if (content != null)
		{
			mContent = content;
		}
		
		final MyPagerAdapter adapter = new MyPagerAdapter(mContent);
		mLibraryPager.setAdapter(adapter);
		mLibraryPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
	}

	
	/**
	 * A {@link PagerAdapter} that creates a cell view for each library item.
	 */
	class MyPagerAdapter extends PagerAdapter
	{
		private final List<LibraryActivity.CellContent> mItemList;

		
		public MyPagerAdapter(List<LibraryActivity.CellContent> content)
		{
			mItemList = content;
		}
		
		/**
		 * Builds a cell in view mode 3 with the path tag, the listener when one is set, the
		 * content and the computed width, then runs its download check. The cell itself is the key
		 * object that isViewFromObject compares against.
		 */
		@Override
		public Object instantiateItem(View container, int position)
		{
			CellView view = new CellView(getContext());
			view.setViewMode(3);
			view.setPathId(PATH_ID);
			
			if (mCellViewActionListener != null)
			{
				view.setCellViewActionListener(mCellViewActionListener);
			}
			
			view.setContent(mItemList.get(position), calculateCellImageWidth());
			view.checkifdownloading();
			
			// Only the cell at position 1 goes through the transformer's transformView with 1f
			// before it is added.
			if (position == 1)
			{
				view = (CellView) mZoomOutLibraryPageTransformer.transformView(view, 1f);
			}
			
	        ((ViewPager) container).addView(view);
	        return view;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			View view = ((View) object);
			
			((ViewPager) container).removeView(view);
		}

		@Override
		public int getCount()
		{
			return mItemList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
	}
	
	/**
	 * Starts from the dimension resource, and in view mode 1 caps it at half the screen width.
	 * Example: with a 600 px dimension and a 1000 px screen the cap gives 500; a 400 px dimension
	 * stays 400.
	 */
	private int calculateCellImageWidth()
	{
		int mImageSize = (int)getContext().getResources().getDimension(R.dimen.library_fragment_view_width);
		
		if (mViewMode == 1)
		{
			int sceenWidth = 0; 
			sceenWidth = SettingsManager.getInstance(getContext()).getScreenSize(true);
	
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
	 * Calls refreshStatus on each attached pager child. The list only bounds the loop, and mode is
	 * not read.
	 */
	@Override
	public void refreshCells(List<LibraryActivity.CellContent> cellContentList, int mode)
	{
		CellView cell;
		
		for (int i=0; i<cellContentList.size(); i++)
		{
			cell = (CellView)mLibraryPager.getChildAt(i);
			if (cell !=null)
			{
				cell.refreshStatus();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		destroy();
		
		super.onDetachedFromWindow();
	}
	
	/**
	 * Clears the pager's children and drops the pager, container and content references. init does
	 * not run again, so this instance is not rebuilt when it is attached again.
	 */
	public void destroy()
	{
		if (mLibraryPager != null)
		{
			mLibraryPager.destroyDrawingCache();
			mLibraryPager.removeAllViews();
			mLibraryPager = null;
		}
		
		if (mContainer != null)
		{
			mContainer = null;
		}
		
		if (mContent != null)
		{
			mContent = null;
		}
	}

	@Override
	public void setViewMode(int mode)
	{
		mViewMode = mode;
	}

	/**
	 * Unlike setContent, the given list is not stored in mContent, so the lookup loops stay
	 * bounded by the earlier content's size.
	 */
	@Override
	public void clearCells(List<LibraryActivity.CellContent> cellContentList)
	{
		final MyPagerAdapter adapter = new MyPagerAdapter(cellContentList);
		mLibraryPager.setAdapter(adapter);
		mLibraryPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
		
	}
}
