package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's GoogleAnalyticsTracker, which no package registry serves.
 * Only the members the app calls; nothing is sent anywhere, each event and page view is written
 * to the log.
 */
public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void start(String accountId, Context context) {
		Log.i(TAG, "start " + accountId);
	}

	public void trackEvent(String category, String action, String label, int value) {
		Log.i(TAG, "event " + category + " | " + action + " | " + label + " | " + value);
	}

	public void trackPageView(String page) {
		Log.i(TAG, "pageview " + page);
	}

	public void stop() {
		Log.i(TAG, "stop");
	}
}
