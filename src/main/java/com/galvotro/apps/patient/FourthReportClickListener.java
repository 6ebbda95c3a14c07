package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class FourthReportClickListener implements OnClickListener {

	final ApptMain main;

	FourthReportClickListener(ApptMain main) {
		this.main = main;
	}

	public final void onClick(View v) {
		Intent i = new Intent(main, ApptReport.class);
		// Same ApptReport launch as its siblings, with INC_APPT set to ReportConstants.THIRTY.
		i.putExtra("INC_APPT", ReportConstants.THIRTY);
		main.startActivity(i);
	}

}
