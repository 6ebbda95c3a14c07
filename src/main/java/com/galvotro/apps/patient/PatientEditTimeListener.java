/*
 * Receives the time picked in a TimePickerDialog, stores its minute and hour on PatientEdit, then
 * has it redisplay the appointment time.
 */
package com.galvotro.apps.patient;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class PatientEditTimeListener implements TimePickerDialog.OnTimeSetListener {
	  
    private final PatientEdit edit;
    
    PatientEditTimeListener(PatientEdit instance) {
    	edit = instance;
    }

        public final void onTimeSet(TimePicker view, int hour, int minute) {
        	
            edit.apptMinute = minute;
            // The picker reports the hour in 24-hour form, 0 to 23, whatever display mode the
            // dialog uses.
            edit.apptHour = hour;
            edit.showApptTime();
        }
};
