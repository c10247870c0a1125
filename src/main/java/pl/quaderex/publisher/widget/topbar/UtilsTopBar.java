/*
 * Holds, as public static final fields, Android resource IDs for the top bar and action menus:
 * single drawable IDs for buttons and menu entries, R.array IDs for menu option lists, and tables
 * that group those drawables per screen and login state. Icon tables come in two shapes: int[][]
 * tables whose rows each hold two drawable IDs, and flat int[] tables with one ID per entry. The
 * boolean arrays at the end hold one flag per entry, and their lengths line up with particular
 * icon tables. The class has no methods or mutable fields of its own, only these constants.
 */
package pl.quaderex.publisher.widget.topbar;

import pl.veltetor.androidmagazine.R;

/**
 *
 * Class with data for Top Bar and Action Menu
 *
 */
public class UtilsTopBar {

    /**
     * icons for buttons in action bar
     */
    public static final int BUTTON_LEFT_MENU = R.drawable.icn_menu_gray; // Icon for menu

    /**
     * Drawable resource ID from the generated R class, like every icon field here; renaming or
     * deleting the drawable breaks compilation of this class.
     */
    public static final int BUTTON_RIGHT_MENU = R.drawable.icn_zakladki_gray; // Icon for bookmarks

    /**
     * Same drawable (icn_menu_list) as MENU_MORE_VIEW_LIST, so replacing that resource changes
     * both icons.
     */
    public static final int BUTTON_TABLE = R.drawable.icn_menu_list;

    /**
     * Appears twice in LIST_ICONS_FOR_READING_ACTION_MENU_TXT, at its first and last index, and
     * first in LIST_ICONS_FOR_READING_ACTION_MENU_IMG.
     */
    public static final int BUTTON_BACK = R.drawable.icn_back;

    public static final int BUTTON_RSS = R.drawable.icn_menu_rss;

    public static final int BUTTON_MORE = R.drawable.btn_menu_more;

    public static final int BUTTON_ACCOUNT = R.drawable.icn_user_gray;

    public static final int BUTTON_FULLSREEN = R.drawable.icn_fullscreen;

    public static final int BUTTON_SHARE = R.drawable.icn_share_con;

    public static final int BUTTON_SIZE_DOWN = R.drawable.icn_minus_size;

    public static final int BUTTON_SIZE_UP = R.drawable.icn_plus_size;

    public static final int BUTTON_ARCHIEVE = R.drawable.icn_menu_archive_gray;

    /**
     * Third entry of both flat tables, LIST_ICONS_FOR_READING_ACTION_MENU_TXT and
     * LIST_ICONS_FOR_READING_ACTION_MENU_IMG.
     */
    public static final int BUTTON_SEARCH_START = R.drawable.ic_search;

    /**
     * Shares the btn_go drawable with MENU_TWO_OPTION, so both fields hold the same int value.
     */
    public static final int BUTTON_SEARCH_STOP = R.drawable.btn_go;

    public static final int BUTTON_SEARCH_OPTION = R.drawable.btn_filter;

    /**
     * Holds the same value as BUTTON_SEARCH_OPTION because both point at btn_filter; code
     * comparing IDs cannot tell the two apart.
     */
    public static final int BUTTON_SEARCH_OPTION2 = R.drawable.btn_filter;


    /**
     * icons for action menu
     */
    public static final int MENU_TABLE_OF_CONTENT = R.drawable.icn_menu_contents;

    /**
     * Fifth entry of LIST_ICONS_FOR_READING_ACTION_MENU_TXT.
     */
    public static final int MENU_TWO_OPTION = R.drawable.btn_go;

    /**
     * Used in the third row of LIST_ICONS_FOR_READING_ACTION_MENU, in both columns.
     */
    public static final int MENU_MORE_BOOKMARK = R.drawable.ic_bookmarks;

    public static final int MENU_MORE_REFRESH = R.drawable.icn_menu_refresh;

    /**
     * Second-column partner of MENU_MORE_VIEW_COVER in every library table that has a cover/list
     * row.
     */
    public static final int MENU_MORE_VIEW_LIST = R.drawable.icn_menu_list;

    public static final int MENU_MORE_VIEW_COVER = R.drawable.icn_menu_coverflow;

