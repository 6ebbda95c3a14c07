/*
 * Handles a pick in the color theme list by mapping the clicked index to its entry in items,
 * closing the dialog and passing that entry to saveColorTheme.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class ColorThemeListener implements DialogInterface.OnClickListener {
    final Settings settings;
    final String[] items;

    ColorThemeListener(Settings settings, String[] items) {
        this.settings = settings;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which must be a valid index into items, the same array the list was built from.
        String theme = items[which];
        dialog.dismiss();
        settings.saveColorTheme(theme);
    }
}
