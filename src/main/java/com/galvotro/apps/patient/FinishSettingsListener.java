/*
 * Dialog button handler that closes the Settings activity by calling finish, whatever button index
 * it receives.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class FinishSettingsListener implements DialogInterface.OnClickListener {
    final Settings settings;

    FinishSettingsListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        settings.finish();
    }
}