    public static final int MENU_MORE_SEARCH = R.drawable.icn_search;

    public static final int MENU_MORE_HOME = R.drawable.icn_home;

    public static final int MENU_MORE_LOGOUT = R.drawable.icn_menu_logout;

    /**
     * Sits in column 0 of the last row of each article-activity table, with MENU_MORE_FAV_REMOVE
     * in column 1 of that row.
     */
    public static final int MENU_MORE_FAV_ADD = R.drawable.icn_add_fav;

    public static final int MENU_MORE_FAV_REMOVE = R.drawable.icn_delete_fav;

    /**
     * Uses ic_fav_add, a different drawable from MENU_MORE_FAV_ADD (icn_add_fav); the tables in
     * this class use the MENU_MORE_ pair.
     */
    public static final int MENU_ADD_FAV = R.drawable.ic_fav_add;

    public static final int MENU_REM_FAV = R.drawable.ic_fav_delete;

    public static final int MENU_MORE_LOGIN = R.drawable.icn_menu_login;

    public static final int MENU_MORE_INFO = R.drawable.icn_menu_info;

    public static final int MENU_MORE_SETTINGS = R.drawable.icn_menu_settings;

    /**
     * Same drawable (icn_menu_contents) as MENU_TABLE_OF_CONTENT, so both have one value.
     */
    public static final int MENU_MORE_TABLE_OF_CONTENT = R.drawable.icn_menu_contents;

    public static final int MENU_MORE_SHARE = R.drawable.icn_menu_share;

    public static final int MENU_MORE_EMAIL = R.drawable.icn_send_via_email;

    /**
     * Column 0 of the last row of LIST_ICONS_FOR_READING_ACTION_MENU, paired with
     * MENU_MORE_TYPE_IMG in column 1.
     */
    public static final int MENU_MORE_TYPE_TXT = R.drawable.icn_text_mode;

    public static final int MENU_MORE_TYPE_IMG = R.drawable.icn_image;

    public static final int MENU_MORE_SIZE_UP = R.drawable.icn_menu_a_plus;

    public static final int MENU_MORE_SIZE_DOWN = R.drawable.icn_menu_a_minus;

    public static final int MENU_MORE_REGISTER = R.drawable.icn_menu_register;

    // Menu option custom
    public static final int MENU_MORE_INFO_CUSTOM = R.drawable.ic_info_custom;

    /**
     * Within this class the *_CUSTOM icons appear only in the two library tables whose names end
     * in _CUSTOM.
     */
    public static final int MENU_MORE_LOGIN_CUSTOM = R.drawable.ic_login_custom;

    public static final int MENU_MORE_LOG_OUT_CUSTOM = R.drawable.ic_logout_custom;

    public static final int MENU_MORE_REFRESH_CUSTOM = R.drawable.ic_refresh_custom;

    public static final int MENU_MORE_SETTINGS_CUSTOM = R.drawable.ic_settings_custom;


    /**
     *
     * Icons for action menu in veltetor reader
     *
     */

    public static final int[][] LIST_ICONS_FOR_READING_ACTION_VELTETOR_READER = new int[][] {
            {MENU_TABLE_OF_CONTENT, MENU_TABLE_OF_CONTENT},
    };


    /**
     *
     * Icons for action menu from img reader activity
     *
     */

    public static final int[][] LIST_ICONS_FOR_READING_ACTION_IMG_MENU_IMAGE_READER = new int[][] {
            {MENU_MORE_HOME, MENU_MORE_HOME},
            {MENU_MORE_TYPE_TXT, MENU_MORE_TYPE_TXT},
            {MENU_MORE_SEARCH, MENU_MORE_SEARCH},
            {MENU_TABLE_OF_CONTENT, MENU_TABLE_OF_CONTENT}
    };

    /**
     *
     * Icons for action menu in Article activity
     *
     */

    public static final int ACTION_MENU_IN_ARTICLE_ACTIVITY = R.array.menu_reading_options_article_activity;

    /**
     * An R.array ID, not a drawable; it names a resource array rather than an icon.
     */
    public static final int ACTION_MENU_IN_ARTICLE_ACTIVITY_FROM_IMAGE = R.array.menu_reading_options_article_activity_from_image;

