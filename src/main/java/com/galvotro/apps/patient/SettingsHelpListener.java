/*
 * Settings button handler that logs a startHelp event to the tracker, then shows the info dialog.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class SettingsHelpListener implements View.OnClickListener {
    final Settings settings;

    SettingsHelpListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        settings.tracker.trackEvent("Settings", settings.screenPath + "_startHelp", settings.androidId, 0);
        settings.showInfoDialog();
    }
}
