package com.galvotro.apps.patient;

import android.view.View;

/** Listener for the camera attachment button */
final class CameraAttachListener implements View.OnClickListener {
	
	/** Makes use of some data members */
	final FileAttacher attacher;
	
	CameraAttachListener(FileAttacher attacher) {
		this.attacher = attacher;
	}

	public final void onClick(View view) {
		attacher.tracker.trackEvent(attacher.category,
				attacher.cameraScreenName + "_startCamera",
				attacher.androidId, 0);
		attacher.captureImage();
	}
}