    public static final int ACTION_MENU_IN_ARTICLE_ACTIVITY_IN_SEARCH = R.array.menu_reading_options_article_activity_in_search;

    /**
     * Five rows, matching the five flags of LIST_BOOLAEN_FOR_READING_ARTICLE_ACTIVITY; the columns
     * agree in each row except the last. The final modifier fixes only the reference, so any code
     * can overwrite elements, and every reader of the table sees the change.
     */
    public static final int[][] LIST_ICONS_FOR_READING_ACTION_MENU_ARTICLE_ACTIVITY = new int[][] {
            {MENU_MORE_TABLE_OF_CONTENT, MENU_MORE_TABLE_OF_CONTENT},
            {MENU_MORE_EMAIL, MENU_MORE_EMAIL},
            {MENU_MORE_SHARE, MENU_MORE_SHARE},
            {MENU_MORE_SEARCH, MENU_MORE_SEARCH},
            {MENU_MORE_FAV_ADD, MENU_MORE_FAV_REMOVE}
    };


    /**
     *
     * Icons for action menu in Article activity from img reader
     *
     */

    public static final int[][] LIST_ICONS_FOR_READING_ACTION_MENU_ARTICLE_ACTIVITY_FROM_IMG = new int[][] {
            {MENU_MORE_HOME, MENU_MORE_HOME},
            {MENU_MORE_EMAIL, MENU_MORE_EMAIL},
            {MENU_MORE_SHARE, MENU_MORE_SHARE},
            {MENU_MORE_SEARCH, MENU_MORE_SEARCH},
            {MENU_MORE_FAV_ADD, MENU_MORE_FAV_REMOVE}
    };


    /**
     * Same contents as the FROM_IMG table, but a separate array object, so writing to one does not
     * affect the other.
     */
    public static final int[][] LIST_ICONS_FOR_READING_ACTION_MENU_ARTICLE_ACTIVITY_IN_SEARCH = new int[][] {
            {MENU_MORE_HOME, MENU_MORE_HOME},
            {MENU_MORE_EMAIL, MENU_MORE_EMAIL},
            {MENU_MORE_SHARE, MENU_MORE_SHARE},
            {MENU_MORE_SEARCH, MENU_MORE_SEARCH},
            {MENU_MORE_FAV_ADD, MENU_MORE_FAV_REMOVE}
    };

    /**
     *
     * Icons for action menu while reading
     *
     */

    public static final int ACTION_MENU_IN_READING = R.array.menu_reading_options;

    /**
     * Four rows, matching the four flags of LIST_BOOLAEN_FOR_READING_TXT; only the last row holds
     * two different icons, TYPE_TXT and TYPE_IMG.
     */
    public static final int[][] LIST_ICONS_FOR_READING_ACTION_MENU = new int[][] {
            {MENU_MORE_EMAIL, MENU_MORE_EMAIL},
            {MENU_MORE_SHARE, MENU_MORE_SHARE},
            {MENU_MORE_BOOKMARK, MENU_MORE_BOOKMARK},
            {MENU_MORE_TYPE_TXT, MENU_MORE_TYPE_IMG }
    };

    /**
     *
     * Icons for action menu while reading in veltetor reader
     *
     */

    public static final int ACTION_MENU_IN_READING_IN_VELTETOR = R.array.menu_reading_options_in_veltetor;

    /**
     * Sharing variant of ACTION_MENU_IN_READING_IN_VELTETOR; its icon rows are in
     * LIST_ICONS_FOR_READING_ACTION_VELTETOR_READER_WITH_SHARE below.
     */
    public static final int ACTION_MENU_IN_READING_IN_VELTETOR_WITH_SHARING = R.array.menu_reading_options_in_veltetor_with_sharing;

    /**
     * Two rows, one more than LIST_ICONS_FOR_READING_ACTION_VELTETOR_READER, adding
     * MENU_MORE_SHARE; the trailing comma after the last row is legal Java and adds no row.
     */
    public static final int[][] LIST_ICONS_FOR_READING_ACTION_VELTETOR_READER_WITH_SHARE = new int[][] {
            {MENU_MORE_TABLE_OF_CONTENT, MENU_MORE_TABLE_OF_CONTENT},
            {MENU_MORE_SHARE, MENU_MORE_SHARE},
    };


