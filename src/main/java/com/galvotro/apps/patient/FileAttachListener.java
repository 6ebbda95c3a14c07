/*
 * Handles the file attach button: it logs an analytics event, then opens a chooser for content of
 * any MIME type.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;

/** Listener for the file attach button */
final class FileAttachListener implements View.OnClickListener {
	final FileAttacher attacher;
	
	FileAttachListener(FileAttacher attacher) {
		this.attacher = attacher;
	}

	public final void onClick(View view) {
		attacher.tracker.trackEvent(attacher.category, "_startFile",
				attacher.androidId, 0);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		// The picked content comes back to the attacher marked with request code 1.
		attacher.startActivityForResult(Intent.createChooser(intent,
				"Find(Explore) file using: "), 1);
	}
}
