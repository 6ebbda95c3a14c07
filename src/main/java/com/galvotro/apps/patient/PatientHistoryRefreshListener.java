package com.galvotro.apps.patient;

import android.view.View;

final class PatientHistoryRefreshListener implements View.OnClickListener {
	  
    private final PatientHistory history;
    
    PatientHistoryRefreshListener(PatientHistory instance) {
    	history = instance;
    }
    
    public final void onClick(View view) {
    	
		history.trackHistoryScreen();
		
}
};
