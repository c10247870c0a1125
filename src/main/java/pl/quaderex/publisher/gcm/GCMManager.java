/*
 * Registers the device for push messages and reports it to the app's server. startGCM stops when
 * no sender id is configured. Otherwise a background task reuses the id cached in the default
 * SharedPreferences. When that id is missing, belongs to another app version or is past its
 * seven-day expiry, the task gets a new one from GoogleCloudMessaging, stores it and posts device
 * details with retries. The fields regid, mContext and gcm are shared between the calling thread
 * and that task.
 */
package pl.quaderex.publisher.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.util.DeviceUtils;

public class GCMManager {

	/**
	 * Read once when the manager is constructed; startGCM checks the configured value again on
	 * every call.
	 */
	private final String SENDER_ID = QuadeRexApp.getApkVersion()
			.getSenderIdForGCM();
	/**
	 * Each request parameter name is wrapped in these, giving keys such as apns[device_token].
	 */
	private final String START_PARAM = "apns[";
	private final String END_PARAM = "]";

	/**
	 * Tag used on log messages.
	 */
	private final String TAG = "GCMDemo";

	private Context mContext;
	private GoogleCloudMessaging gcm;
	private String regid;
	public static final boolean IS_PRODUCTION_GCM = true;

	private final String PROPERTY_REG_ID = "registration_id";
	private final String PROPERTY_APP_VERSION = "appVersion";
	private final String PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTimeMs";

	private final String EXTRA_MESSAGE = "message";

	/**
	 * Default lifespan (7 days) of a reservation until it is considered
	 * expired.
	 */
	private final long REGISTRATION_EXPIRY_TIME_MS = 1000 * 3600 * 24 * 7;

	/**
	 * Yields 0 when the package lookup fails.
	 */
	private int getAppVersion(Context context) {
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	/**
	 * A missing expiry reads as -1, so it always counts as expired.
	 */
	private boolean isRegistrationExpired() {

		// checks if the information is not stale
		long expirationTime = getGCMPreferences(mContext).getLong(
				PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);
		return System.currentTimeMillis() > expirationTime;
	}

	public void startGCM(final Context context) {
		if (QuadeRexApp.getApkVersion().getSenderIdForGCM() == null|| QuadeRexApp.getApkVersion().getSenderIdForGCM().trim().length() < 1) {
			return;
		}

		mContext = context;

		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// An empty string means nothing valid is cached, which triggers a fresh
				// registration here.
				regid = getSavedRegistrationId(mContext);
				if (regid.length() == 0) {
					// Registers the Mobile app and the Mobile device with GCM
					registerInGCM(mContext);
					// Passes the regid field as set by registerInGCM; nothing is posted if it stayed empty.
					if (regid != null && regid.length() > 0) {
						registerOnServer(mContext, regid);
					}

				}
				return true;
			}
		}.execute();

