/*
 * Closes the dialog it is set on, whichever button was pressed, because the button code is
 * ignored.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class PatientAddDialogDismissListener implements DialogInterface.OnClickListener {

    private final PatientAdd screen;

    PatientAddDialogDismissListener(PatientAdd screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
    }
}
