package com.galvotro.apps.patient;

import android.view.View;

final class BackupManagementListener implements View.OnClickListener {
    final Backup backup;

    BackupManagementListener(Backup backup) {
        this.backup = backup;
    }

    @Override
    public final void onClick(View v) {
        Helpers.startPatientManagement(backup);
    }
}
