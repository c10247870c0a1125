/*
 * Adapts a list of ArchieveItem groups to an expandable list: each group row shows the item's
 * year, and its child rows show the strings in its months list. The adapter holds the caller's
 * list by reference: setList swaps it and refreshes, and destroy clears that same list object.
 * When a group expands, the adapter asks the IArchiveListListener to collapse the group that was
 * expanded before, so the host can keep one group open at a time. Row views are reused through
 * holder objects stored as view tags.
 */
package pl.quaderex.publisher.widget.style.rightmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.ArchieveItem;

public class ArchiveExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * When this is null, getGroupCount returns 0, so the list asks for no rows.
	 */
	private List<ArchieveItem> mCategories = null;
	private final LayoutInflater mLayoutInflater;
	
	/**
	 * Starts at 0. Example: expanding group 2 first calls collapseGroup(0), then records 2;
	 * expanding group 0 first triggers no collapse.
	 */
	private int lastExpandedGroupPosition;
	
	private IArchiveListListener mIArchiveListListener = null;
	
	public ArchiveExpandableAdapter(Context context, List<ArchieveItem> categories) {
		mLayoutInflater = LayoutInflater.from(context);
		this.mCategories = categories;
	}
	
	public List<ArchieveItem> getContent() {
		return mCategories;
	}

	public void setList(List<ArchieveItem> categories) {
		this.mCategories = categories;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's ArchieveItem itself, not the month string. It returns null for a
		// null list, a group past the end, a null item, a null months list, or a child index at or
		// past months.size(); with 12 months, childPosition 12 gives null.
		ArchieveItem result = null;

		check: if (mCategories == null) {
			break check;
		} else {
			if (mCategories.size() <= groupPosition) {
				break check;
			}

			{
				result = mCategories.get(groupPosition);
			}

			if (result == null) {
				break check;
			} else {
				if(result.getMonths() == null) {
					result = null;
					break check;
				}
				if(result.getMonths().size() <= childPosition) {
					result = null;
					break check;
				}
			}
		}

		return result;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since group 0 and group 1 both give id 0 for their first
		// child.
		return mCategories == null ? -1 : childPosition;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		// The listener is asked first, and the index is updated after super, so the listener
		// receives the previous group.
		if(groupPosition != lastExpandedGroupPosition) {
			if(mIArchiveListListener != null) mIArchiveListListener.collapseGroup(lastExpandedGroupPosition);
		}
        super.onGroupExpanded(groupPosition);
        lastExpandedGroupPosition = groupPosition;
    }
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// An index error is printed, and convertView is returned as it stands, possibly not
		// rebound.
		try {
			List<String> entry = mCategories.get(groupPosition).getMonths();

			if (convertView == null) {
				convertView = createChildView();
				ChildViewHolder viewHolder = (ChildViewHolder) setupChildView(convertView);
				convertView.setTag(viewHolder);
			}
	
			ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
			updateChildView(holder, childPosition, entry);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Unlike getChild, this expects a non-null list and a non-null months list.
		return mCategories.get(groupPosition).getMonths().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mCategories == null ? null : mCategories.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mCategories == null ? 0 : mCategories.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return mCategories == null ? -1 : groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ArchieveItem entry = mCategories.get(groupPosition);

		if (convertView == null) {
			convertView = createGroupView();
			GroupViewHolder viewHolder = (GroupViewHolder) setupGroupView(convertView);
			convertView.setTag(viewHolder);
		}

		GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
		updateGroupView(holder, entry, isExpanded);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ChildViewHolder {
		TextView text1;
	}

	private View createChildView() {
		final View view;
		view = mLayoutInflater.inflate(
				R.layout.item_archive_child, null);
		return view;
	}

	private Object setupChildView(View view) {
		ChildViewHolder holder = new ChildViewHolder();
		holder.text1 = (TextView) view.findViewById(R.id.tv_archieve_child);
		return holder;
	}

	private void updateChildView(Object viewHolder, int position,
			List<String> entry) {
		ChildViewHolder holder = (ChildViewHolder) viewHolder;
		holder.text1.setText(entry.get(position));
	}
	
	private View createGroupView() {
		final View view;
		view = mLayoutInflater.inflate(
				R.layout.item_archive_category, null);
		return view;
	}

	private class GroupViewHolder {
		TextView text1;
	}
	
	private Object setupGroupView(View view) {
		GroupViewHolder holder = new GroupViewHolder();
		holder.text1 = (TextView) view
				.findViewById(R.id.tv_archieve_category);
		return holder;
	}

	private void updateGroupView(Object viewHolder, ArchieveItem entry,
			boolean isExpanded) {
		GroupViewHolder holder = (GroupViewHolder) viewHolder;
		// The isExpanded flag has no effect on the row; only the year text is set.
		holder.text1.setText(entry.getYear());
	}

	/**
	 * Clears the list object the caller supplied, then drops the reference, so afterwards
	 * getGroupCount returns 0.
	 */
	public void destroy() {
		if (mCategories != null) {
			mCategories.clear();
			mCategories = null;
		}
	}
	
	public interface IArchiveListListener {
		public void collapseGroup(int group);
	}

	public IArchiveListListener getIArchiveListListener() {
		return mIArchiveListListener;
	}

	public void setIArchiveListListener(IArchiveListListener mIArchiveListListener) {
		this.mIArchiveListListener = mIArchiveListListener;
	}
}
