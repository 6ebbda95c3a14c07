/*
 * Handler for declining the upgrade. It logs a cancel event with the product name, then opens a
 * new contact dialog on the same activity. That dialog's buttons are handled by
 * EulaDeclineListener and by CancelEmailListener, which gets the same activity and tracker.
 * Finally it dismisses the original prompt.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galvotro.apps.res.StringIds;

final class UpgradeCancelListener implements DialogInterface.OnClickListener
{
    final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

    final String productName;

    final String label;

    final Activity activity;

    UpgradeCancelListener(final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn, final String productNameIn,
            final String labelIn, final Activity activityIn)
    {
        tracker = trackerIn;
        productName = productNameIn;
        label = labelIn;
        activity = activityIn;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        tracker.trackEvent("Upgrade", "Cancel:" + productName, label, 0);

        Activity a = activity;
        com.google.android.apps.analytics.GoogleAnalyticsTracker passedTracker = tracker;

        // display dialog now
        AlertDialog.Builder alert = new AlertDialog.Builder(a);
        alert.setTitle(StringIds.contactUsTitle);
        // With cancelable set to false, the back key cannot close the new dialog, so one of its
        // two buttons must be used.
        alert.setCancelable(false);
        // negative button
        alert.setNegativeButton(StringIds.noLabel, new EulaDeclineListener(a));
        alert.setPositiveButton(StringIds.emailUsLabel, new CancelEmailListener(a, passedTracker));
        alert.setMessage(StringIds.upgradeCancelMessage);
        alert.create().show();
        // This page-view path differs from the one the subscription cancel flow logs, so the two
        // contact screens are counted apart.
        passedTracker.trackPageView("/contactUsScreenONCANCEL");
        dialog.dismiss();
    }
}
