/*
 * Button handler that passes each click straight to PatientManagement.closeMessage on the activity
 * it was built with.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientManagementCloseListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementCloseListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	
		management.closeMessage();
    }
};
