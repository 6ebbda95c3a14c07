/*
 * Home screen button handler that logs an advanced-search tracker event. It then launches the
 * AdvSearch activity with an explicit intent, using PatientManagement as the context.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

final class PatientManagementAdvSearchListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementAdvSearchListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {
    	
    	management.tracker.trackEvent("Home", "HomeScreen_advSearch", management.androidId, 0);
		management.startActivity(new Intent(management, AdvSearch.class));
   
    }
    
};
