/*
 * Forwards a click on the bound view to the owning report form's openResults.
 */
package com.galvotro.apps.patient;

import android.view.View;

//option to open results
final class ReportClickListener implements android.view.View.OnClickListener{

	final MoreCollectionReportForm owner;
	
	ReportClickListener(MoreCollectionReportForm owner){
		this.owner=owner;
		
	}
	
	@Override
	public final void onClick(View v) {
  		owner.openResults();
	}

}