    /**
     *
     * Action menu in img reader activity
     *
     */

    public static final int ACTION_MENU_IN_IMAGE_READER_FOR_IMG = R.array.menu_reading_options_image_reader_activity_for_img;


    /**
     *
     * Icons for action menu while reading txt
     *
     */

    public static final int ACTION_MENU_IN_READING_TXT = R.array.menu_reading_options_txt;

    /**
     * Flat table of eight IDs, one per entry instead of a two-column row, mixing BUTTON_ and MENU_
     * icons.
     */
    public static final int[] LIST_ICONS_FOR_READING_ACTION_MENU_TXT = new int[] {
            BUTTON_BACK,
            MENU_MORE_TYPE_IMG,
            BUTTON_SEARCH_START,
            MENU_TABLE_OF_CONTENT,
            MENU_TWO_OPTION,
            MENU_MORE_EMAIL,
            MENU_MORE_SHARE,
            BUTTON_BACK
    };

    /**
     *
     * Icons for action menu while reading img
     *
     */

    public static final int ACTION_MENU_IN_READING_IMG = R.array.menu_reading_options_img;

    /**
     * Flat table of four IDs; index 0 (BUTTON_BACK) lines up with the false at index 0 of
     * LIST_BOOLAEN_FOR_READING_IMG.
     */
    public static final int[] LIST_ICONS_FOR_READING_ACTION_MENU_IMG = new int[] {
            BUTTON_BACK,
            MENU_MORE_TYPE_TXT,
            BUTTON_SEARCH_START,
            MENU_TABLE_OF_CONTENT
    };


    /**
     *
     * Icons for action menu only with size of text
     *
     */

    public static final int ACTION_MENU_IN_SIMPLE_READING_WITH_SIZE = R.array.menu_reading_options_with_size;

    /**
     * Three rows, matching the three flags of LIST_BOOLAEN_FOR_SIMPLE_READING_MENU.
     */
    public static final int[][] LIST_ICONS_FOR_READING_ACTION_SIMPLE_MENU_READING_WITH_SIZE = new int[][] {
            {MENU_MORE_HOME, MENU_MORE_HOME},
            {MENU_MORE_SIZE_UP, MENU_MORE_SIZE_UP},
            {MENU_MORE_SIZE_DOWN, MENU_MORE_SIZE_DOWN}
    };


    /**
     *
     * Icons for action menu in Library activity
     *
     */

    public static final int ACTION_MENU_IN_VELTETOR_LIBRARY_LOGGED = R.array.menu_veltetor_library_logged;

    /**
     * Five rows; the second row pairs VIEW_COVER with VIEW_LIST, and the third holds the logout
     * icon.
     */
    public static final int[][] LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_LOGGED = new int[][] {
            {MENU_MORE_REFRESH, MENU_MORE_REFRESH},
            {MENU_MORE_VIEW_COVER, MENU_MORE_VIEW_LIST},
            {MENU_MORE_LOGOUT, MENU_MORE_LOGOUT},
            {MENU_MORE_INFO, MENU_MORE_INFO},
            {MENU_MORE_SETTINGS, MENU_MORE_SETTINGS}
    };

    /**
     * Logged-out counterpart of ACTION_MENU_IN_VELTETOR_LIBRARY_LOGGED.
     */
    public static final int ACTION_MENU_IN_VELTETOR_LIBRARY_UNLOGGED = R.array.menu_veltetor_library_un_logged;

    /**
     * Same layout as the logged table, with MENU_MORE_LOGIN in place of MENU_MORE_LOGOUT in the
     * third row.
     */
    public static final int[][] LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_UNLOGGED = new int[][] {
            {MENU_MORE_REFRESH, MENU_MORE_REFRESH},
            {MENU_MORE_VIEW_COVER, MENU_MORE_VIEW_LIST},
            {MENU_MORE_LOGIN, MENU_MORE_LOGIN},
            {MENU_MORE_INFO, MENU_MORE_INFO},
            {MENU_MORE_SETTINGS, MENU_MORE_SETTINGS}
    };

