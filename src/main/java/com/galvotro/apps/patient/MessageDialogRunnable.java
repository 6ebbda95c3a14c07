/*
 * Builds and shows an alert with the given message and a single OK button, using the context
 * stored in EmailSubscriberPrompt.context. Because it is a Runnable, the dialog can be shown from
 * a posted task.
 */
package com.galvotro.apps.patient;

import android.app.AlertDialog;

/** Shows the dialog with an OK button */
final class MessageDialogRunnable implements Runnable {
    final String message;

    MessageDialogRunnable(final String message) {
        this.message = message;
    }

    public final void run() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EmailSubscriberPrompt.context);
        dialogBuilder.setMessage(message)
                .setPositiveButton("OK", new MessageDialogOkListener(this));
        dialogBuilder.create().show();
    }
}
