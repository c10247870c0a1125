/*
 * Keeps the app's settings in the default SharedPreferences behind one lazily created singleton,
 * with typed getters and setters for each named key. Every public setter goes through a
 * synchronized helper that calls commit(), which writes to disk before it returns. Some getters
 * work out values from the default display's metrics (image size, screen size, aspect ratio) and
 * save them. Others record wall-clock timestamps, such as the once-a-day download check and the
 * bookmark refresh. A key that was never written yields that getter's default, which comes from a
 * string resource, the APK version object or a literal.
 */
package pl.quaderex.publisher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.customauth.CustomUser;

public class SettingsManager {
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static SettingsManager sInstance;
	private final SharedPreferences mPreferences;

	public static final SettingsManager getInstance(Context context) {
		synchronized (SettingsManager.class) {
			if (sInstance == null) {
				// Holding the application context means the singleton does not keep the caller's
				// activity alive. The context passed to later calls is ignored once the instance
				// exists.
				sInstance = new SettingsManager(context.getApplicationContext());
			}
		}
		return sInstance;
	}

	private SettingsManager(Context context) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * All typed helpers are synchronized on the instance, so reads and commits from different
	 * threads run one at a time.
	 */
	protected synchronized String getStringSetting(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}
	
	protected synchronized void setStringSetting(String key, String value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putString(key, value);
		// commit() blocks until the value is written, so a following read on any thread sees the
		// new value.
		editor.commit();
	}
	
	
	
