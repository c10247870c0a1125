/*
 * Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Play services analytics,
 * a tracking service that is not rebuilt here): it hands out trackers that log their hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Only what util.GoogleAnaliticsHelper calls.
 */
public class GoogleAnalytics {

	private static GoogleAnalytics sInstance = null;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
