package com.google.ads;

/** Stand-in for the old ad SDK's ad request and its error codes. */
public class AdRequest {

	public static String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode {
		NETWORK_ERROR
	}

	public AdRequest() {
	}

	public void addTestDevice(String testDevice) {
	}
}
