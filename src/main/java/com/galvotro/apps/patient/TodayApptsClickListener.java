package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class TodayApptsClickListener implements OnClickListener {

	final ApptMain main;

	TodayApptsClickListener(ApptMain main) {
		this.main = main;
	}

	public final void onClick(View v) {
		Activity startingActivity = this.main;

		Intent i = new Intent(startingActivity, ApptReport.class);
		// The other five report buttons differ only in the INC_APPT value: here
		// ReportConstants.ZERO.
		i.putExtra("INC_APPT", ReportConstants.ZERO);
		startingActivity.startActivity(i);
	}

}
