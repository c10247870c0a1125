/*
 * List adapter that shows FlatAccess entries, one SubscriptionItem per row. Rows are inflated from
 * a wrapper layout, and the inner item is cached in a holder stored as the row's tag, so recycled
 * rows skip the lookup.
 */
package pl.quaderex.publisher.widget.cutomsubscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.authorization.FlatAccess;

public class SubscriptionListAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<FlatAccess> mChilds;
	
	public SubscriptionListAdapter(Context context ){
		mContext = context;
		mChilds = new ArrayList<FlatAccess>();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = createItemView(convertView);
			holder = createItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		updateItemView(holder, position);
		return convertView;
	}
	
	/**
	 * Keeps the given list object itself, then asks attached lists to redraw; a null list gives a
	 * count of zero.
	 */
	public void setChilds(List<FlatAccess> list){
		mChilds = list;
		this.notifyDataSetChanged();
	}
	
	private void updateItemView(ItemHolder holder, int position) {
		FlatAccess note = mChilds.get(position);
		holder.view.setValues(note);
	}
	
	private ItemHolder createItemHolder(View view) {
		ItemHolder holder = new ItemHolder();
		if (view != null) {
			holder.view = (SubscriptionItem) view.findViewById(R.id.siv_adapter_note);
		}
		return holder;
	}
	
	private View createItemView(View convertView) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.sub_adapter_view, null);
		return v;
	}
	
	@Override
	public int getCount() {
		// Null check lets the adapter report an empty list after setChilds(null) or destroy().
		return mChilds != null ? mChilds.size() : 0;
	}

	@Override
	public Object getItem(int arg) {
		return mChilds.get(arg);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when the data changes.
		return position ;
	}

	/**
	 * Clears the held list in place, which also empties the list the caller passed to setChilds,
	 * since that same object is kept.
	 */
	public void destroy() {
		mContext = null;
		if (mChilds != null) {
			mChilds.clear();
			mChilds = null;
		}
	}
	
	private class ItemHolder {
		SubscriptionItem view;
    }
	
	

}
