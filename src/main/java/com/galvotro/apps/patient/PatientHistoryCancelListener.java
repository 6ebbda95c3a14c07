/*
 * Dialog button handler for PatientHistory whose click does no work beyond what the dialog does by
 * itself.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class PatientHistoryCancelListener implements
		DialogInterface.OnClickListener {
	  
    private final PatientHistory history;
    
    PatientHistoryCancelListener(PatientHistory instance) {
    	history = instance;
    }
    
    public final void onClick(DialogInterface dialog, int which) {

		// Do nothing

	}
}
