/*
 * Handles the don't-show-again button. It persists dontshowagain so AppRater stops counting and
 * prompting, logs a Dont Show Again event, and closes the dialog held in AppRater's static field.
 */
package com.galvotro.apps.patient;

import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

final class RateDontShowAgainListener implements OnClickListener {

	final SharedPreferences.Editor editor;
	final GoogleAnalyticsTracker tracker;
	final String category;

	RateDontShowAgainListener(SharedPreferences.Editor editor, GoogleAnalyticsTracker tracker, String category) {
		this.editor   = editor;
		this.tracker  = tracker;
		this.category = category;
	}

	public final void onClick(View v) {
		// user doesn't want to see the dialog anymore
		if (editor != null) {
			// Commit is needed here because AppRater already committed its own writes before this
			// click.
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
		tracker.trackEvent("APP Rater", "Dont Show Again", this.category, 0);
		AppRater.dialog.dismiss();
	}
}
