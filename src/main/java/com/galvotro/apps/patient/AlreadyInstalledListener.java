/*
 * Dialog button handler for the upgrade prompt. It logs an "Upgrade" event tagged with the product
 * name and the caller's label, then dismisses the dialog and finishes the activity that showed it.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

final class AlreadyInstalledListener implements DialogInterface.OnClickListener
{
    final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

    final String productName;

    final String label;

    final Activity activity;

    AlreadyInstalledListener(final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn, final String productNameIn,
            final String labelIn, final Activity activityIn)
    {
        tracker = trackerIn;
        productName = productNameIn;
        label = labelIn;
        activity = activityIn;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        tracker.trackEvent("Upgrade", "Already Installed:" + productName, label, 0);
        dialog.dismiss();
        // The activity is finished after the dialog is dismissed, so the user leaves the screen
        // that offered the upgrade.
        activity.finish();
    }
}
