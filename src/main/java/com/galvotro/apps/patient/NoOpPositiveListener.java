/*
 * Empty click handler for the OK button in InfoDialog; the press still closes the dialog.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class NoOpPositiveListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {
	}
}
