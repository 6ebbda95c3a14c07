package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.galvotro.apps.res.StringIds;

class CancelEmailListener implements android.content.DialogInterface.OnClickListener
{
    final Activity activity;

    final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

    final String category;

    final int subject;

    final int body;

    /** The upgrade dialog's screen is gated: close it as that dialog's other buttons do. */
    final boolean finishActivity;

    CancelEmailListener(final Activity activityIn,
            final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn)
    {
        this(activityIn, trackerIn, "Upgrade", com.galvotro.apps.R.string.upgradeEmailSubject,
                com.galvotro.apps.R.string.upgradeEmailBody, true);
    }

    CancelEmailListener(final Activity activityIn,
            final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn,
            final String categoryIn, final int subjectIn, final int bodyIn,
            final boolean finishActivityIn)
    {
        activity = activityIn;
        tracker = trackerIn;
        category = categoryIn;
        subject = subjectIn;
        body = bodyIn;
        finishActivity = finishActivityIn;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/plain");
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]
        { "support@app.example" });
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(subject));
        email.putExtra(android.content.Intent.EXTRA_TEXT, activity.getString(body));
        activity.startActivity(Intent.createChooser(email, activity.getString(StringIds.emailChooserTitle)));
        tracker.trackEvent(category, "EmailUs", activity.getLocalClassName(), 0);
        if (finishActivity)
        {
            activity.finish();
        }
    }
}
