package com.galvotro.apps.patient;

import android.view.View;

final class BalanceReportClickListener implements View.OnClickListener {
    final BalanceReport report;

    BalanceReportClickListener(BalanceReport report) {
        this.report = report;
    }

    @Override
    public final void onClick(View v) {
        Helpers.startPatientManagement(report);
    }
}
