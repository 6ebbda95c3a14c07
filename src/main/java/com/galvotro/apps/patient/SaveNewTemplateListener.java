/*
 * Save button of the add-template dialog. It stores the typed name and value as a new entry of the
 * owner's template kind, backs up the database, then closes the dialog.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.galvotro.apps.res.IdRes;

final class SaveNewTemplateListener implements DialogInterface.OnClickListener {
    final AddTemplateListener newTemplate;
    final View dialogView;

    SaveNewTemplateListener(AddTemplateListener newTemplate, View view) {
        this.newTemplate = newTemplate;
        this.dialogView = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The fields are looked up in the inflated dialog view at click time, so the text typed in
        // the dialog is what gets stored.
        EditText nameField = dialogView.findViewById(IdRes.templateName);
        EditText valueField = dialogView.findViewById(IdRes.templateValue);
        newTemplate.options.owner.dataStore.saveSetting(
          nameField.getText().toString(), 
          valueField.getText().toString(), 
          newTemplate.options.owner.templateKind
        );
        // The backup runs after each new template is saved. It uses the owner's activity, prefix,
        // tracker and label.
        Helpers.backupDatabase(
          newTemplate.options.owner.activity, 
          newTemplate.options.owner.prefix, 
          newTemplate.options.owner.tracker, 
          newTemplate.options.owner.label
        );
        dialog.dismiss();
    }
}
