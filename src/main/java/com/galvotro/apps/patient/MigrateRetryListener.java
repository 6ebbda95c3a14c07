/*
 * Button handler that calls Helpers.migrateOldBackups again with the listener's activity, store,
 * tracker and key. A fixed string is passed as its second argument.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

final class MigrateRetryListener implements DialogInterface.OnClickListener
{
    final Activity activity;

    final DataStore store;

    final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

    final String key;

    MigrateRetryListener(final Activity activityIn, final DataStore storeIn,
            final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn, final String keyIn)
    {
        activity = activityIn;
        store = storeIn;
        tracker = trackerIn;
        key = keyIn;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // The dialog is not dismissed here, and the whole migration attempt is left to the helper.
        Helpers.migrateOldBackups(activity, "Migr-Try Again", store, tracker, key);
    }
}
