/*
 * Dialog button handler for PatientEdit whose click closes the dialog by calling dismiss on it.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class PatientEditDismissListener implements DialogInterface.OnClickListener {
	  
    private final PatientEdit edit;
    
    PatientEditDismissListener(PatientEdit instance) {
    	edit = instance;
    }
    
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
};
