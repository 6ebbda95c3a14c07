package com.galvotro.apps.patient;

import android.view.View;

//On select results action option
final class CollectionResultsManagementListener implements View.OnClickListener{
	
	final MoreCollectionReportResults owner;
	
	CollectionResultsManagementListener(MoreCollectionReportResults owner){
		this.owner=owner;
		
	}
	
	@Override
	public final void onClick(View v) {
		// Same navigation as the form's action button, started from the results screen.
		Helpers.startPatientManagement(owner);
	}

	
}
