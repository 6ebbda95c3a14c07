/*
 * Converts an old encrypted backup into the target file. It Base64-decodes the source, decrypts it
 * with a key-derived cipher into memory, and writes the plaintext bytes over the target. It then
 * reloads settings from the store, shows a success message, logs an event and makes a fresh
 * backup. Each failure path instead marks the migration done, shows a backup-error dialog with its
 * own code, and sends two events: the exception message and the device info.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Base64;
import android.util.Base64InputStream;

import com.galvotro.apps.res.StringIds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

final class MigrateDatabaseListener implements DialogInterface.OnClickListener
{
    final File source;

    final File target;

    final Activity activity;

    final String key;

    final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

    final String label;

    final DataStore store;

    MigrateDatabaseListener(final File sourceIn, final File targetIn, final Activity activityIn,
            final String keyIn, final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn,
            final String labelIn, final DataStore storeIn)
    {
        source = sourceIn;
        target = targetIn;
        activity = activityIn;
        key = keyIn;
        tracker = trackerIn;
        label = labelIn;
        store = storeIn;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Base64InputStream bis = null;
        CipherOutputStream bos = null;
        // the old backup is decrypted whole before it replaces the target
        ByteArrayOutputStream migrated = new ByteArrayOutputStream();
        try
        {
            // decode and decrypt the old backup
            bis = new Base64InputStream(new FileInputStream(source), Base64.DEFAULT);

            // The cipher is built with the same arguments RestoreBackupListener uses, so both read
            // files made with the same key bytes.
            PasswordCipher passwordCipher = new PasswordCipher(ReportConstants.KEY_BYTES, "", "");

            Cipher deCipher = passwordCipher.getDecryptor();

            // Bytes written to the cipher stream are decrypted into the in-memory buffer. The
            // Base64 stream undoes the text encoding on the read side, so the loop feeds decoded
            // ciphertext into the decryptor.
            bos = new CipherOutputStream(migrated, deCipher);

            byte[] buf = new byte[1024];
            int actual = 0;
            // actual starts at 0, so the first write is empty. Each later pass writes what the
            // previous read returned, and the loop stops when read gives -1. For example, reads of
            // 1024, 1024 and 452 bytes give writes of 0, 1024, 1024 and 452.
            while (actual != -1)
            {
                bos.write(buf, 0, actual);
                actual = bis.read(buf);
            }
            // Closing the cipher stream finishes the cipher and flushes its last block into
            // migrated. Taking the bytes before this would lose the tail.
            bos.close();
            // The target is opened only after decryption has completed, so a failure while
            // decrypting leaves the target file as it was.
            FileOutputStream targetOut = new FileOutputStream(target);
            targetOut.write(migrated.toByteArray());
            targetOut.close();

        }
        catch (Throwable f)
        {
            // The migration is marked done on failure just as on success, before the error is
            // shown.
            Helpers.markMigrationDone(activity);
            String cMsg = "1127 -Migrate exception";
            Helpers.showBackupErrorDialog(activity, StringIds.migrateErrorTitle,
                    StringIds.migrateErrorMessage, key, tracker, cMsg, label);
            // getMessage may be null, which concatenates as "null". The second event carries
            // device info under the same prefix.
            tracker.trackEvent(key, "ER:DECMIGRATE27" + f.getMessage(), label, 0);
            tracker.trackEvent(key, "ER:DECMIGRATE27" + Helpers.getDeviceInfo(), label, 0);
            return;
        }
        finally
        {
            // This block runs after both the normal path and the catch. Its own return ends the
            // method before the success steps below.
            try
            {
                if (bis != null) bis.close();

                if (bos != null) bos.close();
            }
            catch (Throwable lf)
            {
                Helpers.markMigrationDone(activity);
                String cMsg = "1227 -Migrate exception";
                Helpers.showBackupErrorDialog(activity, StringIds.migrateErrorTitle,
                        StringIds.migrateErrorMessage, key, tracker, cMsg, label);
                tracker.trackEvent(key, "ER:MIGRATE27" + lf.getMessage(), label, 0);
                tracker.trackEvent(key, "ER:MIGRATE27" + Helpers.getDeviceInfo(), label, 0);
                return;
            }
        }
        // the settings cache still holds the replaced database's values
        Helpers.loadSettings(activity, store);
        // Success is shown and tracked only after the settings reload. The migration mark and the
        // backup follow after that.
        Helpers.showMessageDialogRes(activity, StringIds.migrateSuccessTitle, StringIds.migrateSuccessMessage);
        tracker.trackEvent(key, "MigrateSuccess", label, 0);
        Helpers.markMigrationDone(activity);
        // The backup runs last, once the target has been replaced and the settings reloaded.
        Helpers.backupDatabase(activity, key, tracker, label);
    }
}
