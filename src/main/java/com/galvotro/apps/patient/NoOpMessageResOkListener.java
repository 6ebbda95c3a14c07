/*
 * Dialog click handler whose onClick has an empty body, so clicks do nothing.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;

final class NoOpMessageResOkListener implements DialogInterface.OnClickListener
{
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
