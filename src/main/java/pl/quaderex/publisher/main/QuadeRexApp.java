/*
 * Application singleton holding process-wide static state: the publisher variant, the logged-in
 * users and the statistics timer. getApkVersion lazily picks an AppVersion subclass from
 * ContentManger.applicationType and, on that first call, may restore the last user through
 * SettingsManager and Dao. Login and logout update the static users and release the StatusSaver
 * instance. onTrimMemory and reportResume pair up to send "deactivate" and "activate" actions,
 * while prepareOrSendStats uses a static Handler to resend statistics on a repeating timer. The
 * constructor puts this object in front of the previous default uncaught-exception handler.
 */
package pl.quaderex.publisher.main;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.authorization.AuthorizationResult;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.objects.customauth.CustomUser;
import pl.quaderex.publisher.source.StatusSaver;
import pl.quaderex.publisher.source.Validator;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.versions.AHK;
import pl.quaderex.publisher.versions.AndroidMagazine;
import pl.quaderex.publisher.versions.AppVersion;
import pl.quaderex.publisher.versions.Bremer;
import pl.quaderex.publisher.versions.Brief;
import pl.quaderex.publisher.versions.Cash;
import pl.quaderex.publisher.versions.Clinical;
import pl.quaderex.publisher.versions.Connected;
import pl.quaderex.publisher.versions.CzasCzytania;
import pl.quaderex.publisher.versions.DGP;
import pl.quaderex.publisher.versions.Daltech;
import pl.quaderex.publisher.versions.DigitalPhotographer;
import pl.quaderex.publisher.versions.Dow;
import pl.quaderex.publisher.versions.Electrolux;
import pl.quaderex.publisher.versions.Elektronika;
import pl.quaderex.publisher.versions.Veltetor;
import pl.quaderex.publisher.versions.Estilo;
import pl.quaderex.publisher.versions.FoodService;
import pl.quaderex.publisher.versions.Forex;
import pl.quaderex.publisher.versions.Handel;
import pl.quaderex.publisher.versions.Kirp;
import pl.quaderex.publisher.versions.Laboratorium;
import pl.quaderex.publisher.versions.LiveZgora;
import pl.quaderex.publisher.versions.MMP;
import pl.quaderex.publisher.versions.Malemen;
import pl.quaderex.publisher.versions.Mollie;
import pl.quaderex.publisher.versions.NBT;
import pl.quaderex.publisher.versions.NTDentystyczny;
import pl.quaderex.publisher.versions.OPM;
import pl.quaderex.publisher.versions.Personel;
import pl.quaderex.publisher.versions.Photoshop;
import pl.quaderex.publisher.versions.Pixel;
import pl.quaderex.publisher.versions.PrintPartner;
import pl.quaderex.publisher.versions.Rademenes;
import pl.quaderex.publisher.versions.Saga;
import pl.quaderex.publisher.versions.Skarpa;
import pl.quaderex.publisher.versions.Smartbiznes;
import pl.quaderex.publisher.versions.Superapps;
import pl.quaderex.publisher.versions.TPS;
import pl.quaderex.publisher.versions.TopGuitar;
import pl.quaderex.publisher.versions.Vidart;
import pl.quaderex.publisher.versions.WeterynariaWP;
import pl.quaderex.publisher.versions.WydawnictwoLudowe;

/**
 * Klasa apki mała wygodna klasa wykonująca małe czynności
 */
