/*
 * Restores the patient database from an encrypted backup on external storage. It builds the backup
 * folder path from two localized directory names, requires a writable storage root, and requires
 * the backup file to exist. It then Base64-decodes and decrypts the whole file into memory and
 * writes the plaintext over the app's database file. On success it reloads settings from the
 * store, shows a success message and logs an event. Each failure shows a backup-error dialog with
 * its own code and logs the exception message and device info.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Base64;
import android.util.Base64InputStream;

import com.galvotro.apps.res.StringIds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

final class RestoreBackupListener implements DialogInterface.OnClickListener
{
    final Activity activity;

    final String key;

    final DataStore store;

    final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

    final String name;

    RestoreBackupListener(final Activity activityNew, final String keyNew,
            final DataStore storeNew, final com.google.android.apps.analytics.GoogleAnalyticsTracker trackerIn,
            final String nameIn)
    {
        this.activity = activityNew;
        key = keyNew;
        store = storeNew;
        tracker = trackerIn;
        name = nameIn;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        Activity actN = activity;

        String keyNew = key;

        com.google.android.apps.analytics.GoogleAnalyticsTracker ti = tracker;

        String nameNew = name;

        Base64InputStream bis = null;
        CipherOutputStream bos = null;
        // the backup is decrypted whole before it replaces the database
        ByteArrayOutputStream restored = new ByteArrayOutputStream();

        try
        {
            // Both storage roots are looked up on each click rather than when the listener is
            // built.
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            String sdLoc = sd.getAbsolutePath();
            String dataLoc = data.getAbsolutePath();
            StringBuilder bckupDb = new StringBuilder();
            bckupDb.append(sdLoc).append(File.separator).append(
                    actN.getString(StringIds.backupRootDir)).append(File.separator).append(
                    actN.getString(StringIds.backupSubDir));
            File backupDb = new File(bckupDb.toString());

            // A storage root that cannot be written ends the restore here, before the database
            // path is built or any file is opened.
            if (!sd.canWrite())
            {
                String cMsg = "1006 -Restore- SD Card not writable";

                Helpers.showBackupErrorDialog(actN, StringIds.errorTitle,
                        StringIds.sdCardNotWritable, keyNew, ti, cMsg, nameNew);
                ti.trackEvent(keyNew, cMsg, nameNew, 0);
                return;
            }

            StringBuilder dataPath = new StringBuilder();
            dataPath.append(dataLoc).append(File.separator).append(
                    actN.getPackageName()).append(File.separator).append(
                    "databases").append(File.separator).append("pms");

            File curDb = new File(data, dataPath.toString());

            // The backup file name is fixed, so only this one file in the folder is ever read.
            File backupFile = new File(backupDb, "ardb17");

            // A missing file stops with its own error code before any stream opens, so bis and bos
            // are still null in the finally below.
            if (!backupFile.exists())
            {
                String cMsg = "1005 -Restore - Backup file not found";
                Helpers.showBackupErrorDialog(actN, StringIds.errorTitle,
                        StringIds.backupFileNotFound, keyNew, ti, cMsg, nameNew);
                ti.trackEvent(keyNew, cMsg, nameNew, 0);
                return;
            }

            try
            {
                // decode and decrypt the backup file
                bis = new Base64InputStream(new FileInputStream(backupFile), Base64.DEFAULT);

                // The cipher is built with the same arguments MigrateDatabaseListener uses, so
                // both read files made with the same key bytes.
                PasswordCipher passwordCipher = new PasswordCipher(ReportConstants.KEY_BYTES, "", "");

                Cipher deCipher = passwordCipher.getDecryptor();

                bos = new CipherOutputStream(restored, deCipher);

                byte[] buf = new byte[1024];
                int actual = 0;
                // This is the same copy loop as in migration: an empty first write, then each
                // read's bytes, stopping when read returns -1.
                while (actual != -1)
                {
                    bos.write(buf, 0, actual);
                    actual = bis.read(buf);
                }
                // Closing the cipher stream flushes its final block into restored. toByteArray
                // before this would miss the tail.
                bos.close();
                // The database file is opened for writing only after decryption has fully
                // completed, so a decrypt failure leaves the current database untouched.
                FileOutputStream dbOut = new FileOutputStream(curDb);
                dbOut.write(restored.toByteArray());
                dbOut.close();

            }
            catch (Throwable rx)
            {
                // Decryption and write failures are reported and returned here, so the outer catch
                // does not show a second dialog for the same error.
                String cMsg = "1097 -Restore exception";
                Helpers.showBackupErrorDialog(actN,
                        StringIds.errorTitle, StringIds.restoreError, keyNew, ti, cMsg,
                        nameNew);
                ti.trackEvent(keyNew, "ERR:DecRestor:" + rx.getMessage(), nameNew, 0);
                ti.trackEvent(keyNew, "ERR:DecRestor:" + Helpers.getDeviceInfo(), nameNew, 0);
                return;
            }
            finally
            {
                // This block runs after success and after the catch above. If a close throws, its
                // own dialog and return replace any earlier outcome and skip the success steps.
                try
                {
                    if (bis != null) bis.close();

                    if (bos != null) bos.close();
                }
                catch (Throwable r)
                {

                    String cMsg = "1087 -Restore exception";
                    Helpers.showBackupErrorDialog(actN, StringIds.errorTitle,
                            StringIds.restoreError, keyNew, ti, cMsg, nameNew);
                    ti.trackEvent(keyNew, "ERR:DecRestor:" + r.getMessage(), nameNew, 0);
                    ti.trackEvent(keyNew, "ERR:DecRestor:" + Helpers.getDeviceInfo(), nameNew, 0);
                    return;
                }
            }

            // the settings cache still holds the replaced database's values
            Helpers.loadSettings(actN, store);
            Helpers.showMessageDialogRes(actN, StringIds.restoreSuccessTitle, StringIds.restoreSuccessMessage);
            // The success event is logged only after the settings reload returns.
            ti.trackEvent(keyNew, "RestoreSuccess", nameNew, 0);

        }
        catch (Exception fx)
        {
            // The outer catch covers path building and the checks before decryption. It catches
            // Exception, so Error subclasses thrown there are not reported by this handler.
            String cMsg = "1007 -Restore exception";
            Helpers.showBackupErrorDialog(actN, StringIds.errorTitle,
                    StringIds.restoreError, keyNew, ti, cMsg, nameNew);
            ti.trackEvent(keyNew, "ERR:Restor:" + fx.getMessage(), nameNew, 0);
            ti.trackEvent(keyNew, "ERR:Restor:" + Helpers.getDeviceInfo(), nameNew, 0);
        }
    }
}
