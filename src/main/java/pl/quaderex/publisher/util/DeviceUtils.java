/*
 * Answers screen and device questions from the global application context: screen diagonal, tablet
 * or phone class, shorter and longer screen side, identifier strings and version labels, plus a
 * fade helper for views. Each side in inches is its pixel count divided by dots per inch, and the
 * diagonal follows by Pythagoras. isTablet, getDeviceWidth and getDeviceHeight store their results
 * through SettingsManager, so a value computed once is reused on later calls. Most methods read
 * QuadeRexApp.getContext() without checking it, so it has to be set before they run.
 */
package pl.quaderex.publisher.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.main.QuadeRexApp;

public class DeviceUtils {

	/**
	 * True when the diagonal is at least 6 inches. For example, 1080 by 1920 pixels at 480 dpi
	 * gives 2.25 by 4 inches and a diagonal of about 4.59, so the result is false. Any error while
	 * reading the metrics is logged and yields false.
	 */
	public static boolean isTabletDevice(Window window) {
		boolean result = false;
		try {
			DisplayMetrics displayMetrics = QuadeRexApp.getContext().getResources().getDisplayMetrics();
			float widthInches = displayMetrics.widthPixels / displayMetrics.xdpi;
			float heightInches = displayMetrics.heightPixels / displayMetrics.ydpi;

			double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
			if (diagonalInches >= 6.0) {
				result = true;
			}
		} catch (Throwable t) {
			Log.e("", "Failed to compute screen size", t);
		}
		return result;
	}

	public static boolean isSmallTablet(Window window) {
		boolean result = false;
		try {
			DisplayMetrics displayMetrics = QuadeRexApp.getContext().getResources().getDisplayMetrics();
			float widthInches = displayMetrics.widthPixels / displayMetrics.xdpi;
			float heightInches = displayMetrics.heightPixels / displayMetrics.ydpi;

			double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
			// The band runs from 6 inches inclusive to 9 exclusive. For example, 1200 by 1920 at
			// 240 dpi gives 5 by 8 inches and a diagonal of about 9.43, so the result is false.
			if (diagonalInches >= 6.0 && diagonalInches < 9) {
				result = true;
			}
		} catch (Throwable t) {
			Log.e("", "Failed to compute screen size", t);
		}
		return result;
	}

	public static boolean isTablet(Window windows) {
		boolean result = false;
		// With a context present, the answer comes only from the isTablet boolean resource. The
		// measured path below runs only when the context is null.
		if (QuadeRexApp.getContext() != null) {
			result = QuadeRexApp.getContext().getResources().getBoolean(R.bool.isTablet);
		} else {
			// The stored size value is 0 until measured, then 1 for a tablet and 2 for a phone.
			// Only 0 starts a measurement.
			int kindValue = SettingsManager.getInstance(QuadeRexApp.getContext()).getSizeValue();
			if (kindValue == 0) {
				try {
					DisplayMetrics displayMetrics = QuadeRexApp.getContext().getResources().getDisplayMetrics();
					float widthInches = displayMetrics.widthPixels / displayMetrics.xdpi;
					float heightInches = displayMetrics.heightPixels / displayMetrics.ydpi;

					double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
					Log.v("DEVICE", "DEVICE SCREEN_SIZE" + diagonalInches);
					Log.v("DEVICE", "DEVICE IS TABLET_" + (diagonalInches >= 7));
					// The split is at 6.75 inches, so a 7-inch diagonal gives 1 and a 6.5-inch
					// diagonal gives 2.
					if (diagonalInches >= 6.75) {
						kindValue = 1;
					} else {
						kindValue = 2;
					}

					// Once saved, later calls skip measuring and keep this answer.
					SettingsManager.getInstance(QuadeRexApp.getContext()).saveSizeValue(kindValue);

				} catch (Throwable t) {
					Log.e("", "Failed to compute screen size", t);
					// Nothing is saved on failure, so the next call measures again.
					return false;
				}
			}

			result = (kindValue == 1);
		}

		return result;
	}

	public static int getDeviceWidth() {
		int width = SettingsManager.getInstance(QuadeRexApp.getContext()).getDeviceWidth();
		// A stored 0 means not yet measured. The shorter side is kept, so 1080 by 1920 in either
		// orientation stores 1080, and later rotations do not change it.
		if (width == 0) {
			DisplayMetrics displayMetrics = QuadeRexApp.getContext().getResources().getDisplayMetrics();
			width = displayMetrics.widthPixels;
			int height = displayMetrics.heightPixels;
			if (width >= height) {
				width = height;
			}
			SettingsManager.getInstance(QuadeRexApp.getContext()).saveDeviceWidth(width);
		}

		return width;
	}

	/**
	 * Reads the current metrics on every call and stores nothing.
	 */
	public static int getLongerScreenSide() {
		DisplayMetrics displayMetrics = QuadeRexApp.getContext().getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		if (width > height) {
			return width;
		} else {
			return height;
		}
	}

	public static int getDeviceHeight() {
		int height = SettingsManager.getInstance(QuadeRexApp.getContext()).getDeviceHeight();
		// Keeps the longer side, so 1080 by 1920 stores 1920.
		if (height == 0) {
			DisplayMetrics displayMetrics = QuadeRexApp.getContext().getResources().getDisplayMetrics();
			int width = displayMetrics.widthPixels;
			height = displayMetrics.heightPixels;
			if (width > height) {
				height = width;
			}
			SettingsManager.getInstance(QuadeRexApp.getContext()).saveDeviceHeight(height);
		}

		return height;
	}

