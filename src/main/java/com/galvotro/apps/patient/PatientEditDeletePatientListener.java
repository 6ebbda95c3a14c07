package com.galvotro.apps.patient;

import android.view.View;

final class PatientEditDeletePatientListener implements View.OnClickListener {
	  
    private final PatientEdit edit;
    
    PatientEditDeletePatientListener(PatientEdit instance) {
    	edit = instance;
    }
    
    public final void onClick(View view) {
    	
		Helpers.showDeletePatientDialog(edit, 
				PatientEdit.screenPath, 
				edit.patientId, edit.dbHelper, 
				edit.tracker, 
				edit.androidId);
		
	}
};
