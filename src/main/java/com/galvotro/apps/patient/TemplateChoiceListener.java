/*
 * Handles a pick in the template kind list. It closes the list and opens the template dialog for
 * the chosen kind from Settings.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class TemplateChoiceListener implements DialogInterface.OnClickListener {
    final Settings settings;
    final String[] items;

    TemplateChoiceListener(Settings settings, String[] items) {
        this.settings = settings;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String kind = items[which];
        dialog.dismiss();
        // The handler is built with no note field, so its template list offers no insert button.
        // androidId is passed as both extra and label.
        new TemplateNotesClickHandler(
          kind,
          "Settings",
          settings.screenPath,
          settings,
          null,
          settings.androidId,
          settings.dataHelper,
          settings.tracker,
          settings.androidId
        ).showTemplates();
    }
}
