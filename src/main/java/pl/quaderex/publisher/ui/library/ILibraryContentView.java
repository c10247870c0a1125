/*
 * Operations shared by the pager and list library views: supply cell contents, pick a view mode,
 * refresh or clear cells, and attach the cell action listener.
 */
package pl.quaderex.publisher.ui.library;

import java.util.List;

public interface ILibraryContentView
{

	public void setContent(List<LibraryActivity.CellContent> issueList);
	
	public void clearCells(List<LibraryActivity.CellContent> cellContentList);
	
	public void refreshCells(List<LibraryActivity.CellContent> cellContentList, int mode);

	public void setViewMode(int mode);
	
	public void setCellActionListener(final CellView.CellViewActionListener listener);

	
}
