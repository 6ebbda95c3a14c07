/*
 * Save button of the template edit dialog. It writes the edited body under the shown name for the
 * owner's template kind, then closes the dialog and clears the shared selection.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

final class SaveEditedTemplateListener implements DialogInterface.OnClickListener {
    final EditTemplateListener editor;
    final TextView titleView;
    final EditText bodyField;

    SaveEditedTemplateListener(EditTemplateListener editor, TextView view, EditText text) {
        this.editor = editor;
        this.titleView = view;
        this.bodyField = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both views are read at click time, so the stored value is whatever the user typed into
        // the body field.
        editor.options.owner.dataStore.updateNote(
          titleView.getText().toString(), 
          bodyField.getText().toString(), 
          editor.options.owner.templateKind
        );
        dialog.dismiss();
        editor.options.owner.selectedName = "";
        editor.options.owner.selectedValue = "";
    }
}
