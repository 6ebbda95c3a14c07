/*
 * Copies the date picked in a date dialog into the search's from-year, month and day fields, then
 * has the search refresh its from date.
 */
package com.galvotro.apps.patient;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/** Search date listener */
final class AdvSearchFromDateListener implements DatePickerDialog.OnDateSetListener {

	final AdvSearch search;

	AdvSearchFromDateListener(final AdvSearch search) {
		this.search = search;
	}

	/** Updates the date from the calendar dialog */
	public final void onDateSet(final DatePicker view, final int year,
			final int monthOfYear, final int dayOfMonth) {
		search.fromYear = year;
		// Android passes the month zero-based, so January arrives as 0.
		search.fromMonth = monthOfYear;
		search.fromDay = dayOfMonth;
		search.setFromDate();
	}
}
