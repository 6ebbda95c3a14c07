/*
 * Click handler that forwards each tap to showRestoreDialog on the held PatientManagement screen;
 * the clicked view is not used.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientManagementRestoreNowListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementRestoreNowListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	
		management.showRestoreDialog();
		
    }
    
};
