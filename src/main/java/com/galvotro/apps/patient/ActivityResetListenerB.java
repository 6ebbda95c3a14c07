package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

final class ActivityResetListenerB implements DialogInterface.OnClickListener
{
    final Activity activity;

    ActivityResetListenerB(final Activity activityIn)
    {
        activity = activityIn;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Helpers.markMigrationDone(activity);
    }
}
