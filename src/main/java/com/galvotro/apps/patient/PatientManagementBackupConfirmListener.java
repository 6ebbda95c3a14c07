package com.galvotro.apps.patient;

import android.content.DialogInterface;

/**
 * "Yes" of the home screen's backup dialog: writes the backup that restore reads.
 */
final class PatientManagementBackupConfirmListener implements DialogInterface.OnClickListener {

    private final PatientManagement management;

    PatientManagementBackupConfirmListener(PatientManagement instance) {
    	management = instance;
    }

    public final void onClick(DialogInterface dialog, int which) {
    	Helpers.backupDatabaseToSdCard(management, "/homeScreen", management.tracker, management.androidId);
    }
}
