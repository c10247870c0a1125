/*
 * Builds the archive drawer panel. It inflates its layout, fills an animated expandable list with
 * one group per year, newest first, and reports picks as (year, month) through IArchiveMenu. The
 * "last issues" button reports (0, 0). A group click toggles that group with animation, and a
 * child click turns the item's year string and month name into numbers. collapseGroup serves the
 * IArchiveListListener contract and collapses without animation.
 */
package pl.quaderex.publisher.widget.style.rightmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.ArchieveItem;
import pl.quaderex.publisher.widget.animatedlist.AnimatedExpandableListView;
import pl.quaderex.publisher.widget.animatedlist.ExpandableAdapter;

public class ArchiveMenu extends FrameLayout implements ArchiveExpandableAdapter.IArchiveListListener {

	private AnimatedExpandableListView mList = null;
	
	private IArchiveMenu mIArchiveMenu = null;
	
	private ExpandableAdapter mAdapter = null;
	
	public ArchiveMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public ArchiveMenu(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public ArchiveMenu(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.archive_menu, this);
		
		LinearLayout last = (LinearLayout) findViewById(R.id.btn_last_issues);
		if(last != null) {
			last.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// (0, 0) stands apart from real picks, whose month is always at least 1.
					if(mIArchiveMenu != null) mIArchiveMenu.onItemSelected(0, 0);
				}
			});
		}
		
		// The layout must contain this view, because it is used without a null check.
		mList = (AnimatedExpandableListView) findViewById(R.id.elv_archieve_menu);
		mList.setGroupIndicator(null);
		
		final List<ArchieveItem> contentList = getArchieveList();
		mAdapter = new ExpandableAdapter(getContext());
		mAdapter.setData(contentList);
		
		// set this new adapter to listview
		mList.setAdapter(mAdapter);
		
		
		mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if(mList.isGroupExpanded(groupPosition)) {
					mList.collapseGroupWithAnimation(groupPosition);
				} else {
					mList.expandGroupWithAnimation(groupPosition);
				}
				// Returning true consumes the click, so the list's default expand or collapse does
				// not run on top of the animated one.
				return true;
			}
		});
		
		mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				ArchieveItem item = mAdapter.getChild(groupPosition,
						childPosition);
				
				// The month index is 0-based, so the name at months[2] becomes 3. A name not found
				// in the array gives 0 and is reported as month 1. The year must parse as an int
				// or parseInt throws.
				if(mIArchiveMenu != null) mIArchiveMenu.onItemSelected(Integer.parseInt(item.getYear()), getMonthInIntFromString(item.getMonths().get(childPosition)) + 1);
				
				// Returning false leaves the click unconsumed by this handler.
				return false;
			}
		});
	}

	/**
	 * Scans from the end, so a name that appears twice maps to its last index; an unmatched name
	 * gives 0.
	 */
	private int getMonthInIntFromString(String month) {
		String months[] = getResources().getStringArray(R.array.months);
		
		for(int i = months.length - 1; i >= 0; --i ) {
			if(month.equals(months[i])) {
				return i;
			}
		}
		
		return 0;
	}
	
	/**
	 * Example: if the current year is initialYear + 2, differency is 3 and items are added for
	 * initialYear + 2, + 1 and + 0 in that order. The newest gets prepareMonths(0, 0) and the rest
	 * get prepareMonths(0, 12). A clock earlier than initialYear gives null.
	 */
	private List<ArchieveItem> getArchieveList() {
		List<ArchieveItem> items = null;
		
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		int initialYear = 2003;
		
		int differency = currentYear - initialYear + 1;
		
		if(differency < 1) {
			items = null;
		} else {
			items = new ArrayList<ArchieveItem>(differency);
			
			ArchieveItem theItem;
			
			for(int i = differency - 1; i >= 0; --i) {
				theItem = new ArchieveItem();
				
				theItem.setYear(String.valueOf(i + initialYear));
				if(i + 1 == differency) {
					theItem.prepareMonths(0, 0);
				} else {
					theItem.prepareMonths(0, 12);
				}
				
				items.add(theItem);
			}
		}
		
		return items;
	}
	
	public IArchiveMenu getIArchiveMenu() {
		return mIArchiveMenu;
	}

	public void setIArchiveMenu(IArchiveMenu mIArchiveMenu) {
		this.mIArchiveMenu = mIArchiveMenu;
	}

	public interface IArchiveMenu {
		public void onItemSelected(int year, int month);
	}

	@Override
	public void collapseGroup(int group) {
		if(mList != null)
			mList.collapseGroup(group);
	}
	
}
