/*
 * Cancel button of the upgrade dialog. It only dismisses the dialog, without logging or
 * navigating.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class UpgradeDismissListener implements OnClickListener {

	final UpgradePromptClickListener upgradePrompt;

	UpgradeDismissListener(UpgradePromptClickListener upgradePrompt) {
		this.upgradePrompt = upgradePrompt;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
