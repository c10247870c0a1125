/*
 * Keeps a reference-counted singleton: each getInstance call increments a shared counter, each
 * releaseInstance decrements it, and the instance is dropped once the count reaches zero.
 * sendAction does not depend on that state and builds a tracker from the app's analytics key on
 * every call.
 */
package pl.quaderex.publisher.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import pl.quaderex.publisher.main.QuadeRexApp;

public class GoogleAnaliticsHelper {
    private static final int DISPATCH_INTERVAL = 60;
    private static GoogleAnaliticsHelper sInstance = null;
    private static int sInstancesCount = 0;
    private final boolean isDebug = false;

    private GoogleAnaliticsHelper(Context context) {

    }

    public static GoogleAnaliticsHelper getInstance(Context context) {
        synchronized (GoogleAnaliticsHelper.class) {
            sInstancesCount++;
            if (sInstance == null) {
                // With a null context and no instance yet, the call is still counted but returns
                // null.
                if (context != null)
                    sInstance = new GoogleAnaliticsHelper(context);
            }
        }

        return sInstance;
    }

    public static void releaseInstance() {
        synchronized (GoogleAnaliticsHelper.class) {
            sInstancesCount--;
            if (sInstancesCount <= 0) {
                // Clamping keeps extra releases from driving the count below zero.
                sInstancesCount = 0;
                if (sInstance != null) {
                    sInstance.release();
                    sInstance = null;
                } else {
                    Log.w("GoogleAnaliticsHelper", "releasing instance is null");
                }
            }
        }
    }

    public void loadTracker(Activity activity) {
    }

    private void release() {
    }

    public void sendAction(String action, String object, String id) {
         // Get tracker.
        	GoogleAnalytics analytics = GoogleAnalytics.getInstance(QuadeRexApp.getContext());
         Tracker mTracker = analytics.newTracker( QuadeRexApp.getApkVersion().getAnalyticsKey());
         
             // The event goes under category Android with action object_action and the id as
             // label. For example, object issue with action open gives issue_open.
             mTracker.send(new HitBuilders.EventBuilder()
                 .setCategory("Android")
                 .setAction(object + "_" + action)
                 .setLabel(id)   
                 .build());
    }
}
