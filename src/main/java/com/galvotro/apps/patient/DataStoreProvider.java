/*
 * Builds and opens the app's DataStore by loading, through reflection, the class whose name is
 * read from a string resource. The result is kept in one static field shared by all callers. When
 * a tracker is given, each failure to load or construct the class is reported as two analytics
 * events: one with the exception message and one with device details.
 */
package com.galvotro.apps.patient;

import android.content.Context;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.StringIds;

/**
 * Creates the DataStore implementation whose class name is held in a string resource.
 */
public final class DataStoreProvider {
	
	private static DataStore dataStore;
	
	/**
	 * Synchronized because every call replaces the shared static dataStore field.
	 */
	public static synchronized DataStore getDataStore(Context context, String who, GoogleAnalyticsTracker analyticsTracker, String where) {
		
		// The class is loaded with the context's class loader, and newInstance needs a no-argument
		// constructor it can reach, else IllegalAccessException or InstantiationException is
		// logged instead.
		try {
			dataStore = (DataStore) Class.forName(context.getString( StringIds.trackerClassName),
					false, context.getClassLoader()).newInstance();
		} catch (IllegalAccessException e) {
			if (analyticsTracker != null) {
				analyticsTracker.trackEvent(who, "IAE:" + e.getMessage(), where,
						0);
				analyticsTracker.trackEvent(who, "IAE:" + Helpers.getDeviceInfo(), where,
                        0);
			}
		} catch (InstantiationException e) {
			if (analyticsTracker != null) {
				analyticsTracker.trackEvent(who, "InE:" + e.getMessage(), where,
						0);
				analyticsTracker.trackEvent(who, "InE:" + Helpers.getDeviceInfo(), where,
                        0);
			}
		} catch (ClassNotFoundException e) {
			if (analyticsTracker != null) {
				analyticsTracker.trackEvent(who, "CNFE:" + e.getMessage(), where,
						0);
				analyticsTracker.trackEvent(who, "CNFE:" + Helpers.getDeviceInfo(), where,
                        0);
			}
		}
		
		// Only a non-null instance is opened with the context before it is returned; a null result
		// adds a NUL event with device details.
		if (dataStore != null) {
		  dataStore.open(context);
		} else if (analyticsTracker != null) {
				analyticsTracker.trackEvent(who, "NUL:" + Helpers.getDeviceInfo() , where,
                        0);
		}
		
		return dataStore;
		
	}

}
