package com.google.ads;

/** Stand-in for the old ad SDK's ad size. */
public class AdSize {

	public static AdSize BANNER = new AdSize(50);

	private final int height;

	private AdSize(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}
}
