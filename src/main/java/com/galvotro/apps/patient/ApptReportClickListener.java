package com.galvotro.apps.patient;

import android.view.View;

final class ApptReportClickListener implements View.OnClickListener {
    final ApptReport report;

    ApptReportClickListener(ApptReport report) {
        this.report = report;
    }

    @Override
    public final void onClick(View v) {
        Helpers.startPatientManagement(report);
    }
}
