package com.galvotro.apps.patient;

import android.view.View;

final class CollectionReportClickListener implements View.OnClickListener {
    final CollectionReport report;

    CollectionReportClickListener(CollectionReport report) {
        this.report = report;
    }

    @Override
    public final void onClick(View v) {
        Helpers.startPatientManagement(report);
    }
}
