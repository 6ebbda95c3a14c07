/*
 * Click handler that forwards each tap to showMenuDialog on the held PatientManagement; the
 * clicked view is not used.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientManagementMoreListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementMoreListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	
		management.showMenuDialog();
		
    }
    
};
