/*
 * Opens the upgrade link when the house ad button is tapped, after logging a TAPPED APP HOUSE AD
 * event under the banner's category and label.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.StringIds;

final class HouseAdClickListener implements OnClickListener {

	final HouseAdBanner banner;
	final GoogleAnalyticsTracker tracker;
	final String category;
	final String label;
	final Activity activity;

	HouseAdClickListener(HouseAdBanner banner, GoogleAnalyticsTracker tracker, String category, String label, Activity activity) {
		this.banner = banner;
		this.tracker = tracker;
		this.category = category;
		this.label = label;
		this.activity = activity;
	}

	public final void onClick(View v) {
		tracker.trackEvent(category, "TAPPED APP HOUSE AD", label, 0);

		// The address is the prefix and suffix string resources joined; startActivity throws
		// ActivityNotFoundException if no app can view it.
		activity.startActivity(new Intent("android.intent.action.VIEW", Uri
				.parse(activity.getString(StringIds.upgradeUrlPrefix)
						+ activity.getString(StringIds.upgradeUrlSuffix))));
	}
}
