/*
 * Turns the result of the in-app billing inventory query into subscription state on
 * PatientManagement. It quits if the billing helper has been cleared. On failure it reports an
 * error and returns, leaving the wait screen as it was. On success it looks up the monthly and
 * yearly purchases, fills subscribedSku and autoRenewing, sets isSubscribed, records the outcome
 * through Helpers and the tracker, and only then turns off the wait screen.
 */
package com.galvotro.apps.patient;

import android.util.Log;
import com.galvotro.apps.an.util.BillingResult;
import com.galvotro.apps.an.util.Inventory;
import com.galvotro.apps.an.util.Purchase;
import com.galvotro.apps.an.util.QueryInventoryListener;

final class PatientManagementInventoryListener implements QueryInventoryListener {
	  
    private final PatientManagement management;
    
    PatientManagementInventoryListener(PatientManagement instance) {
    	management = instance;
    }
    
    // Listener that's called when we finish querying the items and subscriptions we own
    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        Log.d("SiyaInApp", "Query inventory finished.");
        
        // Have we been disposed of in the meantime? If so, quit.
        if (management.billingHelper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
        	management.tracker.trackEvent("Subscribe", ":Failed to query inventory: HomeScreen: " +
					result, management.androidId, 0);
            management.showError("Failed to query inventory: " + result);
            return;
        }


        Log.d("SiyaInApp", "Query inventory was successful.");

        // Do we have the premium upgrade?
        Purchase monthlyPurchase = inventory.getPurchase(
                "premium_app_monthly");
        Purchase yearlyPurchase = inventory.getPurchase(
                "discounted_premium_app_yearly");
        // Monthly takes precedence when both purchases auto-renew. A purchase that exists but does
        // not auto-renew leaves subscribedSku empty and autoRenewing false.
        if (monthlyPurchase != null && monthlyPurchase.isAutoRenewing()) {
        	management.subscribedSku = "premium_app_monthly";
        	management.autoRenewing = true;
        	
        }
        else if (yearlyPurchase != null && yearlyPurchase.isAutoRenewing()) {
        	management.subscribedSku = "discounted_premium_app_yearly";
        	management.autoRenewing = true;
        	
        }
        else {
        	management.subscribedSku = "";
        	management.autoRenewing = false;
        	
        }
        
        // Any owned subscription counts; the verification result is not used
        boolean subscribed = true;
        // This test differs from the SKU choice above. An owned purchase that does not auto-renew
        // still makes isSubscribed true, so isSubscribed can be true while subscribedSku is empty.
        if (monthlyPurchase != null) {
        	PatientManagement.verifyPurchase();
        } else if (yearlyPurchase != null) {
        	PatientManagement.verifyPurchase();
        } else {
        	subscribed = false;
        }
        management.isSubscribed = subscribed;
        
        if (management.isSubscribed)
        {
        	// markSubscribeDone runs only for subscribers. The else branch only logs and does not
        	// undo an earlier mark.
        	Helpers.markSubscribeDone(management);
        	
        	management.tracker.trackEvent("Subscribe", ":QueryInventoryFinished HomeScreenUser SUBSCRIBE PREF WAS SET", management.androidId, 0);
        	
		}
        else
        {
        	management.tracker.trackEvent("Subscribe", ":QueryInventoryFinished HomeScreenUser SUBSCRIBE PREF SHOULD RESET " + Helpers.getDeviceInfo(), 
					management.androidId, 0);
        	
		}
        
        Log.d("SiyaInApp", "User " + (management.isSubscribed ? "HAS" : "DOES NOT HAVE")
                + " subscription.");
        
    	management.tracker.trackEvent("Subscribe", ":QueryInventoryFinished HomeScreenUser " + (management.isSubscribed ? "HAS" : "DOES NOT HAVE") + " subscription.", 
    			management.androidId, 0);
    	
 
		// Reached on every successful query, whether or not the user subscribes, so the main
		// screen is released in both cases.
		management.setWaitScreen(false);
		
        Log.d("SiyaInApp", "Initial inventory query finished; enabling main UI.");
    }
    
}
