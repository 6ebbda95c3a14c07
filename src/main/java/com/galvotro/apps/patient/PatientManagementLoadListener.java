package com.galvotro.apps.patient;

import android.view.View;

final class PatientManagementLoadListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementLoadListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	
		management.showMenuDialog();
		
    }
    
};
