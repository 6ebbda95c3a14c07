package com.galvotro.apps.an.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the in-app billing service's helper, which can't be had here. There is no store to
 * talk to, so it answers unpaid: setup succeeds, the inventory owns nothing, and a purchase fails
 * with a failed result and no purchase.
 */
public class BillingHelper {

	public BillingHelper(Context context) {
	}

	public void startSetup(SetupFinishedListener listener) {
		listener.onSetupFinished(new BillingResult(0, "Setup successful"));
	}

	public void queryInventory(QueryInventoryListener listener) {
		listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refresh successful"),
				new Inventory());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			PurchaseFinishedListener listener) {
		listener.onPurchaseFinished(new BillingResult(3, "Billing service unavailable"), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
