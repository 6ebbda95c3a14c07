/*
 * Handles the end of a subscription purchase for PatientManagement. It logs and quits if the
 * billing helper has been cleared. On failure it shows an error and turns off the wait screen. On
 * success it calls verifyPurchase and, only for the monthly or yearly SKU, thanks the user, marks
 * the subscription through Helpers, copies the purchase's auto-renew flag and SKU onto
 * PatientManagement and turns off the wait screen.
 */
package com.galvotro.apps.patient;

import android.util.Log;
import com.galvotro.apps.an.util.BillingResult;
import com.galvotro.apps.an.util.Purchase;
import com.galvotro.apps.an.util.PurchaseFinishedListener;

final class PatientManagementPurchaseListener implements PurchaseFinishedListener {
	  
    private final PatientManagement management;
    
    PatientManagementPurchaseListener(PatientManagement instance) {
    	management = instance;
    }
    
    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        Log.d("SiyaInApp", "Purchase finished: " + result + ", purchase: "
                + purchase);

        // if we were disposed of in the meantime, quit.
        if (management.billingHelper == null) 
        {
        	
        	management.tracker.trackEvent("Subscribe", ":Purchase finish: HomeScreen :Helper null ", management.androidId, 0);
        	return;
        }

        // The failure path also clears the wait screen, so the user is not left blocked after a
        // failed purchase.
        if (result.isFailure()) {
        	
            management.showError("Error purchasing: " + result);
            management.tracker.trackEvent("Subscribe", ":Purchase Error: HomeScreen: " +
					result, management.androidId, 0);
            management.setWaitScreen(false);
            return;
            
        }


        PatientManagement.verifyPurchase();
        Log.d("SiyaInApp", "Purchase successful.");
        
        // Any other SKU falls through with no message, leaving the subscription fields and the
        // wait screen unchanged.
        if (purchase.getSku().equals("premium_app_monthly") ||
        		purchase.getSku().equals("discounted_premium_app_yearly")) {
            // bought the premium upgrade!
            Log.d("SiyaInApp", " subscription purchased.");
            management.showMessage("Thank you for subscribing to Premium App!");
            management.isSubscribed = true;
            
            if (management.isSubscribed)
            {
            	Helpers.markSubscribeDone(management);

            	management.tracker.trackEvent("Subscribe", ":PURCHASE Finished HomeScreenUser SUBSCRIBE PREF WAS SET", management.androidId, 0);
            	
			}
            else
            {
            	management.tracker.trackEvent("Subscribe", ":PUCHASE Finished HomeScreenUser SUBSCRIBE PREF SHOULD RESET :" + Helpers.getDeviceInfo(), 
    					management.androidId, 0);
            	
			}
            
            // These are the same fields PatientManagementInventoryListener fills from the
            // inventory query, so a purchase and a later query both leave the subscription state
            // in one place.
            management.autoRenewing = purchase.isAutoRenewing();
            management.subscribedSku = purchase.getSku();
            management.tracker.trackEvent("Subscribe", ":Purchase success: HomeScreen : " +
            		management.subscribedSku, management.androidId, 0);
            // The wait screen is cleared only after the subscription state is stored, so the UI
            // reappears with the new values in place.
            management.setWaitScreen(false);
            return;
        }
    }

}
