/*
 * Handles the camera button on the add patient screen: it logs an analytics event labelled with
 * the screen's device id, then asks the screen to launch the camera.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientAddCameraListener implements View.OnClickListener {

    private final PatientAdd screen;

    PatientAddCameraListener(PatientAdd screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {

        screen.analyticsTracker.trackEvent("Add Patient",
                "/addPatientScreenCamera_start", screen.deviceId, 0);

        screen.launchCamera();

    }
}
