/*
 * Button handler that forwards each click to saveStatement on the Save screen.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class SaveStatementListener implements View.OnClickListener {
    final Save save;

    SaveStatementListener(Save save) {
        this.save = save;
    }

    @Override
    public final void onClick(View v) {
        save.saveStatement();
    }
}
