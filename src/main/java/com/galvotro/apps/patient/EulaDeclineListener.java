/*
 * Finishes the host activity when the EULA dialog's decline button is pressed, so the activity
 * does not continue without acceptance.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

/** EULA decline listener **/
final class EulaDeclineListener implements DialogInterface.OnClickListener {
    final Activity activity;

    EulaDeclineListener(final Activity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        activity.finish();
    }
}
