/*
 * Button handler that goes from the Save screen to patient management through
 * Helpers.startPatientManagement.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class SaveManagementListener implements View.OnClickListener {
    final Save save;

    SaveManagementListener(Save save) {
        this.save = save;
    }

    @Override
    public final void onClick(View v) {
        Helpers.startPatientManagement(save);
    }
}
