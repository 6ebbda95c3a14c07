/*
 * Dialog button handler with an empty body, so pressing the button only lets AlertDialog dismiss
 * itself.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final Settings settings;

    CancelDialogListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
