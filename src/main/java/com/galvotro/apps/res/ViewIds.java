/*
 * Copies of generated R.id values in one class. Each constant is only an int id, and findViewById
 * resolves it against whichever view hierarchy it is called on.
 */
package com.galvotro.apps.res;

import com.galvotro.apps.R;

/**
 * View ids of the AdvSearch and ApptMain layouts.
 */
public final class ViewIds {

	public static final int addressEdit = R.id.addressEdit;
	public static final int cancelButton = R.id.cancelButton;
	public static final int detailsEdit = R.id.detailsEdit;
	public static final int dobAgeEdit = R.id.dobAgeEdit;
	public static final int emailEdit = R.id.emailEdit;
	/**
	 * A RadioGroup reports its checked child by view id, so getCheckedRadioButtonId results can be
	 * compared with maleRadio and femaleRadio.
	 */
	public static final int femaleRadio = R.id.femaleRadio;
	/**
	 * Constants are listed alphabetically, so the ordinal report buttons are not in first-to-fifth
	 * order.
	 */
	public static final int fifthReportButton = R.id.fifthReportButton;
	public static final int firstReportButton = R.id.firstReportButton;
	public static final int fourthReportButton = R.id.fourthReportButton;
	public static final int fromDateButton = R.id.fromDateButton;
	public static final int fromDateText = R.id.fromDateText;
	public static final int homePhoneEdit = R.id.homePhoneEdit;
	public static final int mainMenuButton = R.id.mainMenuButton;
	public static final int maleRadio = R.id.maleRadio;
	public static final int medsEdit = R.id.medsEdit;
	public static final int nameEdit = R.id.nameEdit;
	public static final int notesEdit = R.id.notesEdit;
	public static final int patientsReportButton = R.id.patientsReportButton;
	public static final int phoneEdit = R.id.phoneEdit;
	/**
	 * An id shared by several layouts is a single constant here, and which view it finds depends
	 * on the layout the activity has set.
	 */
	public static final int rootLayout = R.id.rootLayout;
	public static final int searchButton = R.id.searchButton;
	public static final int secondReportButton = R.id.secondReportButton;
	public static final int sexRadioGroup = R.id.sexRadioGroup;
	public static final int submitButton = R.id.submitButton;
	public static final int toDateButton = R.id.toDateButton;
	public static final int toDateText = R.id.toDateText;
	public static final int todayReportButton = R.id.todayReportButton;
	public static final int visitNotesEdit = R.id.visitNotesEdit;
	public static final int workPhoneEdit = R.id.workPhoneEdit;
}
