/*
 * List item click handler for patient search results. It passes the clicked row's id, not its
 * position, to openPatient on SearchPatient.
 */
package com.galvotro.apps.patient;

import android.view.View;
import android.widget.AdapterView;

final class OpenPatientListener implements AdapterView.OnItemClickListener {
    final SearchPatient patient;

    OpenPatientListener(SearchPatient patient) {
        this.patient = patient;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        patient.openPatient(id);
    }
}
