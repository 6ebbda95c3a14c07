package com.galvotro.apps.patient;

import android.view.View;

final class PremiumPriceListener implements View.OnClickListener {
    final Survey survey;

    PremiumPriceListener(Survey survey) {
        this.survey = survey;
    }

    @Override
    public final void onClick(View v) {
        // Records the premium tier as a page view, then calls startPatientManagement.
        survey.tracker.trackPageView("/premiumPrice");
        survey.startPatientManagement();
    }
}
