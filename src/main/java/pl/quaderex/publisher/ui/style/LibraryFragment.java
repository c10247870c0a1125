/*
 * Base library fragment that holds its own copy of the cell list and one library view, and
 * forwards progress, refresh, lookup and clearing calls to that view. Each forwarding call does
 * nothing, or returns null, until a subclass assigns mSeletedView. The cell listener and handler
 * are only stored here; the listener reaches the view when setCellsListener runs.
 */
package pl.quaderex.publisher.ui.style;

import android.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import pl.quaderex.publisher.ui.library.StatusSaverItem;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity.CellContent;
import pl.quaderex.publisher.ui.multicover.MulticoverCellView;
import pl.quaderex.publisher.ui.multicover.MulticoverCellView.CellViewActionListener;
import pl.quaderex.publisher.widget.style.ILibraryView;

public class LibraryFragment extends Fragment {

	/**
	 * Owner callbacks; subclasses call it only when non-null, so it may stay unset.
	 */
	protected LibraryFragmentHandler mLibraryFragmentHandler;

	protected MulticoverCellView.CellViewActionListener mCellActionListener = null;

	protected ILibraryView mSeletedView = null;

	protected List<CellContent> mContent = null;

	/**
	 * A null list throws NullPointerException; duplicates are kept, and the new copy replaces any
	 * earlier one.
	 */
	protected void setContent(List<CellContent> content) {
		this.mContent = new ArrayList<CellContent>();
		for (CellContent cell : content) {
			this.mContent.add(cell);
		}
		// The view gets the copy: LibraryPagerView.destroy empties the list it holds, which must
		// not be the activity's list of cells.
		if (mSeletedView != null)
			mSeletedView.setContent(mContent);
	}

	public void refreshCurrentElementDonwlaodProgress(
			StatusSaverItem savedStatus) {
		if (mSeletedView != null)
			mSeletedView.refreshCurrentElementDonwlaodProgress(savedStatus);
	}

	public void refreshCurrentElement(StatusSaverItem savedStatus) {
		if (mSeletedView != null)
			mSeletedView.refreshCurrentElement(savedStatus);
	}

	public void allElements(List<StatusSaverItem> listOfStatuses) {
		if (mSeletedView != null)
			mSeletedView.allElements(listOfStatuses);
	}

	public void changeContentOfItem(String objectId, CellContent cellContent) {
		if (mSeletedView != null)
			mSeletedView.changeContentOfItem(objectId, cellContent);
	}

	public void clearCells(List<CellContent> cellContentList) {
		if (mSeletedView != null)
			mSeletedView.clearCells(cellContentList);
	}

	/**
	 * Returns null both when no view is loaded and when the view has no such cell.
	 */
	public MulticoverCellView getCellById(String objectId) {
		return (mSeletedView != null) ? mSeletedView.getCellById(objectId)
				: null;
	}

	/**
	 * Only stores the listener, so one set after the view is bound reaches it at the next
	 * setCellsListener call.
	 */
	public void setCellActionListener(
			CellViewActionListener celActionListener) {
		this.mCellActionListener = celActionListener;
	}

	protected void setCellsListener() {
		if (mSeletedView != null)
			mSeletedView.setCellActionListener(mCellActionListener);
	}

	/**
	 * Implemented by the owner to hear that a view loaded with no content and that the
	 * subscription header was tapped.
	 */
	public interface LibraryFragmentHandler {
		public void onViewLoaded();

		public void onSubscriptionHeaderClicked();
	}

	public LibraryFragmentHandler getLibraryFragmentHandler() {
		return mLibraryFragmentHandler;
	}

	public void hideCurrentItems() {

	}

	public void setLibraryFragmentHandler(
			LibraryFragmentHandler mLibraryFragmentHandler) {
		this.mLibraryFragmentHandler = mLibraryFragmentHandler;
	}

	/**
	 * Calls the lifecycle callback onDestroy directly; the fragment is not removed from any
	 * manager.
	 */
	public void destroy() {
		onDestroy();
	}
}
