/*
 * A dialog button listener whose onClick does nothing with either the dialog or the pressed
 * button.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class NoOpDialogListener implements OnClickListener {

	NoOpDialogListener() {
	}

	public final void onClick(DialogInterface dialog, int which) {

	}
}
