package com.galvotro.apps.patient;

import android.view.View;

/** Invoked when the import button is clicked */
final class ImportClickListener implements View.OnClickListener {
    /** Parent instance */
    final ExportImport exportImport;

    ImportClickListener(final ExportImport exportImport) {
        this.exportImport = exportImport;
    }

    public final void onClick(final View view) {
        exportImport.importCsv();
    }
}
