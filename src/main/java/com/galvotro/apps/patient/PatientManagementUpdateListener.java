/*
 * Button handler that passes each click straight to PatientManagement.startUpdate on the activity
 * it was built with.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientManagementUpdateListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementUpdateListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	
		management.startUpdate();
		
    }
    
};
