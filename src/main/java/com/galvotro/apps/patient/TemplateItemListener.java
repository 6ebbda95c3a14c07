/*
 * Single-choice item handler of the template list. It records the picked name on the owner and
 * loads its value at once, leaving the dialog open so a button can act on the pick.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class TemplateItemListener implements DialogInterface.OnClickListener {
    final TemplateNotesClickHandler owner;
    final String[] items;

    TemplateItemListener(TemplateNotesClickHandler owner, String[] items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.selectedName = items[which];
        owner.selectedValue = owner.loadTemplateValue(owner.selectedName);
    }
}
