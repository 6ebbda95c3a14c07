package com.galvotro.apps.patient;

import android.view.View;

final class BalanceReportManagementListener implements View.OnClickListener {
    final BalanceReport report;

    BalanceReportManagementListener(BalanceReport report) {
        this.report = report;
    }

    @Override
    public final void onClick(View v) {
        Helpers.startPatientManagement(report);
    }
}
