package pl.quaderex.publisher.ui.util;

/**
 * An item shown by the full-screen gallery, one ImageFramgment each.
 */
public interface IPageLoaderItem {
	/**Position of whole booklet object that should I create*/
	public String getPageLoaderItemId();
	/** Path to file that we want to open and display */
	public String getStorageNameFile();
	public boolean isPageWrapped();
	public boolean isPageWrappedRight();
}