public class QuadeRexApp extends Application implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "ePUB";


    /**
     * Set in both the constructor and onCreate; getContext returns it, so static helpers needing a
     * Context work only once the application object exists.
     */
    private static QuadeRexApp sInstance;
    private final Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
    /**
     * Null until getApkVersion first runs, and stays null if applicationType matches no case.
     */
    private static AppVersion sAppVerion = null;
    private static AuthorizationResult sUser = null;
    private static CustomUser sCustomUser;
    /**
     * True while a statistics message is queued on mHandler; stops prepareOrSendStats from
     * starting a second timer.
     */
    private static boolean active = false;

    /**
     * Set when the UI is hidden and cleared by reportResume, so each pause yields at most one
     * "activate" action.
     */
    private static boolean isAppPaused = false;
    /**
     * Lets the next UI-hidden trim skip its "deactivate" report.
     */
    public static boolean isAppGettingKilled = false;
    /**
     * Delay between statistics sends in milliseconds: 5 * 60 * 1000 = 300000, five minutes; a new
     * value takes effect at the next scheduling.
     */
    public static int sStatisticInterval = 5 * 60 * 1000;

    private static final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 is the statistics timer: clearing active first lets prepareOrSendStats
                // send and reschedule, forming a loop that repeats every sStatisticInterval.
                case 0:
                    active = false;
                    prepareOrSendStats();
                    break;
            }
        }
    };

    public static Context getContext() {
        return sInstance;
    }

    public static AppVersion getApkVersion() {
        // The auto-login check runs only when the version is first created; if no case matched,
        // both steps repeat on every call.
        if (sAppVerion == null) {
            createAppVersion();
            checkIfshouldAutoLoggedUser();
        }
        return sAppVerion;
    }

    /**
     * Releases the StatusSaver instance and drops the cached user and version when this object is
     * finalized.
     */
    protected void finalize() throws Throwable {
        StatusSaver.releaseInstance();
        sUser = null;
        sAppVerion = null;
        super.finalize();
    }

    private static void checkIfshouldAutoLoggedUser() {
        // Restores sUser from the database by the last logged-in id only when the settings allow
        // auto-login; otherwise sUser keeps its value.
        boolean condition = SettingsManager.getInstance(sInstance).shouldAutologUser();
        if (condition) //jeżeli jest zaznaczone aby autologować
            sUser = Dao.getInstance(sInstance).getUserWithId(
                    SettingsManager.getInstance(sInstance).getLastLoggedUserId());    //pobieramy użytkownika
    }

    public static void logUser(AuthorizationResult user, CustomUser customUser) {
        // A null customUser leaves the saved and cached custom user unchanged, while sUser is
        // replaced in every case.
        if(customUser != null){
            SettingsManager.getInstance(getContext()).saveCustomUser(customUser);
            sCustomUser = customUser;
        }
        sUser = user;
        // StatusSaver is released on each login and logout, after the users have been set.
        StatusSaver.releaseInstance();
    }

    public static CustomUser getCustomUser() {
        // Loads the custom user from settings on demand; a null result means the next call tries
        // again.
        if(sCustomUser == null){
            sCustomUser = SettingsManager.getInstance(getContext()).loadCustomUser();
        }
        return sCustomUser;
    }

    public static void logOutUser() {
        sUser = null;
        sCustomUser = null;
        SettingsManager.getInstance(getContext()).logOutCustomUser();
        // Reloads sCustomUser from the settings as they stand after logOutCustomUser, rather than
        // leaving it null.
        getCustomUser();
        StatusSaver.releaseInstance();
    }

    public static boolean amIlogged() {
        // With a custom-authentication address set, only a cached custom user whose session id,
        // login and password are all non-null counts. The field is read directly, so a user saved
        // in settings but not yet loaded by getCustomUser counts as logged out. Otherwise any
        // non-null sUser counts, and the getApkVersion call may itself have restored it by
        // auto-login.
        if(getApkVersion().getAddressForCustomAuthentication() != null){
            if(sCustomUser != null && sCustomUser.getSessionId() != null && sCustomUser.getLogin() != null && sCustomUser.getPassword() != null){
                return true;
            }else
                return  false;
        }else
            return sUser != null;
    }

    public static AuthorizationResult getUser_2() {
        return sUser;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public QuadeRexApp() {
        Log.v(TAG, "AplicationStarted");
        sInstance = this;
        // The previous default must be read before installing this object, otherwise
        // uncaughtException would forward to itself.
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    private static void createAppVersion() {
        // Maps the build's application type to its AppVersion subclass; there is no case for 3 or
        // for values above 42, and those leave sAppVerion null.
        switch (ContentManger.applicationType()) {
            case 0:
                sAppVerion = new Veltetor();
                break;
            case 1:
                sAppVerion = new Vidart();
                break;
            case 2:
                sAppVerion = new Malemen();
                break;
            case 4:
                sAppVerion = new PrintPartner();
                break;
            case 5:
                sAppVerion = new Smartbiznes();
                break;
            case 6:
                sAppVerion = new Brief();
                break;
            case 7:
                sAppVerion = new CzasCzytania();
                break;
            case 8:
                sAppVerion = new Kirp();
                break;
            case 9:
                sAppVerion = new Rademenes();
                break;
            case 10:
                sAppVerion = new TopGuitar();
                break;
            case 11:
                sAppVerion = new Connected();
                break;
            case 12:
                sAppVerion = new Skarpa();
                break;
            case 13:
                sAppVerion = new Superapps();
                break;
            case 14:
                sAppVerion = new LiveZgora();
                break;
            case 15:
                sAppVerion = new DigitalPhotographer();
                break;
            case 16:
                sAppVerion = new WydawnictwoLudowe();
                break;
            case 17:
                sAppVerion = new Bremer();
                break;
            case 18:
                sAppVerion = new AHK();
                break;
            case 19:
                sAppVerion = new Saga();
                break;
            case 20:
                sAppVerion = new Mollie();
                break;
            case 21:
                sAppVerion = new Photoshop();
                break;
            case 22:
                sAppVerion = new Elektronika();
                break;
            case 23:
                sAppVerion = new NBT();
                break;
            case 24:
                sAppVerion = new WeterynariaWP();
                break;
            case 25:
                sAppVerion = new NTDentystyczny();
                break;
			case 26:
				sAppVerion = new Laboratorium();
				break;
            case 27:
				sAppVerion = new AndroidMagazine();
				break;
			case 28:
				sAppVerion = new Dow();
				break;
            case 29:
                sAppVerion = new DGP();
                break;
            case 30:
                sAppVerion = new Clinical();
                break;
            case 31:
                sAppVerion = new TPS();
                break;
            case 32:
                sAppVerion = new OPM();
                break;
            case 33:
                sAppVerion = new Handel();
                break;
            case 34:
                sAppVerion = new MMP();
                break;
            case 35:
                sAppVerion = new FoodService();
                break;
            case 36:
                sAppVerion = new Estilo();
                break;
            case 37:
                sAppVerion = new Forex();
                break;
            case 38:
                sAppVerion = new Daltech();
                break;
            case 39:
                sAppVerion = new Pixel();
                break;
            case 40:
                sAppVerion = new Cash();
                break;
            case 41:
                sAppVerion = new Electrolux();
                break;
            case 42:
                sAppVerion = new Personel();
                break;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w(TAG, "veltetor.onLowMemory()");
    }

    @Override
    public void onTrimMemory(int level) {
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI leaves the screen, so the app is
        // marked paused, the session id is cleared and "deactivate" is reported with the app
        // version.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            // A pending kill suppresses the report once: the else branch runs with the flag true
            // and sets it back to false.
            if (!isAppGettingKilled) {
                isAppPaused = true;
                Validator.cleanSessionId();
                StatsManager.getInstance().sendAction("deactivate", "app",
                        getAppVersion());
            } else
                isAppGettingKilled = isAppGettingKilled ? false : true;
        }

        super.onTrimMemory(level);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Forwards every uncaught exception to the previously installed handler; with none,
        // nothing further is done.
        if (mDefaultUncaughtExceptionHandler != null)
            mDefaultUncaughtExceptionHandler.uncaughtException(thread, ex);
    }

    /**
     * Static twin of isOnline using the application context; true when an active network is
     * connected or connecting, false when there is none.
     */
    public static boolean isConnection() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    public static boolean isDeviceHighApi() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        Log.v("DEVICE API", "" + currentapiVersion);
        // ICE_CREAM_SANDWICH is API level 14, so any device at 14 or above returns true.
        if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the package versionName, distinct from the AppVersion object of getApkVersion; it is
     * null if the package lookup fails.
     */
    public static String getAppVersion() {
        String versionName = null;
        try {
            PackageManager m = sInstance.getPackageManager();
            PackageInfo p = m.getPackageInfo(sInstance.getPackageName(), 0);
            versionName = p.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "" + e);
        }

        return versionName;
    }

    public static void prepareOrSendStats() {
        // Does nothing while a timer is pending; otherwise sends statistics now when connected and
        // schedules message 0, which calls back here after sStatisticInterval. Offline, the send
        // is skipped but the timer still starts.
        if (!active) {
            if (isConnection()) {
                new StatsManager().sendStatistics();
            }

            if (mHandler != null) {
                Log.e(TAG, "SEND MULTI STATS -------------");
                mHandler.sendEmptyMessageDelayed(0, sStatisticInterval);
                active = true;
            }

        }
    }

    public static void reportResume() {
        // Only the first resume after a UI-hidden trim sends "activate"; later calls do nothing
        // until the next pause.
        if (isAppPaused) {
            isAppPaused = false;
            StatsManager.getInstance().sendAction("activate", "app",
                    getAppVersion());
        }
    }

    public static void checkSkippedObjects(boolean onOpen) {
        // The title id is parsed from the variant's start values; when none is found, neither
        // "open" nor "close" is sent.
        String id = Validator.getTitleIdFromPath(getApkVersion().getStartValues());
        if (id != null) {
            if (onOpen) {
                StatsManager.getInstance().sendAction("open", "title",
                        id);
            } else {
                StatsManager.getInstance().sendAction("close", "title",
                        id);
            }
        }

    }

}
