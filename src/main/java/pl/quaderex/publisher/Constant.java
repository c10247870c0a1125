/*
 * Collects the constants the app uses to build server request URLs, auth-call parameters, bundle
 * and intent keys, and type tags. Most are compile-time finals. The link and device-key fields are
 * static non-finals computed from the APK version object during class initialisation, and
 * PUBLISHER copies START_ID at that same moment. URL pieces are joined by plain concatenation, so
 * each piece's leading or trailing slash, "?" or "&" decides how it fits next to its neighbours.
 */
package pl.quaderex.publisher;

import pl.quaderex.publisher.main.QuadeRexApp;

public class Constant {
	
	/**
	 * Starts with "&", so it can only follow a URL that already has a query part.
	 */
	public static final String DEVICE_ID                   = "&device_uid=";
	
	/**
	 * These non-final fields are filled from QuadeRexApp.getApkVersion() when Constant first loads,
	 * so that version must be available before any field here is touched.
	 */
	public static String START_ID     = QuadeRexApp.getApkVersion().getStartValues();
	public static String MAIN      = QuadeRexApp.getApkVersion().getMainLink();
	public static String MAIN_SHORT      = QuadeRexApp.getApkVersion().getMainLinkShort();
	public static String MAIN_CONTENT      = QuadeRexApp.getApkVersion().getMainContentLink();

	 public static String KEY_TABLET  = QuadeRexApp.getApkVersion().getTabletKey();
	public static String KEY_SMARTPHONE = QuadeRexApp.getApkVersion().getSmartphoneKey();

	/**
	 * Captured once when the class loads; assigning a new value to START_ID later leaves PUBLISHER
	 * unchanged.
	 */
	public static final String PUBLISHER     = START_ID;
	
	public static final String TUTORIAL         = "tutorial";
	
	/**
	 * The auth-call pieces below are query names and values; the issue parameter codes are kept as
	 * strings so they can be appended directly.
	 */
	public static final String CUSTOM_AUTH_METHOD_PREFIX         		= "query.php?";
	public static final String CUSTOM_AUTH_METHOD_NAME              = "to_id02";
	public static final String CUSTOM_AUTH_METHOD_LOGIN     		   	  = "auth2_user_login";
	public static final String CUSTOM_AUTH_METHOD_LOGOUT     		   	  = "auth2_user_logout";
	 
	
	public static final String CUSTOM_AUTH_METHOD_CHECK_SESSION     		= "auth2_sess_check";
	public static final String CUSTOM_AUTH_METHOD_CREATE_SESSION     		= "auth2_sess_create";
	public static final String CUSTOM_AUTH_METHOD_ISSUE_PARAM_CHECK         = "1";
	public static final String CUSTOM_AUTH_METHOD_ISSUE_PARAM_DOWNLOAD      = "2";
	public static final String CUSTOM_AUTH_METHOD_ISSUE_PARAM_ERROR         = "4";
	public static final String CUSTOM_AUTH_METHOD_IP      		   	     = "127.0.0.0";
	public static final String CUSTOM_AUTH_METHOD_USER_GET_ISSUE     	  = "auth2_user_get_issue";
	
	public static final String CUSTOM_AUTH_METHOD_P1      		   	  = "in_p1";
	public static final String CUSTOM_AUTH_METHOD_P2      		   	  = "in_p2";
	public static final String CUSTOM_AUTH_METHOD_P3      		   	  = "in_p3";
	public static final String CUSTOM_AUTH_METHOD_P4      		   	  = "in_p4";
	public static final String CUSTOM_AUTH_METHOD_P5      		   	  = "in_p5";
	public static final String CUSTOM_AUTH_METHOD_P6      		   	  = "in_p6";
	public static final String CUSTOM_AUTH_METHOD_P7      		   	  = "in_p7";
	public static final String CUSTOM_AUTH_METHOD_P8      		   	  = "in_p8";
	public static final String CUSTOM_AUTH_METHOD_P9      		   	  = "in_p9";
	/**
	 * The note endpoints already contain "?", so the following "&name=", "&page_id=" and similar
	 * fragments attach as extra parameters.
	 */
	public static final String ADD_NOTE      = "createnote?user_id=";
	public static final String ADD_NOTE_NAME = "&name=";
	public static final String ADD_NOTE_PAGE = "&page_id=";
	public static final String ADD_NOTE_ARTICLE = "&article_id=";
	public static final String ADD_NOTE_CONTENT = "&content=";
	public static final String DELETE_NOTE   = "deletenote/?user_id=";
	public static final String DELETE_NOTE_2 = "&id=";
	
