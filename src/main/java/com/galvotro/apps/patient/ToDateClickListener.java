package com.galvotro.apps.patient;

import android.view.View;

//capture date picker dialog opening for to date
final class ToDateClickListener implements android.view.View.OnClickListener{

	final MoreCollectionReportForm owner;
	
	ToDateClickListener(MoreCollectionReportForm owner){
		this.owner=owner;
		
	}
	
	@Override
	public final void onClick(View v) {
		// Dialog id 2 is the to-date picker; it must stay distinct from the from-date id 1.
		owner.showDialog(2);
	}

}
