/*
 * Button handler on the PatientManagement screen that launches the ApptMain activity with an
 * explicit intent, using the management activity as context.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

final class OpenApptListener implements View.OnClickListener {
    final PatientManagement management;

    OpenApptListener(PatientManagement management) {
        this.management = management;
    }

    @Override
    public final void onClick(View v) {
        management.startActivity(new Intent(management, ApptMain.class));
    }
}
