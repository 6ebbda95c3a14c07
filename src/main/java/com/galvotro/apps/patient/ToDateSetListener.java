/*
 * Copies the picked date into the owner form's to-date fields, leaving the month zero-based as
 * DatePicker reports it, then calls updateToDate so the form refreshes.
 */
package com.galvotro.apps.patient;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

//DIALOG CALLBACK ON TO DATE
final class ToDateSetListener  implements DatePickerDialog.OnDateSetListener{

	final MoreCollectionReportForm owner;
	
	ToDateSetListener(MoreCollectionReportForm owner){
		this.owner=owner;
		
	}
	
	@Override
	public final void onDateSet(DatePicker view, int year, int month,
			int day) {

		owner.toYear = year;
		owner.toMonth = month;
		owner.toDay = day;

		owner.updateToDate();

	}

}
