package com.galvotro.apps.patient;

import android.view.View;

final class PatientHistoryShareListener implements View.OnClickListener {
	  
    private final PatientHistory history;
    
    PatientHistoryShareListener(PatientHistory instance) {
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
