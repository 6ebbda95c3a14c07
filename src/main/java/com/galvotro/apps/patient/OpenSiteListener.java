/*
 * Button handler that starts a VIEW intent for the URI string Helpers.getPackageKey returns for
 * the activity, then dismisses the dialog.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenSiteListener implements DialogInterface.OnClickListener
{
    // instance level
    final Activity activity;
    
    OpenSiteListener(final Activity activityIn)
    {
        activity = activityIn;
    }

    public final void onClick(DialogInterface dialog, int which)
    {

        Intent in = new Intent(Intent.ACTION_VIEW);
        in.setData(Uri.parse(Helpers.getPackageKey(activity)));
        activity.startActivity(in);

        // The dialog is dismissed after the new activity is started, and the current activity is
        // not finished.
        dialog.dismiss();

    }
};
