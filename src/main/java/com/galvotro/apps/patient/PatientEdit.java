/*
 * Drives the screen that edits one patient record and one visit record. onCreate resolves the
 * patient and visit ids from saved state or intent extras, binds views to listener objects and
 * calls populateFields, which copies the patient row and then the visit row into the fields.
 * onResume reloads them, while onPause and onSaveInstanceState call saveFields, which inserts or
 * updates both rows and may add a calendar event for the appointment. takePhoto and
 * pickGalleryImage create a paired image and thumbnail file and record both paths in the
 * MainPhotoSharedPref preferences. onActivityResult rereads those paths, gets the full image into
 * place, writes the thumbnail and saves, with photoUri tying the thumbnail to the patient row.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings.Secure;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

/**
 * The appt* fields hold the appointment stored on the visit, while the pick* fields seed the
 * picker dialogs and also record the appointment last sent to the calendar, which saveFields
 * compares against.
 */
public class PatientEdit extends Activity {
	/**
	 * Used as the analytics page path and handed to the helpers for data store lookup, theming,
	 * the upgrade check and menu handling.
	 */
	public static String screenPath = "/editPatientScreen";

	protected DataStore dbHelper;
	protected EditText nameField;
	protected EditText surnameField;
	protected EditText phoneField;
	protected EditText detailsField;
	protected EditText medsField;
	protected TextView lastBalanceField;
	protected EditText feesField;
	protected EditText paymentField;
	protected TextView currentBalanceField;
	protected TextView dateView;
	protected EditText dobAgeField;
	protected RadioGroup sexGroup;
	protected EditText emailField;
	protected EditText addressField;
	protected EditText homePhoneField;
	protected EditText workPhoneField;
	protected EditText notesField;
	protected EditText visitNotesField;

	/**
	 * null means no row exists yet: onCreate maps a 0 extra to null, saveFields fills in the id
	 * returned by an insert, and onSaveInstanceState then carries it across recreation.
	 */
	protected Long patientId;
	protected Long visitId;

	private TextView headerText;

	protected TextView apptDateText;

	/**
	 * A year of 0 marks a visit with no appointment; populateFields and saveFields both test the
	 * year alone. showApptDate passes apptMonth straight to Calendar.set, so it is read as a
	 * zero-based month (0 is January).
	 */
	protected int apptYear;
	protected int apptMonth;
	protected int apptDay;
	protected int apptHour;
	protected int apptMinute;

	/**
	 * Seeded a week ahead in onCreate, or from the stored appointment in populateFields, and
	 * handed to the dialogs in onCreateDialog.
	 */
	protected int pickYear;
	protected int pickDay;
	protected int pickMonth;
	protected int pickHour;
	protected int pickMinute;

	protected ImageView photoView;

	protected Button dateButton;
	protected Button scheduleButton;

	public String pageTitle = "Edit Patient";

	protected String resumeScreenPath = "/editPatientScreenResume";
	protected String cameraScreenPath = "/editPatientScreenCamera";

	protected GoogleAnalyticsTracker tracker;

	/**
	 * Built at field initialization with this activity, so they exist before onCreate runs;
	 * onCreateDialog passes them to the date and time dialogs.
	 */
	protected DatePickerDialog.OnDateSetListener dateSetListener = new PatientEditDateListener(
			this);

	protected TimePickerDialog.OnTimeSetListener timeSetListener = new PatientEditTimeListener(
			this);

	/**
	 * String form of the photo's Uri as stored in the patient row; empty means no photo. Once a
	 * thumbnail is loaded, loadThumbnail points it at the thumbnail's file Uri.
	 */
	protected String photoUri = "";
	protected String androidId = "";
	/**
	 * Paths of the full image and its thumbnail for the latest capture or pick. They are mirrored
	 * in MainPhotoSharedPref so the values survive if the activity is recreated while the camera
	 * or picker is in front.
	 */
	protected String cameraFilePath = "";
	protected String cameraFileSmallPath = "";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		androidId = Secure.getString(getBaseContext().getContentResolver(),
				Secure.ANDROID_ID);
		// The raw secure-settings id is passed through Helpers.buildAidString, and the result is
		// the label on most tracker events and an argument to the helper calls.
		androidId = Helpers.buildAidString(this, androidId);

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(getString(R.string.ga_account_id), this);
		// The tracker must exist before this call, which takes it as an argument, as do the theme,
		// upgrade and ad helpers below.
		dbHelper = DataStoreProvider.getDataStore(this, screenPath, tracker,
				androidId);
		Helpers.applyColorTheme(this, screenPath, dbHelper, tracker, androidId);
		setContentView(R.layout.patient_edit);
		setTitle(R.string.edit_patient_title);

		Helpers.applyFonts((ViewGroup) findViewById(R.id.edit_patield));

		Button cameraButton = (Button) findViewById(R.id.upload_button);
		cameraButton.setOnClickListener(new PatientEditCameraListener(this));

		Button galleryButton = (Button) findViewById(R.id.update_button);
		galleryButton.setOnClickListener(new PatientEditStartImageListener(this));

		Button helpButton = (Button) findViewById(R.id.photo_button);
		helpButton.setOnClickListener(new PatientEditHelpListener(this));

		photoView = (ImageView) findViewById(R.id.patid_image_row);
		photoView.setOnClickListener(new PatientEditOpenPhotoListener(this));

		nameField = (EditText) findViewById(R.id.first_name);
		surnameField = (EditText) findViewById(R.id.last_name);
		phoneField = (EditText) findViewById(R.id.phone);
		detailsField = (EditText) findViewById(R.id.clinical_notes);
		medsField = (EditText) findViewById(R.id.medication);
		lastBalanceField = (TextView) findViewById(R.id.last_balance);
		feesField = (EditText) findViewById(R.id.fees);
		paymentField = (EditText) findViewById(R.id.payment);
		currentBalanceField = (TextView) findViewById(R.id.current_balance);
		dateView = (TextView) findViewById(R.id.visit_date);
		dobAgeField = (EditText) findViewById(R.id.dob_age);
		sexGroup = (RadioGroup) findViewById(R.id.sex_group);
		emailField = (EditText) findViewById(R.id.email);
		addressField = (EditText) findViewById(R.id.address);
		homePhoneField = (EditText) findViewById(R.id.home_phone);
		workPhoneField = (EditText) findViewById(R.id.work_phone);
		notesField = (EditText) findViewById(R.id.patient_notes);
		visitNotesField = (EditText) findViewById(R.id.visit_notes);

