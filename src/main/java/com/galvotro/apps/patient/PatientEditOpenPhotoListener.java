package com.galvotro.apps.patient;

import android.view.View;

final class PatientEditOpenPhotoListener implements View.OnClickListener {
	  
    private final PatientEdit edit;
    
    PatientEditOpenPhotoListener(PatientEdit instance) {
    	edit = instance;
    }
    
    public final void onClick(View view) {
    	
		edit.openFullImage();
		
    }
};
