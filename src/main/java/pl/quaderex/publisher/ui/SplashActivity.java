/*
 * Shows a branded splash screen, then opens the next screen once a timer or tap has fired and two
 * asynchronous checks have both reported back. onCreate fixes the orientation and picks a splash
 * layout by application type and build settings; setSplash then posts the dismiss message and
 * starts the application-state and version checks. Three flags, shared by the callbacks and
 * startNewActivity, gate navigation: whichever of the dismiss message, onAplicationStatusLoaded or
 * a valid-version result arrives last triggers the launch. A banned version instead posts
 * SHOW_DIALOG, whose dialog closes the activity. Application type 2 also records a first-run time
 * and schedules daily notifications.
 */
package pl.quaderex.publisher.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.gcm.GCMManager;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.ApiVersionManager;
import pl.quaderex.publisher.services.GarbageService;
import pl.quaderex.publisher.services.NotificationReciver;
import pl.quaderex.publisher.source.AplicationApiState;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.ui.tutorial.TutorialActivity;
import pl.quaderex.publisher.util.DeviceUtils;
import pl.quaderex.publisher.util.VersionValidator;

/**
 * Show splash and then switch into new activity
 */
public class SplashActivity extends Activity {

	/**
	 * After showing splash start new activity
	 */
	protected static final int MSG_DISMIS_SPLASH = 0;
	
	/**
	 * Shows informing dialog, when banned version is on device
	 */
	protected static final int SHOW_DIALOG = 12;

	/**
	 * Splash id from ApkVersion or getApkVersion() interface
	 */
	private int mSplash_bg;
	/**
	 * Value determinate which value of kindOfApi executes first time
	 */
	private boolean isFirstTime = true;
	
	/**
	 * Shows whether version checking was ended
	 */
	private boolean	wasVersionChecked = false,
					isBannedVersionChecked = false,	
					wantedToStartActivity = false;
	
