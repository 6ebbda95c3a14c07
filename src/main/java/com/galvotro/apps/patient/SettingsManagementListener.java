/*
 * Button handler that goes from Settings to patient management through
 * Helpers.startPatientManagement.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class SettingsManagementListener implements View.OnClickListener {
    final Settings settings;

    SettingsManagementListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        Helpers.startPatientManagement(settings);
    }
}
