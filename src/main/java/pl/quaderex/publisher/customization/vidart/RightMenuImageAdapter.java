/*
 * Supplies thumbnail rows for a menu list, one per page of the current booklet's first sub-issue.
 * Each row is an inflated layout whose ImageView gets a bitmap decoded from the booklet's
 * thumbnail folder on each getView. clearCache lets a CacheManager strip those bitmaps to free
 * memory, and destroy drops the lists. The Activity is held weakly and also serves as the context
 * that clearCache compares its tag against.
 */
package pl.quaderex.publisher.customization.vidart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.util.CacheManager;
import pl.quaderex.publisher.util.StorageManger;

public class RightMenuImageAdapter extends BaseAdapter implements CacheManager.CacheClient {

	/**
	 * childList fills this with one ImageView instance repeated for each position, so getItem
	 * returns that same view for every position.
	 */
	private List<ImageView> mChilds;
	private final List<ImageView> mRowImages = new ArrayList<ImageView>();
	private final WeakReference<Activity> mActivityReference;
	private int mNumberOfImages = 0;
	private List<IPageLoaderItem> mPages;

	public RightMenuImageAdapter(Activity activityReference, int numberOfImages) {
		super();
		mActivityReference = new WeakReference<Activity>(activityReference);
		mNumberOfImages = numberOfImages;
		mChilds = new ArrayList<ImageView>();
		childList(numberOfImages);
		// Page entries for the first sub-issue. getCount uses numberOfImages, so that count must
		// not exceed this list's size or getLocalBitmap fails.
		mPages = Dao
				.getInstance(QuadeRexApp.getContext())
				.getPageList(
						(IDaoObject) GeneralBooklet.getBooket()
								.getmSubIssuesList().get(0));
	}

	private void childList(int number) {

		ImageView img = new ImageView(mActivityReference.get());
		
		for(int i=0;i<mNumberOfImages;i++){
			mChilds.add(img);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder reuse: a row is inflated only when no recycled view is offered, and its holder is
		// stored as the view's tag.
		ItemHolder holder = null;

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

	@Override
	public Context getContext() {
		return mActivityReference.get();
	}

	private void updateItemView(ItemHolder holder, int position) {

		// Hides the view this holder was bound to for its previous position before the one for
		// this position is attached.
		ImageView view = (holder.itemRef == null) ? null : (ImageView) holder.itemRef.get();
		if (view != null) {
			view.setVisibility(View.GONE);
			
		}
		if(view!=null)
		view.setVisibility(View.GONE);
		ImageView child = mChilds.get(position);

		holder.itemRef = new WeakReference<View>(child);

		setImage(holder, position);
		child.setVisibility(View.VISIBLE);
	}

	private ItemHolder createItemHolder(View view) {
		ItemHolder holder = new ItemHolder();

		if (view != null) {
			holder.image = (ImageView) view
					.findViewById(R.id.iv_item_right_menu);
			if (holder.image != null) {
				mRowImages.add(holder.image);
			}
		}

		return holder;
	}

	private View createItemView(View convertView) {
		View v = LayoutInflater.from(mActivityReference.get()).inflate(
				R.layout.v_item_right_menu_graphic, null);
		return v;
	}

	@Override
	public int getCount() {
		return mNumberOfImages;
	}

	@Override
	public Object getItem(int position) {
		return mChilds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ItemHolder {

		ImageView image;

		WeakReference<View> itemRef;

	}

	private void setImage(ItemHolder holder, int itemNr) {

		holder.image.setImageBitmap(getLocalBitmap(itemNr));

	}

	/**
	 * Builds base path + booklet child path + "/thumbnail/" + the page's storage file name.
	 * BitmapFactory.decodeFile returns null when the file is missing or can't be decoded, and that
	 * null empties the row image.
	 */
	private Bitmap getLocalBitmap(int itemNr) {
		String pathToImage = StorageManger.getBasePath()
				+ GeneralBooklet.getBooket().getChildPath() + "/thumbnail/"
				+ mPages.get(itemNr).getStorageNameFile();
		return BitmapFactory.decodeFile(pathToImage);
	}

	@Override
	public void clearCache(boolean hard, Object tag) {
		Log.i("CACHE",
				"clearCache hard="
						+ hard
						+ ""
						+ ((tag != null) ? tag.getClass().getSimpleName() : ""));

		// A tag other than this adapter's activity forces a hard clear, so only a request from its
		// own activity can be soft.
		if (tag != getContext()) {
			hard = true;
		}
		if (mChilds != null) {
			for (ImageView cv : mChilds) {
				// A soft clear frees only hidden children, a hard clear frees all. Row images are
				// always emptied, and after a soft clear notifyDataSetChanged makes the list
				// rebind, so getView decodes the visible thumbnails again.
				if ((cv.getVisibility() == View.GONE) || hard) {
					if (cv != null) {
						cv.setImageBitmap(null);
					}
				}
			}
		}
		for (ImageView rowImage : mRowImages) {
			rowImage.setImageBitmap(null);
		}
		if (!hard) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Afterwards mChilds and mPages are null, so the adapter must not be bound or asked for items
	 * again.
	 */
	public void destroy() {
		if (mChilds != null) {
			mChilds.clear();
			mChilds = null;
		}
		if (mPages != null) {
			mPages.clear();
			mPages = null;
		}
	}
}
