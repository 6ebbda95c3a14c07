package com.galvotro.apps.an.util;

/**
 * Stand-in for the in-app billing service's result type, which can't be had here.
 * Only the members the home screen and its listeners call.
 */
public class BillingResult {

	private final int response;
	private final String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "BillingResult: " + message + " (response " + response + ")";
	}
}
