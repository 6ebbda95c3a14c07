package com.galvotro.apps.patient;

import android.view.View;

final class PatientHistoryManagementListener implements View.OnClickListener {
	  
    private final PatientHistory history;
    
    PatientHistoryManagementListener(PatientHistory instance) {
    	history = instance;
    }
    
    public final void onClick(View view) {
    	
		history.tracker.trackEvent("ViewHistory", "/viewHistoryScreen_next", history.androidId, 0);
		Helpers.startPatientManagement(history);
		
    }
};
