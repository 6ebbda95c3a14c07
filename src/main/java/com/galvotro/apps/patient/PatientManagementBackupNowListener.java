/*
 * Click handler that forwards each tap to showBackupDialog on the PatientManagement screen given
 * at construction, ignoring the clicked view.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientManagementBackupNowListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementBackupNowListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	
		management.showBackupDialog();
		
    }
    
};
