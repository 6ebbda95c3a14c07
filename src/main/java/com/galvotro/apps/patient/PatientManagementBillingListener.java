/*
 * Click handler that starts BillingMain through an explicit intent, using the held
 * PatientManagement both as the intent's context and as the activity that launches it.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

/**
 * Opens the billing reports screen from patient management.
 */
final class PatientManagementBillingListener implements View.OnClickListener {
    final PatientManagement management;

    PatientManagementBillingListener(PatientManagement management) {
        this.management = management;
    }

    @Override
    public final void onClick(View v) {
        management.startActivity(new Intent(management, BillingMain.class));
    }
}
