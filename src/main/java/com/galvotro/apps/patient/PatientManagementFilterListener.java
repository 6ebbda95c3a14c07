package com.galvotro.apps.patient;

import android.view.View;

final class PatientManagementFilterListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementFilterListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	
    	PatientManagement.addPatient(management);
			
 	}
    
};
