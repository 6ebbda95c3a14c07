/*
 * On click, shows the add patient screen's managed dialog with id 2 through Activity.showDialog.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class PatientAddTimePickerListener implements View.OnClickListener {

    private final PatientAdd screen;

    PatientAddTimePickerListener(PatientAdd screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.showDialog(2);

    }
}
