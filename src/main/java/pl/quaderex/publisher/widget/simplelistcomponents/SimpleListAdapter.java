/*
 * Binds a list of ISimpleListData to two-line rows, showing each item's top value above its bottom
 * value. The adapter keeps a reference to the caller's list rather than a copy. setNewData
 * replaces that reference, and destroy empties the list itself, so the caller's list is emptied
 * too.
 */
package pl.quaderex.publisher.widget.simplelistcomponents;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import pl.veltetor.androidmagazine.R;

public class SimpleListAdapter extends BaseAdapter {

    private List<ISimpleListData> mResultList;
    /**
     * Held weakly so the adapter does not keep the activity alive; getView uses it only to get a
     * LayoutInflater.
     */
    private WeakReference<Activity> mLoadTask;

    public SimpleListAdapter(List<ISimpleListData> selectedItems, Activity activity) {
        mLoadTask = new WeakReference<Activity>(activity);
        mResultList = selectedItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row keeps its inflated layout, and only the two texts are rebound for the new
        // position.
        if (convertView == null) {
            v = LayoutInflater.from(mLoadTask.get()).inflate(R.layout.item_search_list, null);
        }
        TextView topItemText = (TextView) v.findViewById(R.id.tv_ressult_list_item_top);
        topItemText.setText(mResultList.get(position).getTopValue());

        TextView bottomItemText = (TextView) v.findViewById(R.id.tv_ressult_list_item_bottom);
        bottomItemText.setText(mResultList.get(position).getBottomValue());

        return v;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so after destroy the list view shows nothing.
        return mResultList != null ? mResultList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the data changes.
        return position;
    }

    /**
     * The list view is not notified here, so it shows the new list only after the caller reports
     * the data change.
     */
    public void setNewData(List<ISimpleListData> resultList) {
        this.mResultList = resultList;
    }

    /**
     * clear() runs on the list object passed in, so any other holder of that list sees it emptied.
     */
    public void destroy() {
        if (mResultList != null) {
            mResultList.clear();
            mResultList = null;
        }
        mLoadTask = null;
    }
    
    public ISimpleListData getItemFromList(int position) {
    	return mResultList.get(position);
    }

}
