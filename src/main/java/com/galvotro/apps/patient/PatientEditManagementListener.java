package com.galvotro.apps.patient;

import android.view.View;

final class PatientEditManagementListener implements View.OnClickListener {
	  
    private final PatientEdit edit;
    
    PatientEditManagementListener(PatientEdit instance) {
    	edit = instance;
    }
    
    public final void onClick(View view) {
    	
		Helpers.startPatientManagement(edit);
    }
    
};
