package com.galvotro.apps.patient;

import android.view.View;

final class FreePriceListener implements View.OnClickListener {
    final Survey survey;

    FreePriceListener(Survey survey) {
        this.survey = survey;
    }

    @Override
    public final void onClick(View v) {
        // Records the free tier as a page view, then calls startPatientManagement.
        survey.tracker.trackPageView("/freePrice");
        survey.startPatientManagement();
    }
}
