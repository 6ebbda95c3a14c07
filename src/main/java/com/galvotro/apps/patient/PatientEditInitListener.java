package com.galvotro.apps.patient;

import android.view.View;

final class PatientEditInitListener implements View.OnClickListener {
	  
    private final PatientEdit edit;
    
    PatientEditInitListener(PatientEdit instance) {
    	edit = instance;
    }
    
    public final void onClick(View view) {
    	
		edit.openFullImage();
		
    }
};
