/*
 * Handler for declining a subscription. It logs the cancel event, then opens a new contact dialog
 * on the same activity. That dialog's buttons are handled by NoOpContactUsNoListener and by
 * CancelSubEmailListener, which gets the same activity and tracker. Finally it dismisses the
 * original prompt.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galvotro.apps.res.StringIds;

final class SubscribeCancelListener implements DialogInterface.OnClickListener
{
    final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

    final String key;

    final String label;

    final Activity activity;

    SubscribeCancelListener(final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn, final String keyIn,
            final String labelIn, final Activity activityIn)
    {
        tracker = trackerIn;
        key = keyIn;
        label = labelIn;
        activity = activityIn;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        tracker.trackEvent("Subscribe", ":Cancel:" + key, label, 0);

        Activity a = activity;

        com.google.android.apps.analytics.GoogleAnalyticsTracker passedTracker = tracker;

        // display dialog now
        AlertDialog.Builder alert = new AlertDialog.Builder(a);
        alert.setTitle(StringIds.contactUsTitle);
        // With cancelable set to false, the back key cannot close the new dialog, so it closes
        // only through one of its two buttons.
        alert.setCancelable(false);
        // negative button
        alert.setNegativeButton(StringIds.noLabel, new NoOpContactUsNoListener());
        alert.setPositiveButton(StringIds.emailUsLabel, new CancelSubEmailListener(a, passedTracker));
        alert.setMessage(StringIds.subscribeCancelMessage);
        // The new dialog is shown before the old one is dismissed, so the user is never left
        // without a dialog between them.
        alert.create().show();
        passedTracker.trackPageView("/contactUsScreenONCANCELSUB");
        dialog.dismiss();
    }
}
