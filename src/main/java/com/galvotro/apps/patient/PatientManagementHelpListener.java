/*
 * Help button handler that records "/HelpPressed" as a page view, not an event, on
 * PatientManagement's tracker, then shows the help.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientManagementHelpListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementHelpListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	management.tracker.trackPageView(
				"/HelpPressed");
		management.showHelp();	
    }
    
};
