package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class OneDayApptsClickListener implements OnClickListener {

	final ApptMain main;

	OneDayApptsClickListener(ApptMain main) {
		this.main = main;
	}

	public final void onClick(View v) {
		Activity startingActivity = this.main;
		Intent i = new Intent(startingActivity, ApptReport.class);
		// Differs from its siblings only in the INC_APPT value passed: ReportConstants.ONE.
		i.putExtra("INC_APPT", ReportConstants.ONE);
		startingActivity.startActivity(i);
	}

}
