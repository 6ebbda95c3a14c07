package com.galvotro.apps.res;

/*
 * Menu IDs
 */
public final class MenuIds {

	public static final int firstMenuId = 0x7f100000;
	public static final int secondMenuId = 0x7f100001;
	/**
	 * Inflated as the options menu by both AdvSearch and ApptMain.
	 */
	public static final int thirdMenuId = 0x7f100002;
	public static final int fourthMenuId = 0x7f100003;
	public static final int optionsMenu = com.galvotro.apps.R.menu.optionsMenu;
	public static final int patientAddMenu = com.galvotro.apps.R.menu.patientAddMenu;
}
