/*
 * Integer codes shared by the library screens: which content a library shows, which layout style
 * it uses, and the ids of left-menu entries, plus arrays that list which entries each menu shows
 * and in what order.
 */
package pl.quaderex.publisher.ui.style;

public class Constants {
	
	/**
	 * Biblioteka wyswietla wydania zwyklego dgp
	 */
	public static final int LIBRARY_CONTENT_DGP = 1;
	/**
	 * Biblioteka wyswietla wydania poradnikow
	 */
	public static final int LIBRARY_CONTENT_EPORADNIKI = 2;
	
	public static final int LIBRARY_STYLE_COVERFLOW = 1;
	public static final int LIBRARY_STYLE_BLOCKS = 2;
	
	/**
	 * Menu ids run from 0 to 10 with no gaps; the arrays below store these values, not positions.
	 */
	public static final int LM_LIBRARY = 0;
	public static final int LM_ADD_BOOKMARK = 1;
	public static final int LM_SHOW_BOOKMARK = 2;
	public static final int LM_SHARE = 3;
	public static final int LM_REFRESH = 4;
	public static final int LM_CHANGE_VIEW = 5;
	public static final int LM_SETTINGS = 6;
	public static final int LM_RSS = 7;
	public static final int LM_TUTORIAL = 8;
	public static final int LM_HELP = 9;
	public static final int LM_SEARCH = 10;

    /**
     * The library menu leaves out LM_LIBRARY, LM_ADD_BOOKMARK, LM_SHARE and LM_SEARCH; the two
     * reader arrays hold the same three ids in the same order.
     */
    public static final int[] LEFT_MENU_LIBRARY = {LM_SHOW_BOOKMARK,LM_REFRESH,LM_CHANGE_VIEW,LM_SETTINGS,LM_RSS,LM_TUTORIAL,LM_HELP};
	public static final int[] LEFT_MENU_LIBRARY_READER = {LM_ADD_BOOKMARK,LM_SHOW_BOOKMARK,LM_SHARE};
	public static final int[] LEFT_MENU_READER = {LM_ADD_BOOKMARK,LM_SHOW_BOOKMARK,LM_SHARE};
}
