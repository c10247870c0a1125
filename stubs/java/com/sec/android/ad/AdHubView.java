/*
 * Stand-in for com.sec.android.ad.AdHubView (the Samsung AdHub SDK, an ad service that is not
 * rebuilt here): an empty view that serves no ad and tells its listener so.
 */
package com.sec.android.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sec.android.ad.info.AdSize;

/**
 * Only what ui.multicover.MultiCoverActivity and ui.style.LibraryStyleActivity call.
 */
public class AdHubView extends FrameLayout {

	private AdNotificationListener mListener = null;

	public AdHubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Context context, String inventoryId, AdSize adSize) {
	}

	public void setRefreshRate(int milliseconds) {
	}

	public void setListener(AdNotificationListener listener) {
		mListener = listener;
	}

	/**
	 * No ad comes: the listener hears so at once.
	 */
	public void startAd() {
		if (mListener != null) {
			mListener.onAdFailed(this, new IllegalStateException("no ads are served"));
		}
	}
}
