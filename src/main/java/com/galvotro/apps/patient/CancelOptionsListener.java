/*
 * Cancel button of the template options dialog. It dismisses the dialog and resets the owner's
 * selected name and value to empty strings, so no template stays selected.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class CancelOptionsListener implements DialogInterface.OnClickListener {
    final TemplateOptionsListener options;

    CancelOptionsListener(TemplateOptionsListener options) {
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        options.owner.selectedName = "";
        options.owner.selectedValue = "";
    }
}
