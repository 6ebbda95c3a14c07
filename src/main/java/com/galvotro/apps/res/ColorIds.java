package com.galvotro.apps.res;

public final class ColorIds {

	/**
	 * Constant int inlined at compile time; changing it requires rebuilding every class that uses
	 * it.
	 */
	public static final int primaryId = 0x7f0c0000;
	/**
	 * A colour value (ARGB), not a resource id: the attachment cells pass it to setTextColor.
	 */
	public static final int textColor = 0xFF212121;
}
