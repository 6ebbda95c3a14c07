package com.galvotro.apps.patient;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

//DIALOG CALLBACK ON FROM DATE
final class FromDateSetListener implements DatePickerDialog.OnDateSetListener{

	final MoreCollectionReportForm owner;
	
	FromDateSetListener(MoreCollectionReportForm owner){
		this.owner=owner;
	}
	
	/**
	 * The month arrives zero-based from DatePicker; fields are set first so updateFromDate sees
	 * the new values.
	 */
	@Override
	public final void onDateSet(DatePicker view, int year, int month,
			int day) {

		// store the picked date on the form
		owner.fromYear = year;
		owner.fromMonth = month;
		owner.fromDay = day;

		owner.updateFromDate();

	}

}
