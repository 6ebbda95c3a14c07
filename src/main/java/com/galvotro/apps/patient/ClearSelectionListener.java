/*
 * Cancel button of the template list dialog built in showTemplates. It dismisses the dialog and
 * resets the selected name and value to empty strings.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class ClearSelectionListener implements DialogInterface.OnClickListener {
    final TemplateNotesClickHandler owner;

    ClearSelectionListener(TemplateNotesClickHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.selectedName = "";
        owner.selectedValue = "";
    }
}
