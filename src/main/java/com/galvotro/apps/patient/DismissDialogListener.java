/*
 * Button handler whose only effect is to dismiss its own dialog.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener
{

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
