/*
 * A contract for a view that shows MultiCoverActivity cell contents: it takes a content list,
 * refreshes or clears cells, switches view mode and accepts a cell action listener.
 * MulticoverFragmentView implements it.
 */
package pl.quaderex.publisher.ui.multicover;

import java.util.List;

public interface IMulticoverContentView {
    public void setContent(List<MultiCoverActivity.CellContent> content);

    public void refreshCells(List<MultiCoverActivity.CellContent> content,int selectedItemId);

    public void setViewMode(int viewMode);

    public void clearCells(List<MultiCoverActivity.CellContent> content);

    public void setCellActionListener(MulticoverCellView.CellViewActionListener cvActionListener);
}
