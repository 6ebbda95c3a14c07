/*
 * Home screen button handler that starts the ExportImport activity through an explicit intent from
 * PatientManagement. It logs no tracker event.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

final class PatientManagementExportListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementExportListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	
		management.startActivity(new Intent(management, ExportImport.class));
		
    }
    
};
