/*
 * Receives the date picked in a DatePickerDialog, stores its year, month and day on PatientEdit,
 * then has it redisplay the appointment date.
 */
package com.galvotro.apps.patient;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

final class PatientEditDateListener implements DatePickerDialog.OnDateSetListener {
	  
    private final PatientEdit edit;
    
    PatientEditDateListener(PatientEdit instance) {
    	edit = instance;
    }
    
        public final void onDateSet(DatePicker view, int year, int month, int day) {
        	
            edit.apptYear = year;
            // DatePicker months are zero-based, so January arrives and is stored as 0.
            edit.apptMonth = month;
            edit.apptDay = day;
            edit.showApptDate();
            
        }
};
