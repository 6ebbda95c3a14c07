package com.galvotro.apps.patient;

import android.app.Activity;

/**
 * "E-mail us" of the subscribe dialog: CancelEmailListener with the subscription's texts.
 */
final class CancelSubEmailListener extends CancelEmailListener
{
    CancelSubEmailListener(final Activity activityIn,
            final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn)
    {
        super(activityIn, trackerIn, "Subscribe", com.galvotro.apps.R.string.subscribeEmailSubject,
                com.galvotro.apps.R.string.subscribeEmailBody, false);
    }
}
