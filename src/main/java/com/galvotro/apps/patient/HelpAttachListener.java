/*
 * Handles the help button: it logs an event whose action name is built from the static
 * FileAttacher.screenName plus "_startHelp", then asks the attacher to show its notice.
 */
package com.galvotro.apps.patient;

import android.view.View;

/** Listener that opens the help dialog */
final class HelpAttachListener implements View.OnClickListener {
    final FileAttacher attacher;

    HelpAttachListener(final FileAttacher attacher) {
        this.attacher = attacher;
    }

    public final void onClick(final View view) {
        attacher.tracker.trackEvent(attacher.category,
                FileAttacher.screenName + "_startHelp",
                attacher.androidId, 0);
        attacher.showNotice();
    }
}
