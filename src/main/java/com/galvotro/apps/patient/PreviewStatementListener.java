/*
 * Settings button handler that logs a previewStmt event to the tracker, then calls saveStatement
 * on the Settings activity.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PreviewStatementListener implements View.OnClickListener {
    final Settings settings;

    PreviewStatementListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        settings.tracker.trackEvent("Settings", settings.screenPath + "_previewStmt", settings.androidId, 0);
        settings.saveStatement();
    }
}
