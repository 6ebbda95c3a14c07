package com.galvotro.apps.patient;

import android.view.View;
import android.view.View.OnClickListener;

final class MainActionClickListener implements OnClickListener {

	final ApptMain main;

	MainActionClickListener(ApptMain main) {
		this.main = main;
	}

	/**
	 * Every click is passed to ApptMain.startPatientManagement with the held ApptMain.
	 */
	public final void onClick(View v) {
		ApptMain.startPatientManagement(this.main);
	}

}
