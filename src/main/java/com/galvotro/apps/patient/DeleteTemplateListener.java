/*
 * Delete button of the template edit dialog. It removes the template whose name is shown in the
 * title view, within the owner's template kind, then closes the dialog and clears the shared
 * selection.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;
import android.widget.TextView;

final class DeleteTemplateListener implements DialogInterface.OnClickListener {
    final EditTemplateListener editor;
    final TextView titleView;

    DeleteTemplateListener(EditTemplateListener editor, TextView view) {
        this.editor = editor;
        this.titleView = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The name comes from the dialog's name view, which EditTemplateListener filled from
        // selectedName.
        editor.options.owner.dataStore.deleteProp(
          titleView.getText().toString(), 
          editor.options.owner.templateKind
        );
        dialog.dismiss();
        editor.options.owner.selectedName = "";
        editor.options.owner.selectedValue = "";
    }
}
