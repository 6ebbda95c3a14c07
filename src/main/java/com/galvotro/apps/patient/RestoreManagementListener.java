/*
 * Button handler that goes from the Restore screen to patient management through
 * Helpers.startPatientManagement.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class RestoreManagementListener implements View.OnClickListener {
    final Restore restore;

    RestoreManagementListener(Restore restore) {
        this.restore = restore;
    }

    @Override
    public final void onClick(View v) {
        Helpers.startPatientManagement(restore);
    }
}
