package com.galvotro.apps.an.util;

/** Stand-in for the in-app billing service's purchase callback, which can't be had here. */
public interface PurchaseFinishedListener {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
