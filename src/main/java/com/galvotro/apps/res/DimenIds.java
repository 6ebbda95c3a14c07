/*
 * Holds a single fixed int constant that other classes can reference.
 */
package com.galvotro.apps.res;

public final class DimenIds {

	public static final int defaultDimenId = 0x7f0f0000;
}
