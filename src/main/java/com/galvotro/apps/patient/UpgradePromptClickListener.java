/*
 * Shown on house ad taps after a network error. It builds an alert titled and worded from string
 * resources. Cancel goes to UpgradeDismissListener and Upgrade goes to UpgradeConfirmListener.
 * Both get this prompt so they can reach the banner's activity, tracker, category and label.
 */
package com.galvotro.apps.patient;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.galvotro.apps.res.StringIds;

final class UpgradePromptClickListener implements OnClickListener {

	final HouseAdBanner banner;

	UpgradePromptClickListener(HouseAdBanner banner) {
		this.banner = banner;
	}

	public final void onClick(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this.banner.activity);

		builder.setTitle(StringIds.upgradeDialogTitle);

		builder.setNegativeButton(StringIds.cancel,
				new UpgradeDismissListener(this));

		builder.setPositiveButton(StringIds.upgrade, new UpgradeConfirmListener(this));

		builder.setMessage(StringIds.upgradeDialogMessage);
		AlertDialog d = builder.create();
		d.show();
	}

}
