/*
 * Forwards each click to onSearchRequested on the held ApptMain.
 */
package com.galvotro.apps.patient;

import android.view.View;
import android.view.View.OnClickListener;

final class SearchClickListener implements OnClickListener {

	final ApptMain main;

	SearchClickListener(ApptMain main) {
		this.main = main;
	}

	public final void onClick(View v) {
		this.main.onSearchRequested();
	}
}
