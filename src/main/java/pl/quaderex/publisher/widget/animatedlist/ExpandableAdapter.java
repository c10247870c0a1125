/*
 * Every group and child query is forwarded to one ArchiveExpandableAdapter, which is built with a
 * null second argument in the constructor, so counts, ids and row views are whatever it returns.
 * setData hands the new items to that adapter and then notifies observers of this adapter.
 */
package pl.quaderex.publisher.widget.animatedlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pl.quaderex.publisher.objects.ArchieveItem;
import pl.quaderex.publisher.widget.style.rightmenu.ArchiveExpandableAdapter;

/**
 * Archive years with their months for the animated list. The rows and data come from the plain
 * ArchiveExpandableAdapter; this class only puts them behind the animated list's adapter API.
 */
public class ExpandableAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	/**
	 * This is the only data this class holds, so the counts and views follow whatever list was
	 * last passed to setData.
	 */
	private final ArchiveExpandableAdapter mArchiveAdapter;

	public ExpandableAdapter(Context context) {
		mArchiveAdapter = new ArchiveExpandableAdapter(context, null);
	}

	public void setData(List<ArchieveItem> items) {
		mArchiveAdapter.setList(items);
		// Observers registered on this adapter learn of the change only through this call, because
		// the new list went to the wrapped adapter.
		notifyDataSetChanged();
	}

	/**
	 * The year's item, as in ArchiveExpandableAdapter; the month is item.getMonths().get(child).
	 */
	@Override
	public ArchieveItem getChild(int groupPosition, int childPosition) {
		// The cast only holds while the wrapped adapter returns ArchieveItem children; any other
		// child type throws ClassCastException here.
		return (ArchieveItem) mArchiveAdapter.getChild(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return mArchiveAdapter.getChildId(groupPosition, childPosition);
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return mArchiveAdapter.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		return mArchiveAdapter.getChildrenCount(groupPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mArchiveAdapter.getGroup(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mArchiveAdapter.getGroupCount();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return mArchiveAdapter.getGroupId(groupPosition);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return mArchiveAdapter.getGroupView(groupPosition, isExpanded, convertView, parent);
	}

	@Override
	public boolean hasStableIds() {
		return mArchiveAdapter.hasStableIds();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return mArchiveAdapter.isChildSelectable(groupPosition, childPosition);
	}
}
