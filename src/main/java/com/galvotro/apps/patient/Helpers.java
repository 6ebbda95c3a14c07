/*
 * Static helpers shared by the screens of a patient-records app: they turn DataStore cursors into
 * HTML records and billing statements, save or email those pages, write encrypted copies of the
 * app's database file to external storage, add follow-up events to the device calendar, open
 * attached files through a chain of fallbacks, and gate features behind paid, trial and
 * subscription checks that show dialogs. Clinic settings come from one shared map, settingsCache,
 * which getSetting fills lazily on first use and loadSettings rebuilds from the SETTINGS rows.
 * Most methods report success and failure through the GoogleAnalyticsTracker they are given, and
 * error events carry getDeviceInfo. Exported pages and copied attachments share one folder tree
 * under the reports directory, so the relative links in an exported record point at files that
 * copyAttachmentToPatientDir placed there. applyFonts uses whatever regularFont and boldFont hold
 * at the moment it runs.
 */
package com.galvotro.apps.patient;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

public final class Helpers {
	/**
	 * Read by applyFonts for every leaf view not tagged "bold"; whatever this holds at that
	 * moment, null included, is passed straight to setTypeface.
	 */
	public static Typeface regularFont;
	/**
	 * Read by applyFonts for leaf views whose tag, lower-cased, equals "bold".
	 */
	public static Typeface boldFont;
	/**
	 * Maps each SETTINGS row's prop_name to its prop_value for the whole process. It stays null
	 * until getSetting or loadSettings first runs; loadSettings swaps in a new map, so values
	 * written to the store afterwards are only seen once loadSettings runs again.
	 */
	private static HashMap settingsCache;

	/**
	 * Manual backup with user feedback: reads the database file "pms" from the app's data
	 * directory, encrypts it, Base64-encodes the ciphertext and saves it as ardb17 in the backup
	 * folder. Each outcome shows a dialog and sends a tracker event; the error dialogs carry a
	 * code string that the Email report button passes on to EmailErrorListener.
	 */
	static void backupDatabaseToSdCard(Activity context, String getCategory,
			GoogleAnalyticsTracker tracker, String deviceInfo) {

		// Starts as the data directory's path and is later extended into the full database path.
		String currentDBPath = "";
		CipherOutputStream cipherOutOutputStream = null;
		FileInputStream fis = null;
		try {
			File data = Environment.getDataDirectory();
			currentDBPath = data.getAbsolutePath();

			File sdCard = Environment.getExternalStorageDirectory();

			String backupPath = sdCard.getAbsolutePath() + File.separator
					+ context.getString(R.string.app_dir) + File.separator
					+ context.getString(R.string.backup_dir);

			File backup = new File(backupPath);

			// The return value is not checked; a folder that cannot be made shows up later when
			// partDB is opened, which throws inside the inner try and leads to the 1033 dialog.
			backup.mkdirs();

			String secondaryBackupPath = sdCard.getAbsolutePath() + File.separator
					+ context.getString(R.string.app_dir) + File.separator
					+ context.getString(R.string.backup_secondary_dir);

			new File(secondaryBackupPath).mkdirs();

			// Writability is tested on the storage root, not on the backup folder itself.
			if (!sdCard.canWrite()) {
				showBackupErrorDialog(context, R.string.backup_error_title,
						R.string.backup_sd_not_writable, getCategory, tracker,
						"1002 -Backup SD Card not writable", deviceInfo);
				tracker.trackEvent(getCategory, "1002 -Backup SD Card not writable",
						deviceInfo, 0);
				return;
			}

			// The path built here already begins with the data directory, and File(parent, child)
			// puts the parent in front once more: with a data directory of /data this gives
			// /data/data/<package>/databases/pms, the usual place for an app's databases.
			currentDBPath = currentDBPath + File.separator
					+ context.getPackageName() + File.separator
					+ "databases" + File.separator + "pms";

			File currentDB = new File(data, currentDBPath);
			File backupDB = new File(backup, "ardb17");
			// written aside and renamed once whole, so a failed backup keeps the last good one
			File partDB = new File(backup, "ardb17.part");

			// A missing database file ends the method with the 1001 dialog and no file written; an
			// earlier ardb17 stays as it was.
			if (!currentDB.exists()) {
				showBackupErrorDialog(context, R.string.backup_error_title,
						R.string.backup_db_not_found, getCategory, tracker,
						"1001 -Backup- DB does not exist", deviceInfo);
				tracker.trackEvent(getCategory, "1001 -Backup- DB does not exist",
						deviceInfo, 0);
				return;
			}

			try {

				fis = new FileInputStream(currentDB);

				// Same cipher construction as backupDatabase, so the manual and the automatic
				// backup files are encrypted with the same key and arguments.
				final Cipher locCipher = (new PasswordCipher(ReportConstants.KEY_BYTES, "", "")).getEncryptor();

				// Streams are nested so that each write is encrypted first, then the ciphertext is
				// Base64-encoded, then the text goes to the .part file. Only this outer stream is
				// closed later, and closing it closes the two beneath it.
				cipherOutOutputStream = new CipherOutputStream(
						new Base64OutputStream(new FileOutputStream(partDB),
								Base64.DEFAULT), locCipher);

				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of file, which ends the loop; a read of 0 bytes writes
				// nothing and goes round again.
				while ((len = fis.read(buf)) >= 0) {
					cipherOutOutputStream.write(buf, 0, len);
				}

			} catch (Throwable copyEx) {
				showBackupErrorDialog(context, R.string.backup_error_title,
						R.string.backup_exception, getCategory, tracker,
						"1033 - Backup Exception", deviceInfo);
				tracker.trackEvent(getCategory, "ERR:EncBkup:" + copyEx.getMessage(),
						deviceInfo, 0);
				tracker.trackEvent(getCategory, "ERR:EncBkup:" + Helpers.getDeviceInfo(),
						deviceInfo, 0);
				return;
			} finally {
				try {
					if (fis != null) {
						fis.close();
					}

					if (cipherOutOutputStream != null) {
						cipherOutOutputStream.close();
					}

				} catch (Throwable inner) {
					showBackupErrorDialog(context, R.string.backup_error_title,
							R.string.backup_exception, getCategory, tracker,
							"1043 - Backup Exception", deviceInfo);
					tracker.trackEvent(getCategory, "ERR:EncBkup:" + inner.getMessage(),
							deviceInfo, 0);
					tracker.trackEvent(getCategory,
							"ERR:EncBkup:" + Helpers.getDeviceInfo(),
							deviceInfo, 0);
					return;
				}
			}

			// The rename runs only after a clean close. If it fails, the IOException goes to the
			// outer catch, which shows the 1003 dialog, and the .part file is left in the folder.
			if (!partDB.renameTo(backupDB)) {
				throw new IOException("1053 - Backup not renamed");
			}

			showMessageDialogRes(context, R.string.backup_success_title,
					R.string.backup_success_message);
			tracker.trackEvent(getCategory, "BackUpSuccess", deviceInfo, 0);

		} catch (Throwable ex) {
			showBackupErrorDialog(context, R.string.backup_error_title,
					R.string.backup_exception, getCategory, tracker,
					"1003 - Backup Exception", deviceInfo);
			tracker.trackEvent(getCategory, "ERR:Bkup:" + ex.getMessage(), deviceInfo, 0);
			tracker.trackEvent(getCategory, "ERR:Bkup:" + Helpers.getDeviceInfo(),
					deviceInfo, 0);
		}
	}

