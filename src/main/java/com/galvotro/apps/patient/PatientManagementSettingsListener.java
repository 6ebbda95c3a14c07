/*
 * Button handler that passes each click straight to PatientManagement.showSettings on the activity
 * it was built with.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientManagementSettingsListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementSettingsListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	
		management.showSettings();
    }
    
};
