/*
 * Stand-in for com.google.android.gms.analytics.Tracker (Google Play services analytics, not
 * rebuilt here): each hit is written to the log instead of being sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Only what util.GoogleAnaliticsHelper calls.
 */
public class Tracker {

	private final String mTrackingId;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", mTrackingId + " " + hit);
	}
}
