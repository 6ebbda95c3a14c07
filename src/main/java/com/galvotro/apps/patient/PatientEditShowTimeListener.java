/*
 * Click handler that has PatientEdit show its dialog with id 2, while the date button asks for id
 * 1.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientEditShowTimeListener implements View.OnClickListener {
	  
    private final PatientEdit edit;
    
    PatientEditShowTimeListener(PatientEdit instance) {
    	edit = instance;
    }
    
    public final void onClick(View view) {
    	
		edit.showDialog(2);
		
	}
};
