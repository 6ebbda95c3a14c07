package com.galvotro.apps.patient;

import android.view.View;

/**
 * Opens patient management on top of the add-patient screen.
 */
final class PatientAddLookupListener implements View.OnClickListener {

    private final PatientAdd screen;

    PatientAddLookupListener(PatientAdd screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {

        Helpers
                .startPatientManagement(screen);

    }
}
