/*
 * Settings button handler that logs a previewRecords event to the tracker, then calls
 * saveHtmlRecord on the Settings activity.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PreviewRecordsListener implements View.OnClickListener {
    final Settings settings;

    PreviewRecordsListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        settings.tracker.trackEvent("Settings", settings.screenPath + "_previewRecords", settings.androidId, 0);
        settings.saveHtmlRecord();
    }
}
