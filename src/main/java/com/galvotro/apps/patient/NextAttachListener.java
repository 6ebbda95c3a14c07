/*
 * Handles the next button: it logs an event named from the static FileAttacher.screenName plus
 * "_next", then calls refreshParent on the attacher.
 */
package com.galvotro.apps.patient;

import android.view.View;

/** Listener that goes to the next screen */
final class NextAttachListener implements View.OnClickListener {
	final FileAttacher attacher;

	NextAttachListener(FileAttacher attacher) {
		this.attacher = attacher;
	}

	public final void onClick(View v) {
		attacher.tracker.trackEvent(attacher.category, FileAttacher.screenName
				+ "_next", attacher.androidId, 0);
		attacher.refreshParent();
	}
}
