package com.galvotro.apps.patient;

import android.view.View;

final class PatientHistorySaveListener implements View.OnClickListener {
	  
    private final PatientHistory history;
    
    PatientHistorySaveListener(PatientHistory instance) {
    	history = instance;
    }
    
    public final void onClick(View view) {
    	
		history.trackHistoryScreen();
		
    }
    
};
