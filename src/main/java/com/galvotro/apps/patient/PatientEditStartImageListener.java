/*
 * Image button handler that logs a tracker event named from PatientEdit's page title and its
 * camera screen path plus "_startImage", then calls pickGalleryImage.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientEditStartImageListener implements View.OnClickListener {
	  
    private final PatientEdit edit;
    
    PatientEditStartImageListener(PatientEdit instance) {
    	edit = instance;
    }
    
    public final void onClick(View view) {
    	edit.tracker.trackEvent(edit.pageTitle,
				edit.cameraScreenPath + "_startImage", edit.androidId, 0);
		edit.pickGalleryImage();
	}
};
