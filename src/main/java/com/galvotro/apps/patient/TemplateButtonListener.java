/*
 * Settings button handler that logs a Template event to the tracker, then shows the template kind
 * choices.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class TemplateButtonListener implements View.OnClickListener {
    final Settings settings;

    TemplateButtonListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        settings.tracker.trackEvent("Settings", settings.screenPath + "_Template", settings.androidId, 0);
        settings.showTemplateChoices();
    }
}
