package com.galvotro.apps.patient;

import android.view.View;

final class PatientHistoryNextListener implements View.OnClickListener {
	  
    private final PatientHistory history;
    
    PatientHistoryNextListener(PatientHistory instance) {
    	history = instance;
    }
    
    public final void onClick(View view) {
    	
		history.tracker.trackEvent("ViewHistory", "/viewHistoryScreen_next", history.androidId, 0);
		Helpers.startPatientManagement(history);
		
    }
};
