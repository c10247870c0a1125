/*
 * Backs a spinner whose rows are either the booklet's sub-issues or, when the booklet has exactly
 * one sub-issue, that sub-issue's pages. init must run first, because it reads GeneralBooklet and
 * Dao to fix the row count, the page list and the thumbnail ids. The closed view shows a sub-issue
 * name. Each drop-down row shows a title and a thumbnail decoded from the booklet's thumbnail
 * folder. When a thumbnail file is missing, the adapter asks SimpleListAdapterImageManger for it,
 * and setImage(IBitmapPack) later puts the delivered bitmap into the row registered for that page
 * in mChilds. clearCache drops every reference, and init rebuilds them.
 */
package pl.quaderex.publisher.widget.simplelistcomponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.dao.IDaoObject;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.objects.readercomponets.PageItem;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.util.CacheManager;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.zooming.IBitmapPack;

public class SimpleListAdapterImageText extends ArrayAdapter<Integer> implements CacheManager.CacheClient {
	private class ItemHolder {
		TextView text;
		ImageView image;
		WeakReference<View> itemRef;
	}

	private WeakReference<Context> mActivityReference;

	/**
	 * Called when a thumbnail file is absent. The returned bitmap is not used here, and a bitmap
	 * can arrive later through setImage(IBitmapPack).
	 */
	public interface SimpleListAdapterImageManger {
		public Bitmap getBitmapForMe(int position);
	};

	private List<String> ids;
	/**
	 * True when the booklet has one sub-issue, which switches rows, titles and thumbnail paths
	 * from sub-issues to pages.
	 */
	private boolean singlePdf = false;

	private SimpleListAdapterImageManger mSimpleListAdapterImageManger;
	/**
	 * Set only in single-sub-issue mode; it supplies the thumbnail file name for each page row.
	 */
	private List<IPageLoaderItem> mPages;
	/**
	 * Number of rows: the sub-issue count, or the page count in single mode, e.g. one sub-issue
	 * with 12 pages gives 12.
	 */
	private int mNumberOfItems;
	/**
	 * Holder per drop-down position, so a bitmap delivered later can find the image view showing
	 * that position.
	 */
	private List<ItemHolder> mChilds;

	public SimpleListAdapterImageText(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		mActivityReference = new WeakReference<Context>(context);
	}

