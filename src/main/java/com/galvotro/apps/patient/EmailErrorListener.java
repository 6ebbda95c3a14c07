/*
 * Button handler on an error dialog that opens the platform chooser for a plain-text email to
 * support, then logs an analytics event. The error detail is appended to both the localized
 * subject and the localized body. The activity supplies the strings and starts the chooser, while
 * detail, key and label come from whoever built the dialog.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.galvotro.apps.res.StringIds;

final class EmailErrorListener implements android.content.DialogInterface.OnClickListener
{
    final Activity activity;

    final String key;

    final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

    final String detail;

    final String label;

    EmailErrorListener(final Activity activityIn, final String keyIn,
            final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn, final String detailIn,
            final String labelIn)
    {
        activity = activityIn;
        key = keyIn;
        tracker = trackerIn;
        detail = detailIn;
        label = labelIn;
    }

    public final void onClick(DialogInterface dialog, int which)
    {

        // The body is the localized prefix followed directly by detail, with no separator added. A
        // null detail becomes the text "null" through string concatenation.
        String msg = activity.getString(StringIds.errorEmailPrefix) + detail;

        // by creating the intent with send 'send to...'
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        String supportAddress = "support@app.example";

        final String[] addr = new String[]
        { supportAddress };
        // EXTRA_EMAIL takes an array of recipients, and here it holds a single entry.
        email.putExtra(android.content.Intent.EXTRA_EMAIL, addr);
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, activity
                .getString(StringIds.errorEmailSubject)
                + " : " + detail);
        email.setType("text/plain");
        email.putExtra(android.content.Intent.EXTRA_TEXT, msg);
        // Wrapping the intent in a chooser lets the user pick the mail app on each send. The event
        // is tracked only after startActivity returns.
        activity.startActivity(Intent.createChooser(email, activity.getString(StringIds.emailChooserTitle)));
        tracker.trackEvent(key, "EmailErrorCode", label, 0);
    }
}
