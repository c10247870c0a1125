/*
 * Stand-in for com.sec.android.ad.info.AdSize (the Samsung AdHub SDK, not rebuilt here): the
 * banner size the app asks for.
 */
package com.sec.android.ad.info;

public class AdSize {

	/** A 640 x 100 banner. */
	public static final AdSize BANNER_640x100 = new AdSize();

	private AdSize() {
	}
}
