/*
 * Save button handler. When PatientEdit's validateName returns false, it sets RESULT_OK, calls
 * saveFields(true) and then openAttachments. Otherwise the click does nothing.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientEditSaveListener implements View.OnClickListener {
	  
    private final PatientEdit edit;
    
    PatientEditSaveListener(PatientEdit instance) {
    	edit = instance;
    }
    
    public final void onClick(View view) {

		if (!edit.validateName()) {

			edit.setResult(android.app.Activity.RESULT_OK);
			edit.saveFields(true);
			edit.openAttachments();
			
		}
    }
};
