/*
 * Adapts a list of categories, each holding its articles, to an expandable list: categories become
 * groups and their articles become children. Group and child views are inflated once and then
 * recycled, with a holder object stored in the view's tag so later calls only refresh the text.
 * Groups show the category's string form and children show the article name. The adapter keeps the
 * list reference it was given and reads it on every call, so changes to that list show up on the
 * next call.
 */
package pl.quaderex.publisher.objects.readercomponets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import pl.veltetor.androidmagazine.R;

/**
 * {@link android.widget.ExpandableListAdapter} - adapter to fill the list with Category - Article
 */
public class ArticleList extends BaseExpandableListAdapter {

    private final LayoutInflater mLayoutInflater;
    /**
     * May be null; the group count, id and item getters then return 0, -1 or null instead of
     * failing.
     */
    private final List<Category> mCategories;

    public ArticleList(Context context, List<Category> categories) {

        mLayoutInflater = LayoutInflater.from(context);
        this.mCategories = categories;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the single article at the child position within the group's category.
        return mCategories == null ? null : mCategories.get(groupPosition).getArticles().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just the child positions, so the same id repeats across groups.
        return mCategories == null ? -1 : childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // An out-of-range group or child index is caught and printed instead of thrown, and the
        // method returns whatever view it held when the exception occurred.
        try {
            List<Article> entry = mCategories.get(groupPosition).getArticles();

            Object viewHolder;
            // A new view is inflated and its holder saved as the tag; a recycled view already
            // carries its holder, so no lookup by id is repeated.
            if (convertView == null) {
                convertView = createChildView();
                viewHolder = setupChildView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = convertView.getTag();
            }
            updateChildView(viewHolder, childPosition, entry);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mCategories.get(groupPosition).getArticles().size();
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
        Category category = mCategories.get(groupPosition);
        Object viewHolder;
        if (convertView == null) {
            convertView = createGroupView();
            viewHolder = setupGroupView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = convertView.getTag();
        }
        updateGroupView(viewHolder, category, isExpanded);
        return convertView;
    }

    /**
     * Ids are the group and child positions, so they stay valid only while the lists keep their order.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View createChildView() {
        // Inflated with no parent, so layout parameters from the parent group are not applied at
        // inflation.
        return mLayoutInflater.inflate(R.layout.list_category_child, null);
    }

    private Object setupChildView(View view) {
        ChildViewHolder childHolder = new ChildViewHolder();
        childHolder.text1 = (TextView) view.findViewById(R.id.list_category_child_title);
        return childHolder;
    }

    private void updateChildView(Object viewHolder, int childPosition, List<Article> entry) {
        ChildViewHolder childHolder = (ChildViewHolder) viewHolder;
        String name= entry.get(childPosition).getName();
        childHolder.text1.setText(name);
    }

    private View createGroupView() {
        return mLayoutInflater.inflate(R.layout.list_category_parent, null);
    }

    private Object setupGroupView(View view) {
        GroupViewHolder groupHolder = new GroupViewHolder();
        groupHolder.text1 = (TextView) view.findViewById(R.id.list_category_parent_category);
        return groupHolder;
    }

    private void updateGroupView(Object viewHolder, Category entry, boolean isExpanded) {
        GroupViewHolder groupHolder = (GroupViewHolder) viewHolder;
        // A null category, or one whose category value is null, leaves the label as it was.
        if (entry != null && entry.getCategory() != null)
            groupHolder.text1.setText(entry.getCategory().toString());
    }

    /**
     * Each holder caches the single TextView its layout row shows.
     */
    private class ChildViewHolder {
        TextView text1;
    }

    private class GroupViewHolder {
        TextView text1;
    }
}
