/*
 * Handles the Save Patient button: when validateName returns false, it marks the screen's result
 * OK, saves the patient and then opens attachments; otherwise the click does nothing.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.view.View;

//Save Patient button was clicked
final class PatientAddSaveListener implements View.OnClickListener {

    private final PatientAdd screen;

    PatientAddSaveListener(PatientAdd screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {

        boolean isEmpty = screen.validateName();

        if (!isEmpty) {

            screen.setResult(Activity.RESULT_OK);
            screen.saveToDatabase();
            screen.openAttachments();
        }
    }
}
