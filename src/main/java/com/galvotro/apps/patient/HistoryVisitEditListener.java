/*
 * Opens VisitEdit for the clicked history entry. It takes the visit id from the entry and the
 * patient id from the hosting PatientHistory, clears the main photo preferences, and starts the
 * screen with both ids as the _pid and _vid extras.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

final class HistoryVisitEditListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    final HistoryEntry entry;

    HistoryVisitEditListener(final HistoryAdapter adapter, final HistoryEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    public final void onClick(final View view) {
        final PatientHistory history = (PatientHistory) adapter.activity;
        final long visitId = entry.visitId;
        // The patient id comes from the activity rather than the entry, so the cast above must
        // succeed before this line runs.
        final long patientId = history.patientId;
        // The photo preferences are cleared before the edit screen starts.
        Helpers.clearMainPhotoPrefs(history);
        final Intent screen = new Intent(history, VisitEdit.class);
        screen.putExtra("_pid", patientId);
        screen.putExtra("_vid", visitId);
        history.startActivity(screen);
    }
}
