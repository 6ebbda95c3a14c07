/*
 * Shows the end-user agreement until it is accepted. showEula reads a flag from the private "eula"
 * preferences and, while the flag is unset, builds a dialog whose message comes from a raw
 * resource. Accept stores the flag through EulaAcceptListener, while decline or cancel finish the
 * activity. readRawResource loads the text and closeQuietly releases the reader.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

import com.galvotro.apps.res.RawRes;
import com.galvotro.apps.res.StringIds;

/** Shows the EULA dialog box */
public final class EulaDialog {
    static void showEula(final Activity activity) {
        final SharedPreferences preferences = activity.getSharedPreferences(
                "eula", Activity.MODE_PRIVATE);

        // The key must match the one EulaAcceptListener writes; once it is true, every later call
        // skips the dialog.
        if (!preferences.getBoolean("eula.accepted.4", false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    activity);
            builder.setTitle(StringIds.eula_title);
            // Because the dialog is not cancelable, the back key cannot dismiss it, so the user
            // has to choose accept or decline.
            builder.setCancelable(false);
            builder
                    .setPositiveButton(StringIds.eula_accept, new EulaAcceptListener(
                            preferences));
            builder.setNegativeButton(StringIds.eula_decline, new EulaDeclineListener(
                    activity));
            builder.setOnCancelListener(new EulaCancelListener(activity));
            builder.setMessage(readRawResource(activity, RawRes.eula));

            builder.create().show();
        }
    }

    private static CharSequence readRawResource(final Activity activity,
            final int resId) {
        BufferedReader reader = null;
        try {
            // The resource is decoded as UTF-8 explicitly rather than with the platform default
            // charset.
            reader = new BufferedReader(new InputStreamReader(activity
                    .getResources().openRawResource(resId), "UTF-8"));

            final StringBuilder sb = new StringBuilder();
            // The lines are rejoined with '\n', so a resource with at least one line always
            // produces text that ends in a newline, and an empty resource produces empty text.
            for (String line = reader.readLine(); line != null; line = reader
                    .readLine()) {
                sb.append(line).append('\n');
            }
            return sb;
        } catch (final IOException e) {
            // If reading fails, the dialog shows an empty message instead of failing.
            return "";
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Errors on close are ignored so they cannot replace the value the try block in
     * readRawResource already returned.
     */
    private static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final IOException ioe) {
            // ignore
        }
    }
}
