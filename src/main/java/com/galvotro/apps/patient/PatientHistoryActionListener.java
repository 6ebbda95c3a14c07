package com.galvotro.apps.patient;

import android.view.View;

final class PatientHistoryActionListener implements View.OnClickListener {
	  
    private final PatientHistory history;
    
    PatientHistoryActionListener(PatientHistory instance) {
    	history = instance;
    }
    
    public final void onClick(View view) {
    	
		Helpers.startPatientManagement(history);
		
    }
    
};
