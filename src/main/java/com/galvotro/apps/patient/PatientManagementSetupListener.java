/*
 * Handles completion of in-app billing setup for PatientManagement, the step that comes before the
 * inventory query. A failed setup shows an error, logs a tracker event and stops. A cleared
 * billing helper also stops after logging. Otherwise it logs success and starts queryInventory,
 * whose result goes to the listener held in PatientManagement's inventoryListener.
 */
package com.galvotro.apps.patient;

import android.util.Log;
import com.galvotro.apps.an.util.BillingResult;
import com.galvotro.apps.an.util.SetupFinishedListener;

final class PatientManagementSetupListener implements SetupFinishedListener {
	  
    private final PatientManagement management;
    
    PatientManagementSetupListener(PatientManagement instance) {
    	management = instance;
    }
    
    @Override
    public void onSetupFinished(BillingResult result) {
        Log.d("SiyaInApp", "Setup finished.");

        if (!result.isSuccess()) {
        	// Oh noes, there was a problem.
        	management.showError("Problem setting up in-app billing: " + result);
        	management.tracker.trackEvent("Subscribe", ":setupIAB: HomeScreen:  Problem setting up in-app billing", 
            		management.androidId, 0);
            return;
        }
        // Checked after the result, so a failed setup is reported even when the helper has already
        // been cleared.
        if (management.billingHelper == null) 
        {
        	
        	
        	management.tracker.trackEvent("Subscribe", ":setupIAB: HomeScreen:  Helper null", 
            		management.androidId, 0);
        	
        	return;
        	
        }        
        
        Log.d("SiyaInApp", "Setup successful. Querying inventory.");
        
        management.tracker.trackEvent("Subscribe", ":setupIAB: HomeScreen:  Setup successful. Querying inventory", 
        		management.androidId, 0);
        
        // Needs the helper checked above, and the query starts only after setup has succeeded.
        management.billingHelper.queryInventory(management.inventoryListener);
    }
    
}
