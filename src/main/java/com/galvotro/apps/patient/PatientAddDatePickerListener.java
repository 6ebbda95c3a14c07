/*
 * On click, shows the add patient screen's managed dialog with id 1 through Activity.showDialog.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientAddDatePickerListener implements View.OnClickListener {

    private final PatientAdd screen;

    PatientAddDatePickerListener(PatientAdd screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.showDialog(1);
    }
}
