package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

final class BillingCollectionListener implements View.OnClickListener {
    final BillingMain main;

    BillingCollectionListener(BillingMain main) {
        this.main = main;
    }

    @Override
    public final void onClick(View v) {
        main.startActivity(new Intent(main, CollectionReport.class));
    }
}
