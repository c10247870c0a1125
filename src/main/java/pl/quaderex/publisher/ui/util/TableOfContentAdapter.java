/*
 * Adapter for a table-of-contents list whose rows show a page thumbnail and a title. Each bound
 * row's holder is recorded in mChilds at its position, so thumbnails delivered later through
 * setImage(IBitmapPack) reach the row showing that page. Thumbnails are read from the booklet's
 * thumbnail folder under the storage base path; when a file is absent the helper is asked to fetch
 * it. A booklet with exactly one sub-issue is treated as a single PDF, and its slot count then
 * comes from the page list.
 */
package pl.quaderex.publisher.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.objects.readercomponets.PageItem;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.zooming.IBitmapPack;

public class TableOfContentAdapter extends BaseAdapter {

	private TableOfContentHelper mTableOfContentHelper = null;

	private List<ItemHolder> mChilds = null;
	private Context mContext = null;
	private int mNumberOfItems = 0;

	private List<IPageLoaderItem> mPages;

	public TableOfContentAdapter(Context context, List<IPageLoaderItem> pages,
			TableOfContentHelper tableOfContentHelper) {
		mContext = context;
		mTableOfContentHelper = tableOfContentHelper;
		// The booklet's sub-issue count sizes the holder slots, so GeneralBooklet must already
		// hold a booklet with a sub-issue list.
		mNumberOfItems = GeneralBooklet.getBooket().getmSubIssuesList().size();
		mPages = pages;

		// With one sub-issue, the pages of that single PDF are the rows, so the slot count follows
		// mPages instead.
		if (mNumberOfItems == 1) {
			singlePdf = true;
			mNumberOfItems = mPages.size();
		}

		mChilds = new ArrayList<TableOfContentAdapter.ItemHolder>();
		childList(mNumberOfItems);

	}

	/**
	 * Fills mChilds with mNumberOfItems + 1 references to one shared placeholder holder, e.g. 5
	 * items give 6 slots.
	 */
	private void childList(int number) {
		ItemHolder holder = new ItemHolder();

		for (int i = 0; i <= mNumberOfItems; i++) {
			mChilds.add(holder);
		}
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
	public Object getItem(int position) {
		return mPages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ItemHolder holder;

		// A new row inflates the layout and stores its holder in the view tag; a recycled row
		// reuses the tagged holder.
		if (convertView == null) {
			convertView = createItemView(convertView);
			holder = createItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// getView always binds with isHeader false, so rows take the image branch.
		updateItemView(holder, position, false);

		return convertView;
	}

	private void updateItemView(ItemHolder holder, int position,
			boolean isHeader) {
		if (isHeader) {
			TextView txtView = null;
			if (holder.itemRef != null) {
				txtView = (TextView) holder.itemRef.get();
			}

			if (txtView != null)
				txtView.setVisibility(View.GONE);

			// Shows the page name, or the position number when the name is null or empty.
			if (((PageItem) mPages.get(position)).getName() != null && ((PageItem) mPages.get(position)).getName().length() > 0){
				holder.text.setText(((PageItem) mPages.get(position)).getName());
			} else {
				holder.text.setText(String.valueOf(position));}

		} else {
			ImageView imgView = null;
			if (holder.itemRef != null) {
				imgView = (ImageView) holder.itemRef.get();
			}

			if (imgView != null)
				imgView.setVisibility(View.GONE);

			// A recycled holder may still occupy the slot of the page it showed before; that slot
			// gets an empty holder, whose null image makes setImage(IBitmapPack) drop a late
			// thumbnail for the old page.
			for (int i = 0; i < mChilds.size(); i++) {
				if (mChilds.get(i) == holder) {
					mChilds.set(i, new ItemHolder());
				}
			}
			// Claims the slot for this position; position must be below mChilds.size().
			mChilds.set(position, holder);
			setImage(holder, position);
		}
	}

	private ItemHolder createItemHolder(View v) {
		ItemHolder holder = new ItemHolder();

		if (v != null) {
			holder.image = (ImageView) v.findViewById(R.id.img_item_list);
			holder.text = (TextView) v.findViewById(R.id.tv_item_list);
		}
		return holder;
	}

	private View createItemView(View convertView) {
		View v = null;

		v = LayoutInflater.from(mContext).inflate(R.layout.item_list_img_txt,
				null);

		return v;
	}

	private void setImage(ItemHolder holder, int itemNr) {

		setValues(itemNr);
	}

	private void setValues(int nr) {
		String title;

		if (singlePdf) {

			PageItem pageIt = (PageItem) mPages.get(nr);

			title = pageIt.getName();
			// A missing or empty name becomes the 1-based page number, e.g. position 0 shows "1".
			if (title == null || title.length() < 1) {
				title = String.valueOf(nr + 1);
			}

			// Passes no file name; in single-PDF mode getLocalBitmap reads the storage name from
			// mPages itself.
			mChilds.get(nr).image
					.setImageBitmap(getLocalBitmap(null, nr));

		} else {

			PageItem pageIt = (PageItem) mPages.get(nr);
			title = pageIt.getName();
			if (title == null || title.length() < 1) {
				title = String.valueOf(nr + 1);
			}

			mChilds.get(nr).image
					.setImageBitmap(getLocalBitmap(mPages.get(nr).getStorageNameFile(), nr));

		}

		mChilds.get(nr).text.setText(title);
	}

	private boolean singlePdf = false;

	private Bitmap getLocalBitmap(String fileName, int position) {
		String pathToImage;

		if (!singlePdf) {
			pathToImage = StorageManger.getBasePath()
					+ GeneralBooklet.getBooket().getChildPath() + "/thumbnail/" + fileName;
			
		}
		else {
			
			pathToImage = StorageManger.getBasePath()
					+ GeneralBooklet.getBooket().getChildPath() + "/thumbnail/" + mPages.get(position).getStorageNameFile();
		}

		File file = new File(pathToImage);
		// When the thumbnail is not on disk the helper is asked to fetch it; decodeFile then
		// returns null, leaving the row blank until the fetched bitmap arrives.
		if(!file.exists()){
			if(mTableOfContentHelper != null){
				mTableOfContentHelper.getBitmapForMe(mPages.get(position));
			}
		}
		return BitmapFactory.decodeFile(pathToImage);
	}

	private class ItemHolder {
		public ImageView image;
		public TextView text;
		WeakReference<View> itemRef;
	}

	/*
	 * Method called by thread that was downloading bitmap for imae view.
	 */
	public void setImage(IBitmapPack pack) {
		// The pack's page index picks the holder slot; a slot reset during recycling has no image
		// view, so the bitmap is dropped.
		if (pack != null && mChilds.get(pack.getPage()).image != null) {

			mChilds.get(pack.getPage()).image.setImageBitmap(pack.getBitmap());

		}
	}

	public interface TableOfContentHelper {

		/*
		 * Method that pass thumbnail for current page to manager for
		 * downloading.
		 */
		public Bitmap getBitmapForMe(IPageLoaderItem pageDirectory);
	}

	/**
	 * Swaps the row source, e.g. for search results; null is ignored, and the holder slots keep
	 * the size set in the constructor.
	 */
	public void setList(List<IPageLoaderItem> searchList) {
		if (searchList != null) {
			mPages = searchList;
		}
	}

}
