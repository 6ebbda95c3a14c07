/*
 * Button handler that logs a statement-view click under the caller's key and label. It then passes
 * the file, activity, key, tracker and label to Helpers.openFile.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

import java.io.File;

final class ViewStatementListener implements DialogInterface.OnClickListener
{
    final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

    final String key;

    final String label;

    final File file;

    final Activity activity;

    final DataStore store;

    ViewStatementListener(final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn, final String keyIn,
            final String labelIn, final File fileIn, final Activity activityNew,
            final DataStore storeNew)
    {
        tracker = trackerIn;
        key = keyIn;
        label = labelIn;
        file = fileIn;
        activity = activityNew;
        store = storeNew;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // The event is logged before the open attempt, so it counts clicks whether or not the file
        // opens.
        tracker.trackEvent(key, "ViewStmtClick", label, 0);
        Helpers.openFile(file, activity, key, tracker, label);
    }
}
