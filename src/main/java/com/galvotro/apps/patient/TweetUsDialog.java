/*
 * Builds and shows a cancelable dialog whose message is the text of a raw resource and whose
 * confirm button is handled by ShareListener, then logs a page view. The resource is read line by
 * line into one string, and an IO error while reading gives an empty message.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvotro.apps.res.RawRes;
import com.galvotro.apps.res.StringIds;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public final class TweetUsDialog extends EmptyDialogHolder {
    
    static void showTweetDialog(final Activity activity, final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringIds.tweetUsTitle);
        builder.setCancelable(true);
        builder.setNegativeButton(StringIds.cancel, new NoOpClickListener());
        builder.setPositiveButton(StringIds.confirm, new ShareListener(activity, tracker));
        builder.setMessage(readRawResource(activity, RawRes.tweetUs));
        AlertDialog alert = builder.create();
        alert.show();
        // Logged right after the dialog opens, on every call, whichever button the user later
        // presses.
        tracker.trackPageView("/tweetUsScreen");
    }
    
    private static CharSequence readRawResource(Activity activity, int resourceId) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(activity.getResources().openRawResource(resourceId)));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, ends with '\n' because readLine strips
                // terminators. For example, "a\r\nb" becomes "a\nb\n".
                sb.append(line).append('\n');
            }
            return sb;
        } catch (IOException e) {
            return "";
        } finally {
            // Runs on both the success and the error path. reader is still null if opening the
            // resource threw, which closeQuietly allows.
            closeQuietly(reader);
        }
    }

    private static void closeQuietly(final Closeable closeable) {
        // Skips null and swallows any IOException from close, so cleanup never replaces the
        // method's result.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
            }
        }
    }
}
