/*
 * Click handler that forwards each tap to showResetDialog on the held PatientManagement; the
 * clicked view is not used.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientManagementResetInfoListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementResetInfoListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	
		management.showResetDialog();	
    }
    
};
