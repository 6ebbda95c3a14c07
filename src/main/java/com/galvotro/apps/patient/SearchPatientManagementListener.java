/*
 * Button handler that goes from the patient search screen to patient management through
 * Helpers.startPatientManagement.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class SearchPatientManagementListener implements View.OnClickListener {
    final SearchPatient patient;

    SearchPatientManagementListener(SearchPatient patient) {
        this.patient = patient;
    }

    @Override
    public final void onClick(View v) {
        Helpers.startPatientManagement(patient);
    }
}
