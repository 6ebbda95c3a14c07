/*
 * Help button handler on the history screen that records a ViewHistory tracker event for the tap,
 * then has PatientHistory show its help.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientHistoryHelpListener implements View.OnClickListener {
	  
    private final PatientHistory history;
    
    PatientHistoryHelpListener(PatientHistory instance) {
    	history = instance;
    }
    
    public final void onClick(View view) {
    	
		history.tracker.trackEvent("ViewHistory", "/viewHistoryScreen_startHelp", history.androidId, 0);
		history.showHelp();
		
    }
};
