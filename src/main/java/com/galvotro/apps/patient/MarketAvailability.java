/*
 * Uses a timestamp in SharedPreferences to decide whether to run a remote availability check, and
 * when it runs, fires an async HTTP GET whose outcome MarketCheckCallback stores in the DataStore.
 * The check runs once at least 30 seconds have passed since the stored time, and each run resets
 * that time.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.StringIds;

public final class MarketAvailability {

	
	//CHECK IF APPLICATION IS AVAILABLE ON MARKET
	
	public static void checkMarketAvailability(Activity activity,final DataStore app,final GoogleAnalyticsTracker tracker,final String label)
	{
		
		
		final SharedPreferences ad = (SharedPreferences) activity.getSharedPreferences("PaikaCheck",0);
		final SharedPreferences.Editor edit = ad.edit();
		boolean run = false;
		Long p = ad.getLong("datePaika",0);
		// A stored 0 means there is no timestamp yet; first launch then stores now, so the
		// 30-second test below fails on that same call.
		if (p == 0) {
			
	//run if p non existant		
			run = true;
			p = java.lang.System.currentTimeMillis();
			edit.putLong("datePaika", p);
			
			tracker.trackEvent("MktAvail", "First Launch", label, 0);
		
		}
		//run if over trigger (30 seconds since the stored time)
		if (java.lang.System.currentTimeMillis() >= p + 30000) {
			
			run = true;
			edit.putLong("datePaika", java.lang.System.currentTimeMillis());
			
			tracker.trackEvent("MktAvail", "doCheck", label, 0);
		}
		// Committed before the request starts, so the new timestamp is saved whatever the
		// request's result.
		edit.commit();
		if (run) {

			com.loopj.android.http.AsyncHttpClient popup = new com.loopj.android.http.AsyncHttpClient();
			String msg  = activity.getString(StringIds.marketCheckUrlPrefix)+activity.getString(StringIds.marketCheckUrlSuffix);
			popup.get(msg, new MarketCheckCallback(app, tracker, label));
		}
		
	
	}

	
}
