package com.galvotro.apps.patient;

import android.view.View;

/** Exports data when the export button is clicked */
final class ExportClickListener implements View.OnClickListener {
    final ExportImport exportImport;

    ExportClickListener(final ExportImport exportImport) {
        this.exportImport = exportImport;
    }

    public final void onClick(final View view) {
        exportImport.exportCsv();
    }
}
