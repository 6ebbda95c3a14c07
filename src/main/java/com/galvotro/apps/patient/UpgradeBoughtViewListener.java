/*
 * Handles a plain view click rather than a dialog button. It logs the same "Bought" event as
 * UpgradeBoughtListener and opens the store page built from the same two localized strings.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galvotro.apps.res.StringIds;

final class UpgradeBoughtViewListener implements View.OnClickListener
{
    final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

    final String productName;

    final String label;

    final Activity activity;

    UpgradeBoughtViewListener(final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn, final String productNameIn,
            final String labelIn, final Activity activityIn)
    {
        tracker = trackerIn;
        productName = productNameIn;
        label = labelIn;
        activity = activityIn;
    }

    public final void onClick(View v)
    {
        tracker.trackEvent("Upgrade", "Bought:" + productName, label, 0);
        // Unlike the dialog version, it neither dismisses anything nor finishes the activity, so
        // this screen stays on the back stack behind the store page.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity
                .getString(StringIds.marketUrlPrefix)
                + activity.getString(StringIds.upgradePackageName))));
    }
}