	/** Sets variable for api */
	AplicationApiState.OnAplicationStateChanged mOnAplicationStateChanged = new AplicationApiState.OnAplicationStateChanged() {
		
		@Override
		public void onAplicationStatusLoaded() {
			// Marks the application state as loaded. If the splash already tried to close and the
			// version passed, this launches at once; otherwise a later startNewActivity call will
			// see this flag.
			wasVersionChecked = true;
			if(wantedToStartActivity && isBannedVersionChecked) {
				startNewActivity();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int currentOrientation = getResources().getConfiguration().orientation;
		
		// Splash orientation 0 forces portrait on tablets and landscape on phones, 1 forces
		// portrait, and any other value leaves orientation free. A request is made only when the
		// current orientation differs from the wanted one.
		switch (QuadeRexApp.getApkVersion().getSplashOrientation()) {
		case 0:
			if(DeviceUtils.isTablet(null))
			{
				if(currentOrientation != Configuration.ORIENTATION_PORTRAIT)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			else
			{
				if(currentOrientation != Configuration.ORIENTATION_LANDSCAPE)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			break;
		case 1:
			if(currentOrientation != Configuration.ORIENTATION_PORTRAIT)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			break;				
		}		
		

		/** Choose kind of splash */
		mSplash_bg = QuadeRexApp.getApkVersion().getSplashId();
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics()); // starting crashlytics
		// requestWindowFeature has to run before setContentView, which is called further down.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		try {
			// The catch covers platforms that lack setSystemUiVisibility; there the call is
			// skipped and the splash is not fullscreen.
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} catch (NoSuchMethodError e) {

		}

		// Type 2 always uses activity_main. Other types take the first matching layout from the
		// build settings below, falling back to R.layout.splash.
		if (ContentManger.applicationType() == 2) {
			/** Sets splash before content loading */
			setContentView(R.layout.activity_main);
			Calendar calendar = Calendar.getInstance();

			SettingsManager settingsManager = SettingsManager
					.getInstance(this);
			// A stored value of zero or less means no first-run time exists yet. On that first run
			// the current time is saved and also becomes the first trigger time of the daily
			// notification alarm.
			long appBirth = settingsManager.getAppBirth();
			if (appBirth <= 0) { // Data urodzenia nie jest ustawiona
				settingsManager.setAppBirth(calendar.getTimeInMillis());
				setNotifications(calendar);
			} else { // Data urodzenia jest juz ustawiona
				calendar.setTimeInMillis(appBirth);
			}
		} else {
			if(QuadeRexApp.getApkVersion().getOwnSplashIdLayout() > 0){
				setContentView(QuadeRexApp.getApkVersion().getOwnSplashIdLayout());
			} else if (QuadeRexApp.getApkVersion().getCustomizedSplashLayoutId() > -1) {
				setContentView(QuadeRexApp.getApkVersion()
						.getCustomizedSplashLayoutId());
				// If the customized layout has no iv_cutomized_bottom_bar view, findViewById
				// returns null and the resulting NullPointerException is swallowed, so the splash
				// shows without the logo.
				try {
					((ImageView) findViewById(R.id.iv_cutomized_bottom_bar))
							.setImageResource(QuadeRexApp.getApkVersion()
									.getLogo());
				} catch (NullPointerException e) {

				}
			} else if (QuadeRexApp.getApkVersion().hasStandardSplash()) {
				setContentView(R.layout.sb_activity_splash);
				if (ContentManger.applicationType() == 8) {
					((FrameLayout) findViewById(R.id.fl_spalsh_activity))
							.setBackgroundResource(R.drawable.splash);
				}
			}else if(QuadeRexApp.getApkVersion().hasMaxWidthSplash()) {
				setContentView(R.layout.splash_max_width);
				FrameLayout fl = (FrameLayout) findViewById(R.id.fl_spalsh_activity);
				fl.setBackgroundColor(QuadeRexApp.getApkVersion().getBackgroundSplashColor());
			} else if(QuadeRexApp.getApkVersion().hasMaxWidthSplashAndCutHeight()) {
				setContentView(R.layout.splash_only_width);
				FrameLayout fl = (FrameLayout) findViewById(R.id.fl_spalsh_activity);
				fl.setBackgroundColor(QuadeRexApp.getApkVersion().getBackgroundSplashColor());
			} else {
				setContentView(R.layout.splash);
			}
		}

		// FIT_XY stretches the splash image to fill its view and ignores the aspect ratio.
		if(QuadeRexApp.getApkVersion().shouldFitSplashImageToScreenSize()) {
			ImageView splash = (ImageView) findViewById(R.id.splash);
			if (splash != null) {
				splash.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
		
		// setSplash must follow setContentView, because it looks up R.id.splash in whichever
		// layout was chosen above.
		setSplash();
		new GCMManager().startGCM(this);
		startService(new Intent(this, GarbageService.class)); // starting cleanup of old downloads
		
		determineScreenConfiguration();
		checkLaunchStats();
		/** Sets statistics for opened action */
		QuadeRexApp.prepareOrSendStats();
	}
	
	/**
	 * A null or different stored launch version marks the first start of this app version. The
	 * optional update action runs, the version is stored and first_launch is sent once, while open
	 * is sent on every start.
	 */
	private void checkLaunchStats() {
		SettingsManager mSetting = SettingsManager.getInstance(this);
		String lastVersion = mSetting.getLaunchVersion();
		String currentVersion = QuadeRexApp.getAppVersion();

		if (lastVersion == null || !lastVersion.equals(currentVersion)) {
			if (QuadeRexApp.getApkVersion().shouldCleanAfterUpdate())
				QuadeRexApp.getApkVersion().runUpdateAction();
			mSetting.setLaunchVersion(currentVersion);
			StatsManager.getInstance().sendAction("first_launch",
					"app", currentVersion);
		}

		StatsManager.getInstance().sendAction("open", "app", currentVersion);

		QuadeRexApp.checkSkippedObjects(true);


	}

	@Override
	public void onDestroy() {
		// Removing pending messages and nulling the handler stops a queued dismiss or dialog after
		// destruction. The callbacks that post messages check mHandler for null for this reason.
		if (mHandler != null) {
			mHandler.removeMessages(MSG_DISMIS_SPLASH);
			mHandler.removeMessages(SHOW_DIALOG);
			mHandler = null;
		}
		super.onDestroy();
		mOnAplicationStateChanged = null;
		mApiVersionHelper = null;
	}

	@Override
	protected void onResume() {
		QuadeRexApp.reportResume();
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	private void setSplash() {

		ImageView splash = (ImageView) findViewById(R.id.splash);
		if (splash != null) {
			splash.setImageResource(mSplash_bg);
		}
		// For type 2 the API check runs only on the first call, guarded by isFirstTime. Online, it
		// waits for ApiVersionManager; offline, it reuses the stored API type and dismisses after
		// 1.5 s.
		if (ContentManger.applicationType() == 2) {

			if (isFirstTime) {
				if (QuadeRexApp.isConnection()) {
					checkKindOfApi();
				} else {
					ContentManger
							.setValueForKindOfContent(SettingsManager.getInstance(
									QuadeRexApp.getContext()).getApiType());
					mHandler.sendEmptyMessageDelayed(MSG_DISMIS_SPLASH, 1500L);
				}
				isFirstTime = false;

			}
		} else {
			// Other types dismiss after 2.5 s, or at once on tap. The tap also drops the pending
			// timed message, so the dismiss path is not taken a second time.
			if (splash != null) {
				splash.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mHandler.removeMessages(MSG_DISMIS_SPLASH);
						dismissSplash();
					}
				});
			}
			mHandler.sendEmptyMessageDelayed(MSG_DISMIS_SPLASH, 2500L);
		}
		/** Checks aplication state from ApiManager and updates values */
		new AplicationApiState(mOnAplicationStateChanged)
				.upadteAplicationState();
		// Both checks run alongside the timer, and their results set the flags that
		// startNewActivity waits for.
		new VersionValidator(mApplicationVersionHelper).checkMyVersion();
	}

	VersionValidator.ApplicationVersionHelper mApplicationVersionHelper = new VersionValidator.ApplicationVersionHelper() {
		
		@Override
		public void isApplicationValid(boolean value) {
			// A valid version sets the second flag and re-posts the dismiss message if the splash
			// already tried to close and the state is loaded. An invalid version shows the banned
			// dialog and never sets the flag, so navigation stays blocked.
			if(value){
				isBannedVersionChecked = true;
				if (wantedToStartActivity && wasVersionChecked) {
					if(mHandler != null) {
						mHandler.sendEmptyMessageDelayed(MSG_DISMIS_SPLASH, 50L);
					}
				}
			} else {
				if(mHandler != null) {
					mHandler.sendEmptyMessageDelayed(SHOW_DIALOG, 50L);
				}	
			}
		}
	};
	
	/**
	 * Closing the dialog sends a close statistic and finishes the activity without opening any
	 * other screen.
	 */
	protected void showBannedApkDialog() {
		DialogHelper.showMessageDialog(this, R.string.dialog_banned_version_top,
				R.string.dialog_banned_version_info, new DialogHelper.OnMessageListener() {
					
					@Override
					public void onClose() {
						StatsManager.getInstance().sendAction("close",
								"app", QuadeRexApp.getAppVersion());
						finish();
					}
				});
	}

	/**
	 * Determine which value of kindOfApi executes first time
	 */
	private void checkKindOfApi() {
		new ApiVersionManager(mApiVersionHelper).checkMyApiVersion();
	}

	ApiVersionManager.ApiVersionHelper mApiVersionHelper = new ApiVersionManager.ApiVersionHelper() {

		@Override
		public void onApiChecked(boolean isProductionApi) {
			// Both outcomes post the dismiss message after 50 ms, so any API check result ends the
			// splash. Only the checked case stores the API kind.
			SettingsManager.getInstance(QuadeRexApp.getContext())
					.setApiKind(isProductionApi);

			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(MSG_DISMIS_SPLASH, 50L);
			}
		}

		@Override
		public void onApiUnChecked() {
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(MSG_DISMIS_SPLASH, 50L);
			}
		}
	};

