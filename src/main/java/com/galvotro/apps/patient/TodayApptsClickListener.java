/*
 * Opens ApptReport from ApptMain on each click, passing ReportConstants.ZERO as the INC_APPT extra
 * that selects the report's range.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class TodayApptsClickListener implements OnClickListener {

	final ApptMain main;

	TodayApptsClickListener(ApptMain main) {
		this.main = main;
	}

	public final void onClick(View v) {
		Intent i = new Intent(main, ApptReport.class);
		i.putExtra("INC_APPT", ReportConstants.ZERO);
		main.startActivity(i);
	}

}
