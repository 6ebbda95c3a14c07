/*
 * Rate button handler on the history screen that records a ViewHistory rate event, then shows
 * PatientHistory's confirm dialog instead of opening anything directly.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientHistoryRateListener implements View.OnClickListener {
	  
    private final PatientHistory history;
    
    PatientHistoryRateListener(PatientHistory instance) {
    	history = instance;
    }
    
    public final void onClick(View view) {
    	
		history.tracker.trackEvent("ViewHistory", "/viewHistoryScreen_rate", history.androidId, 0);
		history.showConfirmDialog();
		
    }
};
