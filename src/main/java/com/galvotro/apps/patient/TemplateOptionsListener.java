/*
 * Options button of the template list. It closes the list and opens a second dialog, with the
 * selected name as its message and add, edit and cancel buttons.
 */
package com.galvotro.apps.patient;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galvotro.apps.res.StringIds;

final class TemplateOptionsListener implements DialogInterface.OnClickListener {
    final TemplateNotesClickHandler owner;

    TemplateOptionsListener(TemplateNotesClickHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setTitle(StringIds.templateOptionsTitle);
        // The name is empty when nothing was picked; the edit path then loads an empty value for
        // it.
        builder.setMessage(owner.selectedName);
        builder.setPositiveButton(StringIds.addTemplate, new AddTemplateListener(this));
        builder.setNeutralButton(StringIds.editTemplate, new EditTemplateListener(this));
        builder.setNegativeButton(StringIds.cancel, new CancelOptionsListener(this));
        builder.create().show();
    }
}
