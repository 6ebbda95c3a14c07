/*
 * Button handler for the subscribe prompt that logs a "Subscribe" event tagged with the key and
 * label. It then asks the hosting activity to start the subscription and dismisses the dialog.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

final class SubscribeBoughtListener implements DialogInterface.OnClickListener
{
    final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

    final String key;

    final String label;

    final Activity activity;

    SubscribeBoughtListener(final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn, final String keyIn,
            final String labelIn, final Activity activityIn)
    {
        tracker = trackerIn;
        key = keyIn;
        label = labelIn;
        activity = activityIn;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
        tracker.trackEvent("Subscribe", ":Bought:" + key, label, 0);
        // The cast requires the activity to be a PatientManagement. Any other activity throws
        // ClassCastException after the event has already been logged.
        PatientManagement pm = (PatientManagement) activity;
        pm.startSubscription();
        dialog.dismiss();
    }
}
