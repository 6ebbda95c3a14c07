package com.galvotro.apps.patient;

import android.view.View;

//On select form action option
final class CollectionFormManagementListener implements View.OnClickListener{

	final MoreCollectionReportForm owner;
	
	CollectionFormManagementListener(MoreCollectionReportForm owner){
		this.owner=owner;
		
	}
	
	
	@Override
	public final void onClick(View v) 
	{
		// Leaves the report form for patient management; the clicked view is ignored.
		Helpers.startPatientManagement(owner);
	}

}
