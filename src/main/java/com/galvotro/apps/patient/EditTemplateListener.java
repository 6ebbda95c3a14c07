/*
 * Edit button of the template options dialog. It closes the options dialog and opens an edit
 * dialog showing the selected template's name and value. The dialog has save, delete and cancel
 * buttons, and each one works on the owner's data store and template kind.
 */
package com.galvotro.apps.patient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvotro.apps.res.IdRes;
import com.galvotro.apps.res.LayoutIds;
import com.galvotro.apps.res.StringIds;

final class EditTemplateListener implements DialogInterface.OnClickListener {
    final TemplateOptionsListener options;

    EditTemplateListener(TemplateOptionsListener options) {
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AlertDialog.Builder editDialog = new AlertDialog.Builder(options.owner.activity);
        editDialog.setTitle(StringIds.editTemplateTitle);
        LayoutInflater factory = LayoutInflater.from(options.owner.activity);
        final View view = factory.inflate(LayoutIds.editTemplateDialog, null);
        editDialog.setView(view);
        TextView name = view.findViewById(IdRes.templateName);
        EditText value = view.findViewById(IdRes.templateValue);
        name.setText(options.owner.selectedName);
        // Reloads the value from the data store by name and stores it back on the owner. An empty
        // or unknown name gives an empty string through loadTemplateValue.
        options.owner.selectedValue = options.owner.loadTemplateValue(options.owner.selectedName);
        value.setText(options.owner.selectedValue);
        // The name and value views go to the save and delete handlers, which read them only when
        // pressed, so the text edited in the dialog is what gets saved.
        editDialog.setPositiveButton(StringIds.saveTemplate, new SaveEditedTemplateListener(this, name, value));
        editDialog.setNeutralButton(StringIds.deleteTemplate, new DeleteTemplateListener(this, name));
        editDialog.setNegativeButton(StringIds.cancel, new CancelEditListener(this));
        editDialog.create().show();
    }
}
