/*
 * Button handler on the Restore screen that calls restoreBackup on each click.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class RestoreButtonListener implements View.OnClickListener {
    final Restore restore;

    RestoreButtonListener(Restore restore) {
        this.restore = restore;
    }

    @Override
    public final void onClick(View v) {
        restore.restoreBackup();
    }
}
