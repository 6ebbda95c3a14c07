/*
 * Rate button handler that logs a HomeScreen_rate event, then sends an ACTION_VIEW intent for the
 * URI string that Helpers.getPackageKey builds from PatientManagement. Whichever app handles that
 * URI opens.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class PatientManagementRateListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementRateListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {

       	management.tracker.trackEvent("Home", "HomeScreen_rate", management.androidId, 0);
    	management.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Helpers.getPackageKey(management))));
   
    }
    
};
