/*
 * Handles the "Don't Show Again" choice on the email subscriber prompt: it stores the
 * dontshowagain flag, logs the choice to analytics, then closes the dialog held in
 * EmailSubscriberPrompt.dialog.
 */
package com.galvotro.apps.patient;

import android.content.SharedPreferences;
import android.view.View;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/** Invoked when the 'Don't Show Again' button is clicked */
final class DontShowAgainClickListener implements View.OnClickListener {
    final SharedPreferences.Editor editor;
    final GoogleAnalyticsTracker tracker;
    final String label;

    DontShowAgainClickListener(final SharedPreferences.Editor editor, final GoogleAnalyticsTracker tracker,
            final String label) {
        this.editor = editor;
        this.tracker = tracker;
        this.label = label;
    }

    public final void onClick(final View view) {
        // If the editor is null, the preference write is skipped, but the event is still tracked
        // and the dialog is still dismissed.
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
        tracker.trackEvent("EmailSubscriberPrompt", "Dont Show Again", label, 0);
        EmailSubscriberPrompt.dialog.dismiss();
    }
}
