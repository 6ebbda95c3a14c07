/*
 * Receives the appointment time chosen in the picker, stores hour and minute on the add patient
 * screen, then has the screen show them.
 */
package com.galvotro.apps.patient;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class PatientAddTimeListener implements TimePickerDialog.OnTimeSetListener {

    private final PatientAdd screen;

    PatientAddTimeListener(PatientAdd screen) {
        this.screen = screen;
    }

    /**
     * hourOfDay uses the 24-hour range 0 to 23, so 2 pm arrives as 14.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        screen.apptHour = hourOfDay;
        screen.apptMinute = minute;
        screen.showApptTime();
    }
}
