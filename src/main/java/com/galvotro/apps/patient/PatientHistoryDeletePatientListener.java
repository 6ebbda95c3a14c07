package com.galvotro.apps.patient;

import android.view.View;

final class PatientHistoryDeletePatientListener implements View.OnClickListener {
	  
    private final PatientHistory history;
    
    PatientHistoryDeletePatientListener(PatientHistory instance) {
    	history = instance;
    }
    
    public final void onClick(View view) {
    	
		Helpers.showDeletePatientDialog(history, 
				"/viewHistoryScreen", 
				history.patientId, history.dataAccess, 
				history.tracker, 
				history.androidId);
		
    }
    
};
