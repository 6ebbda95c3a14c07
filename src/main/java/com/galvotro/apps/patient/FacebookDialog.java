/*
 * Shows a cancelable dialog that invites the user to share, with its message read from a raw
 * resource, and logs a page view once the dialog is up. The share button passes control to
 * FacebookShareListener, which sends the share intent. The cancel button uses a listener that does
 * nothing, so the dialog simply closes. The private reading helpers work like those in EulaDialog,
 * except that no charset is named.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.RawRes;
import com.galvotro.apps.res.StringIds;

/**  
 *   Displays the Facebook message dialog
 */
public final class FacebookDialog extends EmptyDialogHolder {
	
	/**
	 *  
	 * @param activity - Facebook dialog is only displayed on an activity context
	 * @param tracker - For analytics
	 */
	static void showFacebookDialog(final Activity activity,
			final GoogleAnalyticsTracker tracker) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(StringIds.facebook_title);	
			builder.setCancelable(true);
	        builder.setNegativeButton(StringIds.cancel, new NoOpClickListener() );
	        // The listener gets the activity and the tracker so it can start the share chooser and
	        // log the press.
	        builder.setPositiveButton(StringIds.share, new FacebookShareListener(activity, tracker));
	        builder.setMessage(readRawResource(activity,RawRes.facebook));
	        builder.create().show();
	        // This page view is logged right after show(), whether or not the user goes on to
	        // share.
	        tracker.trackPageView("/facebookUsScreen");
		}
	
	/** Reads the text of a raw resource */
    private static CharSequence readRawResource(final Activity activity, final int resId) {
        BufferedReader reader = null;
        try {
            // No charset is passed, so the resource is decoded with the platform default.
            reader = new BufferedReader(
                    new InputStreamReader(activity.getResources().openRawResource(resId)));

            final StringBuilder sb = new StringBuilder();
            // Each line is appended with a '\n'; if an IOException occurs, the dialog message is
            // empty.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                sb.append(line).append('\n');
            }
            return sb;
        } catch (final IOException e) {
            return "";
        } finally {
            closeQuietly(reader);
        }
    }

    /** Close the stream */
    private static void closeQuietly(final Closeable closeable) {
        // Failures on close are ignored so the text already built is still returned.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final IOException ioe) {
            // ignore
        }
    }
}
