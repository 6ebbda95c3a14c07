/*
 * Finishes the host activity when the EULA dialog is cancelled, so a cancel has the same effect as
 * a decline.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

/** EULA cancel listener **/
final class EulaCancelListener implements DialogInterface.OnCancelListener {
    final Activity activity;

    EulaCancelListener(final Activity activity) {
        this.activity = activity;
    }

    public final void onCancel(final DialogInterface dialog) {
        activity.finish();
    }
}
