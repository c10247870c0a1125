/*
 * A MulticoverNetView that, when LibraryStyleActivity.sShouldShowHeader is set at construction
 * time, adds a LibraryNetHeaderListView as the list header. It then forwards exhibition-cell setup
 * and status refreshes to that header. Without a header those calls do nothing.
 * setHeaderVisibility removes the header and re-adds it only when asked, then reloads the list
 * content.
 */
package pl.quaderex.publisher.widget.style.central;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsListView;

import java.util.List;

import pl.quaderex.publisher.ui.library.StatusSaverItem;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;
import pl.quaderex.publisher.ui.multicover.MulticoverCellView;
import pl.quaderex.publisher.ui.multicover.MulticoverNetView;
import pl.quaderex.publisher.ui.style.LibraryStyleActivity;
import pl.quaderex.publisher.widget.style.ILibraryView;

public class MulticoverNetViewWithHeader extends MulticoverNetView implements
		ILibraryView {

	private LibraryNetHeaderListView mHeader = null;
	private LibraryNetHeaderListView.NetHeaderHandler mHeaderHandler = null;

	public MulticoverNetViewWithHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MulticoverNetViewWithHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MulticoverNetViewWithHeader(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The static flag is read once, here; changing it later does not add or remove the header of
	 * an existing view.
	 */
	private void init(Context context) {
		if (LibraryStyleActivity.sShouldShowHeader) {
			mHeader = new LibraryNetHeaderListView(getContext());
			if (mHeaderHandler != null) {
				mHeader.setNetHeaderHandler(mHeaderHandler);
			}
			// AbsListView.LayoutParams is required because the header becomes a child of the list,
			// which expects that type.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			mHeader.setLayoutParams(lp);
			addHeaderView(mHeader);
		}
	}

	@Override
	protected void setExhibitorCell(MultiCoverActivity.CellContent cellContent, String id,
			MulticoverCellView.CellViewActionListener cellViewActionListener) {
		Log.v("", "HEADER STATUS setExhibitorCell");
		if (mHeader != null) {
			mHeader.updateExhibitionCell(cellContent, id, cellViewActionListener);
		}

	}

	@Override
	public void refershHeaderCell(StatusSaverItem item, String value) {
		Log.v("", "HEADER STATUS refershHeaderCell");
		if (mHeader != null) {
			mHeader.setStatus(item, value);
		}
	}

	/**
	 * Calls destroy and then takes the header out, re-adding it only when isVisible is true,
	 * before setContent reloads the rows. An IllegalStateException from the header calls is
	 * swallowed so the content is still set. With no header, only the content is set.
	 */
	public void setHeaderVisibility(boolean isVisible,
			List<MultiCoverActivity.CellContent> resultList) {
		destroy();
		try {
			if (mHeader == null) {
				setContent(resultList);
				return;
			}
			removeHeaderView(mHeader);
			if (isVisible)
				addHeaderView(mHeader);
		} catch (IllegalStateException e) {

		}
		setContent(resultList);
	}

	public LibraryNetHeaderListView.NetHeaderHandler getHeaderHandler() {
		return mHeaderHandler;
	}

	/**
	 * Also pushes the handler into an existing header, so it works whether it is called before or
	 * after the header exists.
	 */
	public void setHeaderHandler(
			LibraryNetHeaderListView.NetHeaderHandler headerHandler) {
		this.mHeaderHandler = headerHandler;
		if (mHeader != null) {
			mHeader.setNetHeaderHandler(mHeaderHandler);
		}
	}

}
