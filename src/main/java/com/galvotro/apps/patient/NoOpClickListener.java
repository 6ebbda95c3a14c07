/*
 * Dialog button handler whose click does nothing.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
