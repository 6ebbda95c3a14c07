/*
 * Search button handler that first calls PatientManagement.onSearchRequested, the Activity search
 * hook, and only afterwards records a Search tracker event.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientManagementSearchListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementSearchListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
		management.onSearchRequested();
		management.tracker.trackEvent("Home", "Search", management.androidId, 0);
	}
    
};
