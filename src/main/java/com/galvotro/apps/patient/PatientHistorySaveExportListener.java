package com.galvotro.apps.patient;

import android.view.View;

final class PatientHistorySaveExportListener implements View.OnClickListener {
	  
    private final PatientHistory history;
    
    PatientHistorySaveExportListener(PatientHistory instance) {
    	history = instance;
    }
    
    public final void onClick(View view) {
    	
		history.trackHistoryScreen();
		
}
};
