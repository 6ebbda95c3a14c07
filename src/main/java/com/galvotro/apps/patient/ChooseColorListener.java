/*
 * Settings button handler that logs a color event to the tracker, tagged with the screen path and
 * androidId as label. It then opens the color theme chooser.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class ChooseColorListener implements View.OnClickListener {
    final Settings settings;

    ChooseColorListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        settings.tracker.trackEvent("Settings", settings.screenPath + "_COLOR", settings.androidId, 0);
        settings.chooseColorTheme();
    }
}
