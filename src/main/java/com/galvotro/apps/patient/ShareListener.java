/*
 * Button handler that shares the app. It opens the platform chooser for a plain-text message whose
 * subject is a localized string and whose body is the text Helpers.getPackageTag returns, then
 * records a page view.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.galvotro.apps.res.StringIds;

// share with friends
final class ShareListener implements DialogInterface.OnClickListener
{
    final Activity activity;
    
    final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;
    
    ShareListener(final Activity activityIn, final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn)
    {
        activity = activityIn;
        tracker = trackerIn;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(StringIds.shareSubject));
        share.putExtra(Intent.EXTRA_TEXT, Helpers.getPackageTag(activity));
        activity.startActivity(Intent.createChooser(share, ""));
        // This is logged as a page view rather than an event, after the chooser has been started.
        tracker.trackPageView("/tweetUsPressed");
    }
}
