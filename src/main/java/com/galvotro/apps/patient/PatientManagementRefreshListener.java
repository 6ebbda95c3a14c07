package com.galvotro.apps.patient;

import android.view.View;

final class PatientManagementRefreshListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementRefreshListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	
		management.showRestoreDialog();
		
    }
    
};
