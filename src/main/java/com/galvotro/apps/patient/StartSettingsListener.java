/*
 * Button handler that opens Settings from the PatientManagement screen through
 * Helpers.startSettings.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class StartSettingsListener implements View.OnClickListener {
    final PatientManagement management;

    StartSettingsListener(PatientManagement management) {
        this.management = management;
    }

    @Override
    public final void onClick(View v) {
        Helpers.startSettings(management);
    }
}
