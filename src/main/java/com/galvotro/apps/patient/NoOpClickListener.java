package com.galvotro.apps.patient;

import android.content.DialogInterface;

/** Does nothing; the dialog closes by itself */
final class NoOpClickListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int which) {}
}
