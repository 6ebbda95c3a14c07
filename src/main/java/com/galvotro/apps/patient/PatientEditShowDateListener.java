/*
 * Click handler that has PatientEdit show its dialog with id 1, while the time button asks for id
 * 2.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientEditShowDateListener implements View.OnClickListener {
	  
    private final PatientEdit edit;
    
    PatientEditShowDateListener(PatientEdit instance) {
    	edit = instance;
    }
    
    public final void onClick(View view) {
		edit.showDialog(1);
    }
};
