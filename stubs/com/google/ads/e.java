package com.google.ads;

/** Stand-in for the old ad SDK's error codes. */
public enum e {
	NETWORK_ERROR
}
