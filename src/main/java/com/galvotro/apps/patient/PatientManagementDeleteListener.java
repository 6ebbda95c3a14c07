package com.galvotro.apps.patient;

import android.view.View;

final class PatientManagementDeleteListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementDeleteListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	
		management.showResetDialog();	
    }
    
};
