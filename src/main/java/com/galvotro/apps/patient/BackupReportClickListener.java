package com.galvotro.apps.patient;

import android.view.View;

final class BackupReportClickListener implements View.OnClickListener {
    final Backup backup;

    BackupReportClickListener(Backup backup) {
        this.backup = backup;
    }

    @Override
    public final void onClick(View v) {
        Helpers.startPatientManagement(backup);
    }
}
