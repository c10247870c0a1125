/*
 * Defines the fixed strings that the statistics code shares: the object kinds and action names
 * that StatsManager records and puts into request URLs, the two status values a stored Statistic
 * row can carry, and the pieces from which a single-event request URL is assembled. The values are
 * sent to the server and stored exactly as written, so changing one changes what the backend and
 * already saved rows see.
 */
package pl.quaderex.publisher.statistics;

public class StatsConstants {
	
	//objects
	public static final String OBJ_PAGE_LIST = "page_list";
	/**
	 * Object kinds become the object segment of a request URL and the object field of a saved
	 * Statistic, as in the path part open/page/5.
	 */
	public static final String OBJ_PAGE = "page";
	public static final String OBJ_TOC = "toc";
	public static final String OBJ_RSS = "rss";
	public static final String OBJ_RSS_LIST = "rss_list";
	public static final String OBJ_PDF = "pdf";
	public static final String OBJ_BOOKLET = "booklet";
	public static final String OBJ_BOOKLET_DEMO = "booklet_demo";
	public static final String OBJ_ELEMENT = "article";
	public static final String OBJ_APP = "app";
	public static final String OBJ_TITLE = "title";
	public static final String OBJ_SUBSCRIPTION = "subscription";
	public static final String OBJ_MENU = "menu";
	public static final String OBJ_SUBSCRITPION_LIST = "subscritpion_list";
	public static final String OBJ_SETTINGS = "settings";
	public static final String OBJ_PUBLISHER = "publisher";
	public static final String OBJ_ISSUE = "issue";
	
	//status
	public static final String STATUS_SEND = "ok";
	/**
	 * StatsManager saves a row with STATUS_UNSEND when the event did not reach the server on its
	 * own; after a successful batch in sendStatistics each such row is updated to STATUS_SEND.
	 */
	public static final String STATUS_UNSEND = "unsend";
	
	//actions
	public static final String ACTION_OPEN = "open";
	public static final String ACTION_CLOSE = "close";
	public static final String ACTION_CHOOSE = "choose";
	public static final String ACTION_FIRST_LAUNCH = "first_launch";
	public static final String ACTION_INFO  = "info";
	public static final String ACTION_SHARE  = "share";
	public static final String ACTION_ARCHIVE = "archive";
	public final static String ACTION_LOGIN = "login";
	public final static String ACTION_REGISTER = "register";
	public final static String ACTION_LOGOUT = "logout";
	public final static String ACTION_SEARCH = "search";
	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_BUY = "buy";
	public static final String ACTION_ACTIVATE = "activate";
	public static final String ACTION_DOWNLOAD  = "download";
	public static final String ACTION_REFRESH  = "refresh";
	public static final String ACTION_DEACTIVATE = "deactivate";
	public static final String ACTION_CONTACT = "contact";
	public static final String ACTION_NETWORK = "network";
	
	//others
	public static final String DEVICE = "device_uid=";
	public static final String PATH_SUPLEMENT = "stat";
	public static final String PARAM = "?";
	/**
	 * Used as the user field of a saved row when nobody is logged in, and always as the user
	 * segment of a single-event URL.
	 */
	public static final String DEFAULT_USER = "0";
	public static final String SEPARATOR = "/";
	public static final String SYSTEM = "Android";
	public static final String SPACE = "_";
	/**
	 * When true, createRequest appends STATS_TEST to the URL before the device parameter.
	 */
	public static final boolean IS_STATS_TEST = false;
	public static final String STATS_TEST = "?test2=1";

}
