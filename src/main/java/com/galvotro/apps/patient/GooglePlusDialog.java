/*
 * Shows a cancelable dialog that invites the user to share, with its message read from a raw
 * resource, and logs a page view after showing it. The share button passes control to
 * GooglePlusShareListener. The cancel button uses an empty listener, so pressing it only closes
 * the dialog. The reading helpers join the resource lines with newlines and fall back to an empty
 * message if a read fails.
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
 *   Displays the Google Plus message dialog  
 */
public final class GooglePlusDialog extends EmptyDialogHolder {
	
	/**  
	 * @param activity - The activity to display the dialog
	 * @param tracker - Analytics 
	 */         
	static void showGooglePlusDialog(final Activity activity,
			final GoogleAnalyticsTracker tracker) { 
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(StringIds.google_plus_title);	
			builder.setCancelable(true);
	        builder.setNegativeButton(StringIds.cancel, new NoOpDialogClickListener() );
	        // The activity and the tracker are passed along so the listener can start the share
	        // chooser and log the press.
	        builder.setPositiveButton(StringIds.share, new GooglePlusShareListener(activity, tracker));
	        builder.setMessage(readRawResource(activity,RawRes.google_plus));
	        builder.create().show();
	        // The page view is logged as soon as the dialog is shown, before the user makes any
	        // choice.
	        tracker.trackPageView("/gPlusUsScreen");
		}
	
	private static CharSequence readRawResource(final Activity activity, final int resId) {
        BufferedReader reader = null;
        try {
            // No charset is given, so the platform default charset decodes the text.
            reader = new BufferedReader(
                    new InputStreamReader(activity.getResources().openRawResource(resId)));

            final StringBuilder sb = new StringBuilder();
            // Each line is followed by '\n'; an empty resource produces an empty message.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                sb.append(line).append('\n');
            }
            return sb;
        } catch (final IOException e) {
            // If reading fails, the dialog shows no message instead of crashing.
            return "";
        } finally {
            closeQuietly(reader);
        }
    }

    private static void closeQuietly(final Closeable closeable) {
        // Errors on close are swallowed so the text already read is still returned.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final IOException ioe) {
            // ignore
        }
    }
}
