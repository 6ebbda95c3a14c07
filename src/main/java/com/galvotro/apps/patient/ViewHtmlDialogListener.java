package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.File;

/**
 * Dialog button listener that logs a ViewHTMLClick event and then passes the HTML file, activity,
 * category, tracker and label to Helpers.openFile. The pressed button index is ignored, so every
 * button it is attached to acts the same.
 */
final class ViewHtmlDialogListener implements OnClickListener {
	final GoogleAnalyticsTracker tracker;
	final String category;
	final String label;
	final File htmlFile;

	final Activity activity;
	final DataStore store;

	ViewHtmlDialogListener(GoogleAnalyticsTracker tracker, String category, String label, File htmlFile, Activity activity, DataStore store) {
		this.tracker =    tracker;
		this.category =   category;
		this.label    =   label;
		this.htmlFile =   htmlFile;
		this.activity =   activity;
		this.store =      store;
	}

	public final void onClick(DialogInterface dialog, int which) {

		tracker.trackEvent(category, "ViewHTMLClick", label, 0);

		Helpers.openFile(htmlFile, activity, category, tracker, label);

	}
}
