/*
 * Button handler that forwards each click to saveHtmlRecord on the Save screen.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class SaveHtmlListener implements View.OnClickListener {
    final Save save;

    SaveHtmlListener(Save save) {
        this.save = save;
    }

    @Override
    public final void onClick(View v) {
        save.saveHtmlRecord();
    }
}
