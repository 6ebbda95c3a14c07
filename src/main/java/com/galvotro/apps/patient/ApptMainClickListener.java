package com.galvotro.apps.patient;

import android.view.View;

final class ApptMainClickListener implements View.OnClickListener {
    final ApptMain main;

    ApptMainClickListener(ApptMain main) {
        this.main = main;
    }

    @Override
    public final void onClick(View v) {
        Helpers.startPatientManagement(main);
    }
}
