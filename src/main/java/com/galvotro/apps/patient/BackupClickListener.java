package com.galvotro.apps.patient;

import android.view.View;

final class BackupClickListener implements View.OnClickListener {
    final Backup backup;

    BackupClickListener(Backup backup) {
        this.backup = backup;
    }

    @Override
    public final void onClick(View v) {
        backup.showBackupConfirm();
    }
}
