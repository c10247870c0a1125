/*
 * Adapts a list of notes for a list view, one NoteItemView per row. getView reuses rows through a
 * holder stored in the view tag, and setChilds swaps in a new list and refreshes the rows.
 */
package pl.quaderex.publisher.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;

public class NotesAdapter extends BaseAdapter
{

	private List<Note> mChilds;
	private Context mContext;

	public NotesAdapter(Context context)
	{
		mContext = context;
		mChilds = new ArrayList<Note>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ItemHolder itemHolder = null;
		// A new row is inflated from notes_adapter_view and its NoteItemView is looked up once; a
		// recycled row reuses the holder kept in its tag.
		if (convertView == null)
		{
			convertView = createItemView(convertView);
			itemHolder = createItemHolder(convertView);
			convertView.setTag(itemHolder);
		}
		else
		{
			itemHolder = (ItemHolder) convertView.getTag();
		}
		updateItemView(itemHolder, position);
		return convertView;
	}

	public void setChilds(List<Note> listOfContent)
	{
		this.mChilds = listOfContent;
		notifyDataSetChanged();
	}

	private void updateItemView(ItemHolder holder, int position)
	{
		Note note = mChilds.get(position);
		holder.view.setNoteValues(note);
	}

	private ItemHolder createItemHolder(View view)
	{
		ItemHolder holder = new ItemHolder();
		if (view != null)
		{
			holder.view = (NoteItemView) view.findViewById(R.id.niv_adapter_note);
		}
		return holder;
	}

	private View createItemView(View convertView)
	{
		View v = null;
		LayoutInflater vi = LayoutInflater.from(mContext);

		v = vi.inflate(R.layout.notes_adapter_view, null);

		return v;
	}

	private class ItemHolder
	{
		NoteItemView view;
	}

	@Override
	public int getCount()
	{
		// A null list, as left by destroy, counts as no rows.
		return mChilds != null ? mChilds.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mChilds.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void destroy()
	{
		mContext = null;
		if (mChilds != null)
		{
			// clear() empties the very list handed to setChilds, as that reference was stored
			// without a copy.
			mChilds.clear();
			mChilds = null;
		}
	}

}