	public synchronized void setIntSetting(String key, int value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	protected synchronized void setFloatSetting(String key, float value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	
	public synchronized int getIntSetting(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}
	
	protected synchronized float getFloatSetting(String key, float defValue) {
		return mPreferences.getFloat(key, defValue);
	}
	
	protected synchronized boolean getBooleanSetting(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}
	
	protected synchronized long getLongSetting(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}
	
	protected synchronized void setBooleanSetting(String key, boolean value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	protected synchronized void setLongSetting(String key, long value) {
		SharedPreferences.Editor editor = mPreferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	/**
	 * Saves in preferneces on the device new value for the pased key.
	 * New value for key is inverse boolean value saved in SharedPreferences for this key.
	 * Also returns used boolean value.
	 * 
	 * @param key Key of the setting
	 * @return New saved value
	 */
	public boolean saveAndGetNewInverseBoolValueForKey(String key) {
		// returns new value
		boolean value = getBoolSetting(key);
		// A key that was never saved reads as false, so the first call stores and returns true.
		if(value) {
			value = false;
		} else {
			value = true;
		}
		// saves into preferences
		setBoolSetting(key, value);
		return value;
	}
	
	public boolean getBoolSetting(String key) {
		return getBooleanSetting(key, false);
	}
	
	public void setBoolSetting(String key, boolean value) {
		setBooleanSetting(key, value);
	}
	
	public String getArchieveSettings() {
		// The default is looked up from resources on each call, so it follows the current locale
		// until a value is saved.
		return getStringSetting(KEY_ARCHIEVE, QuadeRexApp.getContext().getString(R.string.option_7));
	}
	
	public String getDescription() {
		return getStringSetting(KEY_DESCRIPTION, null);
	}
	
	public String getRemovesSettings() {
		return getStringSetting(KEY_REMOVES, QuadeRexApp.getContext().getString(R.string.option_never));
	}
	
	public String getNetworkSettings() {
		return getStringSetting(KEY_NETWORK, QuadeRexApp.getContext().getString(R.string.option_wifi_and_3G));
	}
	
	public String getTemporarySetting() {
		return getStringSetting(KEY_TEMPORARY_INFO, "");
	}
	
	public String getTypeBrowsing() {
		return getStringSetting(KEY_TYPE_BROWSING, QuadeRexApp.getContext().getString(R.string.option_type_img));
	}
	
	public int getSizeValue() {
		// Returns 0 until saveSizeValue has stored something.
		return getIntSetting(KEY_KIND_OF_DEVICE, 0);
	}
	
	// saves in shared prefences
	public void saveSizeValue(int value) {
		setIntSetting(KEY_KIND_OF_DEVICE, value);
	}
	
	
	// *****************************
	// START DIALOG SAVE AND GET
	// *****************************
	public boolean shouldShowStartDialog() {
		// Returns true until setConditionValueForStartDialog(false) is saved.
		return getBooleanSetting(KEY_START_DIALOG, true);
	}
	
	
	public void setConditionValueForStartDialog(boolean value) {
		setBooleanSetting(KEY_START_DIALOG, value);
	}
	
	// *****************************
	// SHOW TUTORIAL SAVE AND GET
	// *****************************
	public boolean shouldShowTutorial() {
		return getBooleanSetting(KEY_TUTORIAL, true);
	}
	
	public void setConditionValueForTutorial(boolean value) {
		setBooleanSetting(KEY_TUTORIAL, value);
	}
	
	public int getSizeSetting () {
		// The size is stored as text. Any stored string that is not an integer makes parseInt
		// throw NumberFormatException; an unset key parses the default "20" to 20.
		return Integer.parseInt(getStringSetting(KEY_ARTICLE_SIZE, "20"));
	}
	
	public void setSizeSettings(int size) {
		// Written as decimal text so that getSizeSetting can parse it back.
		setStringSetting(KEY_ARTICLE_SIZE, "" + size);
	}
	
	
	public void setArchieveSettings(String value) {
		setStringSetting(KEY_ARCHIEVE, value);
	}
	
	
	public void setTemporarySetting(String value) {
		setStringSetting(KEY_TEMPORARY_INFO, value);
	}
	
	public void setRemovesSettings(String value) {
		setStringSetting(KEY_REMOVES, value);
	}
	
	public void setNetworkSettings(String value) {
		setStringSetting(KEY_NETWORK, value);
	}
	
	public void setTypeBrowsing(String value) {
		setStringSetting(KEY_TYPE_BROWSING, value);
	}
	

	
	public long getAppBirth() {
		// Returns 0 when the birth time was never recorded.
		return getLongSetting(KEY_APP_BIRTH_DATE, 0);
	}

	public void setAppBirth(long value) {
		setLongSetting(KEY_APP_BIRTH_DATE, value);
	}
	
	
	
	/**
	 * Calculates maximum screen size in pixeles (a fifth of it for thumbnails, at least 150).
	 * @return Maximum of the screen height and width.
	 */
	public int getImageSize(boolean thumbnail) {
		// Full-size and thumbnail sizes are cached under separate keys.
		String settingsKey = KEY_READ_IMAGE;
		if (thumbnail) {
			settingsKey = KEY_THUM_IMAGE;
		}
		// The negative default marks a size not yet worked out. Any stored value of zero or more
		// is returned as it is.
		int defValue = -200;
		int imageSize = getIntSetting(settingsKey, defValue);
		if (imageSize < 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) QuadeRexApp.getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			// The longer side is used. A 1080x1920 display gives 1920, or 384 for a thumbnail; a
			// 480x600 display gives a thumbnail of 120, which is raised to 150.
			if (metrics.heightPixels > metrics.widthPixels) {
				imageSize = metrics.heightPixels;
			} else {
				imageSize = metrics.widthPixels;
			}
			if (thumbnail) {
				imageSize = imageSize / 5;
			}
			if (imageSize < 150) {
				imageSize = 150;
			}
			// Once cached, the value is kept even if the display later changes.
			setIntSetting(settingsKey, imageSize);
		}
		return imageSize;
	}
	
	/**
	 * Returns screen size (in pixels) for defined orientation.
	 * 
	 */
	public int getScreenSize(boolean width) {
		// we have to change value for width/height if screen is orientated on portrait
		int currentOrient = QuadeRexApp.getContext().getResources().getConfiguration().orientation;
		// In portrait the flag is flipped, so the request is read relative to landscape.
		if (currentOrient == Configuration.ORIENTATION_PORTRAIT) {
			width = !width;
			Log.v("screen ", "screen orientation portrait, issue orientation landscape="+width);
		} else {
			Log.v("screen ", "screen orientation landscape, issue orientation landscape="+width);
		}
		
		String settingsKey = KEY_SCREEN_HEIGHT_SIZE;
		if (width) {
			settingsKey = KEY_SCREEN_WIDTH_SIZE;
		}
		int defValue = -200;
		int screenSize = getIntSetting(settingsKey, defValue);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) QuadeRexApp.getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// Worked cases: in portrait on 1080x1920, width=true becomes false, so widthPixels 1080 is
		// returned and saved under the height key. In landscape on 1920x1080, width=true stays
		// true, so heightPixels 1080 is returned and saved under the width key.
		if (!width) {
			screenSize = metrics.widthPixels;
		} else {
			screenSize = metrics.heightPixels;
		}
		setIntSetting(settingsKey, screenSize);
		
		return screenSize;
	}
	
	public float getScreenRatio() {
		float ratio;
		String settingsKey = KEY_SCREEN_RATIO_LAND;
		float defValue = -200.0f;
		getFloatSetting(settingsKey, defValue);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) QuadeRexApp.getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// 48 pixels are taken off the height before dividing. On 1080x1920 the ratio is 1080/1872,
		// about 0.577.
		int screenHeight = metrics.heightPixels-48;
		int screenWidth= metrics.widthPixels;
		ratio = (float) screenWidth/screenHeight;
		DecimalFormat df;
		df = new DecimalFormat( "#.00" ); 
		// DecimalFormat follows the default locale and may print a comma, which is swapped for a
		// dot so parseFloat accepts it. For a ratio under 1 the pattern prints ".58", which parses
		// to 0.58.
		ratio = Float.parseFloat(df.format(ratio).replace(",", "."));
		setFloatSetting(settingsKey, ratio);
		return ratio;
	}
	
	public void lastPageViewd(String source) {
		
	}
	

	public String getLastActivityType() {
		// Defaults to "TYPE_NEWEST" when no activity type was saved.
		return getStringSetting(KEY_LAST_ACTIVITY, "TYPE_NEWEST");
	}
	
	public void setLastActivityType(String value) {
		setStringSetting(KEY_LAST_ACTIVITY, value);
	}
	
	public boolean wasDownlaodedToday() {
		Calendar currentCalendar = Calendar.getInstance();
		long lastDownload = getLongSetting(KEY_LAST_DOWNLOADING, 0);
		Calendar savedCalendar = Calendar.getInstance();
		savedCalendar.setTime(new Date(lastDownload));
		// Year and day of year are compared in the default time zone. An unset value of 0 gives
		// the epoch date, which never matches today.
		boolean downloaded = (currentCalendar.get(Calendar.YEAR) == savedCalendar.get(Calendar.YEAR) && currentCalendar.get(Calendar.DAY_OF_YEAR)== savedCalendar.get(Calendar.DAY_OF_YEAR));
		// On a miss, now is recorded. So the first call on a given day returns false and later
		// calls that day return true.
		if (!downloaded) {
			setLongSetting(KEY_LAST_DOWNLOADING, currentCalendar.getTimeInMillis());
		}
		return downloaded;
	}
	
	
	public boolean getApiType() {
		// Defaults to true when never set.
		return getBooleanSetting(KEY_API_KIND, true);
	}
	
	public void setApiKind(boolean value) {
		setBooleanSetting(KEY_API_KIND, value);
	}
	
	
	public int getDeviceWidth() {
		return getIntSetting(KEY_DEVICE_WIDTH, 0);
	}
	
	public void saveDeviceWidth(int value) {
		setIntSetting(KEY_DEVICE_WIDTH, value);
	}

	public int getDeviceHeight() {
		return getIntSetting(KEY_DEVICE_HEIGHT, 0);
	}
	
	public void saveDeviceHeight(int value) {
		setIntSetting(KEY_DEVICE_HEIGHT, value);
	}
	
	public int getDefaultFontSizeInWeb() {
		// Defaults to 100 when never set.
		return getIntSetting(KEY_DEFAULT_FONT_SIZE_IN_WEB, 100);
	}
	
	public void setDefaultFontSizeInWeb(int value) {
		setIntSetting(KEY_DEFAULT_FONT_SIZE_IN_WEB, value);
	}
	
	public boolean shouldAutologUser() {
		// Auto-login is on by default.
		return getBooleanSetting(KEY_AUTOLOG_USER, true);
	}
	
	public void setConditionValueForAutologUser(boolean value) {
		setBooleanSetting(KEY_AUTOLOG_USER, value);
	}
	
	public void setLastLoggedUserId(String value) {
		setStringSetting(KEY_LAST_USER_ID, value);
	}
	
	public String getLastLoggedUserId() {
		// Returns an empty string, not null, when no user id was saved.
		return getStringSetting(KEY_LAST_USER_ID, "");
	}
	
	public void setKindOfList(boolean list) {
		setBoolSetting(KEY_KIND_OF_LIST, list);
	}
	
	public boolean getKindOfList() {
		// Shares its key with setKindOfList, which writes through setBoolSetting. The default here
		// is true, while getBoolSetting would give false.
		return getBooleanSetting(KEY_KIND_OF_LIST, true);
	}
	
	public int getListType() {
		// The default is asked from the APK version object on each call and is used only while the
		// key is unset.
		return getIntSetting(KEY_LIST_LIBRARY_TYPE, QuadeRexApp.getApkVersion().getDefaultLibraryTypeView());
	}
	
	public void setListType(int type) {
		setIntSetting(KEY_LIST_LIBRARY_TYPE, type);
	}
	
	public void setDescription(String desc) {
		setStringSetting(KEY_DESCRIPTION, desc);
	}
	
	public void setLaunchVersion (String version) {
		setStringSetting(KEY_FIRST_LAUNCH, version);
	}
	
	public String getLaunchVersion() {
		// Returns null until setLaunchVersion has been called.
		return getStringSetting(KEY_FIRST_LAUNCH, null);
	}
	
	public long getLastBookmarkRefresh() {
		return getLongSetting(KEY_LAST_BOOKMARK_REFRESH, 0);
	}
	
	public void setLastBookmarkRefresh() {
		// Stores the current wall-clock time in milliseconds.
		setLongSetting(KEY_LAST_BOOKMARK_REFRESH, Calendar.getInstance().getTimeInMillis());
	}
	
	public void setNewCustomSession(String sesion) {
		// Replaces only the session id; the saved login and password are left alone.
		setStringSetting(KEY_CUSTOM_AUTH_SESSION, sesion);
	}
	
	public void saveCustomUser(CustomUser user) {
		// A null user leaves the stored values unchanged. The three fields are written in separate
		// commits, so they do not change together in one step.
		if (user != null) {
			setStringSetting(KEY_CUSTOM_AUTH_SESSION, user.getSessionId());
			setStringSetting(KEY_CUSTOM_AUTH_LOGIN, user.getLogin());
			setStringSetting(KEY_CUSTOM_AUTH_PASS, user.getPassword());
		}
	}
	
	public CustomUser loadCustomUser() {
		// Always returns a new, non-null user. Its fields are null when nothing was saved or after
		// logOutCustomUser.
		CustomUser user = new CustomUser();
		user.setLogin(getStringSetting(KEY_CUSTOM_AUTH_LOGIN, null));
		user.setPassword(getStringSetting(KEY_CUSTOM_AUTH_PASS, null));
		user.setSessionId(getStringSetting(KEY_CUSTOM_AUTH_SESSION, null));
		return user;
	}
	
	public void logOutCustomUser() {
		// Putting null for a key in SharedPreferences removes it, so loadCustomUser then reads the
		// null defaults.
		setStringSetting(KEY_CUSTOM_AUTH_SESSION, null);
		setStringSetting(KEY_CUSTOM_AUTH_LOGIN, null);
		setStringSetting(KEY_CUSTOM_AUTH_PASS, null);
	}
	
	public void setCurrentRaw(int mCurrentRaw) {
		setIntSetting(CURRENT_RAW, mCurrentRaw);
	}

	public int getCurrentRaw() {
		// Returns -1 when no value was stored.
		return getIntSetting(CURRENT_RAW, -1);
	}
	
	// ****************
	// SETTINGS KEYS
	// *****************
	
	public static final String KEY_WARNING_WAS_SHOWN = "setting_warning_was_shown";
	/**
	 * The strings are the names stored on the device. Changing one leaves values saved under the
	 * old name unread.
	 */
	private static final String KEY_START_DIALOG = "setting_dialog_on_start";
	private static final String KEY_TUTORIAL = "setting_tutorial_veltetor";
	private static final String KEY_ARCHIEVE = "setting_archieve";
	private static final String KEY_ARTICLE_SIZE = "setting_article_size";
	private static final String KEY_REMOVES = "setting_removes";
	private static final String KEY_NETWORK = "setting_network";
	private static final String KEY_TEMPORARY_INFO = "setting_temporary_info";
	private static final String KEY_TYPE_BROWSING = "setting_type_browsing";
	private static final String KEY_KIND_OF_DEVICE = "setting_kind_of_device";
	private static final String KEY_APP_BIRTH_DATE = "app_birth";
	private static final String KEY_READ_IMAGE = "setting_read_image_size";
	private static final String KEY_THUM_IMAGE = "setting_thumbnail_image_size";
	private static final String KEY_SCREEN_WIDTH_SIZE = "setting_screen_width_size";
	private static final String KEY_SCREEN_HEIGHT_SIZE = "setting_screen_height_size";
	private static final String KEY_SCREEN_RATIO_LAND = "setting_screen_ratio_land";
	private static final String KEY_LAST_ACTIVITY = "setting_last_activity";
	private static final String KEY_LAST_DOWNLOADING = "setting_last_downloading";
	private static final String KEY_API_KIND = "setting_api_kind";
	private static final String KEY_DEVICE_WIDTH = "setting_device_width";
	private static final String KEY_DEVICE_HEIGHT = "setting_device_height";
	private static final String KEY_DEFAULT_FONT_SIZE_IN_WEB = "setting_default_font_size_in_web";
	private static final String KEY_AUTOLOG_USER = "setting_should_auto_log";
	private static final String KEY_LAST_USER_ID = "setting_last_uesr_id";
	private static final String KEY_KIND_OF_LIST = "setting_kind_of_list";
	private static final String KEY_LIST_LIBRARY_TYPE = "setting_library_list_type";
	private static final String KEY_DESCRIPTION = "setting_descritpion";
	private static final String KEY_FIRST_LAUNCH = "setting_first_launch";
	private static final String KEY_LAST_BOOKMARK_REFRESH = "setting_last_bookmark_refresh";
	/**
	 * These three keys are public, so other classes can use the same stored names.
	 */
	public static final String KEY_CUSTOM_AUTH_SESSION = "key_custom_auth_session";
	public static final String KEY_CUSTOM_AUTH_LOGIN = "key_custom_auth_login";
	public static final String KEY_CUSTOM_AUTH_PASS = "key_custom_auth_pass";
	private  static final String CURRENT_RAW = "_current_raw_";
}
