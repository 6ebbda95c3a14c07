/*
 * Forwards a click to the owning report form by calling showDialog(1), leaving the form to show
 * the dialog for that id.
 */
package com.galvotro.apps.patient;

import android.view.View;

//Capture datepicker dialog opening for from date
final class FromDateClickListener implements android.view.View.OnClickListener{

	final MoreCollectionReportForm owner;
	
	FromDateClickListener(MoreCollectionReportForm owner){
		this.owner=owner;
		
	}
	
	
	@Override
	public final void onClick(View v) {
		owner.showDialog(1);
	}

}
