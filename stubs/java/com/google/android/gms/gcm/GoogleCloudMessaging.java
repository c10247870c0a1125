/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Play services GCM, a
 * messaging service that is not rebuilt here). Registration answers a new registration id made on
 * the device, so the app goes on to register the device at its content server; nothing is ever
 * delivered to it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * Only what gcm.GCMManager calls.
 */
public class GoogleCloudMessaging {

	private static GoogleCloudMessaging sInstance = null;

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleCloudMessaging();
		}
		return sInstance;
	}

	/**
	 * Answers a fresh registration id for the given sender ids; fails, as the service does, when
	 * no sender id is given.
	 */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null) {
			throw new IOException("INVALID_SENDER");
		}
		String registrationId = senderIds[0] + ":" + UUID.randomUUID().toString();
		Log.i("GoogleCloudMessaging", "stand-in registration " + registrationId);
		return registrationId;
	}
}
