/*
 * Stand-in for io.fabric.sdk.android.Fabric (the Fabric SDK that starts the Crashlytics kit, a
 * service that is not rebuilt here). It starts nothing and only logs the kits it is given.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Only what ui.SplashActivity calls.
 */
public class Fabric {

	private static Fabric sInstance = null;

	private Fabric() {
	}

	public static synchronized Fabric with(Context context, Object... kits) {
		if (sInstance == null) {
			sInstance = new Fabric();
			Log.i("Fabric", "stand-in, kits not started: " + Arrays.toString(kits));
		}
		return sInstance;
	}
}
