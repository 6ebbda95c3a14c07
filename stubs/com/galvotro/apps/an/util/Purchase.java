package com.galvotro.apps.an.util;

/**
 * Stand-in for the in-app billing service's purchase record, which can't be had here.
 * Only the members the home screen's listeners call.
 */
public class Purchase {

	private final String sku;
	private final boolean autoRenewing;

	public Purchase(String sku, boolean autoRenewing) {
		this.sku = sku;
		this.autoRenewing = autoRenewing;
	}

	public String getSku() {
		return sku;
	}

	public boolean isAutoRenewing() {
		return autoRenewing;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
