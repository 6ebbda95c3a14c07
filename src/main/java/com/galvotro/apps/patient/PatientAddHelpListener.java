/*
 * On click, shows a message dialog on the add patient screen whose title and text come from the
 * patient add help string resources.
 */
package com.galvotro.apps.patient;

import android.view.View;
import com.galvotro.apps.res.StringIds;

final class PatientAddHelpListener implements View.OnClickListener {
	
	private final PatientAdd screen;
	
	PatientAddHelpListener(PatientAdd screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {

		Helpers.showMessageDialogRes(screen, 
				StringIds.patientAddHelpTitle, StringIds.patientAddHelpMessage);
	}
}
