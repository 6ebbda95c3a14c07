/*
 * Closes the message dialog built by MessageDialogRunnable when its OK button is pressed, by
 * dismissing the dialog interface passed to onClick.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

/** Closes the dialog when OK is clicked */
final class MessageDialogOkListener implements DialogInterface.OnClickListener {
    final MessageDialogRunnable parent;

    MessageDialogOkListener(final MessageDialogRunnable parent) {
        this.parent = parent;
    }

    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
    }
}
