/*
 * Confirmation-button handler that deletes one patient through the shared data store, logs the
 * deletion under the caller's analytics category, and then calls onSearchRequested on the
 * activity.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;

final class DeletePatientListener implements DialogInterface.OnClickListener
{
    final DataStore store;

    final Long patientId;

    final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

    final String key;

    final String label;

    final Activity activity;

    DeletePatientListener(final DataStore storeIn, final Long patientIdIn,
            final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn, final String keyIn, final String labelIn,
            final Activity activityIn)
    {
        store = storeIn;
        patientId = patientIdIn;
        tracker = trackerIn;
        key = keyIn;
        label = labelIn;
        activity = activityIn;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
        // Unboxing the Long throws if the listener was built with a null id. The delete runs
        // first, so the event is logged only if the store call returns normally.
        store.deletePatient(patientId.longValue());
        tracker.trackEvent(key, "DeletePatient", label, 0);
        activity.onSearchRequested();
    }
}
