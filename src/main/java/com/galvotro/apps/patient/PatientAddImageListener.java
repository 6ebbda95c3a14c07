/*
 * On click, logs an analytics event labelled with the screen's device id, then asks the add
 * patient screen to create its photo files.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientAddImageListener implements View.OnClickListener {

    private final PatientAdd screen;

    PatientAddImageListener(PatientAdd screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {

        screen.analyticsTracker.trackEvent("Add Patient",
                "/addPatientScreenCamera_startImage", screen.deviceId, 0);

        screen.createPhotoFiles();

    }
}
