/*
 * Confirming dialog button for PatientHistory that calls deleteSelectedVisit. The visit to delete
 * must therefore be selected before this dialog is shown.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class PatientHistoryDialogOkListener implements
		DialogInterface.OnClickListener {
	  
    private final PatientHistory history;
    
    PatientHistoryDialogOkListener(PatientHistory instance) {
    	history = instance;
    }
    
    public final void onClick(DialogInterface dialog, int which) {

		history.deleteSelectedVisit();

	}
}
