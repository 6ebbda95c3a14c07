package com.galvotro.apps.patient;

import android.view.View;

/** Listener for the video attach button */
final class VideoAttachListener implements View.OnClickListener {
	final FileAttacher attacher;

	VideoAttachListener(FileAttacher attacher) {
		this.attacher = attacher;
	}

	/** Start the video recorder */
	public final void onClick(View v) {
		attacher.tracker.trackEvent(attacher.category,
				attacher.cameraScreenName + "_startVideo",
				attacher.androidId, 0);
		attacher.recordVideo();
	}
}
