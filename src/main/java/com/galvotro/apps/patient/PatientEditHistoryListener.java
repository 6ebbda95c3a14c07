package com.galvotro.apps.patient;

import android.view.View;

final class PatientEditHistoryListener implements View.OnClickListener {
	  
    private final PatientEdit edit;
    
    PatientEditHistoryListener(PatientEdit instance) {
    	edit = instance;
    }
    
    public final void onClick(View view) {
    	
    	edit.showHistory();
    			 
    }
    
};
