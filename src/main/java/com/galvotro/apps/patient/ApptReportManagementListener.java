package com.galvotro.apps.patient;

import android.view.View;

final class ApptReportManagementListener implements View.OnClickListener {
    final ApptReport report;

    ApptReportManagementListener(ApptReport report) {
        this.report = report;
    }

    @Override
    public final void onClick(View v) {
        Helpers.startPatientManagement(report);
    }
}
