/*
 * Handles the remind-later button. It resets AppRater's counters, logs a Remind Later event and
 * closes the dialog.
 */
package com.galvotro.apps.patient;

import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

final class RateRemindLaterListener implements OnClickListener {

	final SharedPreferences.Editor editor;
	final GoogleAnalyticsTracker tracker;
	final String category;

	RateRemindLaterListener(SharedPreferences.Editor editor, GoogleAnalyticsTracker tracker, String category) {
		this.editor   = editor;
		this.tracker  = tracker;
		this.category = category;
	}

	public final void onClick(View v) {
		// remind the user later
		if (editor != null) {
			// Zero is AppRater's marker for no start time, so the next call records a new one;
			// with the count also zeroed, the prompt needs ten more launches and another day.
			editor.putLong("date_firstlaunch", 0L);
			editor.putLong("launch_count", 0L);
			editor.commit();
		}
		tracker.trackEvent("APP Rater", "Remind Later", this.category, 0);
		AppRater.dialog.dismiss();
	}
}