    /**
     * Variant that adds a register option to the logged-out library menu.
     */
    public static final int ACTION_MENU_IN_VELTETOR_LIBRARY_UNLOGGED_WITH_REGISTER = R.array.menu_veltetor_library_un_logged_with_register;

    /**
     * Six rows, the longest library table and the same length as LIST_BOOLAEN_FOR_LIBRARY;
     * register sits fourth, after login.
     */
    public static final int[][] LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_UNLOGGED_WITH_REGISTER = new int[][] {
            {MENU_MORE_REFRESH, MENU_MORE_REFRESH},
            {MENU_MORE_VIEW_COVER, MENU_MORE_VIEW_LIST},
            {MENU_MORE_LOGIN, MENU_MORE_LOGIN},
            {MENU_MORE_REGISTER, MENU_MORE_REGISTER},
            {MENU_MORE_INFO, MENU_MORE_INFO},
            {MENU_MORE_SETTINGS, MENU_MORE_SETTINGS}
    };

    /**
     * Logged-in library menu without the cover/list view row.
     */
    public static final int ACTION_MENU_IN_VELTETOR_LIBRARY_LOGGED_WITHOUT_SECOND_VIEW = R.array.menu_veltetor_library_logged_without_second_view;

    /**
     * Four rows: the logged table with its second row (VIEW_COVER/VIEW_LIST) removed.
     */
    public static final int[][] LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_LOGGED_WITHOUD_SECOND_VIEW = new int[][] {
            {MENU_MORE_REFRESH, MENU_MORE_REFRESH},
            {MENU_MORE_LOGOUT, MENU_MORE_LOGOUT},
            {MENU_MORE_INFO, MENU_MORE_INFO},
            {MENU_MORE_SETTINGS, MENU_MORE_SETTINGS}
    };

    /**
     * Logged-out library menu without the cover/list row but with register.
     */
    public static final int ACTION_MENU_IN_VELTETOR_LIBRARY_UNLOGGED_WITHOUT_SECOND_VIEW_WITH_REGISTER = R.array.menu_veltetor_library_un_logged_without_second_view_with_register;

    /**
     * Five rows: refresh, login, register, info, settings.
     */
    public static final int[][] LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_UNLOGGED_WITHOUT_SECOND_VIEW_WITH_REGISTER= new int[][] {
            {MENU_MORE_REFRESH, MENU_MORE_REFRESH},
            {MENU_MORE_LOGIN, MENU_MORE_LOGIN},
            {MENU_MORE_REGISTER, MENU_MORE_REGISTER},
            {MENU_MORE_INFO, MENU_MORE_INFO},
            {MENU_MORE_SETTINGS, MENU_MORE_SETTINGS}
    };

    /**
     * Logged-out library menu without the cover/list row and without register.
     */
    public static final int ACTION_MENU_IN_VELTETOR_LIBRARY_UNLOGGED_WITHOUT_SECOND_VIEW = R.array.menu_veltetor_library_un_logged_without_second_view;

    /**
     * Four rows; its _CUSTOM variant below keeps the same order with custom drawables.
     */
    public static final int[][] LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_UNLOGGED_WITHOUT_SECOND_VIEW = new int[][] {
            {MENU_MORE_REFRESH, MENU_MORE_REFRESH},
            {MENU_MORE_LOGIN, MENU_MORE_LOGIN},
            {MENU_MORE_INFO, MENU_MORE_INFO},
            {MENU_MORE_SETTINGS, MENU_MORE_SETTINGS}
    };

    /**
     * Same row order as LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_UNLOGGED_WITHOUT_SECOND_VIEW, so row
     * i in both tables stands for the same option.
     */
    public static final int[][] LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_UNLOGGED_WITHOUT_SECOND_VIEW_CUSTOM = new int[][] {
            {MENU_MORE_REFRESH_CUSTOM, MENU_MORE_REFRESH_CUSTOM},
            {MENU_MORE_LOGIN_CUSTOM, MENU_MORE_LOGIN_CUSTOM},
            {MENU_MORE_INFO_CUSTOM, MENU_MORE_INFO_CUSTOM},
            {MENU_MORE_SETTINGS_CUSTOM, MENU_MORE_SETTINGS_CUSTOM}
    };


