package com.galvotro.apps.an.util;

/** Stand-in for the in-app billing service's setup callback, which can't be had here. */
public interface SetupFinishedListener {
	void onSetupFinished(BillingResult result);
}