	/**
	 * Drop-down rows use the image-and-text layout, unlike the text-only closed view from getView.
	 */
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ItemHolder holder;
		if (convertView == null) {
			v = createItemView(v);
			holder = createItemHolder(v);
			v.setTag(holder);
		} else {
			holder = (ItemHolder) v.getTag();
		}
		updateItemView(holder, position, false);
		return v;
	}

	public void init(Context context,
			SimpleListAdapterImageManger simpleListAdapterImageManger) {
		mSimpleListAdapterImageManger = simpleListAdapterImageManger;
		mActivityReference = new WeakReference<Context>(context);
		// Starts as the sub-issue count and is replaced below by the page count when there is only
		// one sub-issue.
		mNumberOfItems = GeneralBooklet.getBooket().getmSubIssuesList().size();
		if (mNumberOfItems == 1) {
			singlePdf = true;
			if (GeneralBooklet.getIsDemo())
				mPages = Dao
						.getInstance(QuadeRexApp.getContext())
						.getDemoPageList(
								(IDaoObject) GeneralBooklet.getBooket().getmSubIssuesList()
										.get(0));
			else
				mPages = Dao.getInstance(QuadeRexApp.getContext()).getPageList(
						(IDaoObject) GeneralBooklet.getBooket().getmSubIssuesList().get(0));
			mNumberOfItems = mPages.size();

		}
		mChilds = new ArrayList<ItemHolder>();
		// Filled before any row is bound, because updateItemView calls mChilds.set(position, ...),
		// which needs the slot to exist already.
		childList(mNumberOfItems);

		ids = new ArrayList<String>();

		// ids holds the first page id of each sub-issue, or null for a sub-issue without pages,
		// so ids lines up with row positions.
		List<SubIssue> listPdfs = GeneralBooklet.getBooket().getmSubIssuesList();

		// Runs in both modes, but setImage reads ids only when there is more than one sub-issue.
		for (SubIssue pdf : listPdfs) {
			List<IPageLoaderItem> listOfItems;
			if (GeneralBooklet.getIsDemo())
				listOfItems = Dao.getInstance(QuadeRexApp.getContext())
						.getDemoPageList(pdf);
			else
				listOfItems = Dao.getInstance(QuadeRexApp.getContext())
						.getPageList(pdf);
			if (listOfItems != null && listOfItems.size() > 0) {
				ids.add(listOfItems.get(0).getPageLoaderItemId());
			} else {
				ids.add(null);
			}
		}
	}

	/**
	 * Adds one shared placeholder holder, with a TextView and no image, mNumberOfItems + 1 times,
	 * e.g. 3 rows give 4 slots that all point to the same holder. setImage(IBitmapPack) skips
	 * these slots because their image is null.
	 */
	private void childList(int number) {
		ItemHolder holder = new ItemHolder();
		TextView txt = new TextView(mActivityReference.get());
		holder.text = txt;
		for (int i = 0; i <= mNumberOfItems; i++)
			mChilds.add(holder);
	}

	@Override
	public int getCount() {
		return mNumberOfItems;
	}

	@Override
	public Integer getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ItemHolder holder;
		if (convertView == null) {
			v = createMainView(v);
			holder = createItemTextHolder(v);
			v.setTag(holder);
		} else {
			holder = (ItemHolder) v.getTag();
		}
		updateItemView(holder, position, true);
		return v;
	}

	private ItemHolder createItemTextHolder(View v) {
		ItemHolder holder = new ItemHolder();
		if (v != null) {
			holder.text = (TextView) v.findViewById(R.id.tv_white_item_list);
		}
		return holder;
	}

	private View createMainView(View convertView) {
		View v = LayoutInflater.from(mActivityReference.get()).inflate(
				R.layout.item_white_text, null);
		return v;
	}

	/**
	 * top selects the closed view, which gets a sub-issue name. Otherwise the drop-down row is
	 * registered in mChilds and gets its title and thumbnail.
	 */
	private void updateItemView(ItemHolder holder, int position, boolean top) {
		if (top) {
			TextView refView = null;
			if (holder.itemRef != null)
				refView = (TextView) holder.itemRef.get();
			if (refView != null) {
				refView.setVisibility(View.GONE);
				refView = null;
			}
			// A null or empty name falls back to the zero-based position. Drop-down titles fall
			// back to position + 1 instead. With one sub-issue the rows are its pages, so its name
			// is shown for each of them.
			int sub = singlePdf ? 0 : position;
			if (GeneralBooklet.getBooket().getmSubIssuesList().get(sub)
					.getName() != null
					&& GeneralBooklet.getBooket().getmSubIssuesList()
							.get(sub).getName().length() > 0)
				holder.text.setText(GeneralBooklet.getBooket()
						.getmSubIssuesList().get(sub).getName());
			else
				holder.text.setText(String.valueOf(position));
		} else {
			ImageView refView = null;
			if (holder.itemRef != null)
				refView = (ImageView) holder.itemRef.get();
			if (refView != null) {
				refView.setVisibility(View.GONE);
				refView = null;
			}
			// Replaces the placeholder or earlier holder at this position with the holder now on
			// screen, so a later setImage(IBitmapPack) for this page reaches this view.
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
		View v = LayoutInflater.from(mActivityReference.get()).inflate(
				R.layout.item_list_img_txt, null);
		return v;
	}

	private void setImage(ItemHolder holder, int itemNr) {

		holder.text.setText(getTitle(itemNr));

		if (singlePdf)
			mChilds.get(itemNr).image
					.setImageBitmap(getLocalBitmap(null, itemNr));
		else
			mChilds.get(itemNr).image.setImageBitmap(getLocalBitmap(
					ids.get(itemNr), itemNr));
	}

	/**
	 * In single mode the title is the page's name, which is read only when the page is a PageItem.
	 * Otherwise it is the sub-issue's name. Both fall back to the one-based number, e.g. an
	 * unnamed first row shows 1.
	 */
	private String getTitle(int nr) {
		String title = "";
		if (singlePdf) {
			Object obj = Dao
					.getInstance(getContext())
					.getPageList(
							(IDaoObject) GeneralBooklet.getBooket().getmSubIssuesList()
									.get(0)).get(nr);
			if (obj instanceof PageItem) {
				PageItem page = (PageItem) obj;
				title = page.getName();
			}
			if (title == null || title.length() < 1)
				title = String.valueOf((nr + 1));
		} else {
			title = GeneralBooklet.getBooket().getmSubIssuesList().get(nr)
					.getName();
			if (title == null || title.length() < 1)
				title = String.valueOf((nr + 1));
		}
		return title;
	}

	public void setImageBitmap(Bitmap bitmap, int itemNr) {
	}

	/**
	 * Empties and nulls the holders, ids and page list and drops the manager and context
	 * references, so init has to run again before rows are bound.
	 */
	@Override
	public void clearCache(boolean hard, Object tag) {
		if (mChilds != null) {
			for (ItemHolder mChild : mChilds) {
				mChild.image = null;
				mChild.text = null;
			}
			mChilds.clear();
			mChilds = null;
		}
		if (ids != null) {
			ids.clear();
			ids = null;
		}
		mSimpleListAdapterImageManger = null;

		if (mPages != null) {
			mPages.clear();
			mPages = null;
		}
		mActivityReference = null;
	}

	@Override
	public Context getContext() {
		return null;
	}

	/**
	 * The path is base path + booklet child path + /thumbnail/ + name, where the name is the
	 * sub-issue's first page id or, in single mode, the page's storage file name. If the file is
	 * missing, the manager is asked for it, but the decode still runs at once.
	 * BitmapFactory.decodeFile returns null for a file it cannot read, so the row has no image
	 * until setImage(IBitmapPack) delivers one.
	 */
	private Bitmap getLocalBitmap(String fileName, int position) {
		String pathToImage;
		if (!singlePdf)
			pathToImage = StorageManger.getBasePath()
					+ GeneralBooklet.getBooket().getChildPath()
					+ "/thumbnail/" + fileName;
		else
			pathToImage = StorageManger.getBasePath()
					+ GeneralBooklet.getBooket().getChildPath()
					+ "/thumbnail/"
					+ mPages.get(position).getStorageNameFile();
		File file = new File(pathToImage);
		if (!file.exists()) {
			if (mSimpleListAdapterImageManger != null)
				mSimpleListAdapterImageManger.getBitmapForMe(position);
		}
		return BitmapFactory.decodeFile(pathToImage);
	}

	/**
	 * pack.getPage() is used as the row index into mChilds. A slot whose image view is null, such
	 * as the placeholder, is left unchanged.
	 */
	public void setImage(IBitmapPack pack) {
		if (pack != null && mChilds.get(pack.getPage()).image != null)
			mChilds.get(pack.getPage()).image.setImageBitmap(pack.getBitmap());
	}
}
