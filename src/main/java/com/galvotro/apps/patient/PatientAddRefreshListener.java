package com.galvotro.apps.patient;

import android.view.View;

final class PatientAddRefreshListener implements View.OnClickListener {

    private final PatientAdd screen;

    PatientAddRefreshListener(PatientAdd screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {

        // Refresh does the same thing as tapping the photo.
        screen.onPhotoClick();

    }
}
