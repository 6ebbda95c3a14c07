package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

final class BackupDatabaseListener implements DialogInterface.OnClickListener
{
    final Activity activity;

    final String key;

    final DataStore store;

    final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

    final String name;

    BackupDatabaseListener(final Activity activityNew, final String keyNew, final DataStore storeNew,
            final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn, final String nameIn)
    {
        this.activity = activityNew;
        key = keyNew;
        store = storeNew;
        tracker = trackerIn;
        name = nameIn;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Helpers.backupDatabaseToSdCard(activity, key, tracker, name);
    }
}