	/**
	 * Builds one patient's full record page as HTML: a clinic header from settings, the patient's
	 * fields, every visit with optional media links, a signature block and a footer. The result
	 * map holds "TXT" with the page and "name" with the patient's name; with embedMediaLinks true
	 * the page links to files relative to the folder it is later saved in.
	 */
	public static Hashtable buildPatientRecord(Activity context,
			Long pid, DataStore mDatastore,
			GoogleAnalyticsTracker tracker, String getCategory,
			String deviceInfo, boolean embedMediaLinks) {

		Hashtable returnValues = new Hashtable();
		// Preset so the early return below still gives callers a string under "TXT". That return
		// puts nothing under "name", so exportRecordHtml would then build the file name
		// "null_null.html".
		returnValues.put("TXT", "");

		if (pid == null) {
			tracker.trackEvent(getCategory, "Error", deviceInfo, 0);
			return returnValues;
		}
		// getSetting turns a missing key into "", so in the checks below an empty string is what
		// hides a header line.
		String heading = Helpers.getSetting("HEADING", context,
				mDatastore);
		String name = Helpers.getSetting("NAME", context, mDatastore);
		String clinicName = Helpers.getSetting("CLINIC_NAME", context,
				mDatastore);
		String clinicAddress1 = Helpers.getSetting("CLINIC_ADDRESS1", context,
				mDatastore);
		String clinicAddress2 = Helpers.getSetting("CLINIC_ADDRESS2", context,
				mDatastore);
		String clinicOfficePhones = Helpers.getSetting(
				"CLINIC_OFFICE_PHONES", context, mDatastore);
		String clinicMobilePhones = Helpers.getSetting(
				"CLINIC_MOBILE_PHONES", context, mDatastore);
		String mission = Helpers.getSetting("MISSION", context, mDatastore);
		String esign = Helpers.getSetting("ESIGN", context, mDatastore);
		String hours = Helpers.getSetting("HOURS", context, mDatastore);
		Helpers.getSetting("CURRENCY", context, mDatastore);
		String misc1 = Helpers.getSetting("MISC1", context, mDatastore);
		String misc2 = Helpers.getSetting("MISC2", context, mDatastore);
		String misc3 = Helpers.getSetting("MISC3", context, mDatastore);

		// The cursor is read without a move call, so fetchByPatientId must hand it back already on
		// the patient's row; a cursor still before its first row throws at the first getString.
		Cursor c = mDatastore.fetchByPatientId(pid);

		// Hands the cursor to the activity, which then takes care of its lifecycle.
		context.startManagingCursor(c);

		String pname = c.getString(c.getColumnIndexOrThrow("name"));
		returnValues.put("name", pname);

		String pphone = c.getString(c
				.getColumnIndexOrThrow("phone"));
		String pdobage = c.getString(c
				.getColumnIndexOrThrow("dobage"));
		String psex = c.getString(c.getColumnIndexOrThrow("sex"));
		String pemail = c.getString(c
				.getColumnIndexOrThrow("email"));
		String paddress = c.getString(c
				.getColumnIndexOrThrow("address"));
		String phphone = c.getString(c
				.getColumnIndexOrThrow("hphone"));
		String pwphone = c.getString(c
				.getColumnIndexOrThrow("wphone"));
		String pnotes = c.getString(c
				.getColumnIndexOrThrow("notes"));
		String pimageuri = c.getString(c
				.getColumnIndexOrThrow("imageuri"));
		StringBuffer originalSb = new StringBuffer();
		originalSb.append("<html>");

		originalSb.append("<div style='background-color:#E0E0E0;'>");

		// Header lines are added in a fixed order, each only when its setting is non-empty, so
		// blank settings leave no empty line behind.
		if ((heading != null) && !"".equalsIgnoreCase(heading)) {

			originalSb.append("<b><h1> " + heading + " </h1> </b><br>");
		}

		if ((name != null) && !"".equalsIgnoreCase(name)) {

			originalSb.append("<b>" + name + "</b><br>");
		}
		if ((clinicName != null) && !"".equalsIgnoreCase(clinicName)) {

			originalSb.append("<b>" + clinicName + "</b><br>");
		}

		if ((clinicAddress1 != null) && !"".equalsIgnoreCase(clinicAddress1)) {

			originalSb.append(clinicAddress1 + "<br>");
		}

		if ((clinicAddress2 != null) && !"".equalsIgnoreCase(clinicAddress2)) {

			originalSb.append(clinicAddress2 + "<br>");
		}

		if ((clinicOfficePhones != null)
				&& !"".equalsIgnoreCase(clinicOfficePhones)) {

			originalSb.append(clinicOfficePhones + "<br>");
		}
		if ((clinicMobilePhones != null)
				&& !"".equalsIgnoreCase(clinicMobilePhones)) {

			originalSb.append(clinicMobilePhones + "<br>");
		}
		if ((hours != null) && !"".equalsIgnoreCase(hours)) {

			originalSb.append(hours + "<br>");
		}

		if ((mission != null) && !"".equalsIgnoreCase(mission)) {

			originalSb.append(mission + "<br>");
		}

		originalSb.append("</div>");

		originalSb.append("<h3><b>" + context.getString(R.string.patient_label) + ": "
				+ pname + "</b></h3><br>");

		originalSb.append("<b>" + context.getString(R.string.patient_id_label) + "</b> " + pid
				+ "<br>");

		// Only exportRecordHtml passes true; the links use "./" paths, so they work only when the
		// page sits in the reports folder beside the patient folders.
		if (embedMediaLinks) {

			if ((pimageuri != null) && !"".equalsIgnoreCase(pimageuri)) {

				File f = new File(pimageuri);

				String fileName = f.getName();

				// Only the file name of the stored photo path is kept. The first directory name
				// found in that path picks the link folder, so a path containing both names uses
				// photo_dir. For a.jpg the link is ./<photo_dir>/<photo_full_dir>/a.jpg around a
				// 90 by 90 thumbnail from ./<photo_dir>/<photo_thumb_dir>/a.jpg.
				if (pimageuri.contains(context.getString(R.string.photo_dir))) {

					originalSb.append("<a href='./"
							+ context.getString(R.string.photo_dir)
							+ "/"
							+ context.getString(R.string.photo_full_dir)
							+ "/"
							+ fileName
							+ "'>"
							+ "<img src='./"
							+ context.getString(R.string.photo_dir)
							+ "/"
							+ context.getString(R.string.photo_thumb_dir)
							+ "/"
							+ fileName + "' width='90' height='90'/></a>"
							+ "<br>");
				} else if (pimageuri.contains(context
						.getString(R.string.photo_dir_alt))) {

					originalSb.append("<a href='./"
							+ context.getString(R.string.photo_dir_alt)
							+ "/"
							+ context.getString(R.string.photo_full_dir)
							+ "/"
							+ fileName
							+ "'>"
							+ "<img src='./"
							+ context.getString(R.string.photo_dir_alt)
							+ "/"
							+ context.getString(R.string.photo_thumb_dir)
							+ "/"
							+ fileName + "' width='90' height='90'/></a>"
							+ "<br>");
				} else {
					// A photo path under neither folder produces no image, only this tracker
					// event.
					tracker.trackEvent(getCategory,
							"Err:OldPhotoPath:RecordGen" + pimageuri,
							deviceInfo, 0);
				}

			}
		}
		originalSb.append("<b>" + context.getString(R.string.phone_label) + "</b> "
				+ pphone + "<br>");

		originalSb.append("<b>" + context.getString(R.string.dobage_label) + "</b> "
				+ pdobage + "<br>");

		originalSb.append("<b>" + context.getString(R.string.sex_label) + "</b> "
				+ psex + "<br>");

		originalSb.append("<b>" + context.getString(R.string.email_label) + "</b> "
				+ pemail + "<br>");

		// Each line break becomes one <br>. The pattern tries the two-character pairs before the
		// single characters, so "a\r\nb" becomes "a<br>b" rather than "a<br><br>b". address and
		// notes must be non-null, since replaceAll on null throws.
		originalSb.append("<b>" + context.getString(R.string.address_label) + "</b> "
				+ paddress.replaceAll("(\r\n|\n\r|\r|\n)", "<br>") + "<br>");

		originalSb.append("<b>" + context.getString(R.string.home_phone_label) + "</b> "
				+ phphone + "<br>");

		originalSb.append("<b>" + context.getString(R.string.work_phone_label) + "</b> "
				+ pwphone + "<br>");

		originalSb.append("<b>" + context.getString(R.string.notes_label) + "</b> "
				+ pnotes.replaceAll("(\r\n|\n\r|\r|\n)", "<br>") + "<br>"
				+ "<br>");

		// Now visits
		Cursor vc = mDatastore.fetchVisitsForPatient(pid);
		// Tied to the activity in the same way as the patient cursor.
		context.startManagingCursor(vc);

		String[] from = new String[] { "details", "meds", "lbal", "fees",
				"payment", "cbal", "cdate" };

		// The loop is bounded both by the row count and by moveToNext, so it stops at whichever
		// comes first.
		int size = vc.getCount();
		int visitNumber = 1;

		StringBuffer visitSb = new StringBuffer("");
		// The first visit gets the grey #E0E0E0 background and the next one white, alternating
		// from there; visits are numbered from 1 in the order the cursor returns them.
		boolean stripedRow = true;
		if (vc.moveToFirst()) {

			for (int i = 0; i < size; i++) {

				if (stripedRow) {

					visitSb.append("<div style='background-color:#E0E0E0;'>");
					stripedRow = false;
				} else {
					visitSb.append("<div style='background-color:#FFFFFF;'>");
					stripedRow = true;
				}

				visitSb.append("<b><h3>" + context.getString(R.string.visit_label)
						+ " " + visitNumber + "</h3> </b><br>");

				String cdate = vc.getString(vc
						.getColumnIndexOrThrow("cdate"));

				visitSb.append(cdate + "<br>");

				String details = vc.getString(vc
						.getColumnIndexOrThrow("details"));

				visitSb.append("<b>" + context.getString(R.string.details_label)
						+ "</b><br> "
						+ details.replaceAll("(\r\n|\n\r|\r|\n)", "<br>")
						+ "<br><br>");

				String meds = vc.getString(vc
						.getColumnIndexOrThrow("meds"));

				visitSb.append("<b>" + context.getString(R.string.meds_label)
						+ "</b><br> "
						+ meds.replaceAll("(\r\n|\n\r|\r|\n)", "<br>")
						+ "<br>");

				String notes = vc.getString(vc
						.getColumnIndexOrThrow("notes"));

				visitSb.append("<b>" + context.getString(R.string.visit_notes_label)
						+ "</b><br> "
						+ notes.replaceAll("(\r\n|\n\r|\r|\n)", "<br>")
						+ "<br>");

				// Attachment links are added per visit, and only when media links are wanted.
				if (embedMediaLinks) {
					// The visit id is needed both to fetch this visit's attachments and to build
					// the folder names they are matched against.
					Long currentVid = vc.getLong(vc
							.getColumnIndexOrThrow("_vid"));

					Cursor nc = mDatastore.fetchAttachmentsForVisit(currentVid);
					context.startManagingCursor(nc);

					// A null or empty attachment cursor simply adds nothing for this visit.
					if ((nc != null) && nc.moveToFirst()) {
						do {
							String documentUri = nc.getString(nc
									.getColumnIndex("docuri"));

							if ((documentUri != null)
									&& !"".equalsIgnoreCase(documentUri)) {

								File f = new File(documentUri);

								String fileName = f.getName();

								// Five candidate folders are built from the patient and visit ids.
								// For patient 7 and visit 3 the image folder is
								// <patient_dir_prefix>7/<visit_dir_prefix>3/<attachments_dir>/<images_dir>,
								// the same layout copyAttachmentToPatientDir writes under the
								// reports folder, where exportRecordHtml also saves the page,
								// which is what makes the relative links below resolve.
								String imagePath = context
										.getString(R.string.patient_dir_prefix)
										+ pid
										+ File.separator
										+ context.getString(R.string.visit_dir_prefix)
										+ currentVid
										+ File.separator
										+ context.getString(R.string.attachments_dir)
										+ File.separator
										+ context.getString(R.string.images_dir);

								String thumbImageHtmlRef = context
										.getString(R.string.patient_dir_prefix)
										+ pid
										+ File.separator
										+ context.getString(R.string.visit_dir_prefix)
										+ currentVid
										+ File.separator
										+ context.getString(R.string.attachments_dir)
										+ File.separator
										+ context.getString(R.string.thumbnails_dir);

								String videoPath = context
										.getString(R.string.patient_dir_prefix)
										+ pid
										+ File.separator
										+ context.getString(R.string.visit_dir_prefix)
										+ currentVid
										+ File.separator
										+ context.getString(R.string.attachments_dir)
										+ File.separator
										+ context.getString(R.string.videos_dir);

								String audioPath = context
										.getString(R.string.patient_dir_prefix)
										+ pid
										+ File.separator
										+ context.getString(R.string.visit_dir_prefix)
										+ currentVid
										+ File.separator
										+ context.getString(R.string.attachments_dir)
										+ File.separator
										+ context.getString(R.string.audio_dir);

								String miscPath = context
										.getString(R.string.patient_dir_prefix)
										+ pid
										+ File.separator
										+ context.getString(R.string.visit_dir_prefix)
										+ currentVid
										+ File.separator
										+ context.getString(R.string.attachments_dir)
										+ File.separator
										+ context.getString(R.string.misc_dir);

								// The folders are tested in a fixed order, image, thumbnail,
								// video, audio, misc, and the first one the stored path contains
								// decides the link: images and thumbnails show a 90 by 90 picture,
								// video and audio a play link, misc an open link.
								if (documentUri.contains(imagePath)) {

									visitSb.append("<a href='./" + imagePath
											+ "/" + fileName + "'>"
											+ "<img src='./" + imagePath + "/"
											+ fileName
											+ "' width='90' height='90'/></a>"
											+ "<br><br>");

								} else if (documentUri
										.contains(thumbImageHtmlRef)) {

									visitSb.append("<a href='./"
											+ thumbImageHtmlRef + "/"
											+ fileName + "'>" + "<img src='./"
											+ thumbImageHtmlRef + "/"
											+ fileName
											+ "' width='90' height='90'/></a>"
											+ "<br><br>");

								} else if (documentUri.contains(videoPath)) {

									visitSb.append("<a href='./" + videoPath
											+ "/" + fileName + "'"
											+ " > Click here to Play</a> "
											+ "<br><br>");
								} else if (documentUri.contains(audioPath)) {

									visitSb.append("<a href='./" + audioPath
											+ "/" + fileName + "'"
											+ " > Click here to Play</a> "
											+ "<br><br>");
								} else if (documentUri.contains(miscPath)) {

									visitSb.append("<a href='./" + miscPath
											+ "/" + fileName + "'"
											+ " > Click here to Open</a> "
											+ "<br><br>");
								} else {
									// Attachments stored outside every expected folder get no
									// link; only an event with the stored path is sent.
									tracker.trackEvent(
											getCategory,
											"Err:OldPhotoPath:RecordGen"
													+ documentUri,
											deviceInfo, 0);
								}

							}

						} while (nc.moveToNext());
					}
				}
				// Closes the striped block opened at the top of this visit.
				visitSb.append("</div>");

				visitNumber = visitNumber + 1;
				// Stops early if the cursor has fewer rows than getCount reported.
				if (!vc.moveToNext()) {
					break;
				}
			}
			// The visits are appended only when the cursor had a first row, so a patient with no
			// visits gets no visit section at all.
			originalSb.append(visitSb);
		}

		originalSb.append("<br>");
		// The signature text appears only when the NAME setting is set, and it comes before the
		// name; the clinic name is added whether or not NAME is set.
		originalSb.append("<div style='background-color:#F0FFF0;'>");

		if ((name != null) && !"".equalsIgnoreCase(name)) {

			if ((esign != null) && !"".equalsIgnoreCase(esign)) {

				originalSb.append("<b>"
						+ esign.replaceAll("(\r\n|\n\r|\r|\n)", "<br>")
						+ "</b><br>");
			}
			originalSb.append("<b>" + name + "</b><br>");
		}
		if ((clinicName != null) && !"".equalsIgnoreCase(clinicName)) {

			originalSb.append("<b>" + clinicName + "</b><br>");
		}
		originalSb.append("</div>");

		// Footer: misc1 follows three blank lines with its line breaks kept, while misc2 and misc3
		// go through linkifyUrl and may become a single link.
		originalSb.append("<div style='background-color:#F5F5DC;'>");

		if ((misc1 != null) && !"".equalsIgnoreCase(misc1)) {

			originalSb.append("<br><br><br>"
					+ misc1.replaceAll("(\r\n|\n\r|\r|\n)", "<br>") + "<br>");
		}

		if ((misc2 != null) && !"".equalsIgnoreCase(misc2)) {

			originalSb.append(Helpers.linkifyUrl(misc2, context) + "<br>");
		}
		if ((misc3 != null) && !"".equalsIgnoreCase(misc3)) {

			originalSb.append(Helpers.linkifyUrl(misc3, context) + "<br>");
		}

		originalSb.append("</div>");
		originalSb.append("</html>");

		returnValues.put("TXT", originalSb.toString());
		return returnValues;
	}

	/**
	 * Shows a cancellable dialog with the given title, a literal message and one OK button that
	 * does nothing beyond closing it.
	 */
	public static void showMessageDialog(Activity context,
			int titleToDisplayId, String message) {

		AlertDialog.Builder b = new AlertDialog.Builder(context);

		b.setTitle(titleToDisplayId);
		b.setCancelable(true);
		b.setPositiveButton(R.string.ok, new NoOpMessageOkListener());

		b.setMessage(message);
		AlertDialog al = b.create();
		al.show();
		return;
	}

	/**
	 * Same as showMessageDialog, but the message is a string resource id.
	 */
	public static void showMessageDialogRes(Activity context,
			int titleToDisplayId, int messageToDisplayId) {

		AlertDialog.Builder b = new AlertDialog.Builder(context);

		b.setTitle(titleToDisplayId);
		b.setCancelable(true);
		b.setPositiveButton(R.string.ok, new NoOpMessageResOkListener());

		b.setMessage(messageToDisplayId);
		AlertDialog al = b.create();
		al.show();
		return;
	}

	/**
	 * Shows an error dialog whose Email report button hands the activity, category, tracker,
	 * trackerTitle and device text to EmailErrorListener; trackerTitle is the coded string such as
	 * "1002 -Backup SD Card not writable". Cancel only closes the dialog.
	 */
	public static void showBackupErrorDialog(Activity context,
			int titleToDisplayId, int messageToDisplayId, String category,
			GoogleAnalyticsTracker tracker,
			String trackerTitle, String deviceInfo) {

		AlertDialog.Builder b = new AlertDialog.Builder(context);

		b.setTitle(titleToDisplayId);
		b.setCancelable(true);
		b.setPositiveButton(R.string.email_report, new EmailErrorListener(context,
				category, tracker, trackerTitle, deviceInfo));
		b.setNegativeButton(R.string.cancel, new NoOpErrorCancelListener());
		b.setMessage(messageToDisplayId);
		AlertDialog al = b.create();
		al.show();
		return;
	}

	/**
	 * The patient id travels as a Long extra under "_pid".
	 */
	public static void startPatientHistory(Activity context, Long patientId) {
		Intent historyIntent = new Intent(context, PatientHistory.class);
		historyIntent.putExtra("_pid", patientId);
		context.startActivity(historyIntent);
	}

	/**
	 * Clears the two saved camera paths first, so PatientEdit starts with both MainCameraFilePath
	 * entries empty.
	 */
	public static void startPatientEdit(Activity context, Long patientId) {
		Helpers.clearMainPhotoPrefs(context);
		Intent editIntent = new Intent(context, PatientEdit.class);
		editIntent.putExtra("_pid", patientId);
		context.startActivity(editIntent);
	}

	/**
	 * Logs the menu use before opening the Save screen for this patient.
	 */
	public static void startSaveScreen(Activity callingActivity,
			String getCategory, Long patientId,
			GoogleAnalyticsTracker tracker, String deviceInfo) {
		tracker.trackEvent(getCategory, "SavePatientMenu", deviceInfo, 0);
		Intent s = new Intent(callingActivity, Save.class);
		s.putExtra("_pid", patientId);
		callingActivity.startActivity(s);
	}