	public static final String SEND_STATS = "stat/push";
	
	public static final String LOAD_NOTES    = "usernotes/?user_id=";
	/**
	 * Unlike most neighbouring paths, this one and REGISTER_DEVICE begin with a slash, so they
	 * expect a base URL without a trailing slash.
	 */
	public static final String BANNED_VERSIONS  = "/bannedversions";
	
	/**
	 * The only absolute URL here; every other path is relative and needs a base prepended.
	 */
	public static final String REGISTER = "http://api.registration.example/pl/embed/registration/";
	
	public static final String REGISTER_USER = "registeruser/?crypt=";

	public static final String REGISTER_DEVICE = "/register/device?";
	public static final String LOGIN = "auth?crypt=";
	public static final String REGISTER_PURCHASES = "registerpurchases";
	public static final String PUBLISHERS = "publishers";
	public static final String TITLES = "titles";
	
	public static final String INFORMATION = "pl/embed/publisher/";
	
	public static final String PUBLSIHER_LOGO  = "logo/";
	public static final String PUBLISHER_TITLES  = "publishertitles/";
	public static final String LIST_ISSUES  = "listissues";
	public static final String LAST_ISSUES  = "listlastissues/";
	
	
	public static final String PUBLISHER_LAST_ISSUES  = "listlastpublisherissues/";
	public static final String ISSUE  = "issue/";
	/**
	 * Used as ISSUE_SHORT + id + ISSUE_SHORT_END; SHORT below is the "&" form for URLs that
	 * already carry a query.
	 */
	public static final String ISSUE_SHORT  = "issuetree/";
	public static final String ISSUE_SHORT_END  = "?short=1";
	/**
	 * Holds the same text as ISSUE, so both produce identical request paths.
	 */
	public static final String BOOKLET_LIST  = "issue/";
	public static final String BOOKLET  = "booklet/";
	public static final String PAGE  = "page/";
	public static final String LOAD_TOC  = "toc/";
	public static final String SUBISSUE  = "pdf/";
	/**
	 * Differs from THUMBNAIL2 only by the leading slash, which matters depending on whether the
	 * base ends in one.
	 */
	public static final String THUMBNAIL ="/thumbnail/";
	public static final String THUMBNAIL2 ="thumbnail/";
	/**
	 * Used as STYLE + name + STYLE_END to form a stylesheet path.
	 */
	public static final String STYLE = "css/";
	public static final String STYLE_END  = ".css";	
	public static final String GRAPHICS_ARTICLE = "image/";
	public static final String GRAPHICS_PAGE = "thumb/";

	public static final int THUMBANIL_SIZE = 200;
	
	public static final String SHORT = "&short=1";

	
	public static final String SIZE_OF_CONTENT = "size_of_content";
	public static final String IMG_PATH = "img_path";
	/**
	 * A complete query suffix that asks for the image at a 90-degree angle.
	 */
	public static final String ROTATE = "/?ang=90";
	
	public static final String START_RAW = "start_raw";
	public static final String END_RAW = "end_raw";
	
	public static final int SUBSCRIPTION_YEAR 	= 7776;
	public static final int SUBSCRIPTION_MONTH 	= 7772;
	
	public static final String TYPE_ARCHIEVE 		= "TYPE_ARCHIEVE";
	public static final String TYPE_DOWNLOADED 		= "TYPE_DOWNLOADED";
	public static final String TYPE_NEWEST 			= "TYPE_NEWEST";
	public static final String TYPE_ACTIVITY 		= "TYPE_ACTIVITY";
	
