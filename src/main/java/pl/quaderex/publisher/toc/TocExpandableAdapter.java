/*
 * Adapts a list of CategoryToc entries to an ExpandableListView: each category is a group, and its
 * children are its TocItem array. Group and child rows are inflated once and then reused through a
 * view holder kept in the row's tag, and only the names are written into CategoryView and
 * TocItemView. The list can be replaced with setList or dropped with destroy, after which the
 * group count is 0.
 */
package pl.quaderex.publisher.toc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.CategoryToc;
import pl.quaderex.publisher.objects.TocItem;

public class TocExpandableAdapter extends BaseExpandableListAdapter{
    
	/**
	 * The same list object the caller passed in; null means there are no groups.
	 */
	private List <CategoryToc> mCategories = null;
	private final LayoutInflater mLayoutInflater; 
	public List<CategoryToc> getContent() {
		return mCategories;
	}

	public TocExpandableAdapter(Context context, List <CategoryToc> categories){
		mLayoutInflater = LayoutInflater.from(context);
		mCategories = categories;
	}
	
	public void setList(List <CategoryToc> categories){
		mCategories = categories;
		notifyDataSetChanged();
	}
	
	

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		TocItem result = null;
		// An out-of-range position or a missing item array gives null instead of throwing.
		if(mCategories != null && mCategories.size()>groupPosition){
			CategoryToc search = mCategories.get(groupPosition);
			if(search != null && search.getTocItems() != null && search.getTocItems().length > childPosition){
				result = search.getTocItems()[childPosition];
			}
		}		
		return result;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids use the child position, so each child of one group gets its own id.
		return mCategories == null ? -1 : childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The holder set on a freshly inflated row is read back from the tag of a recycled one, so
		// setupChildView runs only once per row view.
		try {
			final TocItem[] entry = mCategories.get(groupPosition).getTocItems();
			Object viewHolder = null;

			if(convertView != null){
				viewHolder = convertView.getTag();
			} else {
				convertView = createChildView(parent.getContext());
				viewHolder = setupChildView(convertView);
				convertView.setTag(viewHolder);
			}
			updateChildView(viewHolder, childPosition, entry);
		} catch(IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Assumes a non-null list and item array; unlike getChild, an invalid group position throws
	 * here.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {

		return mCategories.get(groupPosition).getTocItems().length;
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		CategoryToc category = mCategories.get(groupPosition);
		Object viewHolder = null;

		if(convertView != null){
			viewHolder = convertView.getTag();
		} else {
			convertView = createGroupView(parent.getContext());
			viewHolder = setupGroupView(convertView);
			convertView.setTag(viewHolder);
		}
		updateGroupView(viewHolder, category, isExpanded);
		
		return convertView;
	}

	/**
	 * Ids are positions, so they stay stable only while the categories are not reordered.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	
	
	private View createChildView(Context context){
		return mLayoutInflater.inflate(R.layout.toc_item_in_group, null);
	}
	
	private Object setupChildView(View view){
		ChildViewHolder childHolder = new ChildViewHolder();
		childHolder.item = (TocItemView) view.findViewById(R.id.tiv_item_in_group);
		return childHolder;
	}
	
	private void updateChildView(Object vieWHolder, int childPosition, TocItem[] entry){
		ChildViewHolder childHolder  = (ChildViewHolder) vieWHolder;
		childHolder.item.setName(entry[childPosition].getName());
	}
	
	private View createGroupView(Context context){
		return mLayoutInflater.inflate(R.layout.toc_group, null);
	}
	
	private Object setupGroupView(View view){
		GroupViewHolder groupHolder = new GroupViewHolder();
		groupHolder.categoryView = (CategoryView) view.findViewById(R.id.cv_toc_group);
		return groupHolder;
	}
	
	private void updateGroupView(Object viewHolder, CategoryToc entry, boolean isExpanded){
		GroupViewHolder groupHolder = (GroupViewHolder) viewHolder; 
		groupHolder.categoryView.setName(entry.getName());
	}

	
	
	
	/**
	 * Clears the list object the adapter was given, so the caller's list is emptied too, then
	 * drops the reference; getGroupCount returns 0 afterwards.
	 */
	public void destroy() {

		if (mCategories != null) {
			mCategories.clear();
			mCategories = null;
		}
	}

	/**
	 * Has no bounds or null checks; an invalid position throws.
	 */
	public TocItem getItemData(int sectionPosition, int listPosition) {
		TocItem tocItem = mCategories.get(sectionPosition).getTocItems()[listPosition];
		return tocItem;
	}

	private class GroupViewHolder {
		CategoryView categoryView;
	}
	
	private class ChildViewHolder{
		TocItemView item;
	}
}
