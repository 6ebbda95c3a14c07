/*
 * Marks the EULA as accepted by saving the eula.accepted.4 flag in the given preferences;
 * EulaDialog checks this same key before it shows the agreement.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/** Accept EULA listener **/
final class EulaAcceptListener implements DialogInterface.OnClickListener {
    final SharedPreferences preferences;

    EulaAcceptListener(final SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        preferences.edit().putBoolean("eula.accepted.4", true).commit();
    }
}
