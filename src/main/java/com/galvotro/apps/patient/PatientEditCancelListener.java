/*
 * Dialog button handler tied to a PatientEdit whose click takes no action, so pressing it leaves
 * any closing to the dialog itself.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class PatientEditCancelListener implements DialogInterface.OnClickListener {
	  
    private final PatientEdit edit;
    
    PatientEditCancelListener(PatientEdit instance) {
    	edit = instance;
    }
    
        public final void onClick(DialogInterface dialog, int which) {
        	
                // Do nothing
                
        }
        
};