		headerText = (TextView) findViewById(R.id.header_text);

		// One watcher observes all three money fields. The setText calls in populateFields also
		// fire it, so loading a record triggers it the same way typing does.
		PatientEditBalanceWatcher watcher = new PatientEditBalanceWatcher(this);
		lastBalanceField.addTextChangedListener(watcher);
		feesField.addTextChangedListener(watcher);
		paymentField.addTextChangedListener(watcher);

		Button saveButton = (Button) findViewById(R.id.confirm_button);
		Button historyButton = (Button) findViewById(R.id.reset_button);

		Bundle extras = getIntent().getExtras();
		// A fresh launch drops the photo paths another screen session left in preferences.
		if (savedInstanceState == null) {
			Helpers.clearMainPhotoPrefs(this);
		}

		// Saved state wins over the intent so a recreated screen keeps an id that saveFields
		// created after launch. Bundle.getLong returns 0 for a missing key, so 0 is treated as no
		// patient: an extra of 42 gives patientId 42, and an absent extra gives null.
		patientId = (savedInstanceState == null) ? null
				: (Long) savedInstanceState.getSerializable("_pid");
		if (patientId == null) {
			patientId = (extras != null && extras.getLong("_pid") != 0) ? extras.getLong("_pid") : null;
		}

		visitId = (savedInstanceState == null) ? null
				: (Long) savedInstanceState.getSerializable("_vid");
		if (visitId == null) {
			// extras.getLong returns a primitive that is boxed here, so the value is never null
			// when extras exist; the 0 check that follows turns the missing-key default back into
			// null.
			visitId = (extras != null) ? extras.getLong("_vid") : null;
			if (visitId != null && visitId.longValue() == 0l) {
				visitId = null;
			}
		}

		headerText.setText(getString(R.string.patient_id_header, patientId));

		apptDateText = (TextView) findViewById(R.id.appt_date_text);
		dateButton = (Button) findViewById(R.id.appt_date_button);
		// Default picker seed is the current time seven days ahead. For example, a launch at 3:15
		// PM seeds the time picker with 15:15 and the date picker with the day one week later.
		// populateFields replaces these when a stored appointment exists.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 7);
		pickYear = calendar.get(Calendar.YEAR);
		pickMonth = calendar.get(Calendar.MONTH);
		pickDay = calendar.get(Calendar.DAY_OF_MONTH);
		dateButton.setOnClickListener(new PatientEditShowDateListener(this));

		pickHour = calendar.get(Calendar.HOUR_OF_DAY);
		pickMinute = calendar.get(Calendar.MINUTE);

		scheduleButton = (Button) findViewById(R.id.appt_time_button);
		scheduleButton.setOnClickListener(new PatientEditShowTimeListener(this));

		saveButton.setOnClickListener(new PatientEditSaveListener(this));
		historyButton.setOnClickListener(new PatientEditHistoryListener(this));

		// Each template button binds a preference key to the field it fills. The four handlers
		// share pageTitle, screenPath, the data store and the tracker, and receive androidId in
		// two argument positions.
		Button noteButton = (Button) findViewById(R.id.template_patient_notes_button);
		noteButton.setOnClickListener(new TemplateNotesClickHandler(
				"TEMPLATE_PATIENT_NOTES", pageTitle, screenPath, this,
				notesField, androidId, dbHelper, tracker, androidId));

		Button detailsButton = (Button) findViewById(R.id.template_clinical_notes_button);
		detailsButton.setOnClickListener(new TemplateNotesClickHandler(
				"TEMPLATE_CLINICAL_NOTES", pageTitle, screenPath, this,
				detailsField, androidId, dbHelper, tracker, androidId));

		Button medsButton = (Button) findViewById(R.id.template_medication_button);
		medsButton.setOnClickListener(new TemplateNotesClickHandler(
				"TEMPLATE_MEDICATION", pageTitle, screenPath, this, medsField,
				androidId, dbHelper, tracker, androidId));

		Button visitNotesButton = (Button) findViewById(R.id.template_visit_notes_button);
		visitNotesButton.setOnClickListener(new TemplateNotesClickHandler(
				"TEMPLATE_VISIT_NOTES", pageTitle, screenPath, this,
				visitNotesField, androidId, dbHelper, tracker, androidId));

		Button mainMenuButton = (Button) findViewById(R.id.patient_info_button);
		// findViewById returns null when the inflated layout has no view with this id, so these
		// two buttons are wired only when present.
		if (mainMenuButton != null) {
			mainMenuButton
					.setOnClickListener(new PatientEditManagementListener(this));
		}

		Button deleteButton = (Button) findViewById(R.id.sent_add);
		if (deleteButton != null) {
			deleteButton.setOnClickListener(new PatientEditDeletePatientListener(
					this));
		}

		// Runs here and again in onResume, which the platform calls right after onCreate, so a
		// fresh launch loads the fields twice.
		populateFields();

		Helpers.checkUpgradeLimit(this, screenPath, dbHelper, tracker,
				androidId, false);

