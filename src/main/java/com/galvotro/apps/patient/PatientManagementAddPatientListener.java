/*
 * Click handler that passes the PatientManagement screen it was built with to the static
 * PatientManagement.addPatient on every tap.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientManagementAddPatientListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementAddPatientListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	
    	PatientManagement.addPatient(management);
			
 	}
    
};
