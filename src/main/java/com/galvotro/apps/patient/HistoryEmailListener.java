/*
 * Emails a history entry by casting the adapter's activity to PatientHistory and calling its
 * sendEmail, so the adapter must be hosted by a PatientHistory.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class HistoryEmailListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    final HistoryEntry entry;

    HistoryEmailListener(final HistoryAdapter adapter, final HistoryEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    public final void onClick(final View view) {
        ((PatientHistory) adapter.activity).sendEmail(entry);
    }
}
