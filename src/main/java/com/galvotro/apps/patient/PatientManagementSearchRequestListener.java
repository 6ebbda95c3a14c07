/*
 * Button handler that only calls PatientManagement.onSearchRequested, whereas
 * PatientManagementSearchListener also logs a tracker event.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientManagementSearchRequestListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementSearchRequestListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	
		management
				.onSearchRequested();
	}
};
