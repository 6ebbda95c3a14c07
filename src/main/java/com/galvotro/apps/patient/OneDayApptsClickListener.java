/*
 * Opens ApptReport from ApptMain on each click, passing ReportConstants.ONE as the INC_APPT extra
 * that selects the report's range.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class OneDayApptsClickListener implements OnClickListener {

	final ApptMain main;

	OneDayApptsClickListener(ApptMain main) {
		this.main = main;
	}

	public final void onClick(View v) {
		Intent i = new Intent(this.main, ApptReport.class);
		i.putExtra("INC_APPT", ReportConstants.ONE);
		this.main.startActivity(i);
	}

}
