/*
 * Builds VerticalItemView pages for one page number, one per raw, caching each in an array and
 * reusing it when the pager instantiates that position again. The current raw is inferred from
 * which positions the pager creates and destroys. Each change is broadcast to the existing items,
 * items more than one raw away are destroyed, and the raw is saved through SettingsManager. Image,
 * configuration, status and reload calls are routed to the cached items.
 */
package pl.quaderex.publisher.zooming.pages.vertcial;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.ui.util.ImageReloader;
import pl.quaderex.publisher.util.ElementStatus;
import pl.quaderex.publisher.zooming.IBitmapPack;
import pl.quaderex.publisher.zooming.pages.IMultiPage;

public class VerticalAdapter extends PagerAdapter {
	private Context mContext;
	private VerticalItemView[] mVerticalItem;
	private int mListSize = 0;
	private int mPageNr = 0;
	private IMultiPage mIMultiPage = null;
	private boolean mWasStart = false;
	private int mCurrentRaw = 0;

	/**
	 * Leaves the item array unset and the count at 0.
	 */
	public VerticalAdapter(Context context) {
		this.mContext = context;
	}

	public VerticalAdapter(Context context, int pageNr, IMultiPage iPageChanged, int sizeOfList) {
		this.mContext = context;
		this.mPageNr = pageNr;
		mIMultiPage = iPageChanged;
		mListSize = sizeOfList;

		mVerticalItem = new VerticalItemView[sizeOfList];
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Infers the current raw before the view is removed.
		onPageChanged(position, false);
		Log.v("", "AAA destroyItem" + position);
		super.destroyItem(container, position, object);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((VerticalViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		// Runs before the view is looked up, so manageNewChoice may already have cleared this slot
		// and a new view is built below.
		onPageChanged(position, true);

		VerticalItemView layout;
		if (mVerticalItem[position] == null) {
			layout = new VerticalItemView(mContext, mPageNr, position, mIMultiPage);
			mVerticalItem[position] = layout;
		} else {
			layout = mVerticalItem[position];
		}

		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		((VerticalViewPager) collection).addView(layout, 0);

		// mWasStart is set when a choice arrived while some item was still missing. Raw 0, once
		// created, then gets that choice once with the current raw.
		if (mWasStart && position == 0) {
			layout.setCurrentlyChoosenPage(mPageNr, mCurrentRaw);
			mWasStart = false;
		}

		return layout;
	}

	/**
	 * A created position is taken as one step, a destroyed one as two steps, from the new current
	 * raw, toward the old raw. Example: with current 3, creating 4 gives 3, so nothing changes;
	 * destroying 2 gives 2 + 2 = 4; creating 1 gives 1 + 1 = 2.
	 */
	private void onPageChanged(int position, boolean created) {
		int curr = -1;
		if (created) {
			if (mCurrentRaw > position)
				curr = position + 1;
			else
				curr = position - 1;
		} else {
			if (mCurrentRaw > position)
				curr = position + 2;
			else
				curr = position - 2;
		}
		// Negative results are ignored; for example, creating position 0 while the current raw is
		// 0 gives -1.
		if (mCurrentRaw != curr && curr > -1) {
			mCurrentRaw = curr;

			Log.v("", "AAA CURRRRRRENT ITEM " + curr);

			manageNewChoice();
		}

		// Saved on every call, even when the raw did not change.
		SettingsManager.getInstance(QuadeRexApp.getContext()).setCurrentRaw(mCurrentRaw);
	}

	/**
	 * Notifies items of the current raw and destroys those not adjacent to it.
	 */
	private void manageNewChoice() {
		for (int i = 0; i < mListSize; i++) {
			if (mVerticalItem[i] != null)
				mVerticalItem[i].setCurrentlyChoosenPage(mPageNr, mCurrentRaw);
			// Keeps the current raw and its neighbours. With current 3 of 6, it keeps 2, 3 and 4
			// and destroys 0, 1 and 5; the cleared slots get new views in instantiateItem.
			if (i + 1 != mCurrentRaw && i != mCurrentRaw && i - 1 != mCurrentRaw) {
				if (mVerticalItem[i] != null) {
					mVerticalItem[i].destroy();
					mVerticalItem[i] = null;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mListSize;
	}

	public void setImageFromPack(IBitmapPack pack) {
		// pack.getRaw() must be a valid index; a pack for another page number is ignored.
		if (pack != null && pack.getBitmap() != null && pack.getPage() == mPageNr
				&& mVerticalItem[pack.getRaw()] != null)
			mVerticalItem[pack.getRaw()].setImageFromPack(pack);
	}

	public void noticeConfigurationChanged(boolean scale) {
		for (int i = 0; i < mListSize; i++) {
			if (mVerticalItem[i] != null)
				mVerticalItem[i].noticeConfigurationChanged(scale);
		}
	}

	public void setCurrentlyChoosenPage(int nr) {
		for (int i = 0; i < mListSize; i++) {
			if (mVerticalItem[i] != null)
				mVerticalItem[i].setCurrentlyChoosenPage(nr, mCurrentRaw);

			// Depends only on nr, so mWasStart is set when this is the chosen page and any item is
			// still missing.
			if (nr == mPageNr) {
				if (mVerticalItem[i] == null) {
					mWasStart = true;
				}
			}
		}
	}

	public int getCurrentRaw() {
		return mCurrentRaw;
	}

	public void setStatusForElements(ElementStatus status) {
		// The length check avoids an out-of-range index when the current raw exceeds the array.
		if (mVerticalItem != null && mVerticalItem.length > mCurrentRaw
				&& mVerticalItem[mCurrentRaw] != null) {
			mVerticalItem[mCurrentRaw].setStatusForElements(status);
		}
	}

	public void reloadImage(ImageReloader imageReloader) {
		// Reloads only within one raw of the current one. For example, with current 0 a reloader
		// raw of -1 passes, because 0 == -1 + 1, and is then clamped to 0.
		if (mCurrentRaw == imageReloader.getRaw() || mCurrentRaw == imageReloader.getRaw() - 1
				|| mCurrentRaw == imageReloader.getRaw() + 1) {

			int raw = imageReloader.getRaw();
			if (raw < 0)
				raw = 0;

			if (mVerticalItem != null && mVerticalItem.length > 0
					&& mVerticalItem.length > raw && mVerticalItem[raw] != null) {
				mVerticalItem[raw].reloadImage(imageReloader);
			}
		}
	}

	public void setCurrentlyChoosenRaw(int raw) {
		for (int i = 0; i < mListSize; i++) {
			if (mVerticalItem[i] != null)
				mVerticalItem[i].setCurrentlyChoosenPage(mPageNr, raw);
			// Does not change mCurrentRaw; mWasStart is set only when the given raw already equals
			// it and an item is missing.
			if (mCurrentRaw == raw) {
				if (mVerticalItem[i] == null) {
					mWasStart = true;
				}
			}
		}
	}

	public void destroy() {
		// Every slot is destroyed and cleared, so later routing calls find no items.
		for(int i=0; i<mListSize; i++){
			if (mVerticalItem[i] != null) {
				mVerticalItem[i].destroy();
				mVerticalItem[i] = null;
			}
		}
	}
}
