package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

final class BillingBalanceListener implements View.OnClickListener {
    final BillingMain main;

    BillingBalanceListener(BillingMain main) {
        this.main = main;
    }

    @Override
    public final void onClick(View v) {
        main.startActivity(new Intent(main, BalanceReport.class));
    }
}
