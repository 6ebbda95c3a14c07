package com.galvotro.apps.patient;

import android.view.View;

final class PatientEditRefreshListener implements View.OnClickListener {
	  
    private final PatientEdit edit;
    
    PatientEditRefreshListener(PatientEdit instance) {
    	edit = instance;
    }
    
    public final void onClick(View view) {
    	
    	edit.showHistory();
    			 
    }
    
};
