/*
 * Handles the audio attach button by logging an analytics event through the attacher's tracker,
 * then asking the same attacher to start recording audio.
 */
package com.galvotro.apps.patient;

import android.view.View;

/** Listener for the audio attach button */
final class AudioAttachListener implements View.OnClickListener {
	final FileAttacher attacher;

	AudioAttachListener(FileAttacher attacher) {
		this.attacher = attacher;
	}

	public final void onClick(View view) {
		attacher.tracker.trackEvent(attacher.category, "_startAudio",
				attacher.androidId, 0);
		attacher.recordAudio();
	}
}
