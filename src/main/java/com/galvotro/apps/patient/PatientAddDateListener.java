/*
 * Receives the appointment date chosen in the picker, stores year, month and day on the add
 * patient screen, then has the screen display them.
 */
package com.galvotro.apps.patient;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class PatientAddDateListener implements DatePickerDialog.OnDateSetListener {

    private final PatientAdd screen;

    PatientAddDateListener(PatientAdd screen) {
        this.screen = screen;
    }

    /**
     * monthOfYear is zero-based, so March arrives as 2 and is stored unchanged in apptMonth.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        screen.apptYear = year;
        screen.apptMonth = monthOfYear;
        screen.apptDay = dayOfMonth;
        screen.showApptDate();
    }
}
