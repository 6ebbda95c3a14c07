/*
 * Button handler that forwards each click straight to emailStatement on the Save screen.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class EmailStatementListener implements View.OnClickListener {
    final Save save;

    EmailStatementListener(Save save) {
        this.save = save;
    }

    @Override
    public final void onClick(View v) {
        save.emailStatement();
    }
}
