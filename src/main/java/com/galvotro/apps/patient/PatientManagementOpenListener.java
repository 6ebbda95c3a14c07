package com.galvotro.apps.patient;

import android.view.View;

final class PatientManagementOpenListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementOpenListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	
		management.showBackupDialog();
		
    }
    
};
