/*
 * Opens the file attacher for the entry's patient and visit. It boxes both ids as Long and passes
 * them to Helpers.startFileAttacher together with the adapter's activity.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class HistoryViewListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    final HistoryEntry entry;

    HistoryViewListener(final HistoryAdapter adapter, final HistoryEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    public final void onClick(final View view) {
        Helpers.startFileAttacher(adapter.activity, Long.valueOf(entry.patientId), Long.valueOf(entry.visitId));
    }
}
