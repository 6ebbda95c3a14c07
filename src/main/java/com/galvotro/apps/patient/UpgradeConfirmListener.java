/*
 * Upgrade button of the upgrade dialog. It reaches the banner through the prompt to log, open the
 * upgrade link and finish the activity.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;

import com.galvotro.apps.res.StringIds;

final class UpgradeConfirmListener implements OnClickListener {

	final UpgradePromptClickListener upgradePrompt;

	UpgradeConfirmListener(UpgradePromptClickListener upgradePrompt) {
		this.upgradePrompt = upgradePrompt;
	}

	public final void onClick(DialogInterface dialog, int which) {

		// Event action is "Bought:" plus the banner category, e.g. "Bought:Main" for category
		// Main.
		this.upgradePrompt.banner.tracker.trackEvent("Upgrade", "Bought:"+ this.upgradePrompt.banner.category, upgradePrompt.banner.label, 0);

		upgradePrompt.banner.activity.startActivity(new Intent("android.intent.action.VIEW", Uri
				.parse(upgradePrompt.banner.activity.getString(StringIds.upgradeUrlPrefix)
						+ upgradePrompt.banner.activity.getString(StringIds.upgradeUrlSuffix))));

		// Dismissing before finish() closes the dialog while its activity is still alive.
		dialog.dismiss();

		upgradePrompt.banner.activity.finish();
	}
}
