package com.galvotro.apps.patient;

import android.view.View;

final class PatientEditCameraListener implements View.OnClickListener {
	  
    private final PatientEdit edit;
    
    PatientEditCameraListener(PatientEdit instance) {
    	edit = instance;
    }
    
    public final void onClick(View view) {
		edit.tracker.trackEvent(edit.pageTitle,
				edit.cameraScreenPath + "_start", edit.androidId, 0);
		edit.takePhoto();
    }
};
