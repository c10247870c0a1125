/*
 * Stand-in for com.sec.android.ad.AdNotificationListener (the Samsung AdHub SDK, not rebuilt
 * here): what an AdHubView reports about its ads.
 */
package com.sec.android.ad;

public interface AdNotificationListener {
	void onAdReceived(AdHubView adView);

	void onAdFailed(AdHubView adView, Exception exception);
}
