package com.galvotro.apps.patient;

import android.view.View;

final class PatientHistoryPatientsListener implements View.OnClickListener {
	  
    private final PatientHistory history;
    
    PatientHistoryPatientsListener(PatientHistory instance) {
    	history = instance;
    }
    
    public final void onClick(View view) {
    	
		Helpers.startPatientManagement(history);
		
    }
    
};
