/*
 * Decides when to ask the user to rate the app, keeping a launch count, the first-launch time and
 * a dontshowagain flag in the private "apprater" preferences. Each call to showRatingDialog counts
 * one launch. Once there have been at least 10 launches and a day has passed since the first, it
 * builds a dialog with three buttons. Their listeners share this call's editor and the static
 * dialog field, and they either stop future prompts or reset the counters.
 */
package com.galvotro.apps.patient;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.StringIds;

public final class AppRater {

	/**
	 * Set when the dialog is built and read by the button listeners, which dismiss it; also used
	 * to skip a call while a dialog is still on screen.
	 */
	static Dialog dialog = null;

	public static void showRatingDialog(final Context mContext,
			final GoogleAnalyticsTracker tracker, final String category) {

		// Returning here also skips the count increment, so calls made while the dialog is open
		// add no launches.
		if (dialog != null && dialog.isShowing()) {
			return;
		}

		final SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);

		// Set by the rate and don't-show-again buttons; once true, the counters stop changing.
		if (prefs.getBoolean("dontshowagain", false))
			return;

		SharedPreferences.Editor editor = prefs.edit();

		// Each call is one launch; a stored 9 becomes 10 and meets the threshold below.
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// 0 means no start time is recorded, either on the first call or after remind later reset
		// it, so the wait of one day starts now.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
			tracker.trackEvent("APP Rater", "First Launch", category, 0);
		}

		// Wait at least 10 launches and one day
		if (launch_count >= 10
				&& System.currentTimeMillis() >= date_firstLaunch + DateUtils.DAY_IN_MILLIS) {

			// Example: first launch at time T; the tenth call shows the dialog only if now is at
			// least T + 86,400,000 ms, otherwise a later call shows it.
			tracker.trackEvent("APP Rater", "Show Dialog", category, 0);

			dialog = new Dialog(mContext);
			dialog.setTitle(mContext.getString(StringIds.ratePrefix) + " "
					+ mContext.getString(StringIds.rateDialogTitle));

			LinearLayout ll = new LinearLayout(mContext);
			ll.setOrientation(LinearLayout.VERTICAL);

			TextView tv = new TextView(mContext);
			tv.setText(mContext.getString(StringIds.rateDialogMessage));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			tv.setWidth(260);
			tv.setPadding(4, 0, 4, 10);
			ll.addView(tv);

			Button rateButton = new Button(mContext);
			rateButton.setText(mContext.getString(StringIds.ratePrefix) + " "
					+ mContext.getString(StringIds.rateButtonLabel));

			// dialog.show() returns at once, so the commit below writes the counters before any
			// button is pressed; the listeners reuse this editor for their own writes.
			rateButton.setOnClickListener(new RateClickListener(editor, tracker, category, mContext));

			ll.addView(rateButton);

			Button remindLaterButton = new Button(mContext);
			remindLaterButton.setText(mContext.getString(StringIds.remindLater));

			remindLaterButton.setOnClickListener(new RateRemindLaterListener(editor, tracker, category));

			ll.addView(remindLaterButton);

			Button dontShowAgainButton = new Button(mContext);
			dontShowAgainButton.setText(mContext.getString(StringIds.dontShowAgain));

			dontShowAgainButton.setOnClickListener(new RateDontShowAgainListener(editor, tracker, category));

			ll.addView(dontShowAgainButton);

			dialog.setContentView(ll);
			dialog.show();
		}
		// Runs on every path past the early returns, so the count and start time persist whether
		// or not the dialog appeared.
		editor.commit();
	}

}