		// Assigned on the calling thread after the task starts; registerInGCM creates the instance
		// itself if it is still null when the task runs.
		gcm = GoogleCloudMessaging.getInstance(context);
	}

	private SharedPreferences getGCMPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private String getSavedRegistrationId(final Context context) {
		mContext = context;
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.length() == 0) {
			Log.v(TAG, "Registration not found.");
			registrationId = "";
		} else {
			// Integer.MIN_VALUE as the default makes a missing stored version count as a version
			// change.
			int registeredVersion = prefs.getInt(
					PROPERTY_APP_VERSION, Integer.MIN_VALUE);
			int currentVersion = getAppVersion(context);
			if (registeredVersion != currentVersion || isRegistrationExpired()) {
				Log.v(TAG, "App version changed or registration expired.");
				registrationId = "";
			} else {
				Log.d("", "registration id found");

			}
		}
		return registrationId;
	}

	/**
	 * Performs the blocking register call and caches the result. On any exception regid keeps its
	 * earlier empty value, so startGCM skips the server post.
	 */
	private void registerInGCM(final Context context) {
		String msg = "";
		try {
			if (gcm == null) {
				gcm = GoogleCloudMessaging.getInstance(mContext);
			}
			regid = gcm.register(SENDER_ID);
			msg = "Device registered, registration id=" + regid;

			// zapisanie do pamiêci.
			setRegistrationId(mContext, regid);
		} catch (Exception ex) {
			Log.e(TAG, "GCM registration failed", ex);
			msg = "Error :" + ex.getMessage();
		}

	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	private void setRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// Expiry is the current time plus REGISTRATION_EXPIRY_TIME_MS; commit writes synchronously
		// before returning.
		long expirationTime = System.currentTimeMillis()
				+ REGISTRATION_EXPIRY_TIME_MS;

		editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME,
				expirationTime);
		editor.commit();
	}

	/**
	 * Register this account/device pair within the server.
	 * 
	 * @return whether the registration succeeded or not.
	 */
	public boolean registerOnServer(Context context, final String regId) {
		// Posts the package name, registration id, device id, device class and build model. It
		// returns true on the first attempt that does not throw IOException, whatever the response
		// status.
		String serverUrl = QuadeRexApp.getApkVersion().getGcmLink();

		String tmDevice = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Concatenating with "" turns a null device id into the string "null". The check below
			// treats that, and a SecurityException that leaves tmDevice null, as absent and falls
			// back to DeviceUtils.
			tmDevice = "" + tm.getDeviceId();
		} catch (SecurityException e) {

		}

		if (tmDevice == null || tmDevice.equals("null")) {
			tmDevice = DeviceUtils.getDeviceId();
		}

		String deviceModel;

		if (DeviceUtils.isTablet(null)) {
			deviceModel = "ANDROID_TABLET";
		} else {
			deviceModel = "ANDROID_SMARTPHONE";
		}

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair(START_PARAM + "app_identifier"
				+ END_PARAM, context.getApplicationContext().getPackageName()));

		list.add(new BasicNameValuePair(START_PARAM + "device_token"
				+ END_PARAM, regId));

		list.add(new BasicNameValuePair(START_PARAM + "device_uid" + END_PARAM,
				tmDevice));

		list.add(new BasicNameValuePair(START_PARAM + "device_model"
				+ END_PARAM, deviceModel));

		list.add(new BasicNameValuePair(START_PARAM + "device_name" + END_PARAM,
				Build.MODEL));

		int MAX_ATTEMPTS = 5;
		// Backoff starts at 2000 ms plus up to 999 ms of jitter and doubles after each failure.
		// For example, 2500 gives sleeps of 2500, 5000, 10000 and 20000 ms: four sleeps for five
		// attempts, since the last failure breaks out without sleeping.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

		for (int i = 1; i <= MAX_ATTEMPTS; i++) {

			Log.d(TAG, "Attempt #" + i + " to register");
			try {

				post(serverUrl, list);

				return true;
			} catch (IOException e) {
				Log.e(TAG, "Failed to register on attempt " + i, e);
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					Log.d(TAG, "Thread interrupted: abort remaining retries!");
					// Restores the interrupt flag for the caller and gives up without further
					// attempts.
					Thread.currentThread().interrupt();
					return false;
				}

				backoff *= 2;
			}
		}

		return false;
	}

	private final int MAX_ATTEMPTS = 5;
	/**
	 * Base backoff; random adds up to 999 ms of jitter once per registerOnServer call.
	 */
	private final int BACKOFF_MILLI_SECONDS = 2000;
	private final Random random = new Random();

	private HttpResponse post(String endpoint, List<NameValuePair> nameValuePairs)
			throws IOException {
		// Building a URL only checks the endpoint's syntax. A malformed one raises
		// IllegalArgumentException, which the retry loop in registerOnServer does not catch.
		try {
			new URL(endpoint);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}

		// The pairs are form-encoded in UTF-8 and appended directly after the endpoint, with
		// brackets percent-encoded, and the request is sent with no body.
		return new DefaultHttpClient().execute(new HttpPost(endpoint
				+ URLEncodedUtils.format(nameValuePairs, "utf-8")));
	}

	/**
	 * Returns the response body, or an empty string when there is no entity or any exception
	 * occurs; the exception is only logged.
	 */
	public String send(String endpoint, List<NameValuePair> nameValuePairs) {

		String respones = "";
		try {
			HttpResponse responsePOST = post(endpoint, nameValuePairs);

			HttpEntity resEntity = responsePOST.getEntity();

			if (resEntity != null) {
				respones = EntityUtils.toString(resEntity);
			}
		} catch (Exception e) {
			// show error
			Log.e("", e.toString());
		}

		return respones;
	}

}
