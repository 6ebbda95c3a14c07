package com.galvotro.apps.patient;

import android.view.View;

final class PatientHistoryBackListener implements View.OnClickListener {
	  
    private final PatientHistory history;
    
    PatientHistoryBackListener(PatientHistory instance) {
    	history = instance;
    }
    
    public final void onClick(View view) {
    	
		history.trackHistoryScreen();
		
    }
    
};
