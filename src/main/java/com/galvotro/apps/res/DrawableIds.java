/*
 * Groups three fixed int constants that other classes reference by name.
 */
package com.galvotro.apps.res;

public final class DrawableIds {

	public static final int mediaIconId = 0x7f02009b;
	public static final int fileIconId = 0x7f0200a4;
	public static final int textCellBackgroundId = 0x7f020115;
}
