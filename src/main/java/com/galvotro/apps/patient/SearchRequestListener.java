/*
 * Button handler that calls onSearchRequested on PatientManagement, the same platform entry point
 * the device search key uses.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class SearchRequestListener implements View.OnClickListener {
    final PatientManagement management;

    SearchRequestListener(PatientManagement management) {
        this.management = management;
    }

    @Override
    public final void onClick(View v) {
        management.onSearchRequested();
    }
}
