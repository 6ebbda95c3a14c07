/*
 * Button handler on the patient search screen that shows an info dialog. The title comes from a
 * string resource, and the body is the message fixed at construction, so it is the same on every
 * click.
 */
package com.galvotro.apps.patient;

import android.app.AlertDialog;
import android.view.View;

import com.galvotro.apps.res.StringIds;

final class ShowResultsInfoListener implements View.OnClickListener {
    final SearchPatient patient;
    final String message;

    ShowResultsInfoListener(SearchPatient patient, String message) {
        this.patient = patient;
        this.message = message;
    }

    @Override
    public final void onClick(View v) {
        new AlertDialog.Builder(patient)
          .setTitle(patient.getString(StringIds.searchInfoTitle))
          .setMessage(message).show();
    }
}
