/*
 * Holds menu constants: four fixed literals plus two copied from R.menu, whose values follow the
 * resource build.
 */
package com.galvotro.apps.res;

/*
 * Menu IDs
 */
public final class MenuIds {

	public static final int visitMenuId = 0x7f100000;
	public static final int attachmentMenuId = 0x7f100001;
	/**
	 * AdvSearch and ApptMain inflate this into their options menus.
	 */
	public static final int navigationMenuId = 0x7f100002;
	public static final int patientMenuId = 0x7f100003;
	public static final int optionsMenu = com.galvotro.apps.R.menu.optionsMenu;
	public static final int patientAddMenu = com.galvotro.apps.R.menu.patientAddMenu;
}