    /**
     * Same row order as LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_LOGGED_WITHOUD_SECOND_VIEW, with
     * MENU_MORE_LOG_OUT_CUSTOM in the second row.
     */
    public static final int[][] LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_LOGGED_WITHOUD_SECOND_VIEW_CUSTOM = new int[][] {
            {MENU_MORE_REFRESH_CUSTOM, MENU_MORE_REFRESH_CUSTOM},
            {MENU_MORE_LOG_OUT_CUSTOM, MENU_MORE_LOG_OUT_CUSTOM},
            {MENU_MORE_INFO_CUSTOM, MENU_MORE_INFO_CUSTOM},
            {MENU_MORE_SETTINGS_CUSTOM, MENU_MORE_SETTINGS_CUSTOM}
    };


    /**
     * Library menu with no login or logout entry.
     */
    public static final int ACTION_MENU_IN_VELTETOR_LIBRARY_WITH_DISEABLE_LOGIN = R.array.menu_veltetor_library_with_diseable_login;

    /**
     * Four rows: the logged table without its logout row.
     */
    public static final int[][] LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_WITH_DISEABLE_LOGIN= new int[][] {
            {MENU_MORE_REFRESH, MENU_MORE_REFRESH},
            {MENU_MORE_VIEW_COVER, MENU_MORE_VIEW_LIST},
            {MENU_MORE_INFO, MENU_MORE_INFO},
            {MENU_MORE_SETTINGS, MENU_MORE_SETTINGS}
    };

    /**
     * Library menu with neither a login entry nor the cover/list row.
     */
    public static final int ACTION_MENU_IN_VELTETOR_LIBRARY_NO_SECOND_VIEW_NO_LOGIN = R.array.menu_veltetor_library_with_no_login_no_second_view;

    /**
     * Three rows, the shortest library table: refresh, info, settings.
     */
    public static final int[][] LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_WITH_NO_LOGIN_NO_SECOND_VIEW= new int[][] {
            {MENU_MORE_REFRESH, MENU_MORE_REFRESH},
            {MENU_MORE_INFO, MENU_MORE_INFO},
            {MENU_MORE_SETTINGS, MENU_MORE_SETTINGS}
    };


    // Buttons use in activities

    public static final boolean[] LIST_BOOLAEN_FOR_READING_ARTICLE_ACTIVITY = {true, true, true, true, true};

    /**
     * Four flags, as many as LIST_ICONS_FOR_READING_ACTION_IMG_MENU_IMAGE_READER has rows.
     */
    public static final boolean[] LIST_BOOLAEN_FOR_READING_IMG_IMAGE_READER_ACTIVITY = {true, true, true, true};

    /**
     * Six flags, as many as LIST_ICONS_FOR_MENU_LIBRARY_ACTIVITY_UNLOGGED_WITH_REGISTER has rows;
     * the other library tables have three to five rows.
     */
    public static final boolean[] LIST_BOOLAEN_FOR_LIBRARY = {true, true, true, true, true, true};

    /**
     * Four flags, as many as LIST_ICONS_FOR_READING_ACTION_MENU has rows.
     */
    public static final boolean[] LIST_BOOLAEN_FOR_READING_TXT = {true, true, true, true};

    /**
     * The only array here with a false entry, at index 0.
     */
    public static final boolean[] LIST_BOOLAEN_FOR_READING_IMG = {false, true, true, true};

    /**
     * Three flags, as many as LIST_ICONS_FOR_READING_ACTION_SIMPLE_MENU_READING_WITH_SIZE has
     * rows.
     */
    public static final boolean[] LIST_BOOLAEN_FOR_SIMPLE_READING_MENU = {true, true, true};

    /**
     * One entry, as many as LIST_ICONS_FOR_READING_ACTION_VELTETOR_READER has rows.
     */
    public static final boolean[] LIST_BOOLAEN_FOR_READING_VELTETOR = {true};

    /**
     * Two entries, as many as LIST_ICONS_FOR_READING_ACTION_VELTETOR_READER_WITH_SHARE has rows.
     */
    public static final boolean[] LIST_BOOLAEN_2 = {true, true};
}
