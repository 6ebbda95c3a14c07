package com.galvotro.apps.patient;

import android.view.View;

/** Export/import screen listener that opens patient management */
final class ExportImportManagementListener implements View.OnClickListener {

    final ExportImport exportImport;

    ExportImportManagementListener(final ExportImport exportImport) {
        this.exportImport = exportImport;
    }

    public final void onClick(final View view) {
        Helpers.startPatientManagement(exportImport);
    }

}
