/*
 * Stores the outcome of the availability request in the DataStore under a fixed key and logs
 * analytics events. On success it stores APP_AVAILABLE; on a failure with an empty body it stores
 * CHECK_AGAIN, and with any other body APP_NOT_AVAILABLE. Errors thrown during handling are caught
 * and sent as tracker events, so they do not reach the HTTP client.
 */
package com.galvotro.apps.patient;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import cz.msebera.android.httpclient.Header;

//CALLBACK IF MARKET CHECK APPLICATION VALIDTY
final class MarketCheckCallback extends com.loopj.android.http.AsyncHttpResponseHandler {

	final DataStore app;
	final GoogleAnalyticsTracker tracker;
	final String label;
	
	MarketCheckCallback(DataStore app, GoogleAnalyticsTracker tracker,String label){
		this.app=app;
		this.tracker=tracker;
		this.label=label;
	}
	
	@Override
	public final void onStart() {
	}

	@Override
	public final void onSuccess(int status, Header[] headers, byte[] body) {
		
		try {
			
			app.updateNote("APP_AVAILABLITY_SALE", "APP_AVAILABLE", "MARKET");
		} catch (Throwable mmm) {

			tracker.trackEvent("MktAvail", "ERRONSUCCESS:"
					+ mmm.getMessage(), label, 0);
		}
	}

	@Override
	public final void onFailure(int status, Header[] headers, final byte[] resp, Throwable error) {
		
		try{
		// A null body makes this constructor throw; the catch then logs an ERRONFAIL event and no
		// note is written.
		String code = new String(resp);
		if (code == null || "".equals(code)) 
		{
			app.updateNote("APP_AVAILABLITY_SALE", "CHECK_AGAIN", "MARKET");
			tracker.trackEvent("MktAvail", "conent:"+code, label, 0);
		} 
		else
		{
			app.updateNote("APP_AVAILABLITY_SALE", "APP_NOT_AVAILABLE", "MARKET");
			 
			tracker.trackEvent("MktAvail", "conent not null or empty", label, 0);
		}
		} 
		catch (Throwable mmm) 
		{
			tracker.trackEvent("MktAvail", "ERRONFAIL:"+mmm.getMessage(), label, 0);
		}
		
		
		
	}

	@Override
	public final void onRetry(int e) {
	}

}
