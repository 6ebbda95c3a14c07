package com.galvotro.apps.an.util;

/** Stand-in for the in-app billing service's inventory callback, which can't be had here. */
public interface QueryInventoryListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
