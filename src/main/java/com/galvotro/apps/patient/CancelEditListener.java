/*
 * Cancel button of the template edit dialog. It closes the dialog and resets the owning
 * TemplateNotesClickHandler's selected name and value to empty strings.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class CancelEditListener implements DialogInterface.OnClickListener {
    final EditTemplateListener editor;

    CancelEditListener(EditTemplateListener editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        editor.options.owner.selectedName = "";
        editor.options.owner.selectedValue = "";
    }
}
