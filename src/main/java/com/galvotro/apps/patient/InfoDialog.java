/*
 * Shows a cancelable information dialog whose message is read from a raw resource, with a single
 * OK button that only closes it. readRawResource joins the resource's lines with newlines and
 * falls back to an empty message if a read fails. closeQuietly releases the reader without letting
 * a close error escape.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

import com.galvotro.apps.res.RawRes;
import com.galvotro.apps.res.StringIds;

/**  
 *   Displays info dialog   
 */
public final class InfoDialog {
	
	/**  
	 * @param activity - The activity to display the dialog
	 */           
	static void showInfoDialog(final Activity activity) { 
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(StringIds.info_title);	
			builder.setCancelable(true); 
	        // NoOpPositiveListener does nothing itself; pressing an AlertDialog button still
	        // closes the dialog.
	        builder.setPositiveButton(StringIds.ok, new NoOpPositiveListener());
	        builder.setMessage(readRawResource(activity,RawRes.info));
	        builder.create().show();
		}
	
	private static CharSequence readRawResource(final Activity activity, final int resId) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(activity.getResources().openRawResource(resId)));

            final StringBuilder sb = new StringBuilder();
            // A trailing '\n' is added after every line, including the last one.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                sb.append(line).append('\n');
            }
            return sb;
        } catch (final IOException e) {
            // If reading fails, the dialog opens with an empty message.
            return "";
        } finally {
            closeQuietly(reader);
        }
    }

    private static void closeQuietly(final Closeable closeable) {
        try {
            // Exceptions thrown on close are ignored so the text read in the try block is still
            // returned.
            if (closeable != null) {
                closeable.close();
            }
        } catch (final IOException ioe) {
            // ignore
        }
    }
}
