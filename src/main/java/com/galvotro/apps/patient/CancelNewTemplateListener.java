/*
 * Cancel button of the add-template dialog. It only dismisses the dialog, because
 * AddTemplateListener already cleared the selection when it opened the dialog.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class CancelNewTemplateListener implements DialogInterface.OnClickListener {
    final AddTemplateListener newTemplate;

    CancelNewTemplateListener(AddTemplateListener newTemplate) {
        this.newTemplate = newTemplate;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
