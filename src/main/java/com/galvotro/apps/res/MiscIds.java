/*
 * Holds three fixed int literals and three constants copied from R.array.
 */
package com.galvotro.apps.res;

import com.galvotro.apps.R;

public final class MiscIds {

	public static final int firstId = 0x7f0d0000;
	public static final int secondId = 0x7f0d0001;
	public static final int thirdId = 0x7f0d0002;
	/**
	 * Read from R.array, so these track the resource build rather than fixed literals.
	 */
	public static final int colorThemes = R.array.colorThemes;
	public static final int templateNames = R.array.templateNames;
	public static final int templateValues = R.array.templateValues;
}
