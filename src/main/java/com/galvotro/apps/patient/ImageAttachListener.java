package com.galvotro.apps.patient;

import android.view.View;

/** Listener for the image attachment button */
final class ImageAttachListener implements View.OnClickListener {
	final FileAttacher attacher;
	
	ImageAttachListener(FileAttacher attacher) {
		this.attacher = attacher;
	}

	/** Start the image picker dialog */
	public final void onClick(View v) {
		attacher.tracker.trackEvent(attacher.category, "_startImage",
				attacher.androidId, 0);
		Helpers.startImagePicker(attacher);
	}
}
