package com.chartboost.sdk;

import android.util.Log;

/**
 * Stand-in for the Chartboost ad SDK, which no registry serves. It shows no ads: it logs and
 * counts each request for more apps.
 */
public final class Chartboost {
	public static final String TAG = "Chartboost";

	private static final Chartboost instance = new Chartboost();

	private int moreAppsRequests = 0;

	private Chartboost() {
	}

	public static Chartboost sharedChartboost() {
		return instance;
	}

	public synchronized void showMoreApps() {
		moreAppsRequests++;
		Log.i(TAG, "more apps requested (" + moreAppsRequests + ")");
	}
}