	public static final String OPEN_PAGE_ID 		= "open_page_id";
	public static final String OPEN_PAGE_NO 		= "open_page_no";
	
	public static final String ARTICLE_ID 		= "article_id";
	
	public static final String TYPE_READING_ARTICLE 		= "TYPE_READING_ARTICLE";
	public static final String TYPE_READING_SEARCHED 		= "TYPE_READING_SEARCHED";
	public static final String TYPE_READING_FAVOURITE 		= "TYPE_READING_FAVOURITE";
	
	public static final String RSS_CONTENT 		= "rss_content";
	
	public static final String TRANSPORTED_ID 		= "transported_id";
	/**
	 * Both values are strings, so any comparison with them has to use string equality, not numeric
	 * equality.
	 */
	public static final String ELEMENT_CURRENT_ITEM 		= "0";
	public static final String ELEMENT_ID_TRANSPORED 		= "-1";
	
	public static final String FILTER_DATE_FROM      	= "&date_from=";
	public static final String FILTER_DATE_TO     	    = "&date_to=";
	
	public static final String SHARE_TYPE     	    = "page";
	
	
	/**
	 * These stored option values compare case-sensitively, so "WiFi" and "WiFI3G" must match
	 * exactly.
	 */
	public static final String SETTINGS_NETWORK_OPTION_NO_CONNECTION     	  = "Off";
	public static final String SETTINGS_NETWORK_OPTION_WIFI 					= "WiFi";
	public static final String SETTINGS_NETWORK_OPTION_WIFI_AND_3G          = "WiFI3G";
		
	
	public static final int TITLE_DGP 		       = 4;
	public static final int TITLE_E_PORADNIKI        = 56;
	
	/**
	 * Layer depths in ascending order from publisher (0) to articles (5); code that compares
	 * levels depends on this ordering.
	 */
	public static final int LAYER_PUBLISHER      	       	       = 0;
	public static final int LAYER_TITLE      	       		   = 1;
	public static final int LAYER_ISSUE      	       		   = 2;
	public static final int LAYER_BOOKLET      	       		   = 3;
	public static final int LAYER_READER      	       		   = 4;	
	public static final int LAYER_ARTICLES      	       	   = 5; 
	
	/**
	 * 3600 * 1000 = 3,600,000, which fits in int arithmetic before widening to long.
	 */
	public static final long HOUR_IN_MILIS		           = 3600*1000;
	
	public static final String RADING_TYPE_OF_PARENT       = "RADING_TYPE_OF_PARENT";
	public static final String RADING_TYPE_IMAGE       	   = "RADING_TYPE_IMAGE";
	
	/**
	 * "|" is a regex metacharacter, so splitting on it with String.split needs it quoted.
	 */
	public static final String SEPARATOR       	           = "|";
	/**
	 * The HTML non-breaking-space entity, for inserting into generated markup.
	 */
	public static final String WHITE_SPACE     	           = "&nbsp;";
	
    public static final String SORT_FOR_TITLE              = "title_id=";

    /**
     * Like DEVICE_ID, this starts with "&" and has to come after an existing query parameter.
     */
    public static final String USER_ID     	 = "&user_id=";
    
    public static final String SYSTEM_NAME = "Android";
    
    public static final String INFO = "info";
    
    public static final String PHRASE = "phrase";
    
    public static final String BOOL = "bool";
    
    public static final String CONFIG_FILE = "config";
    
    public static final int LAST_ARCHIEVE_YEAR = 2003;
    
    public static final String ANDROID_SMARTPHONE = "ANDROID_SMARTPHONE";
    public static final String ANDROID_TABLET = "ANDROID_TABLET";
    
    public static final String CMS_SECTION_SUBSCRIPTION = "SUBSCRIPTION_SECTION";
    public static final String CMS_SECTION_OFFERS       = "OFFERS_SECTION";
    public static final String CMS_SECTION_OTHER        = "OTHER_SECTION";
}
