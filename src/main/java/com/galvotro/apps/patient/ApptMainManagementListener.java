package com.galvotro.apps.patient;

import android.view.View;

final class ApptMainManagementListener implements View.OnClickListener {
    final ApptMain main;

    ApptMainManagementListener(ApptMain main) {
        this.main = main;
    }

    @Override
    public final void onClick(View v) {
        Helpers.startPatientManagement(main);
    }
}
