/*
 * Confirm button of the reset-all dialog. It calls saveFields with true, reloads the fields with
 * loadFields, then shows the confirmation dialog.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class ResetFieldsListener implements DialogInterface.OnClickListener {
    final Settings settings;

    ResetFieldsListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        settings.saveFields(true);
        // Loading after saving makes the screen show what was just stored.
        settings.loadFields();
        settings.showConfirmDialog();
    }
}
