/*
 * Save button of Settings. It marks the activity result as RESULT_OK, calls saveFields with false,
 * unlike the reset path, then shows the confirmation dialog.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.view.View;

final class SaveSettingsListener implements View.OnClickListener {
    final Settings settings;

    SaveSettingsListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        settings.setResult(Activity.RESULT_OK);
        settings.saveFields(false);
        settings.showConfirmDialog();
    }
}