	/**
	 * Fades the view in or out over 1200 ms and sets its visibility only when the animation ends.
	 * A faded-out view becomes INVISIBLE and keeps its layout space. show is unboxed, so it must
	 * not be null.
	 */
	public static void showView(final View view, final Boolean show) {
		final Animation anim;
		if (show) {
			anim = new AlphaAnimation(0.0f, 1.0f);
		} else {
			anim = new AlphaAnimation(1.0f, 0.0f);
		}

		anim.setDuration(1200);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				int status = (show) ? View.VISIBLE : View.INVISIBLE;
				view.setVisibility(status);
			}
		});
		view.startAnimation(anim);
	}

	/**
	 * Same diagonal as the tablet checks but without their catch, so errors reach the caller.
	 */
	public static float getInches() {
		DisplayMetrics displayMetrics = QuadeRexApp.getContext().getResources().getDisplayMetrics();
		float widthInches = displayMetrics.widthPixels / displayMetrics.xdpi;
		float heightInches = displayMetrics.heightPixels / displayMetrics.ydpi;

		double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
		return (float) diagonalInches;
	}

	public static String getDeviceId() {
		return Settings.Secure.getString(QuadeRexApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceIdWithAppId() {
		String appVersion = "";
		// A licence id of -1 means none. Any other id is appended as decimal digits directly after
		// the ANDROID_ID.
		if (QuadeRexApp.getApkVersion().getCustomLicenceId() != -1) {
			appVersion = String.valueOf(QuadeRexApp.getApkVersion().getCustomLicenceId());
		}
		// otherwise the suffix stays empty

		return Settings.Secure.getString(QuadeRexApp.getContext().getContentResolver(), Settings.Secure.ANDROID_ID)
				+ appVersion;
	}

	public static String getDeviceIdFromManager() {
		  TelephonyManager telephonyManager = (TelephonyManager)QuadeRexApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		  // Concatenation turns a null id into the text null, so the equals check detects a
		  // missing id and falls back to ANDROID_ID.
		  String deviceId = telephonyManager.getDeviceId() + "";
		  if (deviceId == null || deviceId.equals("null")) deviceId = DeviceUtils.getDeviceId();
		  return deviceId;
	}

	public static String getCustomDeviceIdentifier(String customIdentifier) {
		String signNumberSeperator = ",";
		String signSpacja = " ";
		StringBuilder stringBuilder = new StringBuilder();

		// For example, identifier id7 with version name 2.1 and code 15 yields
		// id7,2.1(15)|Android, then manufacturer and model separated by spaces, a comma and the
		// SDK level. A null identifier yields only the device part.
		if (customIdentifier != null) {
			stringBuilder.append(customIdentifier);
			stringBuilder.append(signNumberSeperator);

			try {
				stringBuilder.append(QuadeRexApp.getContext().getPackageManager()
						.getPackageInfo(QuadeRexApp.getContext().getPackageName(), 0).versionName);
				stringBuilder.append("(");
				stringBuilder.append(QuadeRexApp.getContext().getPackageManager()
						.getPackageInfo(QuadeRexApp.getContext().getPackageName(), 0).versionCode);
				stringBuilder.append(")");
				stringBuilder.append("|");
			} catch (PackageManager.NameNotFoundException e) {
				// The reset also drops the identifier already appended, leaving only the device
				// part.
				stringBuilder = new StringBuilder();
			}

		}
		stringBuilder.append("Android"); // TODO: Na sztywno!
		stringBuilder.append(signSpacja);
		stringBuilder.append(Build.MANUFACTURER);
		stringBuilder.append(signSpacja);
		stringBuilder.append(Build.MODEL);
		stringBuilder.append(signNumberSeperator);
		stringBuilder.append(Build.VERSION.SDK_INT);

		return stringBuilder.toString();
	}
	
	public static String getVersionNameForAbout(){
		String signNumberSeperator = ",";
		String signSpacja = " ";
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append("19P");
		// Application type 39 gets only the bare 19P label, with no version or SDK.
		if(39 == QuadeRexApp.getApkVersion().getApplicationType()){
			return stringBuilder.toString();
		}
		stringBuilder.append(signNumberSeperator);
		stringBuilder.append(signSpacja);
		try {
			stringBuilder.append(QuadeRexApp.getContext().getPackageManager()
					.getPackageInfo(QuadeRexApp.getContext().getPackageName(), 0).versionName);
			stringBuilder.append("(");
			stringBuilder.append(QuadeRexApp.getContext().getPackageManager()
					.getPackageInfo(QuadeRexApp.getContext().getPackageName(), 0).versionCode);
			stringBuilder.append(")");
		} catch (PackageManager.NameNotFoundException e) {
			// This reset also drops the 19P prefix, so the result then starts with the separator,
			// as in , 30.
			stringBuilder = new StringBuilder();
		}

		stringBuilder.append(signNumberSeperator);
		stringBuilder.append(signSpacja);
		stringBuilder.append(Build.VERSION.SDK_INT);
		
		return stringBuilder.toString();
	}
}
