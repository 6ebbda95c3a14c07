/*
 * Dialog click handler that stores the activity given at construction and passes it to
 * Helpers.markMigrationDone on a click.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

final class MigrateErrorCancelListener implements DialogInterface.OnClickListener
{
    final Activity activity;

    MigrateErrorCancelListener(final Activity activityIn)
    {
        activity = activityIn;
    }

    /**
     * The dialog and the button index are not read, so every button wired to this handler acts the
     * same.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        Helpers.markMigrationDone(activity);
    }
}
