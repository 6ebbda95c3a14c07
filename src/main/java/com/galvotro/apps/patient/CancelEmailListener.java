package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.galvotro.apps.res.StringIds;

final class CancelEmailListener implements android.content.DialogInterface.OnClickListener
{
    final Activity activity;

    final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

    CancelEmailListener(final Activity activityIn,
            final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn)
    {
        activity = activityIn;
        tracker = trackerIn;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]
        { "support@app.example" });
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, activity
                .getString(com.galvotro.apps.R.string.upgradeEmailSubject));
        email.putExtra(android.content.Intent.EXTRA_TEXT, activity
                .getString(com.galvotro.apps.R.string.upgradeEmailBody));
        activity.startActivity(Intent.createChooser(email, activity.getString(StringIds.emailChooserTitle)));
        tracker.trackEvent("Upgrade", "EmailUs", activity.getLocalClassName(), 0);
    }
}