	/**
	 * Asks for confirmation; only the OK button, through DeletePatientListener, deletes the
	 * patient, so cancelling changes nothing.
	 */
	public static void showDeletePatientDialog(final Activity context,
			String getCategory, Long patientId, DataStore mDatastore,
			GoogleAnalyticsTracker tracker, String deviceInfo) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(R.string.delete_patient_title);
		b.setCancelable(true);
		b.setPositiveButton(R.string.ok, new DeletePatientListener(
				mDatastore, patientId, tracker, getCategory, deviceInfo,
				context));
		b.setNegativeButton(R.string.cancel,
				new NoOpDialogListener());
		b.setMessage(R.string.delete_patient_message);
		AlertDialog al = b.create();
		al.show();
	}

	/**
	 * Builds the full record with media links and writes it to <app_dir>/<reports_dir> on external
	 * storage; FileWriter replaces any earlier file of the same name. On success a dialog shows
	 * the saved path and offers to open it through ViewHtmlDialogListener.
	 */
	public static void exportRecordHtml(Activity context,
			String getCategory, Long patientId, DataStore mDatastore,
			GoogleAnalyticsTracker tracker, String deviceInfo) {
		Hashtable returnValues = buildPatientRecord(context, patientId,
				mDatastore, tracker, getCategory, deviceInfo, true);
		String recordHtml = (String) returnValues.get("TXT");
		String pname = (String) returnValues.get("name");
		String pdir = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ context.getString(R.string.app_dir)
				+ File.separator + context.getString(R.string.reports_dir);
		// The file name joins the patient name and id, so patient "Doe" with id 12 gives
		// "Doe_12.html". A name containing a slash points into a subfolder that mkdirs did not
		// create, the FileWriter then throws, and the error dialog is shown.
		String fname = pname + "_" + patientId + ".html";

		File destDir = new File(pdir);

		destDir.mkdirs();

		File dest = new File(destDir, fname);

		BufferedWriter out;
		try {

			out = new BufferedWriter(new FileWriter(dest));

			// The inner try/finally closes the writer even when write fails; the exception still
			// reaches the catch below.
			try {
				out.write(recordHtml);
			} finally {
				out.close();
			}
			tracker.trackEvent(getCategory, "Success", deviceInfo, 0);

			AlertDialog.Builder b = new AlertDialog.Builder(context);

			b.setTitle(R.string.export_record_title);
			b.setCancelable(true);
			b.setPositiveButton(R.string.view, new ViewHtmlDialogListener(
					tracker, getCategory, deviceInfo, dest, context,
					mDatastore));
			b.setNegativeButton(R.string.cancel,
					new NoOpRecordCancelListener());
			b.setMessage(context.getString(R.string.record_saved_to) + " "
					+ dest.getAbsolutePath());
			AlertDialog al = b.create();
			al.show();
		} catch (IOException ioex) {
			tracker.trackEvent(getCategory, "Error", deviceInfo, 0);
			showMessageDialogRes(context, R.string.export_record_title, R.string.export_error);

		}
	}

	/**
	 * Same flow as exportRecordHtml, but for the billing statement: the page comes from
	 * buildStatementHtml under "STMT", and statement_suffix is added to the file name, so "Doe"
	 * with id 12 gives "Doe_12_<statement_suffix>.html".
	 */
	public static void exportStatementHtml(Activity context,
			String getCategory, Long patientId, DataStore mDatastore,
			GoogleAnalyticsTracker tracker, String deviceInfo) {
		Hashtable returnValues = buildStatementHtml(context, patientId,
				mDatastore, tracker, getCategory, deviceInfo);
		String statementHtml = (String) returnValues.get("STMT");
		String pname = (String) returnValues.get("name");
		String pdir = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ context.getString(R.string.app_dir)
				+ File.separator + context.getString(R.string.reports_dir);
		String fname = pname + "_" + patientId + "_"
				+ context.getString(R.string.statement_suffix) + ".html";

		File destDir = new File(pdir);

		destDir.mkdirs();

		File dest = new File(destDir, fname);

		BufferedWriter out;
		try {

			out = new BufferedWriter(new FileWriter(dest));

			try {
				out.write(statementHtml);
			} finally {
				out.close();
			}
			tracker.trackEvent(getCategory, "Success", deviceInfo, 0);

			AlertDialog.Builder b = new AlertDialog.Builder(context);

			b.setTitle(R.string.export_statement_title);
			b.setCancelable(true);
			b.setPositiveButton(R.string.view, new ViewStatementListener(
					tracker, getCategory, deviceInfo, dest, context,
					mDatastore));
			b.setNegativeButton(R.string.cancel,
					new NoOpStatementCancelListener());
			b.setMessage(context.getString(R.string.statement_saved_to) + " "
					+ dest.getAbsolutePath());
			AlertDialog al = b.create();
			al.show();

		} catch (IOException ioex) {
			tracker.trackEvent(getCategory, "Error", deviceInfo, 0);
			showMessageDialogRes(context, R.string.export_statement_title, R.string.export_error);

		}

	}

	/**
	 * Sends the statement as the body of an email. The HTML is turned into styled text by
	 * Html.fromHtml, so the receiver sees formatted text rather than tags, and the empty recipient
	 * list leaves the address for the user to fill in. The success event is sent once the chooser
	 * opens, not once a mail is sent.
	 */
	public static void emailStatement(Activity context,
			String getCategory, Long patientId, DataStore mDatastore,
			GoogleAnalyticsTracker tracker, String deviceInfo) {
		Hashtable returnValues = buildStatementHtml(context, patientId,
				mDatastore, tracker, getCategory, deviceInfo);
		String statementHtml = (String) returnValues.get("STMT");

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[0]);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				context.getString(R.string.statement_title));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(statementHtml));

		context.startActivity(Intent.createChooser(emailIntent,
				context.getString(R.string.send_email)));

		tracker.trackEvent(getCategory, "SuccessEmailStmt", deviceInfo, 0);
	}

	/**
	 * Builds the billing statement page: the clinic header, the patient's contact fields without
	 * age, sex or notes, and for each visit the old balance, fees, payment and new balance. Unlike
	 * buildPatientRecord it never adds media links, and it returns the page under "STMT" plus
	 * "name".
	 */
	private static Hashtable buildStatementHtml(Activity context,
			Long pid, DataStore mDatastore,
			GoogleAnalyticsTracker tracker, String getCategory,
			String deviceInfo) {
		Hashtable returnValues = new Hashtable();
		returnValues.put("STMT", "");

		if (pid == null) {
			tracker.trackEvent(getCategory, "Error", deviceInfo, 0);
			return returnValues;
		}
		// The SETTINGS rows are read here into a local map; the values used below still come from
		// getSetting and its shared cache.
		Cursor sc = mDatastore.fetchByName("SETTINGS");

		context.startManagingCursor(sc);

		HashMap settingsValues = new HashMap();
		if ((sc != null) && sc.moveToFirst()) {

			do {

				String name = sc.getString(sc
						.getColumnIndex("prop_name"));
				String value = sc.getString(sc
						.getColumnIndex("prop_value"));

				settingsValues.put(name, value);

			} while (sc.moveToNext());
		}

		Helpers.getSetting("HEADING", context, mDatastore);
		String name = Helpers.getSetting("NAME", context, mDatastore);
		String clinicName = Helpers.getSetting("CLINIC_NAME", context,
				mDatastore);
		String clinicAddress1 = Helpers.getSetting("CLINIC_ADDRESS1", context,
				mDatastore);
		String clinicAddress2 = Helpers.getSetting("CLINIC_ADDRESS2", context,
				mDatastore);
		String clinicOfficePhones = Helpers.getSetting(
				"CLINIC_OFFICE_PHONES", context, mDatastore);
		String clinicMobilePhones = Helpers.getSetting(
				"CLINIC_MOBILE_PHONES", context, mDatastore);
		String mission = Helpers.getSetting("MISSION", context, mDatastore);
		String esign = Helpers.getSetting("ESIGN", context, mDatastore);
		String hours = Helpers.getSetting("HOURS", context, mDatastore);
		String currency = Helpers.getSetting("CURRENCY", context,
				mDatastore);
		String misc1 = Helpers.getSetting("MISC1", context, mDatastore);
		String misc2 = Helpers.getSetting("MISC2", context, mDatastore);
		String misc3 = Helpers.getSetting("MISC3", context, mDatastore);

		Cursor c = mDatastore.fetchByPatientId(pid);

		context.startManagingCursor(c);

		String pname = c.getString(c.getColumnIndexOrThrow("name"));
		returnValues.put("name", pname);

		String pphone = c.getString(c
				.getColumnIndexOrThrow("phone"));
		c.getString(c.getColumnIndexOrThrow("dobage"));
		c.getString(c.getColumnIndexOrThrow("sex"));
		String pemail = c.getString(c
				.getColumnIndexOrThrow("email"));
		String paddress = c.getString(c
				.getColumnIndexOrThrow("address"));
		String phphone = c.getString(c
				.getColumnIndexOrThrow("hphone"));
		String pwphone = c.getString(c
				.getColumnIndexOrThrow("wphone"));

		StringBuffer originalSb = new StringBuffer();
		originalSb.append("<html>");

		originalSb.append("<div style='background-color:#E0E0E0;'>");

		// The page title is always the statement_title string; the HEADING setting does not appear
		// in this page.
		originalSb.append("<b><h1> " + context.getString(R.string.statement_title)
				+ " </h1> </b><br>");

		if ((name != null) && !"".equalsIgnoreCase(name)) {

			originalSb.append("<b>" + name + "</b><br>");
		}
		if ((clinicName != null) && !"".equalsIgnoreCase(clinicName)) {

			originalSb.append("<b>" + clinicName + "</b><br>");
		}

		// Here the address lines, hours and mission have their line breaks turned into <br>, which
		// buildPatientRecord does not do for these settings.
		if ((clinicAddress1 != null) && !"".equalsIgnoreCase(clinicAddress1)) {

			originalSb.append(clinicAddress1.replaceAll(
					"(\r\n|\n\r|\r|\n)", "<br>")
					+ "<br>");
		}

		if ((clinicAddress2 != null) && !"".equalsIgnoreCase(clinicAddress2)) {

			originalSb.append(clinicAddress2.replaceAll("(\r\n|\n\r|\r|\n)",
					"<br>")
					+ "<br>");
		}

		if ((clinicOfficePhones != null)
				&& !"".equalsIgnoreCase(clinicOfficePhones)) {

			originalSb.append(clinicOfficePhones + "<br>");
		}
		if ((clinicMobilePhones != null)
				&& !"".equalsIgnoreCase(clinicMobilePhones)) {

			originalSb.append(clinicMobilePhones + "<br>");
		}
		if ((hours != null) && !"".equalsIgnoreCase(hours)) {

			originalSb.append(hours.replaceAll("(\r\n|\n\r|\r|\n)", "<br>")
					+ "<br>");
		}

		if ((mission != null) && !"".equalsIgnoreCase(mission)) {

			originalSb.append(mission.replaceAll("(\r\n|\n\r|\r|\n)", "<br>")
					+ "<br>");
		}

		originalSb.append("</div>");

		originalSb.append("<h3><b>" + context.getString(R.string.patient_label) + ": "
				+ pname + "</b></h3><br>");

		originalSb.append("<b>" + context.getString(R.string.patient_id_label) + "</b> " + pid
				+ "<br>");

		originalSb.append("<b>" + context.getString(R.string.phone_label) + "</b> "
				+ pphone + "<br>");

		originalSb.append("<b>" + context.getString(R.string.email_label) + "</b> "
				+ pemail + "<br>");

		originalSb.append("<b>" + context.getString(R.string.address_label) + "</b> "
				+ paddress.replaceAll("(\r\n|\n\r|\r|\n)", "<br>") + "<br>");

		originalSb.append("<b>" + context.getString(R.string.home_phone_label) + "</b> "
				+ phphone + "<br>");

		originalSb.append("<b>" + context.getString(R.string.work_phone_label) + "</b> "
				+ pwphone + "<br><br>");

		// Now visits
		Cursor vc = mDatastore.fetchVisitsForPatient(pid);
		context.startManagingCursor(vc);

		String[] from = new String[] { "details", "meds", "lbal", "fees",
				"payment", "cbal", "cdate" };

		int size = vc.getCount();
		int visitNumber = 1;

		StringBuffer visitSb = new StringBuffer("");
		boolean stripedRow = true;
		if (vc.moveToFirst()) {

			for (int i = 0; i < size; i++) {

				if (stripedRow) {

					visitSb.append("<div style='background-color:#E0E0E0;'>");
					stripedRow = false;
				} else {
					visitSb.append("<div style='background-color:#FFFFFF;'>");
					stripedRow = true;
				}

				visitSb.append("<b>" + context.getString(R.string.visit_label) + " "
						+ visitNumber + " </b><br>");

				String cdate = vc.getString(vc
						.getColumnIndexOrThrow("cdate"));

				visitSb.append(cdate + "<br>");

				// Balances are read as strings and printed exactly as stored, with no arithmetic:
				// a visit with lbal "50", fees "30", payment "20" and cbal "60" shows those four
				// figures, each after the CURRENCY setting and a space.
				String lbal = vc.getString(vc
						.getColumnIndexOrThrow("lbal"));

				// These row labels are fixed English text, not string resources, apart from the
				// visit label.
				visitSb.append("<b>OLD BALANCE DUE</b> " + currency + " "
						+ lbal + "<br>");

				String fees = vc.getString(vc
						.getColumnIndexOrThrow("fees"));

				visitSb.append("<b>FEES FOR THIS "
						+ context.getString(R.string.visit_label) + "</b> " + currency
						+ " " + fees + "<br>");

				String payment = vc.getString(vc
						.getColumnIndexOrThrow("payment"));

				visitSb.append("<b>AMOUNT PAID </b> " + currency + " " + payment
						+ "<br>");

				String cbal = vc.getString(vc
						.getColumnIndexOrThrow("cbal"));

				visitSb.append("<b>NEW BALANCE DUE</b> " + currency + " " + cbal
						+ "<br><br>");

				visitSb.append("</div>");
				visitNumber = visitNumber + 1;
				if (!vc.moveToNext()) {
					break;
				}
			}
		}
		// Appended in every case; with no visits visitSb is empty and adds nothing.
		originalSb.append(visitSb);

		originalSb.append("<br>");
		originalSb.append("<div style='background-color:#F0FFF0;'>");

		if ((name != null) && !"".equalsIgnoreCase(name)) {

			if ((esign != null) && !"".equalsIgnoreCase(esign)) {

				originalSb.append("<b>"
						+ esign.replaceAll("(\r\n|\n\r|\r|\n)", "<br>")
						+ "</b><br>");
			}
			originalSb.append("<b>" + name + "</b><br>");
		}
		if ((clinicName != null) && !"".equalsIgnoreCase(clinicName)) {

			originalSb.append("<b>"
					+ clinicName.replaceAll("(\r\n|\n\r|\r|\n)", "<br>")
					+ "</b><br>");
		}
		originalSb.append("</div>");

		originalSb.append("<div style='background-color:#F5F5DC;'>");

		if ((misc1 != null) && !"".equalsIgnoreCase(misc1)) {

			originalSb.append("<br><br><br>"
					+ misc1.replaceAll("(\r\n|\n\r|\r|\n)", "<br>") + "<br>");
		}

		if ((misc2 != null) && !"".equalsIgnoreCase(misc2)) {

			originalSb.append(linkifyUrl(misc2, context) + "<br>");
		}

		if ((misc3 != null) && !"".equalsIgnoreCase(misc3)) {

			originalSb.append(linkifyUrl(misc3, context) + "<br>");
		}

		originalSb.append("</div>");

		originalSb.append("</html>");

		returnValues.put("STMT", originalSb.toString());
		return returnValues;
	}

	/**
	 * Automatic, silent variant of backupDatabaseToSdCard: the same encryption and Base64 chain
	 * writes auto17 into <app_dir>/<data_dir>/<package> on external storage, going through a .part
	 * file and a rename. It shows no dialogs; every outcome is only a tracker event, so the user
	 * is never told.
	 */
	public static void backupDatabase(Activity context,
			String getCategory, GoogleAnalyticsTracker tracker,
			String deviceInfo) {

		String currentDBPath = "";
		String backupDBPath = "";
		FileOutputStream fileOutputStream = null;
		CipherOutputStream cipherOutOutputStream = null;
		FileInputStream fis = null;
		try {
			File data = Environment.getDataDirectory();
			currentDBPath = data.getAbsolutePath();

			File sdCard = Environment.getExternalStorageDirectory();

			String backupPath = sdCard.getAbsolutePath() + File.separator
					+ context.getString(R.string.app_dir) + File.separator
					+ context.getString(R.string.data_dir) + File.separator
					+ context.getPackageName();

			File backup = new File(backupPath);

			backup.mkdirs();

			String backupPath2 = sdCard.getAbsolutePath() + File.separator
					+ context.getString(R.string.app_dir) + File.separator
					+ context.getString(R.string.data_dir) + File.separator
					+ context.getPackageName();

			File backup2 = new File(backupPath2);

			backup2.mkdirs();

			// The writability of the storage root decides whether any backup is tried; otherwise
			// only the 1002 event is sent.
			if (sdCard.canWrite()) {

				currentDBPath = currentDBPath + File.separator
						+ context.getPackageName() + File.separator
						+ "databases" + File.separator + "pms";
				// This file name is the one migrateOldBackups looks for in its own source folder.
				backupDBPath = "auto17";

				// Same File(parent, absolute child) join as in the manual backup, giving
				// /data/data/<package>/databases/pms when the data directory is /data.
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(backup, backupDBPath);
				// written aside and renamed once whole, so a failed backup keeps the last good one
				File partDB = new File(backup, backupDBPath + ".part");

				if (!currentDB.exists()) {
					tracker.trackEvent(getCategory, "1001 " + "-Backup- DB does not exist",
							deviceInfo, 0);
					return;
				}

				try {

					fis = new FileInputStream(currentDB);

					final Cipher locCipher = (new PasswordCipher(ReportConstants.KEY_BYTES, "", "")).getEncryptor();

					// Kept in its own variable but never closed directly; closing
					// cipherOutOutputStream closes it through the Base64 stream.
					fileOutputStream = new FileOutputStream(partDB);
					Base64OutputStream base64Out = new Base64OutputStream(
							fileOutputStream, Base64.DEFAULT);
					cipherOutOutputStream = new CipherOutputStream(base64Out,
							locCipher);

					byte[] buf = new byte[1024];
					int len;
					while ((len = fis.read(buf)) >= 0) {
						cipherOutOutputStream.write(buf, 0, len);
					}

				} catch (Throwable copyEx) {
					tracker.trackEvent(getCategory,
							"ERR:EncAuBkup:" + copyEx.getMessage(),
							deviceInfo, 0);
					tracker.trackEvent(getCategory,
							"ERR:EncAuBkup:" + Helpers.getDeviceInfo(),
							deviceInfo, 0);
					return;

				} finally {
					// Closing the cipher stream writes the final block and padding; if that fails
					// the method returns before the rename, and the previous auto17 stays.
					try {
						if (fis != null) {
							fis.close();
						}

						if (cipherOutOutputStream != null) {
							cipherOutOutputStream.close();
						}

					} catch (Throwable inner) {
						tracker.trackEvent(getCategory,
								"ERR:copyFile:" + inner.getMessage(),
								deviceInfo, 0);
						tracker.trackEvent(getCategory,
								"ERR:EncAuBkup:" + Helpers.getDeviceInfo(),
								deviceInfo, 0);
						return;
					}
				}

				// A failed rename goes to the outer catch and is reported only as an ERR:AuBkup
				// event.
				if (!partDB.renameTo(backupDB)) {
					throw new IOException("1053 - Backup not renamed");
				}

				tracker.trackEvent(getCategory, "AutoBackUpSuccess", deviceInfo, 0);

			} else {

				tracker.trackEvent(getCategory, "1002 " + "-Backup SD Card not writable",
						deviceInfo, 0);
				return;
			}

		} catch (Throwable ex) {
			tracker.trackEvent(getCategory, "ERR:AuBkup:" + ex.getMessage(),
					deviceInfo, 0);
			tracker.trackEvent(getCategory,
					"ERR:AuBkup:" + Helpers.getDeviceInfo(), deviceInfo, 0);

		}

	}

	public static void startPatientManagement(Activity callingActivity) {

		Intent pm = new Intent(callingActivity, PatientManagement.class);
		callingActivity.startActivity(pm);
	}

	/**
	 * Formats the current moment in the device's default time zone with a 24-hour clock, so five
	 * past two in the afternoon ends in "14:05".
	 */
	public static String getTimestamp() {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Calendar c = Calendar.getInstance();
		Date today = c.getTime();
		String currentDateString = df.format(today);

		return (currentDateString);
	}

	/**
	 * Adds a 30-minute follow-up event for a patient to one of the device's calendars. From API 14
	 * it uses CalendarContract and also adds a default reminder; on older systems it finds the
	 * calendar provider's authority and writes raw columns. month is passed straight to
	 * GregorianCalendar, so it is zero-based: 0 is January.
	 */
	public static void addCalendarEvent(Activity callingActivity,
			String getCategory, GoogleAnalyticsTracker tracker,
			String deviceInfo, int month, int day, int year, int hour,
			int minutes, String pname, String followUpDate, String eventNotes) {
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			try {
				ContentResolver cr = callingActivity.getContentResolver();

				Uri calendarsUri = CalendarContract.Calendars.CONTENT_URI;
				String[] calsProjection = new String[] {
						CalendarContract.Calendars._ID,
						CalendarContract.Calendars.ACCOUNT_NAME,
						CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
						CalendarContract.Calendars.NAME,
						CalendarContract.Calendars.CALENDAR_COLOR };

				// All calendars are listed, with no selection, so hidden or unselected calendars
				// are candidates too.
				Cursor c = callingActivity.managedQuery(calendarsUri,
						calsProjection, null, null, null);

				if (c == null) {

					tracker.trackEvent("CalendarURI", "ERROR_NO_ACTIVE_CALENDARS_40",
							deviceInfo, 0);
				} else {

					callingActivity.startManagingCursor(c);

					if (c.moveToFirst()) {

						int numCals = c.getCount();

						tracker.trackEvent("CalendarURI",
								"One or more Calendar Exists_40", deviceInfo,
								numCals);

						CalendarEntry[] cEntries = new CalendarEntry[numCals];

						// These counters only steer which tracker event is sent; they do not
						// affect the choice of calendar.
						int googleCalendarNumber = 0;
						int otherCalendarNumber = 0;

						String googleCalendarId = "";

						String otherCalendarId = "";

						int indexAcct = c.getColumnIndex(calsProjection[1]);
						int indexCalId = c.getColumnIndex(calsProjection[0]);

						int ctr = 0;

						do {
							String calendarAccount = c.getString(indexAcct);
							String calId = c.getString(indexCalId);

							cEntries[ctr] = new CalendarEntry(calendarAccount,
									calId);

							// A calendar whose account name contains "gmail.com" counts as a
							// Google calendar. A null account name throws here and ends in the
							// catch below, with no event created.
							if (calendarAccount.contains("gmail.com")) {

								if (googleCalendarNumber == 0) {
									tracker.trackEvent("CalendarURI",
											"OneGoogleCalendarFound_40",
											deviceInfo, 0);
								} else {
									tracker.trackEvent("CalendarURI",
											"MoreGoogleCalendarsFound_40",
											deviceInfo, googleCalendarNumber);
								}

								// keep the first Google calendar found
								if ("".equalsIgnoreCase(googleCalendarId)) {
									googleCalendarId = calId;
								}

								googleCalendarNumber++;

							} else {
								if (otherCalendarNumber == 0) {
									tracker.trackEvent("CalendarURI",
											"OneOtherCalendarFound_40",
											deviceInfo, 0);
								} else {
									tracker.trackEvent("CalendarURI",
											"MoreOtherCalendarsFound_40",
											deviceInfo, otherCalendarNumber);
								}

								otherCalendarNumber++;
								otherCalendarId = calId;

							}

							ctr = ctr + 1;
						} while (c.moveToNext());

						// Falls back to a non-Google calendar only when no Google calendar was
						// found.
						if ("".equalsIgnoreCase(googleCalendarId)) {

							if (!"".equalsIgnoreCase(otherCalendarId)) {

								googleCalendarId = otherCalendarId;
							}
						}

						String calName = googleCalendarId.trim();

						if ("".equalsIgnoreCase(calName)) {
							tracker.trackEvent("CalendarURI", "CAL ID BLANK_40",
									deviceInfo, 0);

						} else {

							ContentValues vals = new ContentValues();

							vals.put(CalendarContract.Events.CALENDAR_ID,
									googleCalendarId);

							// The title is event_title_prefix, a colon and the patient's name.
							vals.put(
									CalendarContract.Events.TITLE,
									callingActivity.getString(R.string.event_title_prefix)
											+ ": " + pname);

							// The description holds the follow-up date, the notes and a footer
							// ending with getPackageTag, which marks the event as made by this
							// app.
							String desc = callingActivity.getString(R.string.event_followup_label)
									+ ":\n" + followUpDate + "\n"
									+ callingActivity.getString(R.string.event_notes_label)
									+ ":\n" + eventNotes
									+ "\n\n"
									+ callingActivity.getString(R.string.event_footer)
									+ "\n" + getPackageTag(callingActivity);

							vals.put(
									CalendarContract.Events.DESCRIPTION,
									desc);

							Calendar eventStartCal = new GregorianCalendar(
									year, month, day, hour, minutes);
							long startEpoch = eventStartCal.getTimeInMillis();
							// 30 * 60 * 1000 = 1,800,000 ms, half an hour; the product fits in an
							// int before being added to the long start time.
							long endEpoch = startEpoch + (30 * 60 * 1000);

							vals.put(CalendarContract.Events.DTSTART,
									startEpoch);

							vals.put(CalendarContract.Events.DTEND, endEpoch);

							// The default time zone is stored so the provider reads the start and
							// end as local wall-clock times.
							vals.put(
									CalendarContract.Events.EVENT_TIMEZONE,
									TimeZone.getDefault().getID());

							Uri calEventUri = cr.insert(
									CalendarContract.Events.CONTENT_URI, vals);

							// With no event URI there is nothing to attach a reminder to, so the
							// method ends here.
							if (calEventUri == null) {

								tracker.trackEvent("CalendarURI",
										"ERROR CalSync Event NULL_40",
										deviceInfo, 0);
								return;

							} else {
								tracker.trackEvent("CalendarURI", "CalSync Event OK_40",
										deviceInfo, 0);

							}

							if (calEventUri != null) {

								Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

								// The new event's id is the last path segment of the returned URI:
								// a URI ending in /events/42 gives "42".
								String eventId = calEventUri.getLastPathSegment();

								ContentValues reminderValues = new ContentValues();
								reminderValues.put(
										CalendarContract.Reminders.EVENT_ID,
										eventId);
								// Method and minutes use the provider's default constants, so the
								// reminder follows the calendar's default settings.
								reminderValues
										.put(CalendarContract.Reminders.METHOD,
												CalendarContract.Reminders.METHOD_DEFAULT);
								reminderValues
										.put(CalendarContract.Reminders.MINUTES,
												CalendarContract.Reminders.MINUTES_DEFAULT);

								cr.insert(reminderUri, reminderValues);

								tracker.trackEvent(getCategory,
										"CalSync Reminder OK_40", deviceInfo, 0);

							}
						}

					} else {
						tracker.trackEvent("CalendarURI", "NoCalendarsFound_40",
								deviceInfo, 0);
					}

				}
			} catch (Throwable addGmailCalEx) {

				tracker.trackEvent("CalendarURI",
						"ERROR-addCal:40:" + getDeviceInfo(), deviceInfo, 0);
				tracker.trackEvent("CalendarURI",
						"ERROR-addCal:40:" + addGmailCalEx.getMessage(),
						deviceInfo, 0);
			}

		} else {

			String calendarAuthority = getCalendarBaseUri(callingActivity,
					tracker, deviceInfo);
			if (calendarAuthority == null) {

				tracker.trackEvent("CalendarURI", "NULL", deviceInfo, 0);

			} else {

				if ("content://calendar/"
						.equals(calendarAuthority)) {
					tracker.trackEvent("CalendarURI", "SHORT", deviceInfo, 0);

				} else if ("content://com.android.calendar/"
						.equals(calendarAuthority)) {
					tracker.trackEvent("CalendarURI", "LONG", deviceInfo, 0);

				} else {
					// Any other authority ends the method, so only these two provider layouts are
					// written to.
					tracker.trackEvent("CalendarURI", "OTHER", deviceInfo, 0);
					return;
				}

				try {
					String[] calProjection = { "_id", "displayName" };

					Uri calendars = null;

					// From FROYO on only the long authority is accepted, and before it only the
					// short one; a mismatch is logged and the method returns without an event.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

						if ("content://com.android.calendar/"
								.equals(calendarAuthority)) {

							calendars = Uri
									.parse("content://com.android.calendar/calendars");

							tracker.trackEvent("CalendarURI", "LONG-PARSE_OK",
									deviceInfo, 0);

						} else {
							tracker.trackEvent("CalendarURI", "LONG-MISMATCH",
									deviceInfo, 0);
							return;
						}

					} else {

						if (("content://calendar/")
								.equals(calendarAuthority)) {

							calendars = Uri
									.parse("content://calendar/calendars");

							tracker.trackEvent("CalendarURI", "SHORT-PARSE_OK",
									deviceInfo, 0);

						} else {
							tracker.trackEvent("CalendarURI", "SHORT-MISMATCH",
									deviceInfo, 0);
							return;
						}

					}

					if (calendars == null) {
						tracker.trackEvent("CalendarURI",
								"ERROR_CALENDARS_URI", deviceInfo, 0);
					} else {
						// "selected=1" limits the list to calendars marked as selected, unlike the
						// newer path, which lists them all.
						Cursor c = callingActivity.managedQuery(
								calendars, calProjection, "selected=1", null,
								null);

						callingActivity.startManagingCursor(c);

						if (c == null) {

							tracker.trackEvent("CalendarURI",
									"ERROR_NO_ACTIVE_CALENDARS",
									deviceInfo, 0);

						} else {

							if (c.moveToFirst()) {

								int numCals = c.getCount();

								tracker.trackEvent("CalendarURI",
										"One more Calendar Exists",
										deviceInfo, numCals);

								CalendarEntry[] cEntries = new CalendarEntry[numCals];

								int googleCalendarNumber = 0;
								int otherCalendarNumber = 0;

								String googleCalendarId = "";
								String otherCalendarId = "";

								int indexAcct = c.getColumnIndex(calProjection[1]);
								int indexCalId = c.getColumnIndex(calProjection[0]);

								int ctr = 0;

								do {
									String calendarAccount = c
											.getString(indexAcct);

									String calId = c.getString(indexCalId);
									cEntries[ctr] = new CalendarEntry(
											calendarAccount, calId);

									// On this older path googleCalendarId is overwritten by each
									// Google calendar, so the last one wins, whereas the API 14
									// path keeps the first one.
									if (calendarAccount.contains("gmail.com")) {

										if (googleCalendarNumber == 0) {
											tracker.trackEvent(
													"CalendarURI",
													"OneGoogleCalendarFound",
													deviceInfo, 0);

										} else {

											tracker.trackEvent(
													"CalendarURI",
													"MoreGoogleCalendarsFound",
													deviceInfo,
													googleCalendarNumber);
										}

										googleCalendarNumber++;
										googleCalendarId = calId;

									} else {

										if (otherCalendarNumber == 0) {
											tracker.trackEvent("CalendarURI",
													"OneOtherCalendarFound",
													deviceInfo, 0);
										} else {
											tracker.trackEvent("CalendarURI",
													"MoreOtherCalendarsFound",
													deviceInfo,
													otherCalendarNumber);
										}

										otherCalendarNumber++;
										otherCalendarId = calId;

									}

									ctr = ctr + 1;
								} while (c.moveToNext());

								ContentValues vals = new ContentValues();

								if ("".equalsIgnoreCase(googleCalendarId)) {
									if (!"".equalsIgnoreCase(otherCalendarId)) {
										googleCalendarId = otherCalendarId;
									}

								}

								String calName = googleCalendarId.trim();

								if ("".equalsIgnoreCase(calName)) {
									tracker.trackEvent("CalendarURI", "CAL ID BLANK",
											deviceInfo, 0);

								} else {

									// This path writes raw column names, since it targets older
									// providers without CalendarContract; no reminder row is added
									// here.
									vals.put("calendar_id",
											googleCalendarId);

									vals.put(
											"title",
											callingActivity
													.getString(R.string.event_title_prefix)
													+ ": " + pname);

									String desc = callingActivity
											.getString(R.string.event_followup_label)
											+ ":\n"
											+ followUpDate
											+ "\n"
											+ callingActivity
													.getString(R.string.event_notes_label)
											+ ":\n"
											+ eventNotes
											+ "\n\n"
											+ callingActivity
													.getString(R.string.event_footer)
											+ "\n"
											+ getPackageTag(callingActivity);

									vals.put("description", desc);

									// Same start and 30-minute end as the API 14 path, with month
									// again zero-based.
									Calendar eventStartCal = new GregorianCalendar(
											year, month, day, hour, minutes);
									long startEpoch = eventStartCal
											.getTimeInMillis();
									long endEpoch = startEpoch + (30 * 60 * 1000);

									vals.put("dtstart", startEpoch);
									vals.put("dtend", endEpoch);
									vals.put("allDay", 0);
									vals.put("eventStatus", 1);
									vals.put("visibility", 0);
									vals.put("transparency", 0);
									vals.put("hasAlarm", 1);

									try {
										// The events URI is chosen by the same SDK test used for
										// the authority above, so it matches the provider that was
										// accepted.
										if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

											calendars = Uri
													.parse("content://com.android.calendar/events");

											tracker.trackEvent("CalendarURI",
													"LONG EVENT", deviceInfo,
													0);

										} else {

											calendars = Uri
													.parse("content://calendar/events");

											tracker.trackEvent("CalendarURI",
													"SHORT EVENT", deviceInfo,
													0);

										}

									} catch (Throwable pEx) {

										tracker.trackEvent("CalendarURI",
												"ERROR_EVENT_PARSE_URI",
												deviceInfo, 0);
										return;
									}

									if (calendars == null) {

										tracker.trackEvent("CalendarURI",
												"ERROR_EVENT_PARSE_URI",
												deviceInfo, 0);

									} else {
										Uri eventUri = callingActivity
												.getContentResolver().insert(
														calendars, vals);
										if (eventUri == null) {

											tracker.trackEvent("CalendarURI",
													"ERROR CalSync Event NULL",
													deviceInfo, 0);

										} else {

											tracker.trackEvent("CalendarURI",
													"CalSync Event OK",
													deviceInfo, 0);

										}
									}

								}

								// Every outcome after a calendar list was found ends here, whether
								// or not the insert succeeded.
								return;

							}

							else {
								tracker.trackEvent("CalendarURI", "NoCalendarsFound",
										deviceInfo, 0);
								return;

							}

						}
					}
				} catch (Throwable addCalEx) {

					tracker.trackEvent("CalendarURI", "ERROR-addCal:"
							+ getDeviceInfo(), deviceInfo, 0);
					tracker.trackEvent("CalendarURI",
							"ERROR-addCal:" + addCalEx.getMessage(),
							deviceInfo, 0);

				}

			}

		}

	}

	public static void startSettings(Activity callingActivity) {

		Intent s = new Intent(callingActivity, Settings.class);
		callingActivity.startActivity(s);
	}

	/**
	 * Opens surveyUrl with ACTION_VIEW, handled by whatever app claims that URI; if none does,
	 * startActivity throws to the caller.
	 */
	public static void openSurvey(Activity callingActivity) {
		callingActivity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(callingActivity.getString(R.string.surveyUrl))));
	}

	/**
	 * The viewer's button closes it, back to the screen that opened the file.
	 */
	public static void handleViewerClick(WebViewHTML viewer) {
		viewer.finish();
	}

	/**
	 * Probes the short authority first and then the long one; the first query that returns a
	 * non-null cursor decides the result. An exception from a probe is logged and the next probe
	 * still runs, and null means neither answered.
	 */
	private static String getCalendarBaseUri(Activity callingActivity,
			GoogleAnalyticsTracker tracker, String deviceInfo) {
		try {

			Uri calendarsURI = Uri.parse("content://calendar/calendars");
			Cursor cur = null;
			try {
				cur = callingActivity.managedQuery(calendarsURI, null, null,
						null, null);
			}

			catch (Exception e) {
				tracker.trackEvent("CalendarURI", "No Simple Calendar", deviceInfo, 0);
			}

			if (cur != null) {
				return "content://calendar/";
			}

			calendarsURI = Uri.parse("content://com.android.calendar/calendars");
			cur = null;
			try {
				cur = callingActivity.managedQuery(calendarsURI, null, null,
						null, null);
			} catch (Exception e) {
				tracker.trackEvent("CalendarURI", "No Long Calendars", deviceInfo, 0);
			}

			if (cur != null) {
				return "content://com.android.calendar/";

			}
		} catch (Throwable uriErr) {
			tracker.trackEvent("CalendarURI",
					"ERROR-GetCalBase:" + uriErr.getMessage(), deviceInfo,
					0);
			tracker.trackEvent("CalendarURI",
					"ERROR-GetCalBase:" + Helpers.getDeviceInfo(),
					deviceInfo, 0);

		}

		return null;
	}

	/**
	 * Joins brand, product, device and SDK level with slashes; error events add this string to
	 * tell devices apart.
	 */
	public static String getDeviceInfo() {
		return Build.BRAND + "/" + Build.PRODUCT + "/" + Build.DEVICE + "/"
				+ Build.VERSION.SDK_INT;
	}

	/**
	 * Handles the menu items shared by all screens. Home and Patients both open PatientManagement;
	 * true means the item was handled here, false that the caller should deal with it.
	 */
	public static boolean handleOptionsItem(Activity callingActivity,
			MenuItem item) {
		int itemId = item.getItemId();
		boolean retVal = false;
		if (R.id.menu_home == itemId) {
			Helpers.startPatientManagement(callingActivity);
			retVal = true;

		} else if (R.id.menu_search == itemId) {
			callingActivity.onSearchRequested();
			retVal = true;

		} else if (R.id.menu_patients == itemId) {
			Helpers.startPatientManagement(callingActivity);
			retVal = true;

		} else if (R.id.menu_info == itemId) {
			InfoDialog.showInfoDialog(callingActivity);
			retVal = true;
		}

		return retVal;
	}

	/**
	 * Same items as handleOptionsItem plus Save and Delete for the current patient, which need the
	 * extra arguments; any other id returns false.
	 */
	public static boolean handleMenuItem(Activity callingActivity,
			MenuItem item, String argCat, Long argPatientId,
			DataStore argDataStore,
			GoogleAnalyticsTracker argTracker,
			String argTrackingInfo) {

		int itemId = item.getItemId();
		boolean retVal = false;
		if (R.id.menu_home == itemId) {
			Helpers.startPatientManagement(callingActivity);
			retVal = true;

		} else if (R.id.menu_search == itemId) {
			callingActivity.onSearchRequested();
			retVal = true;

		} else if (R.id.menu_patients == itemId) {
			Helpers.startPatientManagement(callingActivity);
			retVal = true;

		} else if (R.id.menu_info == itemId) {
			InfoDialog.showInfoDialog(callingActivity);
			retVal = true;

		} else if (R.id.menu_save == itemId) {
			startSaveScreen(callingActivity, argCat, argPatientId,
					argTracker, argTrackingInfo);
			retVal = true;

		} else if (R.id.menu_delete == itemId) {
			showDeletePatientDialog(callingActivity, argCat, argPatientId,
					argDataStore, argTracker, argTrackingInfo);
			retVal = true;

		}

		return retVal;
	}

	/**
	 * A build counts as paid when the paid_app_flag resource equals "1", ignoring case; each true
	 * result also sends a PAID event with the category.
	 */
	private static boolean isPaidUser(Activity callingActivity,
			String argCat, GoogleAnalyticsTracker tracker,
			String argTrackingInfo) {

		boolean paidUser = false;

		if ("1".equalsIgnoreCase(callingActivity
				.getString(R.string.paid_app_flag))) {
			paidUser = true;

			tracker.trackEvent("Upgrade", "PAID:" + argCat,
					argTrackingInfo, 0);

			return paidUser;
		} else {

			return paidUser;
		}
	}

	/**
	 * Decides whether an action on the screen named by argCat must be stopped by an upgrade
	 * prompt, and returns true exactly when a dialog was shown. A free build that finds the paid
	 * app's marker file always gets the already-installed dialog. Otherwise, for the three screen
	 * paths checked below, the action is blocked once the limit is reached or the trial has run
	 * out, or at once when argDisableEdits is set.
	 */
	public static boolean checkUpgradeLimit(Activity callingActivity,
			String argCat, DataStore argDataStore,
			GoogleAnalyticsTracker tracker,
			String argTrackingInfo, boolean argDisableEdits) {

		boolean featureDisabled = isFeatureDisabled(callingActivity);

		boolean paidUser = isPaidUser(callingActivity, argCat, tracker,
				argTrackingInfo);

		boolean launchRel = checkMarketAvailability(callingActivity, argCat,
				argDataStore, tracker, argTrackingInfo);

		boolean apkFound = hasInstalledPaidApp(callingActivity, argCat,
				tracker, argTrackingInfo);

		boolean indiaCountry = false;

		// The locale check runs only when check_india_locale is "1"; a device whose ISO3 country
		// is "IND" then skips the upgrade prompt altogether.
		if ("1".equalsIgnoreCase(callingActivity.getString(R.string.check_india_locale))) {

			String main = callingActivity.getResources().getConfiguration().locale
					.getISO3Country();
			if (main != null) {
				if ("IND".equalsIgnoreCase(main)) {
					indiaCountry = true;
				}
			}
		}

		// Before this branch, paid builds are ruled out only here, so a free build with the marker
		// file always gets this dialog.
		if (paidUser == false && apkFound) {

			AlertDialog.Builder b = new AlertDialog.Builder(callingActivity);
			b.setTitle(R.string.paid_installed_title);
			b.setCancelable(false);
			b.setPositiveButton(R.string.ok, new AlreadyInstalledListener(
					tracker, argCat, argTrackingInfo, callingActivity));
			b.setMessage(R.string.paid_installed_message);
			AlertDialog al = b.create();
			al.show();

			return true;

		}

		else if ((!featureDisabled || (featureDisabled && paidUser))
				&& paidUser == false && (launchRel || apkFound)
				&& indiaCountry == false) {

			// Like the patient cursor elsewhere, the count cursor is read in place, so fetchAll
			// must return it on a row that has a "total" column.
			Cursor c = argDataStore.fetchAll();

			callingActivity.startManagingCursor(c);

			Long totPatients = c.getLong(c
					.getColumnIndexOrThrow("total"));

			Cursor vc = argDataStore.fetchAllVisits();

			callingActivity.startManagingCursor(vc);

			Long totVisits = vc.getLong(vc
					.getColumnIndexOrThrow("total"));

			Long LIMIT_PATIENTS = null;
			Long LIMIT_VISITS = null;
			String upLim;
			String upVisitLim;

			// 2 patients and 4 visits are the limits used when the resource values cannot be
			// parsed.
			LIMIT_PATIENTS = Long.valueOf(2);
			LIMIT_VISITS = Long.valueOf(4);

			upLim = callingActivity.getString(R.string.upgrade_patient_limit);
			upVisitLim = callingActivity.getString(R.string.upgrade_visit_limit);

			// Both limits are parsed in one try, so if the visit limit is bad the patient limit is
			// reset to 2 along with it.
			try {

				LIMIT_PATIENTS = Long.parseLong(upLim);

				LIMIT_VISITS = Long.parseLong(upVisitLim);

			} catch (NumberFormatException e) {

				tracker.trackEvent("Upgrade", "ERRExcLIM:" + argCat + ":"
						+ upLim + ":" + upVisitLim, argTrackingInfo, 0);

				LIMIT_PATIENTS = Long.valueOf(2);
				LIMIT_VISITS = Long.valueOf(4);
			}

			if (LIMIT_PATIENTS == null || LIMIT_VISITS == null) {

				tracker.trackEvent("Upgrade", "ERRNulLIM:" + argCat + ":"
						+ upLim + ":" + upVisitLim, argTrackingInfo, 0);

				LIMIT_PATIENTS = Long.valueOf(2);
				LIMIT_VISITS = Long.valueOf(4);
			}

			boolean addLimitHit = false;
			boolean editPatientVisitLimitHit = false;
			boolean editVisitVisitLimitHit = false;

			// Each limit applies only to its own screen: the patient count to "/addPatientScreen",
			// the visit count to the PatientEdit and VisitEdit screen paths. With limits 2 and 4,
			// a third patient is blocked once two exist.
			if ("/addPatientScreen".equalsIgnoreCase(argCat)
					&& totPatients >= LIMIT_PATIENTS) {
				addLimitHit = true;
			}

			if (PatientEdit.screenPath.equalsIgnoreCase(argCat)
					&& totVisits >= LIMIT_VISITS) {
				editPatientVisitLimitHit = true;
			}

			if (VisitEdit.screenPath.equalsIgnoreCase(argCat)
					&& totVisits >= LIMIT_VISITS) {
				editVisitVisitLimitHit = true;
			}

			boolean limitHit = false;

			if (addLimitHit || editPatientVisitLimitHit
					|| editVisitVisitLimitHit) {
				limitHit = true;
			}

			boolean trialExpired = false;

			if (isFlagEnabled(callingActivity)) {

				SharedPreferences p = callingActivity
						.getSharedPreferences("autobuy", 0);

				Long date = p.getLong("dateLaunchForPariksha", 0);
				// 90 days = 90 * 24 * 60 * 60 * 1000 = 7,776,000,000 ms, beyond int range, hence
				// the long literals. A missing launch time reads as 0, so the trial then counts as
				// expired.
				if (System.currentTimeMillis() > (date.longValue() + (90l * 24l * 60l * 60l * 1000l))) {
					trialExpired = true;
				}
			}

			// The same trial flag also lifts the count limits, so in trial builds only the expiry,
			// argDisableEdits and the marker file decide.
			boolean byPassUpgradeNag = isFlagEnabled(callingActivity);

			if (!argDisableEdits && !apkFound
					&& (byPassUpgradeNag || !limitHit)
					&& !trialExpired) {

				tracker.trackEvent("Upgrade",
						"LimitNotHit:" + argCat + ":" + totPatients
								+ ":" + totVisits,
						argTrackingInfo, 0);
				return false;
			} else {

				AlertDialog.Builder b = new AlertDialog.Builder(
						callingActivity);
				b.setTitle(R.string.upgrade_title);
				b.setCancelable(false);
				b.setNegativeButton(R.string.upgrade_later, new UpgradeCancelListener(
						tracker, argCat, argTrackingInfo, callingActivity));
				b.setPositiveButton(R.string.upgrade_buy, new UpgradeBoughtListener(
						tracker, argCat, argTrackingInfo, callingActivity));

				// The message tells edits apart from limits: argDisableEdits gets
				// upgrade_disabled_message, a reached limit or expiry gets upgrade_limit_message.
				if (argDisableEdits) {
					b.setMessage(R.string.upgrade_disabled_message);
				} else {

					b.setMessage(R.string.upgrade_limit_message);

				}
				AlertDialog al = b.create();
				al.show();

				tracker.trackEvent("Upgrade", "ShowUpgDialog:" + argCat
						+ ":disabled:" + argDisableEdits
						+ ":hasInstalledPaidApp:" + apkFound
						+ ":addLimitHit:" + addLimitHit
						+ ":editPatientVisitLimitHit:"
						+ editPatientVisitLimitHit
						+ ":editVisitVisitLimitHit:" + editVisitVisitLimitHit,
						argTrackingInfo, 0);
				return true;
			}

		} else {

			return false;
		}

	}

	/**
	 * True when at least one installed app accepts an image capture intent, found through
	 * canResolveIntent.
	 */
	public static boolean canOpenCamera(Activity a) {

		return canResolveIntent(a, new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
	}

	/**
	 * Looks for the paid app's marker file, <app_dir>/<data_dir>/<paid_app_marker> on external
	 * storage; true only when it exists. Any error is logged with the path tried and counts as not
	 * installed.
	 */
	private static boolean hasInstalledPaidApp(Activity callingActivity,
			String argCat, GoogleAnalyticsTracker tracker,
			String argTrackingInfo) {

		boolean hasInstalledPaidApp = false;

		String p = "";

		try {
			p = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ callingActivity.getString(R.string.app_dir)
					+ File.separator
					+ callingActivity.getString(R.string.data_dir)
					+ File.separator
					+ callingActivity.getString(R.string.paid_app_marker);

			File current = new File(p);

			if (current.exists()) {
				hasInstalledPaidApp = true;

			}

			return hasInstalledPaidApp;

		} catch (Throwable upgEx) {

			tracker.trackEvent(argCat,
					"ER:hasInstalledPaidApp:" + upgEx.getMessage(),
					argTrackingInfo, 0);
			tracker.trackEvent(argCat,
					"ER:hasInstalledPaidApp:" + Helpers.getDeviceInfo(),
					argTrackingInfo, 0);
			tracker.trackEvent(argCat, "ER:hasInstalledPaidApp:" + p,
					argTrackingInfo, 0);

			return false;
		}

	}

	/**
	 * Stores the done flag under the migration preferences; commit writes it before returning, so
	 * a check right after this call already sees it.
	 */
	static void markMigrationDone(Activity callingActivity) {

		SharedPreferences prefs = callingActivity.getSharedPreferences(
				callingActivity
						.getString(R.string.migration_prefs),
				Context.MODE_PRIVATE);

		SharedPreferences.Editor prefsEditor = prefs.edit();

		prefsEditor.putBoolean(callingActivity.getString(R.string.migration_done_key),
				true);

		prefsEditor.commit();

	}

	/**
	 * Concatenates package_key_prefix with the package name.
	 */
	public static String getPackageKey(Context context) {
		return (context.getString(R.string.package_key_prefix))
				+ context.getPackageName();
	}

	/**
	 * Concatenates package_tag_prefix with the package name; addCalendarEvent adds this to every
	 * event description.
	 */
	public static String getPackageTag(Context context) {
		return (context.getString(R.string.package_tag_prefix))
				+ context.getPackageName();
	}

	/**
	 * Returns the installed versionName, "n.e" when the package is not found, or "t.e" for any
	 * other failure, so callers always get a string and the marker shows which failure occurred.
	 */
	public static String getVersionName(Context callingActivity,
			String getCategory, GoogleAnalyticsTracker tracker,
			String deviceInfo) {

		String versionName = "";

		try {

			versionName = callingActivity.getPackageManager()
					.getPackageInfo(callingActivity.getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException nnfe) {

			versionName = "n.e";
			tracker.trackEvent(getCategory, "ERR:NNF:" + nnfe.getMessage(),
					deviceInfo, 0);
			tracker.trackEvent(getCategory, "ERR:NNF:" + Helpers.getDeviceInfo(),
					deviceInfo, 0);

		} catch (Throwable ex) {

			versionName = "t.e";
			tracker.trackEvent(getCategory, "ERR:NNF:" + ex.getMessage(),
					deviceInfo, 0);
			tracker.trackEvent(getCategory, "ERR:NNF:" + Helpers.getDeviceInfo(),
					deviceInfo, 0);

		}

		return (versionName);

	}

	/**
	 * One-time offer, for paid builds only, to bring in an older automatic backup. When external
	 * storage is writable and auto17 exists in the migrate source folder, the user is asked and
	 * MigrateDatabaseListener gets both files. A missing file marks migration done at once; a
	 * non-writable card shows a retry dialog without marking it, so the next call asks again.
	 */
	public static void migrateOldBackups(Activity context,
			String getCategory, DataStore mDatastore,
			GoogleAnalyticsTracker tracker, String deviceInfo) {

		boolean paidUser = isPaidUser(context, getCategory, tracker,
				deviceInfo);
		if (!paidUser) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(
				context.getString(R.string.migration_prefs), Context.MODE_PRIVATE);

		// Once done is stored, later calls return here before touching storage.
		boolean migrationdone = prefs.getBoolean(context.getString(R.string.migration_done_key),
				false);

		if (migrationdone) {

			return;
		}

		String migrateDBPath = "";
		String migrateBackupPath = "";

		try {
			File sdCard = Environment.getExternalStorageDirectory();
			File dbPath = Environment.getDataDirectory();

			String dbDir = dbPath.getAbsolutePath();

			migrateBackupPath = sdCard.getAbsolutePath()
					+ File.separator
					+ context.getString(R.string.app_dir)
					+ File.separator
					+ context.getString(R.string.data_dir)
					+ File.separator
					+ context.getString(R.string.migrate_source_dir);

			migrateDBPath = "";

			File importBackupDir = new File(migrateBackupPath);

			if (sdCard.canWrite()) {

				migrateDBPath = dbDir + File.separator
						+ context.getPackageName() + File.separator
						+ "databases" + File.separator + "pms";

				// Same File(parent, absolute child) join as the backup methods, so the target is
				// the live database file, /data/data/<package>/databases/pms when the data
				// directory is /data.
				File currentDB = new File(dbPath, migrateDBPath);
				File importBackupDb = new File(importBackupDir, "auto17");

				if (importBackupDb.exists()) {

					AlertDialog.Builder b = new AlertDialog.Builder(context);

					b.setTitle(R.string.migrate_title);
					b.setCancelable(false);
					b.setPositiveButton(R.string.ok,
							new MigrateDatabaseListener(importBackupDb,
									currentDB, context, getCategory, tracker,
									deviceInfo, mDatastore));
					b.setNegativeButton(R.string.cancel,
							new MigrateCancelListener(context));

					b.setMessage(R.string.migrate_message);
					AlertDialog al = b.create();
					al.show();

				} else {
					// With no old backup there is nothing to offer, so the check is switched off
					// for good.
					markMigrationDone(context);

					tracker.trackEvent(getCategory,
							"ERR:MIGRATE -1015 - Auto Backup file not found",
							deviceInfo, 0);
					tracker.trackEvent(getCategory,
							"ERR:MIGRATE:1015:" + Helpers.getDeviceInfo(),
							deviceInfo, 0);

				}

			} else {

				int titleId = R.string.migrate_error_title;
				int messageId = R.string.migrate_sd_not_writable;

				AlertDialog.Builder b = new AlertDialog.Builder(context);

				b.setTitle(titleId);
				b.setCancelable(false);
				b.setPositiveButton(R.string.retry, new MigrateRetryListener(
						context, mDatastore, tracker, deviceInfo));
				b.setNegativeButton(R.string.cancel, new MigrateErrorCancelListener(
						context));
				b.setMessage(messageId);
				AlertDialog al = b.create();
				al.show();

				tracker.trackEvent(getCategory,
						"ERR:MIGRATE- 1016 -SD Card not writable",
						deviceInfo, 0);
				tracker.trackEvent(getCategory,
						"ERR:MIGRATE:1016:" + Helpers.getDeviceInfo(),
						deviceInfo, 0);

			}

		} catch (Throwable mEx) {

			// An unexpected error also marks migration done, so the error dialog shows only this
			// once.
			markMigrationDone(context);

			showBackupErrorDialog(context, R.string.migrate_error_title,
					R.string.migrate_exception, getCategory, tracker,
					"1017 -Migrate exception", deviceInfo);

			tracker.trackEvent(getCategory, "ER:MIGRATE17" + mEx.getMessage(),
					deviceInfo, 0);
			tracker.trackEvent(getCategory,
					"ER:MIGRATE17" + Helpers.getDeviceInfo(), deviceInfo, 0);
			tracker.trackEvent(getCategory, "ER:MIGRATE17" + migrateBackupPath + ":"
					+ migrateDBPath, deviceInfo, 0);

		}

	}

	/**
	 * Formats only the date part as yyyy-MM-dd, in the default time zone.
	 */
	public static String formatDate(Calendar cal) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(cal.getTime());
	}

	/**
	 * Turns a picked file's URI into a file system path. A content URI is looked up through the
	 * media store's DATA column, a file URI gives its path directly, and when the result is null
	 * or empty, including after a failed query, the URI's own path is used instead.
	 */
	public static String getPathFromUri(Context callingActivity, Uri imageUri) {

		String filePathUri = "";

		if ("content".equalsIgnoreCase(imageUri.getScheme())) {

			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			try {

				Cursor cursor = callingActivity.getContentResolver().query(
						imageUri, filePathColumn, null, null, null);

				int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);

				if ((cursor != null) && (cursor.moveToFirst())) {

					filePathUri = cursor.getString(columnIndex);

				}
				cursor.close();
			} catch (Exception e) {
			}
		} else if ("file".equalsIgnoreCase(imageUri.getScheme())) {

			filePathUri = imageUri.getPath();

		}

		if ((filePathUri == null) || "".equalsIgnoreCase(filePathUri)) {
			filePathUri = imageUri.getPath();
		}

		return filePathUri;

	}

	public static boolean isImageFile(File f) {
		String mimeType = getMimeType(f);

		if ((mimeType != null) && (mimeType.toLowerCase().startsWith("image"))) {
			return true;

		}

		return false;

	}

	public static String getMimeType(File f) {
		String type = "*/*";

		if (f != null) {

			String fileName = f.getAbsolutePath();
			Uri fileUri = Uri.fromFile(new File(fileName));
			if (fileUri != null) {

				String fileUriString = fileUri.toString();
				if (fileUriString != null) {

					// get the file extension
					int dotIndex = fileUriString.lastIndexOf(".");

					if (dotIndex != -1) {

						String ext = fileUriString.substring(dotIndex);

						ext = MimeTypeMap.getFileExtensionFromUrl(ext);
						if (ext != null) {

							// find the MIME type from the extension
							type = MimeTypeMap.getSingleton()
									.getMimeTypeFromExtension(
											ext);

							if ((type == null) || "".equalsIgnoreCase(type)) {
								type = "*/*";
							}
						}
					}
				}
			}

			return type;

		}

		return type;

	}

	/**
	 * Opens FileAttacher for one visit, with the patient and visit ids as "_pid" and "_vid".
	 */
	public static void startFileAttacher(Activity callingActivity,
			Long patientId, Long visitId) {

		Intent fa = new Intent(callingActivity, FileAttacher.class);
		fa.putExtra("_pid", patientId);
		fa.putExtra("_vid", visitId);

		callingActivity.startActivity(fa);

	}

	/**
	 * Opens a file in another app with ACTION_VIEW and a type from getMimeType. Devices matched by
	 * isKindleFire go straight to openFileWithFallback; on other devices, if no app takes the
	 * typed intent, startActivity throws and the fallback is tried after all. A null or missing
	 * file shows the FA3080 error dialog instead.
	 */
	public static void openFile(File f, Activity menuCtx, String getCategory,
			GoogleAnalyticsTracker tracker, String deviceInfo)

	{

		try {

			if (Helpers.isKindleFire()) {
				openFileWithFallback(f, menuCtx, getCategory, tracker,
						deviceInfo);
				return;

			}

			Intent viewFileIntent = new Intent(Intent.ACTION_VIEW);

			if ((f != null) && (f.exists())) {

				String fileName = f.getAbsolutePath();
				Uri fileUri = Uri.fromFile(new File(fileName));

				String mimeType = getMimeType(f);

				viewFileIntent.setDataAndType(fileUri, mimeType);

				menuCtx.startActivity(viewFileIntent);

			} else {
				showBackupErrorDialog(menuCtx,
						R.string.view_file_error_title, R.string.view_file_error_message,
						getCategory, tracker,
						"FA3080 " + "- View File Error", deviceInfo);

				tracker.trackEvent(getCategory, "ERR:ViewFile:" + f, deviceInfo,
						0);
				tracker.trackEvent(getCategory,
						"ERR:ViewFile:" + Helpers.getDeviceInfo(),
						deviceInfo, 0);

			}

		} catch (Throwable fileEx) {

			openFileWithFallback(f, menuCtx, getCategory, tracker, deviceInfo);

			tracker.trackEvent(getCategory, "ERR:ViewFile:" + fileEx.getMessage(),
					deviceInfo, 0);
			tracker.trackEvent(getCategory,
					"ERR:ViewFile:" + Helpers.getDeviceInfo(), deviceInfo,
					0);

			return;

		}

	}

	/**
	 * Builds "Start Trace: " followed by the throwable's toString and one stack frame per line,
	 * using the system line separator.
	 */
	public static String getStackTraceString(Throwable tr) {
		String NEW_LINE = System.getProperty("line.separator");
		StringBuilder result = new StringBuilder("Start Trace: ");
		result.append(tr.toString());
		result.append(NEW_LINE);

		// add each element of the stack trace
		for (StackTraceElement element : tr.getStackTrace()) {
			result.append(element);
			result.append(NEW_LINE);
		}
		return result.toString();
	}

	/**
	 * Builds the HTML for a single visit from a HistoryEntry, followed by the same settings footer
	 * as the record page but with no clinic header. details, meds and notes must be non-null,
	 * since replaceAll is called on each.
	 */
	public static String buildVisitHtml(HistoryEntry entry,
			Activity callingActivity, DataStore argDataStore) {

		StringBuffer sb = new StringBuffer("");

		String misc1 = Helpers.getSetting("MISC1", callingActivity,
				argDataStore);
		String misc2 = Helpers.getSetting("MISC2", callingActivity,
				argDataStore);
		String misc3 = Helpers.getSetting("MISC3", callingActivity,
				argDataStore);

		sb.append("<b><h3>" + callingActivity.getString(R.string.visit_label)
				+ " </h3> </b><br>");

		sb.append(entry.visitDate + "<br>");

		String details = entry.details;

		sb.append("<b>" + callingActivity.getString(R.string.details_label)
				+ "</b><br> "
				+ details.replaceAll("(\r\n|\n\r|\r|\n)", "<br>") + "<br><br>");

		String meds = entry.meds;

		sb.append("<b>" + callingActivity.getString(R.string.meds_label)
				+ "</b><br> "
				+ meds.replaceAll("(\r\n|\n\r|\r|\n)", "<br>") + "<br>");

		String notes = entry.notes;

		sb.append("<b>" + callingActivity.getString(R.string.visit_notes_label)
				+ "</b><br> "
				+ notes.replaceAll("(\r\n|\n\r|\r|\n)", "<br>") + "<br>");

		if ((misc1 != null) && !"".equalsIgnoreCase(misc1)) {

			sb.append("<br><br><br>"
					+ misc1.replaceAll("(\r\n|\n\r|\r|\n)", "<br>") + "<br>");
		}
		if ((misc2 != null) && !"".equalsIgnoreCase(misc2)) {

			sb.append(linkifyUrl(misc2, callingActivity)
					+ "<br>");
		}

		if ((misc3 != null) && !"".equalsIgnoreCase(misc3)) {

			sb.append(linkifyUrl(misc3, callingActivity)
					+ "<br>");
		}

		return sb.toString();
	}

	/**
	 * Decodes an image file at reduced size. The first pass, with inJustDecodeBounds, only fills
	 * outWidth and outHeight; the second decodes with a sample size taken from the shorter side.
	 * An unreadable file gives -1 sizes, no scaling and a null result.
	 */
	public static Bitmap decodeSampledBitmap(String file, int reqWidth,
			int reqHeight) {
		Bitmap resizedBmp = null;

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		resizedBmp = BitmapFactory.decodeFile(file, options);

		// Calculate inSampleSize
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// scale by the shorter side of the image
			if (width > height) {
				// Example: a 3000 x 2000 image asked for 300 x 300 is wider than tall, so 2000 /
				// 300 = 6.67 rounds to 7. BitmapFactory rounds the sample size down to a power of
				// two, so it decodes at 4, about 750 x 500.
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		resizedBmp = BitmapFactory.decodeFile(file, options);

		return resizedBmp;
	}

	/**
	 * Clears both saved camera paths, MainCameraFilePath and MainCameraFilePathSmall; commit
	 * writes them before the next screen starts.
	 */
	public static void clearMainPhotoPrefs(Activity context) {
		SharedPreferences photoPreferences = context.getSharedPreferences(
				"MainPhotoSharedPref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = photoPreferences.edit();
		prefsEditor.putString("MainCameraFilePath", "");
		prefsEditor.putString("MainCameraFilePathSmall", "");
		prefsEditor.commit();

	}

	/**
	 * Opens a chooser for any image picker; the result comes back to the calling activity's
	 * onActivityResult with request code 1.
	 */
	public static void startImagePicker(Activity callingActivity) {
		Intent imageImport = new Intent(Intent.ACTION_GET_CONTENT);
		imageImport.setType("image/*");
		callingActivity.startActivityForResult(Intent.createChooser(imageImport,
				callingActivity.getString(R.string.choose_image)),
				1);

	}

	/**
	 * Sets up the ad area at the top of a screen. Nothing happens unless show_ads is "Y". Then any
	 * ad_mode other than "N" only shows the upgrade button, and only when checkMarketAvailability
	 * is true; with "N" a banner is loaded into ad_container. Any failure, such as a missing view,
	 * is logged and the screen carries on without ads.
	 */
	public static void setupAds(Activity context,
			GoogleAnalyticsTracker tracker, String getCategory,
			DataStore mDatastore, String deviceInfo)

	{

		try {

			String showAds = context.getString(R.string.show_ads);

			if (showAds == null) {

				return;
			}
			if (!"Y".equalsIgnoreCase(showAds)) {

				return;
			}

			String adMode = context.getString(R.string.ad_mode);

			// any mode other than "N" shows the upgrade button instead of ads
			if ((adMode != null) && !"N".equalsIgnoreCase(adMode)) {

				if (checkMarketAvailability(context, getCategory, mDatastore,
						tracker, deviceInfo)) {

					Button upgradeButton = (Button) context
							.findViewById(R.id.upgrade_button);
					// The button is shown only when the market check is true; otherwise it keeps
					// whatever visibility the layout gave it.
					upgradeButton.setVisibility(View.VISIBLE);

					upgradeButton.setOnClickListener(new UpgradeBoughtViewListener(
							tracker, getCategory, deviceInfo, context));
				}

				return;
			}

			com.google.ads.AdRequest adRequest = new com.google.ads.AdRequest();
			adRequest.addTestDevice(com.google.ads.AdRequest.TEST_EMULATOR); // Emulator

			adRequest.addTestDevice("E9DEF90BCB90CF55CC840B1C5F6388B9");

			adRequest.addTestDevice("F3650EA00086969631B9617B18E2481D");

			AdView adView = null;

			// Create the adView
			adView = new AdView(context, com.google.ads.AdSize.BANNER,
					context.getString(R.string.ad_unit_id));

			LinearLayout adContainer = (LinearLayout) context
					.findViewById(R.id.ad_container);

			ViewGroup.LayoutParams layout = adContainer.getLayoutParams();
			// The container's height is set to the banner's height before the view is added, so
			// the layout keeps room for one banner.
			layout.height = com.google.ads.AdSize.BANNER.getHeight();

			// HouseAdBanner gets the ad view, so it can react to the ad's load events.
			adView.setAdListener(new HouseAdBanner(context, tracker, getCategory, deviceInfo, adView));

			adContainer.addView(adView);
			// Initiate a generic request to load it with an ad
			adView.loadAd(adRequest);

		} catch (Throwable adsEx) {

			tracker.trackEvent(getCategory, "ERR:ADS" + adsEx.getMessage(),
					deviceInfo, 0);
			tracker.trackEvent(getCategory, "ERR:ADS" + Helpers.getDeviceInfo(),
					deviceInfo, 0);

		}

	}

	/**
	 * Releases the three per-screen resources; each is skipped when null, so a screen that never
	 * set one up can still call this.
	 */
	public static void releaseResources(DataStore mDatastore,
			GoogleAnalyticsTracker tracker, AdView adView) {

		if (mDatastore != null) {
			mDatastore.close();
		}
		if (tracker != null) {
			tracker.stop();
		}
		if (adView != null) {
			adView.destroy();
		}
	}

	/**
	 * Rebuilds settingsCache from the SETTINGS rows. A null or empty cursor leaves an empty map,
	 * which is not null, so getSetting then returns "" for every key and does not reload on its
	 * own.
	 */
	public static void loadSettings(Activity context, DataStore mDataStore) {

		Cursor c = mDataStore.fetchByName("SETTINGS");
		context.startManagingCursor(c);

		Helpers.settingsCache = new HashMap();
		if ((c != null) && c.moveToFirst()) {

			do {
				String name = c.getString(c
						.getColumnIndex("prop_name"));
				String value = c.getString(c
						.getColumnIndex("prop_value"));
				Helpers.settingsCache.put(name, value);

			} while (c.moveToNext());
		}

	}

	/**
	 * Returns the cached setting, loading the cache only on the first call; a missing key or a
	 * null value comes back as "", never null.
	 */
	public static String getSetting(String settingType, Activity context,
			DataStore mDataStore) {
		if (Helpers.settingsCache == null) {
			loadSettings(context, mDataStore);
		}
		String propertyValue = (String) Helpers.settingsCache.get(settingType);
		if (propertyValue == null) {
			propertyValue = "";
		}
		return propertyValue;
	}

	public static String replaceTemplateTokens(String smsMessage,
			HashMap params, Activity context, DataStore mDataStore) {
		String parsedMessage = "";
		if (smsMessage == null) {
			parsedMessage = "";
			return parsedMessage;
		}
		loadSettings(context, mDataStore);

		parsedMessage = smsMessage
				.replace("@name",
						params.get("@name") == null ? "" : (String) params
								.get("@name"))
				.replace("@time",
						params.get("@time") == null ? "" : (String) params
								.get("@time"))
				.replace("@balance",
						params.get("@balance") == null ? "" : (String) params
								.get("@balance"))
				.replace(
						"@doctor",
						Helpers.getSetting("NAME", context,
								mDataStore))
				.replace(
						"@clinic",
						Helpers.getSetting("CLINIC_NAME", context,
								mDataStore))
				.replace(
						"@heading",
						Helpers.getSetting("HEADING", context,
								mDataStore))
				.replace(
						"@address1",
						Helpers.getSetting("CLINIC_ADDRESS1", context,
								mDataStore))
				.replace(
						"@address2",
						Helpers.getSetting("CLINIC_ADDRESS2", context,
								mDataStore))
				.replace(
						"@officephones",
						Helpers.getSetting("CLINIC_OFFICE_PHONES", context,
								mDataStore))
				.replace(
						"@mobilephones",
						Helpers.getSetting("CLINIC_MOBILE_PHONES", context,
								mDataStore))
				.replace(
						"@mission",
						Helpers.getSetting("MISSION", context,
								mDataStore))
				.replace(
						"@esign",
						Helpers.getSetting("ESIGN", context,
								mDataStore))
				.replace(
						"@hours",
						Helpers.getSetting("HOURS", context,
								mDataStore))
				.replace(
						"@currency",
						Helpers.getSetting("CURRENCY", context,
								mDataStore))
				.replace(
						"@misc1",
						Helpers.getSetting("MISC1", context,
								mDataStore))
				.replace(
						"@misc2",
						Helpers.getSetting("MISC2", context,
								mDataStore))

				.replace(
						"@misc3",
						Helpers.getSetting("MISC3", context,
								mDataStore));
		return parsedMessage;
	}

	/**
	 * Turns a whole footer line into one link when it contains "http" and the primary match text,
	 * or else the secondary one; the link text comes from the matching resource and the line
	 * itself becomes the href. A null line or one that matches neither is returned unchanged.
	 */
	private static String linkifyUrl(String line, Activity context) {

		if (line != null && line.contains("http")
				&& line.contains(context.getString(R.string.link_match_primary))) {

			line = "<a href=" + line + ">"
					+ context.getString(R.string.link_text_primary) + "</a>";

		}

		else if (line != null && line.contains("http")
				&& line.contains(context.getString(R.string.link_match_secondary))) {

			line = "<a href=" + line + ">"
					+ context.getString(R.string.link_text_secondary) + "</a>";

		}
		return line;
	}

	/**
	 * Reports whether the app may be offered on the market, from the MARKET row's stored status.
	 * Only "APP_NOT_AVAILABLE" gives false; "APP_AVAILABLE", any other non-empty status, an empty
	 * status and "CHECK_AGAIN" all give true, and the first, the empty and "CHECK_AGAIN" also
	 * start a new check through MarketAvailability. With check_market not "Y" no lookup is made
	 * and the answer is true.
	 */
	public static boolean checkMarketAvailability(Activity callingActivity,
			String argCat, DataStore argDataStore,
			GoogleAnalyticsTracker tracker,
			String argTrackingInfo) {

		boolean available;

		if ("Y".equalsIgnoreCase(callingActivity.getString(R.string.check_market))) {

			String marketStatus = "";

			Cursor c = argDataStore.fetchByName("MARKET");
			callingActivity.startManagingCursor(c);

			if ((c != null) && c.moveToFirst()) {
				marketStatus = c.getString(c.getColumnIndex("prop_value"));
			}

			if ("APP_NOT_AVAILABLE".equals(marketStatus)) {

				MarketAvailability.checkMarketAvailability(callingActivity, argDataStore,
						tracker, argTrackingInfo);
				tracker.trackEvent("Upgrade", "MktAvailability:" + argCat + ":"
						+ marketStatus, argTrackingInfo, 0);
				available = false;

			} else if ("APP_AVAILABLE".equals(marketStatus)) {

				tracker.trackEvent("Upgrade", "MktAvailability:" + argCat + ":"
						+ marketStatus, argTrackingInfo, 0);
				available = true;

			} else if ((marketStatus != null) && !"".equals(marketStatus)
					&& !"CHECK_AGAIN".equals(marketStatus)) {

				tracker.trackEvent("Upgrade", "ERRMktAvailability:" + argCat + ":"
						+ marketStatus, argTrackingInfo, 0);
				available = true;

			} else {

				// status not known yet, check again
				tracker.trackEvent("Upgrade", "MktAvailability:" + argCat + ":"
						+ marketStatus, argTrackingInfo, 0);
				MarketAvailability.checkMarketAvailability(callingActivity, argDataStore,
						tracker, argTrackingInfo);
				available = true;
			}

		} else {
			available = true;
		}

		return available;
	}

	/**
	 * Sets the activity's theme from the COLOR_THEME setting. setTheme only affects views created
	 * after it, so this has to run before the layout is inflated. A value matching none of the six
	 * theme names falls back to the default theme and is logged.
	 */
	public static void applyColorTheme(Activity callingActivity,
			String argCat, DataStore argDataStore,
			GoogleAnalyticsTracker tracker,
			String argTrackingInfo) {

		String colorTheme = Helpers.getSetting("COLOR_THEME",
				callingActivity, argDataStore);

		if (callingActivity.getString(R.string.color_theme_default).equals(colorTheme)) {
			callingActivity.setTheme(R.style.ColorThemeDefault);
		} else if (callingActivity.getString(R.string.color_theme_2).equals(colorTheme)) {
			callingActivity.setTheme(R.style.ColorTheme2);
		} else if (callingActivity.getString(R.string.color_theme_3).equals(colorTheme)) {
			callingActivity.setTheme(R.style.ColorTheme3);
		} else if (callingActivity.getString(R.string.color_theme_4).equals(colorTheme)) {
			callingActivity.setTheme(R.style.ColorTheme4);
		} else if (callingActivity.getString(R.string.color_theme_5).equals(colorTheme)) {
			callingActivity.setTheme(R.style.ColorTheme5);
		} else if (callingActivity.getString(R.string.color_theme_6).equals(colorTheme)) {
			callingActivity.setTheme(R.style.ColorTheme6);
		} else {
			callingActivity.setTheme(R.style.ColorThemeDefault);
			tracker.trackEvent("SetColorMethod", "ERRUNKNOWNTheme:" + argCat + ":"
					+ colorTheme, argTrackingInfo, 0);
		}
	}

	/**
	 * Copies an attachment into this visit's folder under the reports tree, choosing the images,
	 * videos, audio or misc subfolder by MIME type. It returns the new path when the copy succeeds
	 * and the original path otherwise, so callers can always store the result; an existing file of
	 * the same name is overwritten.
	 */
	public static String copyAttachmentToPatientDir(String filePath,
			Long patientId, Long visitId, Activity callingActivity,
			String getCategory, GoogleAnalyticsTracker tracker,
			String deviceInfo) {

		File source = new File(filePath);
		String fileName = source.getName();

		// A path ending in a separator has an empty name; nothing is copied and the path is
		// returned unchanged.
		if ("".equals(fileName)) {

			tracker.trackEvent(getCategory, "ERREmptyFileName:" + filePath,
					deviceInfo, 0);

		} else {

			File sdCard = Environment.getExternalStorageDirectory();

			String typeDir;

			if (isImageFile(source)) {
				typeDir = callingActivity.getString(R.string.images_dir);
			} else {
				String mimeType = getMimeType(source);
				if (mimeType != null ? mimeType.toLowerCase().startsWith("video") : false) {
					typeDir = callingActivity.getString(R.string.videos_dir);
				} else {
					String mimeType2 = getMimeType(source);
					if (mimeType2 != null ? mimeType2.toLowerCase().startsWith("audio") : false) {
						typeDir = callingActivity.getString(R.string.audio_dir);
					} else {
						// Files that are neither image, video nor audio go to misc, and the path
						// is logged.
						typeDir = callingActivity.getString(R.string.misc_dir);
						tracker.trackEvent(getCategory, "ERRMISCFileName:" + filePath,
								deviceInfo, 0);
					}
				}
			}

			// Same layout that buildPatientRecord links to:
			// <app_dir>/<reports_dir>/<patient_dir_prefix><pid>/<visit_dir_prefix><vid>/<attachments_dir>/<type>.
			String destDirPath = sdCard.getAbsolutePath() + File.separator
					+ callingActivity.getString(R.string.app_dir) + File.separator
					+ callingActivity.getString(R.string.reports_dir) + File.separator
					+ callingActivity.getString(R.string.patient_dir_prefix) + patientId
					+ File.separator
					+ callingActivity.getString(R.string.visit_dir_prefix) + visitId
					+ File.separator
					+ callingActivity.getString(R.string.attachments_dir)
					+ File.separator + typeDir;

			File destDir = new File(destDirPath);
			destDir.mkdirs();

			String destPath = new File(destDir, fileName).getAbsolutePath();

			if (copyFile(filePath, destPath, getCategory, tracker, deviceInfo)) {
				filePath = destPath;
			}
		}

		return filePath;
	}

	/**
	 * Copies one file byte for byte and returns true only when the copy and both closes succeed.
	 * It needs external storage to be writable and the source to exist; each failure is logged and
	 * returns false.
	 */
	private static boolean copyFile(String sourcePath, String destPath,
			String getCategory, GoogleAnalyticsTracker tracker,
			String deviceInfo) {

		boolean copied = false;

		if (Environment.getExternalStorageDirectory().canWrite()) {

			File source = new File(sourcePath);
			File dest = new File(destPath);

			if (source.exists()) {

				FileInputStream fis = null;
				FileOutputStream fos = null;

				try {
					fis = new FileInputStream(source);
					fos = new FileOutputStream(dest);

					byte[] buf = new byte[1024];
					int len;
					// read returns -1 at end of file, which ends the loop; each chunk is at most
					// 1024 bytes.
					while ((len = fis.read(buf)) >= 0) {
						fos.write(buf, 0, len);
					}

				} catch (Throwable copyEx) {
					tracker.trackEvent(getCategory, "ERR:copyFile:" + copyEx.getMessage(),
							deviceInfo, 0);
					tracker.trackEvent(getCategory, "ERR:copyFile:" + Helpers.getDeviceInfo(),
							deviceInfo, 0);
					return copied;

				} finally {
					try {
						if (fis != null) {
							fis.close();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (Throwable closeEx) {
						tracker.trackEvent(getCategory,
								"ERR:copyFileFinaly:" + closeEx.getMessage(),
								deviceInfo, 0);
						tracker.trackEvent(getCategory,
								"ERR:copyFileFinaly:" + Helpers.getDeviceInfo(),
								deviceInfo, 0);
						return copied;
					}
				}

				tracker.trackEvent(getCategory, "copyFileSuccess", deviceInfo, 0);
				copied = true;

			} else {
				tracker.trackEvent(getCategory, "ERR:copyFile:Source File does not exist:"
						+ source, deviceInfo, 0);
			}

		} else {
			tracker.trackEvent(getCategory, "9002  SD Card not writable", deviceInfo, 0);
		}

		return copied;
	}

	/**
	 * Picks an account name that looks like an email address: the first one containing "gmail" is
	 * returned at once, otherwise the last matching name, or "" when none match or the system is
	 * older than FROYO.
	 */
	public static String getAccountEmail(Activity callingActivity) {

		String accountName = "";

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

			Pattern emailPattern = Patterns.EMAIL_ADDRESS;

			for (Account account : AccountManager.get(callingActivity).getAccounts()) {
				if (emailPattern.matcher(account.name).matches()) {
					accountName = account.name;
					// prefer a Gmail account
					if (accountName.contains("gmail")) {
						return accountName;
					}
				}
			}
		}

		return accountName;
	}

	/**
	 * Sets fonts on a whole view tree, recursing into nested groups. A leaf tagged "bold", in any
	 * case, gets boldFont and every other leaf gets regularFont; views that are not text views are
	 * left unchanged.
	 */
	public static void applyFonts(ViewGroup group) {

		for (int i = 0; i < group.getChildCount(); i++) {

			View child = group.getChildAt(i);

			if (child instanceof ViewGroup) {
				applyFonts((ViewGroup) child);
			} else if (child != null) {

				Typeface font;

				// views tagged "bold" get the bold font
				if (child.getTag() != null
						&& child.getTag().toString().toLowerCase().equals("bold")) {
					font = Helpers.boldFont;
				} else {
					font = regularFont;
				}

				// EditText, RadioButton and CheckBox all extend TextView, so this first branch
				// sets their typeface.
				if (child instanceof TextView) {
					((TextView) child).setTypeface(font);
				} else if (child instanceof EditText) {
					((EditText) child).setTypeface(font);
				} else if (child instanceof RadioButton) {
					((RadioButton) child).setTypeface(font);
				} else if (child instanceof CheckBox) {
					((CheckBox) child).setTypeface(font);
				}
			}
		}
	}

	/**
	 * Masks out the screen size bits and compares them to LARGE, so large and extra-large screens
	 * count as tablets.
	 */
	public static boolean isTablet(Context ctx) {

		boolean isTab = (((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE));

		return isTab;
	}

	/**
	 * True when the trial_flag resource is "Y", ignoring case; checkUpgradeLimit uses it both to
	 * turn on the 90-day expiry and to lift the count limits.
	 */
	public static boolean isFlagEnabled(Context context) {

		if ("Y".equalsIgnoreCase(context.getString(R.string.trial_flag))) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Device family test. A manufacturer and model pair that matches exactly qualifies, and so
	 * does any model containing "kf" in any mix of case, or "kindle" as Kindle, kindle or KINDLE;
	 * model "KFXY" matches through "KF". A null model is treated as empty.
	 */
	public static boolean isKindleFire() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model == null) {
			model = "";
		}

		if ("Amazon".equalsIgnoreCase(manufacturer)
				&& "Kindle Fire".equalsIgnoreCase(model)) {
			return true;

		} else if (model.contains("KF") || model.contains("kf")
				|| model.contains("Kf") || model.contains("kF")
				|| model.contains("kindle") || model.contains("KINDLE")
				|| model.contains("Kindle")) {

			return true;

		} else {
			return false;
		}

	}

	/**
	 * Joins aid_prefix with the aid; a null aid becomes "Empty AID" and a null prefix becomes "".
	 */
	public static String buildAidString(Context ctx, String aid) {

		if (aid == null) {
			aid = "Empty AID";
		}

		String prefix = ctx.getString(R.string.aid_prefix);

		if (prefix == null) {
			prefix = "";
		}

		return prefix + aid;
	}

	/**
	 * Tries three ways to open a file, each only when the one before it throws. First a plain
	 * ACTION_VIEW with no MIME type; then the same with the first "/mnt/" in the path replaced by
	 * "/", so /mnt/sdcard/a.pdf becomes /sdcard/a.pdf; then the app's own WebViewHTML with the
	 * file URI as FILE_TO_VIEW. A missing file at any step shows the FA3080 dialog, and a failing
	 * last step shows FA3081.
	 */
	private static void openFileWithFallback(File f, Activity menuCtx,
			String getCategory, GoogleAnalyticsTracker tracker,
			String deviceInfo)

	{

		try {

			if ((f != null) && (f.exists())) {

				String fileName = f.getAbsolutePath();
				File ff = new File(fileName);
				Uri fileUri = Uri.fromFile(ff);

				Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);
				menuCtx.startActivity(intent);

				return;

			} else {
				showBackupErrorDialog(menuCtx,
						R.string.view_file_error_title, R.string.view_file_error_message,
						getCategory, tracker,
						"FA3080 " + "- View File Error", deviceInfo);
				tracker.trackEvent(getCategory, "ERR:ViewFile:" + f, deviceInfo, 0);
				tracker.trackEvent(getCategory,
						"ERR:ViewFile:" + Helpers.getDeviceInfo(), deviceInfo,
						0);
			}

		} catch (Throwable fileEx) {

			try {

				if ((f != null) && (f.exists())) {
					String fileName = f.getAbsolutePath();
					fileName = fileName.replaceFirst("/mnt/", "/");
					File ff = new File(fileName);
					Uri fileUri = Uri.fromFile(ff);

					Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);
					menuCtx.startActivity(intent);

				} else {
					showBackupErrorDialog(menuCtx,
							R.string.view_file_error_title, R.string.view_file_error_message,
							getCategory, tracker,
							"FA3080 " + "- View File Error", deviceInfo);
					tracker.trackEvent(getCategory, "ERR:ViewFile:" + f, deviceInfo, 0);
					tracker.trackEvent(getCategory,
							"ERR:ViewFile:" + Helpers.getDeviceInfo(),
							deviceInfo, 0);

				}
			} catch (Throwable fileEx2) {

				// try viewer
				try {

					if ((f != null) && (f.exists())) {
						String fileName = f.getAbsolutePath();

						File ff = new File(fileName);
						Uri fileUri = Uri.fromFile(ff);
						Intent intent = new Intent(menuCtx,
								WebViewHTML.class);
						intent.putExtra("FILE_TO_VIEW",
								fileUri.toString());
						menuCtx.startActivity(intent);

					} else {
						showBackupErrorDialog(menuCtx,
								R.string.view_file_error_title, R.string.view_file_error_message,
								getCategory, tracker,
								"FA3080 " + "- View File Error", deviceInfo);
						tracker.trackEvent(getCategory, "ERR:ViewFile:" + f,
								deviceInfo, 0);
						tracker.trackEvent(getCategory,
								"ERR:ViewFile:" + Helpers.getDeviceInfo(),
								deviceInfo, 0);

					}

				} catch (Throwable webEx) {

					showBackupErrorDialog(menuCtx,
							R.string.view_file_error_title, R.string.view_file_error_message,
							getCategory, tracker,
							"FA3081 " + "- View File Error", deviceInfo);

					tracker.trackEvent(getCategory,
							"ERR:ViewFileWebview:" + webEx.getMessage(),
							deviceInfo, 0);
					tracker.trackEvent(getCategory, "ERR:ViewFileWebview:"
							+ Helpers.getDeviceInfo(), deviceInfo,
							0);

				}

				// These events run after the viewer attempt, whether or not it worked, and record
				// why the second step failed.
				tracker.trackEvent(getCategory,
						"ERR:ViewFileBrowserNO_MNT:"
								+ fileEx2.getMessage(), deviceInfo, 0);
				tracker.trackEvent(getCategory,
						"ERR:ViewFileBrowserNO_MNT:"
								+ Helpers.getDeviceInfo(), deviceInfo, 0);

			}

			// Logged after the later attempts, with the reason the first plain view failed.
			tracker.trackEvent(getCategory,
					"ERR:ViewFileBrowser:" + fileEx.getMessage(), deviceInfo, 0);
			tracker.trackEvent(getCategory,
					"ERR:ViewFileBrowser:" + Helpers.getDeviceInfo(),
					deviceInfo, 0);

		}

	}

	/**
	 * Asks the package manager for activities that take the intent with the default category; true
	 * when there is at least one.
	 */
	public static boolean canResolveIntent(Context context, Intent intent) {
		boolean retVal = false;

		PackageManager packageManager = context.getPackageManager();

		if (packageManager != null) {
			List<ResolveInfo> list = packageManager.queryIntentActivities(
					intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list != null && list.size() > 0) {
				retVal = true;
			}

		}

		return retVal;
	}

	/**
	 * True when the feature_disabled_flag resource is "1", ignoring case.
	 */
	public static boolean isFeatureDisabled(Activity callingActivity) {

		boolean disabled = false;

		if ((callingActivity.getString(R.string.feature_disabled_flag)).equalsIgnoreCase("1")) {
			disabled = true;
		}

		return disabled;
	}

	/**
	 * Blocks adding patients once the total reaches the subscription limit. The limit comes from
	 * subscribe_patient_limit, or 100 when that cannot be parsed, and the total from the count
	 * cursor returned by fetchAll, read in place. It returns true exactly when the subscribe
	 * dialog was shown.
	 */
	public static boolean checkSubscriptionLimit(Activity callingActivity,
			String getCategory, DataStore mDataStore,
			GoogleAnalyticsTracker tracker,
			String getSubscriptionAlias) {

		Cursor c = mDataStore.fetchAll();

		callingActivity.startManagingCursor(c);

		Long totPatients = c.getLong(c
				.getColumnIndexOrThrow("total"));

		Long LIMIT_PATIENTS = null;

		LIMIT_PATIENTS = Long.valueOf(100);

		String upLim = callingActivity.getString(R.string.subscribe_patient_limit);

		try {

			LIMIT_PATIENTS = Long.parseLong(upLim);

		} catch (NumberFormatException e) {

			tracker.trackEvent("Subscribe", "ERRExcLIM:" + getCategory + ":"
					+ upLim, getSubscriptionAlias, 0);

			LIMIT_PATIENTS = Long.valueOf(100);

		}

		if (LIMIT_PATIENTS == null) {

			tracker.trackEvent("Subscribe", ":ERRNulLIM:" + getCategory + ":"
					+ upLim, getSubscriptionAlias, 0);

			LIMIT_PATIENTS = Long.valueOf(100);
		}

		boolean addLimitHit = false;

		// Both sides are Long, and >= unboxes them, so the numbers are compared by value: with a
		// limit of 100, the dialog appears once 100 patients exist.
		if (totPatients >= LIMIT_PATIENTS) {
			addLimitHit = true;
		}

		if (addLimitHit) {

			AlertDialog.Builder b = new AlertDialog.Builder(callingActivity);
			b.setTitle(R.string.subscribe_title);
			b.setCancelable(false);
			b.setNegativeButton(R.string.subscribe_later, new SubscribeCancelListener(
					tracker, getCategory, getSubscriptionAlias, callingActivity));
			b.setPositiveButton(R.string.subscribe_now, new SubscribeBoughtListener(
					tracker, getCategory, getSubscriptionAlias, callingActivity));

			b.setMessage(R.string.subscribe_message);
			AlertDialog al = b.create();
			al.show();

			tracker.trackEvent("Subscribe", "ShowUpgDialog:" + getCategory
					+ ":addLimitHit:" + addLimitHit + " :TOT:" + totPatients,
					getSubscriptionAlias, 0);

			return true;
		} else {

			tracker.trackEvent("Subscribe", ":LimitNotHit:" + getCategory + ":"
					+ totPatients, getSubscriptionAlias, 0);

			return false;
		}

	}

	/**
	 * Stores the subscribe done flag; mode 0 is MODE_PRIVATE, and commit writes before returning.
	 */
	public static void markSubscribeDone(Activity callingActivity) {

		SharedPreferences prefs = callingActivity.getSharedPreferences(
				callingActivity
						.getString(R.string.subscribe_prefs),
				0);

		SharedPreferences.Editor prefsEditor = prefs.edit();

		prefsEditor.putBoolean(
				callingActivity.getString(R.string.subscribe_done_key), true);

		prefsEditor.commit();

	}

	/**
	 * Returns installedByAajoba. When check_first_install_flag is "1" it is true if the package's
	 * first install time is before the cutoff parsed from first_install_cutoff with pattern
	 * dd-M-yyyy hh:mm:ss, false otherwise. With the flag off the result is false. A cutoff that
	 * fails to parse returns true at once, and a package that cannot be found also leaves true.
	 */
	public static boolean checkFirstInstallDate(Activity callingActivity,
			String getCategory, GoogleAnalyticsTracker tracker,
			String getTrackingAlias) {

		boolean installedByAajoba = true;

		boolean isTrue = "1".equalsIgnoreCase(callingActivity
				.getString(R.string.check_first_install_flag));

		if (isTrue) {

			try {

				PackageInfo packageInfo = callingActivity.getPackageManager()
						.getPackageInfo(callingActivity.getPackageName(), 0);

				long firstInstallTime = packageInfo.firstInstallTime;

				SimpleDateFormat df = new SimpleDateFormat(
						"dd-M-yyyy hh:mm:ss");

				String dateString = callingActivity.getString(R.string.first_install_cutoff);

				Date cutoffDate = new Date();

				try {

					cutoffDate = df.parse(dateString);

				} catch (ParseException e) {
					tracker.trackEvent("Subscribe", "ShowUpgDialog:" + getCategory
							+ ":ifAajoba:" + dateString, getTrackingAlias,
							0);
					return installedByAajoba;

				}

				// convert that date to milliseconds

				long cutoffEpoch = cutoffDate.getTime();

				// Both values are milliseconds since the epoch, so a plain long comparison
				// decides; an install at the cutoff moment itself counts as after it.
				if (firstInstallTime < cutoffEpoch) {
					installedByAajoba = true;
					tracker.trackEvent("Subscribe", "ShowUpgDialog:" + getCategory
							+ ":ifAajoba:YES:FirstInstall=" + firstInstallTime
							+ ":" + cutoffEpoch, getTrackingAlias, 0);

				} else {

					installedByAajoba = false;
					tracker.trackEvent("Subscribe", "ShowUpgDialog:" + getCategory
							+ ":ifAajoba:NO:FirstInstall=" + firstInstallTime
							+ ":" + cutoffEpoch, getTrackingAlias, 0);

				}

			} catch (PackageManager.NameNotFoundException e) {

			}

		} else {
			installedByAajoba = false;
		}

		return installedByAajoba;
	}

}
