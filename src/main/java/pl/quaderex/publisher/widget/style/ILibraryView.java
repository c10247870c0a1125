/*
 * Contract for a library display of cover cells: callers push cell content lists, update single
 * cells by object id with a saved status or download progress, look cells up by id, and register
 * one listener for cell actions.
 */
package pl.quaderex.publisher.widget.style;

import java.util.List;

import pl.quaderex.publisher.ui.library.StatusSaverItem;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;
import pl.quaderex.publisher.ui.multicover.MulticoverCellView;

public interface ILibraryView {
	void refreshCurrentElement(StatusSaverItem savedStatus);
	void allElements(List<StatusSaverItem> statuses);
	void refreshCurrentElementDonwlaodProgress(StatusSaverItem savedStatus);
	MulticoverCellView getCellById(String mObjectId);
	void setCellActionListener(MulticoverCellView.CellViewActionListener cellViewActionListener);
	void setContent(List<MultiCoverActivity.CellContent> mLibraryContent2);
	void clearCells(List<MultiCoverActivity.CellContent> objectList);
	void changeContentOfItem(String objectId, MultiCoverActivity.CellContent cellContent);
}
