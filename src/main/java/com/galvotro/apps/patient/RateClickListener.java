/*
 * Handles the rate button of the AppRater dialog. It sets dontshowagain, so AppRater returns early
 * on every later call, then logs Rating Done. It opens the address from Helpers.getPackageKey and
 * closes the dialog.
 */
package com.galvotro.apps.patient;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

final class RateClickListener implements OnClickListener {

	final SharedPreferences.Editor editor;
	final GoogleAnalyticsTracker tracker;
	final String category;
	final Context context;

	RateClickListener(SharedPreferences.Editor editor, GoogleAnalyticsTracker tracker, String category,
			Context context) {
		this.editor   =  editor;
		this.tracker  = tracker;
		this.category = category;
		this.context  = context;
	}

	public final void onClick(View v) {
		// The editor is the one AppRater created for its preferences; committing makes the flag
		// persist before the link is opened.
		if (editor != null) {
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
		tracker.trackEvent("APP Rater", "Rating Done", category, 0);
		context.startActivity(new Intent("android.intent.action.VIEW", Uri
				.parse(Helpers.getPackageKey(context))));
		// The static field holds the dialog this button belongs to, since AppRater does not
		// rebuild it while it is showing.
		AppRater.dialog.dismiss();
	}
}
