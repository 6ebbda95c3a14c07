package com.galvotro.apps.patient;

import android.view.View;

final class BigPriceListener implements View.OnClickListener {
    final Survey survey;

    BigPriceListener(Survey survey) {
        this.survey = survey;
    }

    @Override
    public final void onClick(View v) {
        // Unlike the other tiers, this one sends an email instead of calling startPatientManagement.
        survey.tracker.trackPageView("/bigPrice");
        survey.sendEmail();
    }
}