		Helpers.setupAds(this, tracker, pageTitle, dbHelper, androidId);

	}

	/**
	 * Check if image exists, and open it
	 */
	protected final void openFullImage() {
		// photoUri holds the thumbnail's Uri (see loadThumbnail). Helpers.getPathFromUri turns it
		// into a file path, and the folder swap below yields the full image that shares its file
		// name: a path ending in thumbnails-folder/x.jpg becomes images-folder/x.jpg.
		// String.replace swaps every occurrence of the folder name, not only the last one.
		boolean isEmpty = (photoUri == null || photoUri.equalsIgnoreCase(""));
		if (!isEmpty) {
			String photoFilePath = Helpers.getPathFromUri(this,
					Uri.parse(photoUri));
			if (photoFilePath != null && !("".equalsIgnoreCase(photoFilePath))) {
				// map the stored thumbnail path to the full-size image path
				photoFilePath = photoFilePath.replace(getString(R.string.thumbnails_folder),
						getString(R.string.images_folder));
				// After the swap the path must contain the images folder name; a photo stored
				// anywhere else gives an error dialog instead of opening.
				if (photoFilePath.contains(getString(R.string.images_folder))) {
					Helpers.openFile(new File(photoFilePath), this, pageTitle,
							tracker, androidId);
				} else {
					Helpers.showMessageDialogRes(this, R.string.image_open_error_title,
							R.string.image_open_error_message);
				}
			} else {
				// A Uri that resolves to no path is only tracked, and the user sees nothing.
				tracker.trackEvent(pageTitle, ("ERR:ImageClik:" + Helpers
						.getDeviceInfo()), androidId, 0);
			}
		}
	}

	/**
	 * Prepares the destination for a gallery pick under the gallery folder, using the same layout
	 * as takePhoto's camera folder, then launches the picker. The picker is launched even when
	 * storage is not mounted, in which case cameraFilePath keeps its earlier value.
	 */
	protected final void pickGalleryImage() {


		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File sdCard = Environment.getExternalStorageDirectory();
			String parentDir = sdCard.getAbsolutePath() + File.separator
					+ getString(R.string.app_folder) + File.separator
					+ getString(R.string.media_folder) + File.separator
					+ getString(R.string.gallery_folder);
			String imageDir = parentDir + File.separator
					+ getString(R.string.images_folder);
			String thumbnailDir = parentDir + File.separator
					+ getString(R.string.thumbnails_folder);

			File imageFolder = new File(imageDir);
			File thumbnailFolder = new File(thumbnailDir);
			// The mkdirs results are ignored; the creation block below calls it again on each
			// parent before creating the file.
			imageFolder.mkdirs();
			thumbnailFolder.mkdirs();

			// The full image and the thumbnail share one UUID file name in sibling folders.
			// openFullImage relies on this when it swaps the folder name to go from thumbnail to full
			// image.
			String fileId = UUID.randomUUID() + ".jpg";
			File file = new File(imageFolder, fileId);
			File thumbnailFile = new File(thumbnailFolder, fileId);

			cameraFilePath = file.getAbsolutePath();
			cameraFileSmallPath = thumbnailFile.getAbsolutePath();

			// commit writes synchronously, so both paths are stored before the picker starts;
			// onActivityResult and showPhotoThumbnail read them back from here rather than
			// trusting the fields.
			SharedPreferences sp = getSharedPreferences(
					"MainPhotoSharedPref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("MainCameraFilePath", cameraFilePath);
			editor.putString("MainCameraFilePathSmall", cameraFileSmallPath);
			// Commit the edits!
			editor.commit();

			// Empty placeholder files are created up front. A failure is reported but does not
			// stop the flow, so the picker still opens.
			try {
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
				if (!thumbnailFile.exists()) {
					thumbnailFile.getParentFile().mkdirs();
					thumbnailFile.createNewFile();
				}
			} catch (IOException exc) {
				Helpers.showBackupErrorDialog(this, R.string.sd_error_title,
						R.string.sd_error_message, pageTitle, tracker,
						"3033 - SD ImageFile Exception", androidId);
				tracker.trackEvent(pageTitle, ("ERR:SDImage:" + exc
						.getMessage()), androidId, 0);
				tracker.trackEvent(pageTitle, ("ERR:SDImage:" + Helpers
						.getDeviceInfo()), androidId, 0);
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("External Storeage (SD Card) is required.\n\nCurrent state: "
					+ status);
			builder.setCancelable(true);
			builder.create().show();
		}
		Helpers.startImagePicker(this);

	}

	/**
	 * Hands both ids to the attachment helper; either may be null for a record not yet saved.
	 */
	protected final void openAttachments() {
		Helpers.startFileAttacher(this, patientId, visitId);
	}

	/**
	 * Calendar.set with five fields leaves the seconds from the current time, so the ss in the
	 * pattern shows the seconds of the moment this runs, not a stored value. hh with a gives a
	 * 12-hour clock: apptHour 14 with apptMinute 5 prints 02:05 and PM.
	 */
	protected final void showApptDate() {
		Calendar apptCal = Calendar.getInstance();
		apptCal.set(apptYear, apptMonth, apptDay, apptHour, apptMinute);
		SimpleDateFormat sdf = new SimpleDateFormat(
				"EEE, MMM d, yyyy hh:mm:ss a");

		apptDateText.setText(sdf.format(apptCal.getTime()));
		tracker.trackEvent(pageTitle, ("Appt Date"), androidId, 0);
	}

	/**
	 * Produces the same text as showApptDate and differs only in the tracked event label, so
	 * either call refreshes the whole date-and-time line.
	 */
	protected final void showApptTime() {
		Calendar apptCal = Calendar.getInstance();
		apptCal.set(apptYear, apptMonth, apptDay, apptHour, apptMinute);
		SimpleDateFormat sdf = new SimpleDateFormat(
				"EEE, MMM d, yyyy hh:mm:ss a");
		apptDateText.setText(sdf.format(apptCal.getTime()));
		tracker.trackEvent(pageTitle, ("Appt Time"), androidId, 0);
	}

	/**
	 * Id 1 builds the date picker and id 2 the time picker, both seeded from the pick* fields; any
	 * other id returns null. The false argument makes the time picker use a 12-hour clock.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog d = null;
		switch (id) {
		case 1:
			d = new DatePickerDialog(this, dateSetListener, pickYear,
					pickMonth, pickDay);

			// Both dialog classes extend AlertDialog, so the cast holds in either branch.
			if (Helpers.isKindleFire()) {
				((AlertDialog) d).setInverseBackgroundForced(true);
			}
			break;
		case 2:
			d = new TimePickerDialog(this, timeSetListener, pickHour,
					pickMinute, false);

			if (Helpers.isKindleFire()) {
				((AlertDialog) d).setInverseBackgroundForced(true);
			}
			break;
		}
		return d;
	}


	/**
	 * Uses the same file layout as pickGalleryImage but under the camera folder.
	 * ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT asks the camera app to write the full-size image into
	 * the prepared file, and request code 0 routes the result to the first case of
	 * onActivityResult. Nothing is launched when the camera is unavailable or storage is not
	 * mounted. A failure to create the placeholder files, however, still lets the camera start.
	 */
	protected final void takePhoto() {
		if (!Helpers.canOpenCamera(this)) {
			Helpers.showMessageDialogRes(this, R.string.camera_unavailable_title,
					R.string.camera_unavailable_message);

		} else {
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				File sdCard = Environment.getExternalStorageDirectory();
				String parentDir = sdCard.getAbsolutePath() + File.separator
						+ getString(R.string.app_folder) + File.separator
						+ getString(R.string.media_folder) + File.separator
						+ getString(R.string.camera_folder);
				String imageDir = parentDir + File.separator
						+ getString(R.string.images_folder);
				String thumbnailDir = parentDir + File.separator
						+ getString(R.string.thumbnails_folder);

				File imageFolder = new File(imageDir);
				File thumbnailFolder = new File(thumbnailDir);
				imageFolder.mkdirs();
				thumbnailFolder.mkdirs();

				String fileId = UUID.randomUUID() + ".jpg";
				File file = new File(imageFolder, fileId);
				File thumbnailFile = new File(thumbnailFolder, fileId);

				cameraFilePath = file.getAbsolutePath();
				cameraFileSmallPath = thumbnailFile.getAbsolutePath();

				SharedPreferences sp = getSharedPreferences(
						"MainPhotoSharedPref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("MainCameraFilePath", cameraFilePath);
				editor.putString("MainCameraFilePathSmall", cameraFileSmallPath);
				// Commit the edits!
				editor.commit();

				try {
					if (!file.exists()) {
						file.getParentFile().mkdirs();
						file.createNewFile();
					}
					if (!thumbnailFile.exists()) {
						thumbnailFile.getParentFile().mkdirs();
						thumbnailFile.createNewFile();
					}
				} catch (IOException exc) {
					Helpers.showBackupErrorDialog(this, R.string.sd_error_title,
							R.string.sd_error_message, pageTitle, tracker,
							"3033 - SD Camera Exception", androidId);
					tracker.trackEvent(pageTitle, ("ERR:SDCam:" + exc.getMessage()),
							androidId, 0);
					tracker.trackEvent(pageTitle, ("ERR:SDCam:" + Helpers
							.getDeviceInfo()), androidId, 0);
				}

				Uri outputFileUri = Uri.fromFile(file);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
				startActivityForResult(intent, 0);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("External Storeage (SD Card) is required.\n\nCurrent state: "
						+ status);
				builder.setCancelable(true);
				builder.create().show();
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// cameraFilePath is reloaded first because a recreated activity starts with the field
		// empty; the field's own value is only the fallback when the preference is absent.
		SharedPreferences sp = getSharedPreferences("MainPhotoSharedPref",
				Context.MODE_PRIVATE);
		cameraFilePath = sp.getString("MainCameraFilePath", cameraFilePath);
		switch (requestCode) {
		// Camera result: the image is already written to cameraFilePath, so a successful result
		// goes straight to thumbnail creation. A cancelled capture does nothing, leaving the empty
		// placeholder files in place.
		case 0:
			if (resultCode == Activity.RESULT_OK) {
				if (cameraFilePath == null || "".equalsIgnoreCase(cameraFilePath)) {
					tracker.trackEvent(pageTitle, ("ERR:PAddNullEmptyPhotoPath:" + cameraFilePath),
							androidId, 0);
					tracker.trackEvent(pageTitle, ("ERR:PAddNullEmptyPhotoPath:" + Helpers.getDeviceInfo()), androidId, 0);
				} else {
					showPhotoThumbnail();
				}
			}
			break;

		// Gallery result: the picked content Uri is resolved to a file path and copied over
		// cameraFilePath. Each failure point (no Intent, no Uri, no path) shows the same dialog
		// with its own error code.
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				if (data == null) {
					Helpers.showBackupErrorDialog(this, R.string.image_add_error_title,
							R.string.image_add_error_message, pageTitle, tracker, ("PA3044 - Image Error"),
							androidId);
					tracker.trackEvent(pageTitle, ("ERR:ImageAdd:" + Helpers
							.getDeviceInfo()), androidId, 0);

				} else {
					// Data contains the Uri to the
					// image, i.e.
					// content://media/externalimages/media/1
					Uri uri = data.getData();
					if (uri == null) {
						Helpers.showBackupErrorDialog(this, R.string.image_add_error_title,
								R.string.image_add_error_message, pageTitle, tracker, ("PA3045 - Image Error"),
								androidId);
						tracker.trackEvent(pageTitle, ("ERR:ImageAdd:" + Helpers
								.getDeviceInfo()), androidId, 0);

					} else {
						String copiedFilePath = Helpers.getPathFromUri(this,
								uri);
						if (copiedFilePath == null
								|| ("".equalsIgnoreCase(copiedFilePath))) {
							Helpers.showBackupErrorDialog(this,
									R.string.image_add_error_title, R.string.image_add_error_message,
									pageTitle, tracker,
									("PA3046 - Image Error"), androidId);
							tracker.trackEvent(pageTitle, ("ERR:ImageAdd:" + Helpers
									.getDeviceInfo()), androidId, 0);
						} else {

							// The picked image is copied into cameraFilePath, the file
							// pickGalleryImage created, so the photo lives under the app's own
							// folder.
							File copiedImage = new File(copiedFilePath);
							File image = new File(cameraFilePath);

							FileChannel inChannel;
							FileChannel outChannel;
							try {
								// If the source path does not exist, only an event is tracked, and
								// the code falls through to showPhotoThumbnail with the target
								// file left as it was.
								if (copiedImage.exists()) {
									inChannel = new FileInputStream(copiedImage)
											.getChannel();
									outChannel = new FileOutputStream(image)
											.getChannel();
									// transferFrom writes into the target starting at position 0
									// for up to inChannel.size() bytes. The FileOutputStream,
									// opened without append, has already emptied the target, so an
									// older image there is replaced.
									outChannel.transferFrom(inChannel, 0,
											inChannel.size());

									inChannel.close();
									outChannel.close();

								} else {
									tracker.trackEvent(pageTitle,
											("1001 -Backup- DB does not exist"),
											androidId, 0);
								}
							} catch (Throwable t) {
								// A failed copy is reported and leaves the stored photo as it was.
								tracker.trackEvent(pageTitle,
										("ERR-PatientEdit:" + Helpers
												.getDeviceInfo()), androidId, 0);
								Helpers.showBackupErrorDialog(this, R.string.image_add_error_title,
										R.string.image_add_error_message, pageTitle, tracker,
										("PA3047 - Image Error"), androidId);
								return;
							}

							showPhotoThumbnail();

						}
					}
				}
			}
			break;
		// Any other request code is only tracked.
		default:
			tracker.trackEvent(pageTitle, ("CAM-OTH-CODE=" + requestCode + ":" + Helpers
					.getDeviceInfo()), androidId, 0);

		}
	}

	/**
	 * Rebuilds the thumbnail from the full image at cameraFilePath. Helpers.decodeSampledBitmap is
	 * asked for a 40 by 40 target, and the bitmap is JPEG-compressed at quality 70 into memory and
	 * written over the thumbnail file. It then shows the thumbnail via loadThumbnail and calls
	 * saveFields(false), so the new photoUri is written to the patient row at once.
	 */
	private void showPhotoThumbnail() {
		SharedPreferences sp = this.getSharedPreferences(
				"MainPhotoSharedPref", Context.MODE_PRIVATE);
		cameraFileSmallPath = sp.getString("MainCameraFilePathSmall",
				cameraFileSmallPath);
		Bitmap bitmap;
		bitmap = Helpers.decodeSampledBitmap(cameraFilePath, 40 , 40 );
		// A null bitmap stops here with a dialog, so photoUri and the stored row keep their
		// previous photo.
		if (bitmap == null) {
			Helpers.showBackupErrorDialog(this, R.string.image_add_error_title,
					R.string.image_add_error_message, pageTitle, tracker, ("PA3048 - Image Error"),
					androidId);
			return;
		}

		FileOutputStream out;
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);

		File file = new File(cameraFileSmallPath);
		// A write failure is reported, but loadThumbnail and saveFields still run with whatever
		// the thumbnail file holds.
		try {
			out = new FileOutputStream(file);
			file.createNewFile();
			out.write(stream.toByteArray());
			out.flush();
			out.close();
		} catch (IOException exc) {
			Helpers.showBackupErrorDialog(this, R.string.sd_error_title,
					R.string.sd_error_message, pageTitle, tracker, "3033 - SD Camera Exception", androidId);
			tracker.trackEvent(pageTitle, ("ERR:SDCam:" + exc.getMessage()),
					androidId, 0);
			tracker.trackEvent(pageTitle, ("ERR:SDCam:" + Helpers.getDeviceInfo()),
					androidId, 0);
		}

		loadThumbnail();
		saveFields(false);
		tracker.trackEvent(pageTitle, (cameraScreenPath + "_end"), androidId, 0);
	}

	/**
	 * A stored photoUri is shown directly; without one, the thumbnail path from the field or the
	 * preferences is tried.
	 */
	private void showPhoto() {
		if (photoUri != null && !("".equalsIgnoreCase(photoUri))) {
			Uri uri = Uri.parse(photoUri);
			if (uri != null) {
				photoView.setImageURI(uri);
			}
		} else {
			loadThumbnail();
		}
	}

	/**
	 * Falls back to the preference only when the field is empty, then overwrites photoUri with the
	 * thumbnail's file Uri, so a thumbnail found in preferences becomes the patient's photo at the
	 * next save. onCreate clears those preferences on a fresh launch, which keeps an earlier
	 * session's thumbnail from being attached.
	 */
	private void loadThumbnail() {
		if (cameraFileSmallPath == null  || "".equalsIgnoreCase(cameraFileSmallPath)) {
			SharedPreferences sp = getSharedPreferences(
					"MainPhotoSharedPref", Context.MODE_PRIVATE);
			cameraFileSmallPath = sp.getString("MainCameraFilePathSmall",
					cameraFileSmallPath);
		}
		if (cameraFileSmallPath != null  && !"".equalsIgnoreCase(cameraFileSmallPath)) {
			File cameraFileSmall = new File(cameraFileSmallPath);
			Uri uri = Uri.fromFile(cameraFileSmall);
			// photoUri always points at the thumbnail file. openFullImage maps it to the full-size
			// image.
			photoUri = uri.toString();
			if (uri != null) {
				photoView.setImageURI(uri);
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.patient_edit, menu);
		return true;
	}

	/**
	 * The shared menu helper gets each item first, with this screen's path and patient id; only
	 * items it does not handle reach the platform default.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean retVal = false;
		if (Helpers.handleMenuItem(this, item, screenPath, patientId, dbHelper,
				tracker, androidId)) {
			retVal = true;
		} else {
			retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}

	protected final void showHistory() {
		Helpers.startPatientHistory(this, patientId);
	}

	/**
	 * Shows a cancelable message with one OK button handled by PatientEditCancelListener. title is
	 * a string resource id and item is the message text.
	 */
	final void showAlert(final int title, final String item) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		dialog.setTitle(title);
		dialog.setCancelable(true);
		dialog.setPositiveButton(R.string.ok,
				new PatientEditCancelListener(this));
		dialog.setMessage(item);
		dialog.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Helpers.releaseResources(dbHelper, tracker, adView);
	}

	private AdView adView;

	/**
	 * Fills the screen in two independent passes: the patient row by patientId, then the visit row
	 * by visitId. A null patient cursor ends the method after opening patient management, so the
	 * visit pass is skipped. An empty cursor is only tracked and leaves the fields as they were.
	 */
	private void populateFields() {

		String currentDate = Calendar.getInstance().getTime().toLocaleString();

		Cursor cursor;

		if (patientId != null) {

			cursor = dbHelper.fetchByPatientId(patientId);

			startManagingCursor(cursor);
			if (cursor == null) {
				showAlert(R.string.alert_title_failure, "Patient Not Found");
				tracker.trackEvent(pageTitle, ("NULL CURSOR"), ("ERROR"), 0);

				Helpers.startPatientManagement(this);
				return;
			} else {

				if (cursor.getCount() <= 0) {
					tracker.trackEvent(pageTitle, ("PopulaZero:" + patientId
							+ ":" + Helpers.getDeviceInfo()), androidId, 0);
				} else {
					String storedName = cursor.getString(cursor
							.getColumnIndexOrThrow("name"));

					// the stored name is "first || last"
					int separatorIndex = storedName.indexOf(" || ");
					// 4 is the length of the separator ' || '. 'Ann || Lee' splits at index 3 into
					// first name Ann and last name Lee, while a name with no separator is all
					// first name with a blank last name. This is the inverse of the join in
					// saveFields.
					String lastName = separatorIndex != -1 ? storedName
							.substring(separatorIndex + 4) : "";
					String firstName = separatorIndex != -1 ? storedName
							.substring(0, separatorIndex) : storedName;

					nameField.setText(firstName);
					surnameField.setText(lastName);

					phoneField.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("phone")));
					// The patient's cbal fills last balance here; a loaded visit overwrites it
					// below with the visit's lbal.
					lastBalanceField.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("cbal")));

					dateView.setText(currentDate);

					photoUri = cursor.getString(cursor
							.getColumnIndexOrThrow("imageuri"));

					dobAgeField.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("dobage")));
					String sex = cursor.getString(cursor
							.getColumnIndexOrThrow("sex"));
					// Only male and female map to a button, compared without regard to case.
					// Anything else, including null, clears the group, matching the empty string
					// saveFields writes when nothing is checked.
					if ("male".equalsIgnoreCase(sex)) {
						sexGroup.check(R.id.radio_male);
					} else if ("female".equalsIgnoreCase(sex)) {
						sexGroup.check(R.id.radio_female);
					} else {
						sexGroup.clearCheck();
					}
					emailField.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("email")));
					addressField.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("address")));
					homePhoneField.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("hphone")));
					workPhoneField.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("wphone")));
					notesField.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("notes")));


				}
				// null, the text null, empty, 0 and 0l all count as no photo and are normalized to
				// empty, so openFullImage and saveFields see a single empty form. This check also
				// runs when the cursor was empty, on whatever photoUri held before.
				boolean isEmpty = (photoUri == null || "null".equalsIgnoreCase(photoUri)
						|| "".equalsIgnoreCase(photoUri) || "0".equalsIgnoreCase(photoUri) || "0l".equalsIgnoreCase(photoUri));

				if (isEmpty) {
					photoUri = "";
				} else {
					showPhoto();
				}

			}

		} else {
			dateView.setText(currentDate);
			// With no patient id, showPhoto can still display a thumbnail whose path is kept in
			// the preferences.
			showPhoto();
			tracker.trackEvent(pageTitle, ("ERR NULL PID IN POPULATE:" + patientId
					+ ":" + Helpers.getDeviceInfo()), androidId, 0);
		}
		if (visitId != null) {
			cursor = dbHelper.fetchVisit(visitId);

			startManagingCursor(cursor);
			// Unlike the patient pass, this opens patient management but does not return, so the
			// page view below is still tracked.
			if (cursor == null) {
				showAlert(R.string.alert_title_failure, "Patient Not Found");
				tracker.trackEvent(pageTitle, ("NULL CURSOR"), ("ERROR"), 0);
				Helpers.startPatientManagement(this);
			} else {

				if (cursor.getCount() <= 0) {
					tracker.trackEvent(pageTitle, ("PopulaZeroRes:" + patientId
							+ ":" + visitId + ":" + Helpers.getDeviceInfo()), androidId, 0);
				} else {

					detailsField.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("details")));

					medsField.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("meds")));

					lastBalanceField.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("lbal")));
					feesField.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("fees")));
					paymentField.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("payment")));
					currentBalanceField.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("cbal")));

					visitNotesField.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("notes")));

					// The visit's stored date text replaces the current date set in the patient
					// pass.
					dateView.setText(cursor.getString(cursor
							.getColumnIndexOrThrow("cdate")));

					apptYear = cursor.getInt(cursor
							.getColumnIndexOrThrow("year_appt"));
					apptMonth = cursor.getInt(cursor
							.getColumnIndexOrThrow("month_appt"));
					apptDay = cursor.getInt(cursor
							.getColumnIndexOrThrow("day_appt"));
					apptHour = cursor.getInt(cursor
							.getColumnIndexOrThrow("hours_appt"));
					apptMinute = cursor.getInt(cursor
							.getColumnIndexOrThrow("min_appt"));

					Calendar c = Calendar.getInstance();
					// Year 0 means no appointment, and the pickers are seeded a week ahead as in
					// onCreate. Otherwise pick* copies the appointment, so saveFields sees no
					// change and adds no calendar event when the screen pauses right after
					// loading.
					if (apptYear == 0) {
						c.add(Calendar.DATE, 7);
						pickYear = c.get(Calendar.YEAR);
						pickMonth = c.get(Calendar.MONTH);
						pickDay = c.get(Calendar.DAY_OF_MONTH);

						pickHour = c.get(Calendar.HOUR_OF_DAY);
						pickMinute = c.get(Calendar.MINUTE);

					} else {
						pickYear = apptYear;
						pickMonth = apptMonth;
						pickDay = apptDay;
						pickHour = apptHour;
						pickMinute = apptMinute;
						showApptDate();
						showApptTime();
					}

					tracker.trackEvent(pageTitle, ("EditVisitPopulated:" + patientId
							+ ":" + visitId), androidId, 0);

				}

				tracker.trackPageView(screenPath);
			}
		} else {
			dateView.setText(Calendar.getInstance().getTime().toLocaleString());
			tracker.trackEvent(pageTitle, ("Empty VID ERROR"), androidId, 0);

			tracker.trackPageView(screenPath);
		}

		tracker.trackPageView(screenPath);
	}

	/**
	 * saveFields runs before the ids are stored because it may insert a row and set patientId or
	 * visitId; storing the ids first would lose a freshly created id.
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		saveFields(false);
		outState.putSerializable("_pid", patientId);
		outState.putSerializable("_vid", visitId);
		outState.putSerializable("imageuri", photoUri);
	}

	/**
	 * Every pause writes the fields, and onResume reloads them from the database, so what the user
	 * sees after returning is what was saved.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		saveFields(false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		populateFields();
	}

	/**
	 * Writes the patient row, then the visit row. isTempSave only matters when adding a visit:
	 * true forces the insert even when every visit input is empty.
	 */
	protected final void saveFields(final boolean isTempSave) {
		String name = nameField.getText().toString();
		String surname = surnameField.getText().toString();
		String sex = "";
		// The surname is joined with ' || ', the split that populateFields undoes: Ann and Lee are
		// stored as 'Ann || Lee', and with a blank surname only the first name is stored.
		if (surname != null && surname.length() > 0) {
			name = name + " || " + surname;
		}
		String phone = phoneField.getText().toString();
		int selectedId = sexGroup.getCheckedRadioButtonId();
		if (R.id.radio_male == selectedId) {

			sex = "male";

		} else if (R.id.radio_female == selectedId) {

			sex = "female";

		}
		String dobAge = dobAgeField.getText().toString();
		String email = emailField.getText().toString();
		String address = addressField.getText().toString();
		String homePhone = homePhoneField.getText().toString();
		String workPhone = workPhoneField.getText().toString();
		String notes = notesField.getText().toString();

		// A new patient is inserted only when the name is not blank. A positive returned id
		// becomes patientId; otherwise the id stays null. With a blank name and no id nothing is
		// written here, and the visit part below also needs patientId, so the whole save writes
		// nothing.
		if (patientId == null && (name != null && name.trim().length() > 0)) {

			long newId = -1;
			newId = dbHelper.insertPatient(name, phone, photoUri, dobAge, sex,
					email, address, homePhone, workPhone, notes);
			if (newId > 0) {
				this.patientId = newId;
			}
			tracker.trackEvent(pageTitle, ("ERR:Create Patient-NEVER HERE"),
					androidId, 0);
		} else if (this.patientId != null) {
			// For an existing patient, the patient columns are written back through updatePatient.
			dbHelper.updatePatient(this.patientId.longValue(), name, phone,
					photoUri, dobAge, sex, email, address, homePhone,
					workPhone, notes);
			tracker.trackEvent(pageTitle, ("Update Patient DB"), androidId, 0);

		}

		String details = detailsField.getText().toString();
		String meds = medsField.getText().toString();
		String lastBalance = lastBalanceField.getText().toString();
		String fees = feesField.getText().toString();
		String payment = paymentField.getText().toString();
		String curBalance = currentBalanceField.getText().toString();
		String visitDate = dateView.getText().toString();
		String visitNotes = visitNotesField.getText().toString();

		// Blank money fields become 0.0 before storage. The current balance is parsed only for the
		// value of the tracked event: a non-numeric entry such as 12,50 leaves bal at 0 and is
		// still stored as typed.
		Float bal = new Float(0.0);
		if ("".equals(lastBalance.trim())) {
			lastBalance = "0.0";
		}
		if ("".equals(fees.trim())) {
			fees = "0.0";
		}
		if ("".equals(payment.trim())) {
			payment = "0.0";
		}
		if ("".equals(curBalance.trim())) {
			curBalance = "0.0";
		}
		try {
			bal = new Float(curBalance);
		} catch (NumberFormatException nfe) {
			tracker.trackEvent(pageTitle, ("cur bal NFE"), androidId, 0);
		}
		tracker.trackEvent(pageTitle, ("current bal"), androidId,
				bal.intValue());
		int apptM = apptMonth;
		int apptD = apptDay;
		int apptY = apptYear;
		int apptH = apptHour;
		int apptMin = apptMinute;

		// With no visit yet, an appointment with a positive year is added to the calendar and
		// pick* is synced to it. Once the insert below sets visitId, the update branch therefore
		// sees no change.
		if (patientId != null && visitId == null) { // add visit

			if (apptY > 0 ) {
				Helpers.addCalendarEvent(this, pageTitle, tracker,
						androidId, apptM, apptD, apptY, apptH, apptMin,
						nameField.getText().toString(), phoneField.getText()
						.toString(), notesField.getText().toString());
				this.pickYear = apptYear;
				this.pickMonth = apptMonth;
				this.pickDay = apptDay;

				this.pickHour = apptHour;
				this.pickMinute = apptMinute;

			} 
			// The insert is skipped only when all of these hold and isTempSave is false: the visit
			// text inputs are empty, day, month and year are 0, and fees and payment are exactly
			// 0.0 after the blank substitution. A fee typed as 0 is not the string 0.0, so it
			// still creates a visit. The Add Visit DB event is tracked either way.
			if (("".equalsIgnoreCase(
					details.trim()))
					&& ("".equalsIgnoreCase(meds
					.trim()))
					&& ("".equalsIgnoreCase(visitNotes.trim()))
					&& (apptD == 0 && apptM == 0 && apptY == 0)
					&& ("0.0".equalsIgnoreCase(fees)
					&& "0.0".equalsIgnoreCase(payment)) && !isTempSave) {

				tracker.trackEvent(pageTitle, ("ERR:Skipped insert as data not entered:Add Visit DB"),
						androidId, 0);

			} else {

				this.visitId = dbHelper.insertVisit(this.patientId, details,
						meds, lastBalance, fees, payment, curBalance, apptM,
						apptD, apptY, apptH, apptMin, visitNotes);
			}
			tracker.trackEvent(pageTitle, ("Add Visit DB"), androidId, 0);

		} else if (patientId != null && visitId != null) {

			// An event is added only for a real appointment that differs in any field from pick*.
			// If the stored hour becomes 11 while pick* still holds 10, one event is added and
			// pick* becomes 11, so later pauses add none.
			if (apptY > 0 && 
					(apptMonth != pickMonth || apptDay != pickDay || apptYear != pickYear 
					|| apptHour != pickHour || apptMinute != pickMinute)) {
				Helpers.addCalendarEvent(this, pageTitle, tracker,
						androidId, apptM, apptD, apptY, apptH, apptMin,
						nameField.getText().toString(), phoneField.getText()
						.toString(), notesField.getText().toString());

				this.pickYear = apptYear;
				this.pickMonth = apptMonth;
				this.pickDay = apptDay;
				this.pickHour = apptHour;
				this.pickMinute = apptMinute;

			}
			// With both ids present, the visit columns are written through updateVisit.
			dbHelper.updateVisit(this.patientId, this.visitId, details, meds,
					lastBalance, fees, payment, curBalance, apptM, apptD,
					apptY, apptH, apptMin, visitNotes);
			tracker.trackEvent(pageTitle, ("New Patient Visit DB:Update Mode"),
					androidId, 0);

		}

	}

	/**
	 * The public (View) signature is the form android:onClick handlers take. The address is
	 * percent-encoded into a geo: query; when no app handles geo: Uris, showMapBrowser retries as
	 * a web map search.
	 */
	public void showMap(final View view) {
		String addr = addressField.getText().toString();

		String geoAddr = "geo:0,0?q=" + Uri.encode(addr);
		Uri geoUri = Uri.parse(geoAddr);
		if (geoUri != null) {
			try {

				Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
				startActivity(mapCall);

			} catch (ActivityNotFoundException ex) {

				showMapBrowser(view);
			}
		}

	}

	/**
	 * Sends the same encoded address query as a web URL. If nothing can open that either, the
	 * failure is tracked and a dialog is shown.
	 */
	public void showMapBrowser(final View view) {
		String addr = addressField.getText().toString();

		String geoAddr = "http://maps.google.com/?q=" + Uri.encode(addr);
		Uri geoUri = Uri.parse(geoAddr);
		if (geoUri != null) {
			try {

				Intent mapCall = new Intent(Intent.ACTION_VIEW, geoUri);
				startActivity(mapCall);

			} catch (ActivityNotFoundException ex) {

				tracker.trackEvent(screenPath, ("ERR:ANFE:" + Helpers
						.getDeviceInfo()), androidId, 0);
				tracker.trackEvent(screenPath, ("ERR:ANFE:" + ex.getMessage()),
						androidId, 0);

				Helpers.showMessageDialogRes(this, R.string.no_app_title,
						R.string.no_app_message);
			}
		}

	}

	/**
	 * ACTION_SEND with EXTRA_EMAIL as a one-element array fills in the recipient, and the chooser
	 * lets the user pick the mail app. An empty field still opens the chooser, with an empty
	 * recipient.
	 */
	public void sendEmail(final View view) {
		String email = emailField.getText().toString();

		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { email });

		tracker.trackEvent(screenPath, ("send EMAIL"), androidId, 0);

		try {
			startActivity(Intent.createChooser(i,
					getString(R.string.email_chooser_title)));
		} catch (android.content.ActivityNotFoundException ex) {
			tracker.trackEvent(screenPath, ("ERR:ANFE:" + Helpers
					.getDeviceInfo()), androidId, 0);
			tracker.trackEvent(screenPath, ("ERR:ANFE:" + ex.getMessage()),
					androidId, 0);

			Helpers.showMessageDialogRes(this, R.string.no_app_title,
					R.string.no_app_message);
		}

	}

	public void sendSMS(final View view) {
		String num = phoneField.getText().toString();

		// The number is appended as typed to an smsto: Uri and sent with ACTION_SENDTO, which
		// opens a messaging app addressed to it.
		Uri uri = Uri.parse("smsto:" + num);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);

		tracker.trackEvent(screenPath, ("send SMS"), androidId, 0);
		try {
			startActivity(it);
		} catch (android.content.ActivityNotFoundException ex) {
			tracker.trackEvent(screenPath, ("ERR:ANFE:" + Helpers
					.getDeviceInfo()), androidId, 0);
			tracker.trackEvent(screenPath, ("ERR:ANFE:" + ex.getMessage()),
					androidId, 0);
			Helpers.showMessageDialogRes(this, R.string.sms_unavailable_title,
					R.string.sms_unavailable_message);
		}

	}

	/**
	 * ACTION_CALL places the call directly rather than opening the dialer. callHome and callWork
	 * do the same with the other two number fields, and all three track the same event label.
	 */
	public void callCell(final View view) {
		String num = phoneField.getText().toString();

		Uri uri = Uri.parse("tel:" + num);
		Intent it = new Intent(Intent.ACTION_CALL, uri);

		tracker.trackEvent(screenPath, ("CALL bal"), androidId, 0);
		try {
			startActivity(it);
		} catch (android.content.ActivityNotFoundException ex) {
			tracker.trackEvent(screenPath, ("ERR:ANFE:" + Helpers
					.getDeviceInfo()), androidId, 0);
			tracker.trackEvent(screenPath, ("ERR:ANFE:" + ex.getMessage()),
					androidId, 0);
			Helpers.showMessageDialogRes(this, R.string.no_app_title,
					R.string.no_app_message);
		}

	}

	public void callHome(final View view) {
		String num = homePhoneField.getText().toString();

		Uri uri = Uri.parse("tel:" + num);
		Intent it = new Intent(Intent.ACTION_CALL, uri);

		tracker.trackEvent(screenPath, ("CALL bal"), androidId, 0);
		try {
			startActivity(it);

		} catch (android.content.ActivityNotFoundException ex) {
			tracker.trackEvent(screenPath, ("ERR:ANFE:" + Helpers
					.getDeviceInfo()), androidId, 0);
			tracker.trackEvent(screenPath, ("ERR:ANFE:" + ex.getMessage()),
					androidId, 0);
			Helpers.showMessageDialogRes(this, R.string.no_app_title,
					R.string.no_app_message);
		}

	}

	public void callWork(final View view) {
		String num = workPhoneField.getText().toString();

		Uri uri = Uri.parse("tel:" + num);
		Intent it = new Intent(Intent.ACTION_CALL, uri);

		tracker.trackEvent(screenPath, ("CALL bal"), androidId, 0);
		try {
			startActivity(it);

		} catch (android.content.ActivityNotFoundException ex) {
			tracker.trackEvent(screenPath, ("ERR:ANFE:" + Helpers
					.getDeviceInfo()), androidId, 0);
			tracker.trackEvent(screenPath, ("ERR:ANFE:" + ex.getMessage()),
					androidId, 0);
			Helpers.showMessageDialogRes(this, R.string.no_app_title,
					R.string.no_app_message);
		}

	}

	/**
	 * Validate if we can add a patient, by checking if patient name is entered.
	 * 
	 */
	public final boolean validateName() {
		String name = nameField.getText().toString();
		// Returns false when the name is not blank and true otherwise, so true means a name is
		// missing. In that case a non-cancelable dialog is shown, the form scrolls to the top and
		// the name field takes focus.
		if (name != null && (name == null || !"".equals(name.trim()))) {
			return false;
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);

			dialog.setTitle(getString(R.string.name_required_title));
			dialog.setCancelable(false);
			dialog.setPositiveButton(R.string.ok,
					new PatientEditDismissListener(this));
			dialog.setMessage(getString(R.string.name_required_message));
			dialog.create().show();

			ScrollView scroller = (ScrollView) findViewById(R.id.edit_scroller);
			if (scroller != null) {

				scroller.scrollTo(0, 0);
			}

			nameField.requestFocus();
			return true;
		}

	}

}
