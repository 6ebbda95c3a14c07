package com.google.ads;

/** Stand-in for the old ad SDK's ad request; a(String) adds a test device, a is the emulator's id. */
public class d {

	public static String a = "TEST_EMULATOR";

	public d() {
	}

	public void a(String testDevice) {
	}
}
