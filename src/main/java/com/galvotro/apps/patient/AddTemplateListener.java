/*
 * Opens the dialog for creating a new template. It runs when the add button of the template
 * options dialog is pressed. It clears the shared selection on the owning
 * TemplateNotesClickHandler, then inflates the add layout and wires save and cancel handlers to
 * it.
 */
package com.galvotro.apps.patient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.galvotro.apps.res.LayoutIds;
import com.galvotro.apps.res.StringIds;

final class AddTemplateListener implements DialogInterface.OnClickListener {
    final TemplateOptionsListener options;

    AddTemplateListener(TemplateOptionsListener options) {
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Clears the selection first, so the save and cancel handlers of the new dialog need not
        // clear it.
        options.owner.selectedName = "";
        options.owner.selectedValue = "";
        AlertDialog.Builder newDialog = new AlertDialog.Builder(options.owner.activity);
        newDialog.setTitle(StringIds.addTemplateTitle);
        LayoutInflater factory = LayoutInflater.from(options.owner.activity);
        final View view = factory.inflate(LayoutIds.addTemplateDialog, null);
        newDialog.setView(view);
        // The inflated view goes to the save handler, which reads the name and value fields from
        // it when pressed.
        newDialog.setPositiveButton(StringIds.saveTemplate, new SaveNewTemplateListener(this, view));
        newDialog.setNegativeButton(StringIds.cancel, new CancelNewTemplateListener(this));
        newDialog.create().show();
    }
}
