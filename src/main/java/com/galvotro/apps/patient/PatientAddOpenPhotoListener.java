package com.galvotro.apps.patient;

import android.view.View;

final class PatientAddOpenPhotoListener implements View.OnClickListener {

    private final PatientAdd screen;

    PatientAddOpenPhotoListener(PatientAdd screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {

        screen.onPhotoClick();

    }
}
