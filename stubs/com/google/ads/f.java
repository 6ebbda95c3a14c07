package com.google.ads;

/** Stand-in for the old ad SDK's ad size; b is the banner, b() its height. */
public class f {

	public static f b = new f(50);

	private final int height;

	private f(int height) {
		this.height = height;
	}

	public int b() {
		return height;
	}
}
