/*
 * Integer codes shared by the cell classes: download status values, handler message codes posted
 * by CellItem, view mode values, and cell counts per mode.
 */
package pl.quaderex.publisher.cell;

public class CellManager {

	public static final int STATUS_NOT_DOWNLOADED = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_READY_TO_READ = 2;
	public static final int STATUS_WATING = 3;
	public static final int STATUS_LOADING = 4;
	
	/**
	 * Message codes reuse the values 0 to 2 of the status codes; CellItem compares them only with
	 * Message.what, so the two sets do not mix.
	 */
	public static final int RELOAD_IMAGE = 0;
	public static final int REFRESH_DOWNLOAD_PROGRESS = 1;
	public static final int REFRESH_BUTTONS = 2;

	public static final int VIEW_MODE_DEFAULT = 0;
	/**
	 * Equals VIEW_MODE_DEFAULT, both 0, so these two cannot be told apart; PHONE and PORTRAIT_SF
	 * likewise share 1.
	 */
	public static final int VIEW_MODE_TABLET = 0;
	public static final int VIEW_MODE_PHONE = 1;
	public static final int VIEW_MODE_INVISIBLE = 2;
	public static final int VIEW_MODE_FRAGMENT = 3;

    public static final int VIEW_MODE_PORTRAIT_SF = 1;
	public static final int VIEW_MODE_LANDSACPE_SF = 3;
    public static final int VIEW_MODE_PORTRAIT_TAB = 2;
	public static final int VIEW_MODE_LANDSCAPE_TAB = 4;

	/**
	 * Fragment and net modes use 11 to 14, apart from the 0 to 4 range above.
	 */
	public static final int VIEW_MODE_PORTRAIT_FRAGMENT = 11;
	public static final int VIEW_MODE_LANDSCAPE_FRAGMENT = 13;
	public static final int VIEW_MODE_PORTRAIT_NET = 12;
	public static final int VIEW_MODE_LANDSACPE_NET = 14;

	public static final int TAOST_DURATION = 789;
	/**
	 * Cell counts paired by name with the modes above, e.g. 3 for landscape tablet and 1 for
	 * portrait SF.
	 */
	public static final int CELLS_IN_VIEW_MODE_PORTRAIT_SF = 1;
    public static final int CELLS_IN_VIEW_MODE_LANDSACPE_SF = 2;
    public static final int CELLS_IN_VIEW_MODE_PORTRAIT_TAB = 2;
	public static final int CELLS_IN_VIEW_MODE_LANDSCAPE_TAB = 3;

}
