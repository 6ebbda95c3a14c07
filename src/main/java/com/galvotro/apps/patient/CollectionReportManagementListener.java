package com.galvotro.apps.patient;

import android.view.View;

final class CollectionReportManagementListener implements View.OnClickListener {
    final CollectionReport report;

    CollectionReportManagementListener(CollectionReport report) {
        this.report = report;
    }

    @Override
    public final void onClick(View v) {
        Helpers.startPatientManagement(report);
    }
}
