/*
 * Handles "Remind Later" on the email subscriber prompt: it resets the stored first-launch date
 * and launch count to 0, logs the choice to analytics, and closes the dialog held in
 * EmailSubscriberPrompt.dialog.
 */
package com.galvotro.apps.patient;

import android.content.SharedPreferences;
import android.view.View;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/** Invoked when 'Remind Later' is clicked */
final class RemindLaterClickListener implements View.OnClickListener {
    final SharedPreferences.Editor editor;
    final GoogleAnalyticsTracker tracker;
    final String label;

    RemindLaterClickListener(final SharedPreferences.Editor editor, final GoogleAnalyticsTracker tracker,
            final String label) {
        this.editor = editor;
        this.tracker = tracker;
        this.label = label;
    }

    public final void onClick(final View view) {
        // If the editor is null, the stored values are left as they are, but the event is still
        // logged and the dialog is still dismissed.
        if (editor != null) {
            editor.putLong("date_firstlaunch", 0);
            editor.putLong("launch_count", 0);
            editor.commit();
        }
        tracker.trackEvent("EmailSubscriberPrompt", "Remind Later", label, 0);
        EmailSubscriberPrompt.dialog.dismiss();
    }
}
