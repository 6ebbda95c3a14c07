package com.galvotro.apps.patient;

import android.view.View;

final class BillingClickListener implements View.OnClickListener {
    final BillingMain main;

    BillingClickListener(BillingMain main) {
        this.main = main;
    }

    @Override
    public final void onClick(View v) {
        Helpers.startPatientManagement(main);
    }
}
