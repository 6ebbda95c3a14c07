package com.galvotro.apps.patient;

import android.view.View;

//Handle visit item clicks
final class HistoryVisitDeleteListener implements android.view.View.OnClickListener{

	/**
	 * Assumes the adapter's activity is a PatientHistory; any other activity makes the cast throw
	 * on click.
	 */
	final HistoryAdapter owner;
	final HistoryEntry item;
	
	HistoryVisitDeleteListener(HistoryAdapter owner, HistoryEntry item){
		this.owner=owner;
		this.item=item;
		
	}
	
	@Override
	public final void onClick(View v) {
		((PatientHistory) owner.activity).showVisitOptions(item.visitId);
	}



}
