package com.galvotro.apps.patient;

import android.view.View;

final class PatientEditActionListener implements View.OnClickListener {
	  
    private final PatientEdit edit;
    
    PatientEditActionListener(PatientEdit instance) {
    	edit = instance;
    }
    
    public final void onClick(View view) {
    	
		Helpers.startPatientManagement(edit);
    }
    
};
