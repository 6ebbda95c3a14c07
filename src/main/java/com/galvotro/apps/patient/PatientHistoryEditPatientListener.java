package com.galvotro.apps.patient;

import android.view.View;

final class PatientHistoryEditPatientListener implements View.OnClickListener {
	  
    private final PatientHistory history;
    
    PatientHistoryEditPatientListener(PatientHistory instance) {
    	history = instance;
    }
    
    public final void onClick(View view) {
    	
		Helpers.startPatientEdit(history, 
				history.patientId);
		
    }
    
};
