package com.galvotro.apps.patient;

import android.view.View;

final class BasicPriceListener implements View.OnClickListener {
    final Survey survey;

    BasicPriceListener(Survey survey) {
        this.survey = survey;
    }

    @Override
    public final void onClick(View v) {
        // Records the basic tier as a page view, then calls startPatientManagement.
        survey.tracker.trackPageView("/basicPrice");
        survey.startPatientManagement();
    }
}
