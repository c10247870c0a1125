package pl.quaderex.publisher.toc.solution2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a multi-level list. All rows are given flat, parents before their children; only the
 * rows whose every ancestor is expanded are shown. toggle() expands or collapses a shown row and
 * getFilter() recomputes the shown rows.
 */
public class NLevelAdapter extends BaseAdapter implements Filterable {

	private final List<NLevelItem> mAllItems;
	private List<NLevelItem> mShownItems;
	private final Filter mFilter = new NLevelFilter();

	public NLevelAdapter(List<NLevelItem> items) {
		mAllItems = items;
		mShownItems = filterItems();
	}

	@Override
	public int getCount() {
		return mShownItems.size();
	}

	@Override
	public NLevelItem getItem(int position) {
		return mShownItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).getView();
	}

	/**
	 * Flips the expanded state of the shown row at position. The list changes only after
	 * getFilter().
	 */
	public void toggle(int position) {
		getItem(position).toggle();
	}

	/**
	 * Starts filtering the rows for the current expanded states and returns the filter; the result
	 * is published on the main thread.
	 */
	@Override
	public Filter getFilter() {
		mFilter.filter(null);
		return mFilter;
	}

	private List<NLevelItem> filterItems() {
		List<NLevelItem> shown = new ArrayList<NLevelItem>();
		for (NLevelItem item : mAllItems) {
			boolean visible = true;
			for (NLevelListItem parent = item.getParent(); parent != null; parent = parent.getParent()) {
				if (!parent.isExpanded()) {
					visible = false;
					break;
				}
			}
			if (visible) {
				shown.add(item);
			}
		}
		return shown;
	}

	private class NLevelFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<NLevelItem> shown = filterItems();
			results.values = shown;
			results.count = shown.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mShownItems = (List<NLevelItem>) results.values;
			notifyDataSetChanged();
		}
	}
}
