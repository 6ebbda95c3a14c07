/*
 * Reset-all button on Settings. It logs a tracker event, then shows a confirmation dialog. The
 * confirm button runs ResetFieldsListener and the cancel button does nothing.
 */
package com.galvotro.apps.patient;

import android.app.AlertDialog;
import android.view.View;

import com.galvotro.apps.res.StringIds;

final class ResetAllClickListener implements View.OnClickListener {
    final Settings settings;

    ResetAllClickListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        // App tracker:
        settings.tracker.trackEvent("Settings", settings.screenPath + "_ResetAll", settings.androidId, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(settings);
        AlertDialog dialog;
        builder.setTitle(StringIds.resetAllTitle);
        // The back key can also close the dialog, so nothing is reset unless confirm is pressed.
        builder.setCancelable(true);
        builder.setPositiveButton(StringIds.confirm, new ResetFieldsListener(settings));
        builder.setNegativeButton(StringIds.cancel, new CancelDialogListener(settings));
        builder.setMessage(StringIds.resetAllMessage);
        dialog = builder.create();
        dialog.show(); 
    }
}
