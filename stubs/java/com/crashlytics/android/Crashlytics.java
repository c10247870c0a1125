/*
 * Stand-in for com.crashlytics.android.Crashlytics (the Crashlytics crash-reporting kit, a service
 * that is not rebuilt here). It reports nothing.
 */
package com.crashlytics.android;

/**
 * The kit ui.SplashActivity hands to Fabric.with.
 */
public class Crashlytics {
}
