package com.galvotro.apps.patient;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Copies the picked date into the search screen's to-date fields, then applies it as the "to"
 * date.
 */
final class AdvSearchToDateListener implements DatePickerDialog.OnDateSetListener {

    private final AdvSearch screen;

    AdvSearchToDateListener(AdvSearch screen) {
        this.screen = screen;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {

        screen.toYear = year;
        // monthOfYear is zero-based, as the DatePicker gives it.
        screen.toMonth = monthOfYear;
        screen.toDay = dayOfMonth;
        screen.setToDate();
    }
}
