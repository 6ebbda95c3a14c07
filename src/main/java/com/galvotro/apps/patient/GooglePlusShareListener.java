/*
 * Runs when the share button in GooglePlusDialog is pressed. It builds a plain-text send intent
 * with a subject string and the tag from Helpers.getPackageTag, lets the user choose the receiving
 * app, and then logs the press as a page view.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.StringIds;

/** Shares a post to Google Plus */
final class GooglePlusShareListener implements DialogInterface.OnClickListener {
	final Activity activity;
	final GoogleAnalyticsTracker tracker;

	GooglePlusShareListener(Activity activity,
			GoogleAnalyticsTracker tracker) {
		this.activity = activity;
		this.tracker = tracker;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(StringIds.share_subject));
		intent.putExtra(Intent.EXTRA_TEXT, Helpers.getPackageTag(activity));
		// The chooser lists every app that accepts ACTION_SEND text, so this intent is not limited
		// to any one app; the chooser title is empty.
		activity.startActivity(Intent.createChooser(intent, ""));
		tracker.trackPageView("/gPlusUsPressed");
	}
}
