package com.galvotro.apps.an.util;

/**
 * Stand-in for the in-app billing service's inventory, which can't be had here.
 * It owns nothing: getPurchase returns null for every SKU.
 */
public class Inventory {

	public Purchase getPurchase(String sku) {
		return null;
	}
}
