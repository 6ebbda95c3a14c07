/*
 * Insert button of the template list dialog. It puts the selected template's value into the note
 * field at the cursor, or shows a toast if nothing was picked, then closes the dialog.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;
import android.widget.Toast;

import com.galvotro.apps.res.StringIds;

final class InsertTemplateListener implements DialogInterface.OnClickListener {
    final TemplateNotesClickHandler owner;

    InsertTemplateListener(TemplateNotesClickHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if ("".equalsIgnoreCase(owner.selectedName)) {
            Toast.makeText(
              owner.activity, 
              owner.activity.getString(StringIds.noTemplateSelected), 
              Toast.LENGTH_LONG
            ).show();
        } else {
            StringBuffer note = new StringBuffer(owner.noteField.getText().toString());
            int position = owner.noteField.getSelectionStart();
            // getSelectionStart returns -1 when the field has no cursor. In that case the template
            // is placed before the existing text, followed by a newline.
            if (position == -1) {
                owner.noteField.setText(owner.selectedValue + '\n' + note.toString());
            } else {
                // For example, note "abc" with the cursor at 1 and value "XY" gives "aXYbc", and
                // the cursor moves to 3, just after the inserted text.
                note.insert(position, owner.selectedValue);
                owner.noteField.setText(note.toString());
                owner.noteField.setSelection(position + owner.selectedValue.length());
            }
        }
        // Runs on both branches, so the selection is cleared even after the no-selection toast.
        dialog.dismiss();
        owner.selectedName = "";
        owner.selectedValue = "";
    }
}