	/** Main handler used to switch content */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DISMIS_SPLASH:
				dismissSplash();
				break;
			case SHOW_DIALOG:
				showBannedApkDialog();
				break;
			}
		};
	};

	private void dismissSplash() {
		startNewActivity();
	}
	
	private void startNewActivity(){
		// The flag records the request, so a late onAplicationStatusLoaded or valid-version
		// callback can complete it. Until both checks are in, the call does nothing more.
		wantedToStartActivity = true;
		
		if(wasVersionChecked && isBannedVersionChecked) {
			Intent anotherActivity = null;
			
			// Login takes precedence. The tutorial needs both the build setting and the user
			// setting; otherwise the build's start activity opens with START_ID.
			if(QuadeRexApp.getApkVersion().areLoginNeeded()) {
				anotherActivity = new Intent(this, LoginActivity.class);
			} else if(QuadeRexApp.getApkVersion().shouldCheckTutorial() && SettingsManager.getInstance(this).shouldShowTutorial()) {
				anotherActivity = new Intent(this, TutorialActivity.class);
				anotherActivity.putExtra("tutorial", true);
			}else {
				anotherActivity = QuadeRexApp.getApkVersion().getStartActivity(this);
				anotherActivity.putExtra("transported_id", Constant.START_ID);
			}
	
			startActivity(anotherActivity);
			overridePendingTransition(R.anim.bottom_in, R.anim.zoom_exit);
			finish();
		}
	}

	/**
	 * Schedules a daily repeating notification broadcast
	 * */
	private void setNotifications(Calendar calendar) {
		Intent myIntent = new Intent(this, NotificationReciver.class);

		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Request code 192837 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
		// scheduling again replaces the earlier alarm instead of adding a second one. The alarm
		// first fires at the calendar time, then every INTERVAL_DAY, waking the device.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				192837, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				pendingIntent);
	}

	/**
	 * Method that determines screen configuration for debug purposes only
	 */
	private void determineScreenConfiguration(){
		Display screen = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		screen.getMetrics(outMetrics);

		float density  = getResources().getDisplayMetrics().density;
		// Example: at density 3, 1080 px wide gives a dpWidth of 360.
		float dpHeight = outMetrics.heightPixels / density;
		float dpWidth  = outMetrics.widthPixels / density;

		// The mask keeps only the size bits of screenLayout, and each size bucket is logged
		// together with the width in dp.
		switch(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
		{
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				Log.v("", "SCREEN SCREENLAYOUT_SIZE_LARGE " + dpWidth );
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				Log.v("", "SCREEN SCREENLAYOUT_SIZE_NORMAL " + dpWidth );
				break;
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				Log.v("", "SCREEN SCREENLAYOUT_SIZE_SMALL " + dpWidth );
				break;
			case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
				Log.v("", "SCREEN SCREENLAYOUT_SIZE_UNDEFINED " + dpWidth );
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				Log.v("", "SCREEN SCREENLAYOUT_SIZE_XLARGE " + dpWidth );
				break; 
		}

		int screenLayout = getResources().getConfiguration().screenLayout;
	}
}
