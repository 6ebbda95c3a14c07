/*
 * Opens ApptReport from ApptMain on each click, passing ReportConstants.THREE_SIXTY_FIVE as the
 * INC_APPT extra, which selects the range the report covers.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class ThreeSixtyFiveDayApptsClickListener implements OnClickListener {

	final ApptMain main;

	ThreeSixtyFiveDayApptsClickListener(ApptMain main) {
		this.main = main;
	}

	public final void onClick(View v) {
		Intent i = new Intent(this.main, ApptReport.class);
		i.putExtra("INC_APPT", ReportConstants.THREE_SIXTY_FIVE);
		this.main.startActivity(i);
	}

}
