package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

final class ActivityResetListener implements DialogInterface.OnClickListener
{
    final Activity activity;

    ActivityResetListener(final Activity activityIn)
    {
        activity = activityIn;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Helpers.markMigrationDone(activity);
    }
}
