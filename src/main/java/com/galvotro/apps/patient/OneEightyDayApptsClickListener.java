package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class OneEightyDayApptsClickListener implements OnClickListener {

	final ApptMain main;

	OneEightyDayApptsClickListener(ApptMain main) {
		this.main = main;
	}

	public final void onClick(View v) {
		Activity startingActivity = this.main;
		Intent i = new Intent(startingActivity, ApptReport.class);
		// Same ApptReport launch as its siblings, with INC_APPT set to ReportConstants.ONE_EIGHTY.
		i.putExtra("INC_APPT", ReportConstants.ONE_EIGHTY);
		startingActivity.startActivity(i);
	}

}
