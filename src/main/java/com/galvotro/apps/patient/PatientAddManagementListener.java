package com.galvotro.apps.patient;

import android.view.View;

/**
 * Opens patient management on top of the add-patient screen.
 */
final class PatientAddManagementListener implements View.OnClickListener {

    private final PatientAdd screen;

    PatientAddManagementListener(PatientAdd screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {

        Helpers
                .startPatientManagement(screen);

    }
}
