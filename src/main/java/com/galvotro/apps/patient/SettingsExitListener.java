/*
 * Dialog button handler that starts Settings through Helpers.startSettings, then finishes the
 * current Settings instance.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class SettingsExitListener implements DialogInterface.OnClickListener {
    final Settings settings;

    SettingsExitListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Helpers.startSettings(settings);
        settings.finish();
    }
}
