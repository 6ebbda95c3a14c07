/*
 * Lets a user create or edit a patient record along with one of that patient's visits, and writes
 * both to the data store whenever the screen loses focus. onCreate wires the views and listeners
 * and resolves the patient and visit ids from saved state or from the launching intent. It then
 * fills the form through populateFields, which onResume runs again. Edits go back through
 * saveToDatabase, which runs from onPause, onSaveInstanceState and after photo or contact results;
 * it inserts or updates the patient, then hands the visit to saveRecord. Photo paths pass between
 * launchCamera or createPhotoFiles, onActivityResult and the thumbnail code through the
 * "MainPhotoSharedPref" preferences, so they survive a recreation of the activity while another
 * app is in front.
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
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings.Secure;
import android.telephony.PhoneNumberUtils;
import android.view.Menu;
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
import com.galvotro.apps.res.IdRes;
import com.galvotro.apps.res.LayoutIds;
import com.galvotro.apps.res.MenuIds;
import com.galvotro.apps.res.StringIds;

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
 * Screen for adding or editing a patient and one of the patient's visits.
 */
public class PatientAdd extends Activity {

	/**
	 * Patient form inputs. saveToDatabase reads all of them, and populateFields writes them from
	 * the patient row.
	 */
	private EditText nameField;
	private EditText altNameField;
	private EditText phoneField;
	private EditText dobAgeField;
	private RadioGroup sexGroup;
	private EditText emailField;
	private EditText addressField;
	private EditText homePhoneField;
	private EditText workPhoneField;
	private EditText patientNotesField;

	/**
	 * Row id of the patient. It is null until the patient is inserted or an id arrives through
	 * saved state or the "_pid" extra, and whether it is null decides between insert and update in
	 * saveToDatabase.
	 */
	private Long patientId;
	/**
	 * Row id of the visit on screen. It is null until saveRecord inserts a visit or "_vid"
	 * supplies one; together with patientId it picks which branch of saveRecord runs.
	 */
	protected Long visitId;
	/**
	 * Data store obtained in onCreate and handed to Helpers.releaseResources in onDestroy.
	 */
	private DataStore patientDb;
	/**
	 * Shows the current time for a new visit, or the stored "cdate" once a visit row loads.
	 */
	private TextView dateView;

	/**
	 * The balance views are package-visible and share one text watcher, attached in onCreate.
	 */
	TextView lastBalanceView;
	EditText feesField;
	EditText paymentField;
	TextView currentBalanceView;
	private AdView adView;
	private EditText visitDetailsField;
	private EditText medsField;
	private ImageView photoView;

	private EditText visitNotesField;

	private TextView apptDateView;
	private Button dateButton;
	/**
	 * Starting values for the date picker. pickerMonth is zero-based, as Calendar.MONTH returns
	 * it. saveRecord also compares these values with the appointment to tell whether it changed
	 * since the last calendar event.
	 */
	private int pickerYear;
	private int pickerMonth;
	private int pickerDay;
	/**
	 * Built at field initialization with this activity, and used by the date dialog that
	 * onCreateDialog makes for id 1.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new PatientAddDateListener(this);

	private Button timeButton;
	/**
	 * Starting values for the time picker, as an hour of day from 0 to 23 plus minutes.
	 */
	private int pickerHour;
	private int pickerMinute;
	/**
	 * Used by the time dialog that onCreateDialog makes for id 2.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new PatientAddTimeListener(this);

	// appointment chosen for the visit
	int apptYear;
	/**
	 * The appointment fields stay 0 while no appointment is set, and saveRecord treats apptYear
	 * above 0 as a set appointment. The month is on Calendar's zero-based scale, since it goes
	 * straight into Calendar.set and is compared with pickerMonth.
	 */
	int apptMonth;
	int apptDay;
	int apptHour;
	int apptMinute;
	
	/**
	 * Tracker started in onCreate. Nearly every method reports events to it, with deviceId as the
	 * label.
	 */
	GoogleAnalyticsTracker analyticsTracker;
    
	private String imageUri = "";
	/**
	 * Set in onCreate from the ANDROID_ID secure setting after passing through
	 * Helpers.buildAidString, and used as the label of analytics events.
	 */
	protected String deviceId = "";
    
    /**
     * Absolute paths of the full-size and small copies of the current photo, which share one
     * random UUID file name. They are also written to preferences so onActivityResult and
     * saveCameraThumbnail can recover them.
     */
    protected String cameraFilePath = "";
    protected String cameraFilePathSmall = "";


	/**
	 * Standard android onCreate method that gets called when the activity is
	 * initialized.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	final StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
    	StrictMode.setVmPolicy(vmPolicy);

		// Reads the device's ANDROID_ID through the base context's content resolver before it goes
		// through Helpers.buildAidString.
		deviceId = Secure.getString(
                getBaseContext().getContentResolver(), Secure.ANDROID_ID); 
		deviceId = Helpers.buildAidString(this, deviceId);
		
		analyticsTracker = GoogleAnalyticsTracker.getInstance();
		analyticsTracker.start(getString(StringIds.analyticsAccountId), this);
		// The tracker and data store are ready before any listener or populateFields can use them.
		patientDb = DataStoreProvider.getDataStore(this, "/addPatientScreen", analyticsTracker, deviceId);
		Helpers.applyColorTheme(this, "/addPatientScreen", patientDb, analyticsTracker, deviceId);

		setContentView(LayoutIds.patientAdd);
		setTitle(StringIds.addPatientTitle);
		// Fonts are applied over the view tree under rootLayout after the layout is inflated, so
		// the lookup finds it.
		Helpers.applyFonts((ViewGroup)findViewById(IdRes.rootLayout));
		Button buttonCamera = (Button) findViewById(IdRes.cameraButton);
		buttonCamera.setOnClickListener(new PatientAddCameraListener(this));

		Button buttonImage = (Button) findViewById(IdRes.imageButton);
		buttonImage.setOnClickListener(new PatientAddImageListener(this));

		Button buttonHelp = (Button) findViewById(IdRes.helpButton);
		buttonHelp.setOnClickListener(new PatientAddHelpListener(this));
		
		photoView = (ImageView) findViewById(IdRes.photoView);
		photoView.setOnClickListener(new PatientAddOpenPhotoListener(this));
		
		nameField = (EditText) findViewById(IdRes.nameEdit);
		altNameField = (EditText) findViewById(IdRes.altNameEdit);
		phoneField = (EditText) findViewById(IdRes.phoneEdit);

		visitDetailsField = (EditText) findViewById(IdRes.detailsEdit);
		medsField = (EditText) findViewById(IdRes.medsEdit);

		lastBalanceView = (TextView) findViewById(IdRes.lastBalanceText);
		feesField = (EditText) findViewById(IdRes.feesEdit);
		paymentField = (EditText) findViewById(IdRes.paymentEdit);
		currentBalanceView = (TextView) findViewById(IdRes.currentBalanceText);
		dateView = (TextView) findViewById(IdRes.dateText);
		
		dobAgeField = (EditText) findViewById(IdRes.dobAgeEdit);
		sexGroup = (RadioGroup) findViewById(IdRes.sexRadioGroup);
		emailField = (EditText) findViewById(IdRes.emailEdit);
		addressField = (EditText) findViewById(IdRes.addressEdit);

		homePhoneField = (EditText) findViewById(IdRes.homePhoneEdit);
		workPhoneField = (EditText) findViewById(IdRes.workPhoneEdit);
		patientNotesField = (EditText) findViewById(IdRes.patientNotesEdit);
		
		visitNotesField = (EditText) findViewById(IdRes.visitNotesEdit);

		// Both balances start at "000.00". populateFields overwrites them when a visit row loads.
		lastBalanceView.setText("000.00");
		currentBalanceView.setText("000.00");

		// One watcher serves last balance, fees and payment. Because a TextWatcher also fires on
		// setText, the values loaded by populateFields reach it as well.
		PatientAddBalanceWatcher balanceWatcher = new PatientAddBalanceWatcher(this);

		lastBalanceView.addTextChangedListener(balanceWatcher);
		feesField.addTextChangedListener(balanceWatcher);
		paymentField.addTextChangedListener(balanceWatcher);
		
		apptDateView = (TextView) findViewById(IdRes.apptDateText);
		dateButton = (Button) findViewById(IdRes.apptDateButton);
		// The pickers default to one week ahead at the current time. Calendar.add rolls over the
		// end of a month, so from the 28th of a 30-day month the default becomes the 5th of the
		// next month.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 7);
		pickerYear = calendar.get(Calendar.YEAR);
		pickerMonth = calendar.get(Calendar.MONTH);
		pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
		dateButton.setOnClickListener(new PatientAddDatePickerListener(this));
		
		pickerHour = calendar.get(Calendar.HOUR_OF_DAY);
		pickerMinute = calendar.get(Calendar.MINUTE);
		timeButton = (Button) findViewById(IdRes.apptTimeButton);
		timeButton.setOnClickListener(new PatientAddTimePickerListener(this));

		Button saveButton = (Button) findViewById(IdRes.saveButton);
		// A fresh launch drops the photo paths another screen session left in preferences.
		if (savedInstanceState == null) {
			Helpers.clearMainPhotoPrefs(this);
		}
		// Saved state wins over intent extras. If an id is missing from the saved state, it falls
		// back to the intent. Bundle.getLong returns 0 for an absent key, so 0 is taken as null.
		this.patientId = (savedInstanceState == null) ? null
			: (Long) savedInstanceState.getSerializable("_pid");
		if (this.patientId == null) {
			Bundle extras = getIntent().getExtras();
			// For example, extras holding "_pid" 42 give 42, while no extras, or a "_pid" of 0,
			// give null.
			this.patientId = (extras != null && extras.getLong("_pid") != 0) ? extras.getLong("_pid") : null;
		}
		// The visit id is resolved the same way as the patient id: saved state first, then the
		// intent, with null when extras lack "_vid".
		this.visitId = (savedInstanceState == null) ? null
			: (Long) savedInstanceState.getSerializable("_vid");
		if (this.visitId == null) {
			Bundle extras = getIntent().getExtras();
			this.visitId = (extras != null && extras.getLong("_vid") != 0) ? extras.getLong("_vid") : null;
		}

		// The save button is wired only after both ids are resolved, so its listener runs against
		// the final patientId and visitId.
		saveButton.setOnClickListener(new PatientAddSaveListener(this));
		
		Button templateButton = (Button) findViewById(IdRes.patientNotesTemplateButton);
		// The four template buttons differ only in their preference key and the field they fill:
		// patient notes, clinical details, medication and visit notes.
		templateButton.setOnClickListener(new TemplateNotesClickHandler("TEMPLATE_PATIENT_NOTES", 
				"Add Patient", "/addPatientScreen", this, patientNotesField, deviceId, 
				patientDb, analyticsTracker, deviceId));

		Button templateButtonClinical = (Button) findViewById(IdRes.clinicalNotesTemplateButton);
		templateButtonClinical.setOnClickListener(new TemplateNotesClickHandler(
				"TEMPLATE_CLINICAL_NOTES", "Add Patient", "/addPatientScreen", 
				this, visitDetailsField, deviceId, patientDb, analyticsTracker, deviceId));

		Button templateButtonMedication = (Button) findViewById(IdRes.medicationTemplateButton);
		templateButtonMedication.setOnClickListener(new TemplateNotesClickHandler(
				"TEMPLATE_MEDICATION", "Add Patient", "/addPatientScreen", 
				this, medsField, deviceId, patientDb, analyticsTracker, deviceId));

		Button templateButtonVisit = (Button) findViewById(IdRes.visitNotesTemplateButton);
		templateButtonVisit.setOnClickListener(new TemplateNotesClickHandler(
				"TEMPLATE_VISIT_NOTES", "Add Patient", "/addPatientScreen", 
				this, visitNotesField, deviceId, patientDb, analyticsTracker, deviceId));

		Button lookupButton = (Button) findViewById(IdRes.lookupButton);
		// The lookup button may not exist in every layout variant, so it is wired only when found.
		if (lookupButton != null){
			lookupButton.setOnClickListener(new PatientAddManagementListener(this));
		}

		// The form is filled here and again in onResume, which follows onCreate.
		populateFields();
		
		Helpers.checkUpgradeLimit(this, "/addPatientScreen", patientDb, analyticsTracker, deviceId, false);
		Helpers.setupAds(this, analyticsTracker, "Add Patient", patientDb, deviceId);
		analyticsTracker.trackPageView("/addPatientScreen");
	}

	/**
	 * Opens the full-size image behind the thumbnail. imageUri is resolved to a file path, the
	 * small-image folder name is swapped for the full-image folder name, and the file is opened if
	 * the path contains the full folder name. A Uri that resolves to no path is only logged. A
	 * path without the full folder name after the swap shows the image error dialog. Nothing
	 * happens when imageUri is empty.
	 */
	protected final void onPhotoClick() {
		boolean isEmptyImageUri = (imageUri==null || imageUri.equalsIgnoreCase("")) ? true : false;
		if (!isEmptyImageUri){
			Uri myImageUri = Uri.parse(imageUri);
			String path = Helpers.getPathFromUri(this, myImageUri);
			if (path == null || "".equalsIgnoreCase(path)) {
				analyticsTracker.trackEvent("Add Patient", "ERR:ImageClik:"+Helpers.getDeviceInfo(), deviceId, 0);
			} else {
				// For example, ".../images/<small>/x.jpg" becomes ".../images/<full>/x.jpg". This
				// works because both copies share one UUID name.
				path = path.replace(getString(StringIds.smallImageFolder), getString(StringIds.fullImageFolder));
				if (path.contains(getString(StringIds.fullImageFolder))) {
					//open the full-size image instead of the thumbnail
					File fullImageFile = new File(path);
					Helpers.openFile(fullImageFile, this, "Add Patient", analyticsTracker, deviceId);
				} else {
					Helpers.showMessageDialogRes(this, StringIds.imageErrorTitle, StringIds.imageErrorMessage);
				}
			}
		}		
	}

	/**
	 * Prepares an empty pair of image files and then starts the image picker. Both files sit under
	 * external storage in the app, data and images folders, one in the full-image folder and one
	 * in the small-image folder, with the same random UUID name. Their paths go to fields and
	 * preferences, so the request code 1 branch of onActivityResult can copy a returned image into
	 * the full-size file.
	 */
	protected final void createPhotoFiles() {
			String state = Environment.getExternalStorageState();

			if (state.equals(Environment.MEDIA_MOUNTED)) {
				File sdCard = Environment.getExternalStorageDirectory();
				String cameraImageDir = sdCard.getAbsolutePath() + File.separator
						+ getString(StringIds.appFolder) + File.separator
						+ getString(StringIds.dataFolder) + File.separator
						+ getString(StringIds.imagesFolder) + File.separator
						+ getString(StringIds.fullImageFolder);
				String cameraImageDirSmall = sdCard.getAbsolutePath() + File.separator
					+ getString(StringIds.appFolder) + File.separator
					+ getString(StringIds.dataFolder) + File.separator
					+ getString(StringIds.imagesFolder) + File.separator
					+ getString(StringIds.smallImageFolder);
				File outputDir = new File(cameraImageDir);
				File outputDirSmall = new File(cameraImageDirSmall);

				// mkdirs returns false when the folders already exist, and the result is not
				// checked; createNewFile below reports a real failure as an IOException.
				outputDir.mkdirs(); // make sure the directory
				// structure exists
				outputDirSmall.mkdirs(); // make sure the directory
				// structure exists

				String idString = UUID.randomUUID() + ".jpg";

				File outputImage = new File(outputDir, idString);
				File outputImageSmall = new File(outputDirSmall, idString);
				cameraFilePath = outputImage.getAbsolutePath();
				cameraFilePathSmall = outputImageSmall.getAbsolutePath();
				// commit writes synchronously, so the paths are stored before the other app takes
				// over.
				SharedPreferences settings = getSharedPreferences("MainPhotoSharedPref", Context.MODE_PRIVATE);
			    SharedPreferences.Editor editor = settings.edit();
			    editor.putString("MainCameraFilePath", cameraFilePath);
			    editor.putString("MainCameraFilePathSmall", cameraFilePathSmall);
			    editor.commit();					

				// The files are created empty ahead of time. An IOException shows the storage
				// error dialog and logs twice, and execution carries on.
				try {
					if(!outputImage.exists()){
						outputImage.getParentFile().mkdirs();
						outputImage.createNewFile();
					}
					if(!outputImageSmall.exists()){
						outputImageSmall.getParentFile().mkdirs();
						outputImageSmall.createNewFile();
					}
				} catch (IOException e) {
					Helpers.showBackupErrorDialog(this, StringIds.sdErrorTitle, StringIds.sdErrorMessage, "Add Patient", analyticsTracker, "3033 - SD ImageFile Exception", deviceId);
					analyticsTracker.trackEvent("Add Patient", "ERR:SDImage:"+e.getMessage(), deviceId, 0);
					analyticsTracker.trackEvent("Add Patient", "ERR:SDImage:"+Helpers.getDeviceInfo(), deviceId, 0);
				}
			} else {
				AlertDialog diag = new AlertDialog.Builder(this)
				.setMessage(
						"External Storeage (SD Card) is required.\n\nCurrent state: " + state)
						.setCancelable(true).create();
				diag.show();
			}

			Helpers.startImagePicker(this);
	}

	protected final void openAttachments() {
		Helpers.startFileAttacher(this, patientId, visitId);
	}
	
	/**
	 * Formats the appointment as day name, month, day, year and 12-hour time with AM/PM.
	 * Calendar.set leaves the seconds at the current second, so the seconds shown come from the
	 * clock, not from the appointment.
	 */
	protected final void showApptDate(){
		Calendar calendar = Calendar.getInstance();
		calendar.set(apptYear, apptMonth, apptDay, apptHour, apptMinute);
		SimpleDateFormat myDateFormat = new SimpleDateFormat("EEE, MMM d, yyyy hh:mm:ss a");
		String myDateString = myDateFormat.format(calendar.getTime());
		apptDateView.setText(myDateString);	
		analyticsTracker.trackEvent("Add Patient", "Appt Date", deviceId, 0);
	}
	
	/**
	 * Writes the same text as showApptDate and differs only in the analytics label, so either one
	 * refreshes the view after a date or time change.
	 */
	protected final void showApptTime(){
		Calendar calendar = Calendar.getInstance();
		calendar.set(apptYear, apptMonth, apptDay, apptHour, apptMinute);
		SimpleDateFormat myDateFormat = new SimpleDateFormat("EEE, MMM d, yyyy hh:mm:ss a");
		String myDateString = myDateFormat.format(calendar.getTime());
		apptDateView.setText(myDateString);	
		analyticsTracker.trackEvent("Add Patient", "Appt Time", deviceId, 0);
	}
	
	/**
	 * Builds the picker dialogs for showDialog. Id 1 gives the date picker and id 2 gives the time
	 * picker in 12-hour mode, both starting from the picker fields; any other id returns null.
	 * Activity-managed dialogs are kept per id after first creation, so the start values are read
	 * when each dialog is first built. Where Helpers.isKindleFire holds, the background is forced
	 * inverse.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog retVal = null;
		switch (id) {
		case 1:
			retVal = new DatePickerDialog(this, dateSetListener,  pickerYear, pickerMonth, pickerDay);
			if (Helpers.isKindleFire()){
				((DatePickerDialog)retVal).setInverseBackgroundForced(true);
			}
			break;
		case 2:
			retVal = new TimePickerDialog(this, timeSetListener, pickerHour,
			pickerMinute, false);
			if (Helpers.isKindleFire()){
				((TimePickerDialog)retVal).setInverseBackgroundForced(true);
			}		
			break;
		}	
		
		return retVal;
	}

	
	/**
	 * Starts the camera app with request code 0, but only if Helpers.canOpenCamera allows it and
	 * external storage is mounted. Like createPhotoFiles, it makes a full and small file pair with
	 * the same name, here under the camera folder, and stores both paths in preferences. The full
	 * file's Uri goes in EXTRA_OUTPUT so the camera writes the photo there for saveCameraThumbnail
	 * to shrink.
	 */
	protected final void launchCamera() {

			boolean canTakePicture = Helpers.canOpenCamera(this);
			if (!canTakePicture){
				Helpers.showMessageDialogRes(this, StringIds.cameraUnavailableTitle, StringIds.cameraUnavailableMessage);
			}else {
			String state = Environment.getExternalStorageState();

			if (state.equals(Environment.MEDIA_MOUNTED)) {
				File sdCard = Environment.getExternalStorageDirectory();
				String cameraImageDir = sdCard.getAbsolutePath() + File.separator
						+ getString(StringIds.appFolder) + File.separator
						+ getString(StringIds.dataFolder) + File.separator
						+ getString(StringIds.cameraFolder) + File.separator
						+ getString(StringIds.fullImageFolder);
				String cameraImageDirSmall = sdCard.getAbsolutePath() + File.separator
					+ getString(StringIds.appFolder) + File.separator
					+ getString(StringIds.dataFolder) + File.separator
					+ getString(StringIds.cameraFolder) + File.separator
					+ getString(StringIds.smallImageFolder);
				File outputDir = new File(cameraImageDir);
				File outputDirSmall = new File(cameraImageDirSmall);

				outputDir.mkdirs(); // make sure the directory
				// structure exists
				outputDirSmall.mkdirs(); // make sure the directory
				// structure exists

				String idString = UUID.randomUUID() + ".jpg";

				File outputImage = new File(outputDir, idString);
				File outputImageSmall = new File(outputDirSmall, idString);
				cameraFilePath = outputImage.getAbsolutePath();
				cameraFilePathSmall = outputImageSmall.getAbsolutePath();
				SharedPreferences settings = getSharedPreferences("MainPhotoSharedPref", Context.MODE_PRIVATE);
			    SharedPreferences.Editor editor = settings.edit();
			    editor.putString("MainCameraFilePath", cameraFilePath);
			    editor.putString("MainCameraFilePathSmall", cameraFilePathSmall);
			    editor.commit();					
			    
				try {
					if(!outputImage.exists()){
						outputImage.getParentFile().mkdirs();
						outputImage.createNewFile();
					}
					if(!outputImageSmall.exists()){
						outputImageSmall.getParentFile().mkdirs();
						outputImageSmall.createNewFile();
					}
				} catch (IOException e) {
					// If the files cannot be created, the error is shown and logged, but the
					// camera intent is still sent.
					Helpers.showBackupErrorDialog(this, StringIds.sdErrorTitle, StringIds.sdErrorMessage, "Add Patient", analyticsTracker, "3033 - SD Camera Exception", deviceId);
					analyticsTracker.trackEvent("Add Patient", "ERR:SDCam:"+e.getMessage(), deviceId, 0);
					analyticsTracker.trackEvent("Add Patient", "ERR:SDCam:"+Helpers.getDeviceInfo(), deviceId, 0);
				}
				Uri outputFileUri = Uri.fromFile(outputImage);
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

				// Request code 0 is matched by the camera case of onActivityResult.
				this.startActivityForResult(takePictureIntent, 0);
			} else {
				AlertDialog diag = new AlertDialog.Builder(this)
						.setMessage(
								"External Storeage (SD Card) is required.\n\nCurrent state: " + state)
						.setCancelable(true).create();
				diag.show();
			}
		}
	}


	/**
	 * Dispatches results by request code. 0 is the camera, 1 is an image returned to
	 * cameraFilePath's copy step, and 1001 is the contact picker from doLaunchContactPicker. Any
	 * other code is only logged. Within each case, a result other than RESULT_OK does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Field values are lost if the activity is recreated while the other app is in front, so
		// the full path is reread from preferences, with the field's current value as the default.
		SharedPreferences settings = getSharedPreferences("MainPhotoSharedPref", Context.MODE_PRIVATE);
		cameraFilePath = settings.getString("MainCameraFilePath", cameraFilePath);

		 switch(requestCode) { 
		 case 0:
			 if (resultCode == RESULT_OK){
				 // An empty path is only logged, and no thumbnail is attempted.
				 if(cameraFilePath == null || "".equalsIgnoreCase(cameraFilePath)){
					 analyticsTracker.trackEvent("Add Patient", "ERR:PAddNullEmptyPhotoPath:"+cameraFilePath, deviceId, 0);
					 analyticsTracker.trackEvent("Add Patient", "ERR:PAddNullEmptyPhotoPath:"+Helpers.getDeviceInfo(), deviceId, 0);

				 } else{
					 saveCameraThumbnail();
				 }
			 } // camera
			 break;
		 case 1:

			 if (resultCode == RESULT_OK){
				 // A missing intent, a missing data Uri and a Uri with no file path each show the
				 // image error dialog with their own code.
				 if (intent == null){
					 Helpers.showBackupErrorDialog(this, StringIds.imageAddErrorTitle, StringIds.imageAddErrorMessage, "Add Patient", analyticsTracker, "PA3044 - Image Error", deviceId);	
					 analyticsTracker.trackEvent("Add Patient", "ERR:ImageAdd:"+Helpers.getDeviceInfo(), deviceId, 0);
				 } else {
					 Uri wholeUri = intent.getData();
					 if (wholeUri == null){
						 Helpers.showBackupErrorDialog(this, StringIds.imageAddErrorTitle, StringIds.imageAddErrorMessage, "Add Patient", analyticsTracker, "PA3045 - Image Error", deviceId);
						 analyticsTracker.trackEvent("Add Patient", "ERR:ImageAdd:"+Helpers.getDeviceInfo(), deviceId, 0);
					 } else {
				    	String path = Helpers.getPathFromUri(this, wholeUri);
				    	if (path == null || "".equalsIgnoreCase(path)){
				    		 Helpers.showBackupErrorDialog(this, StringIds.imageAddErrorTitle, StringIds.imageAddErrorMessage, "Add Patient", analyticsTracker, "PA3046 - Image Error", deviceId);
							 analyticsTracker.trackEvent("Add Patient", "ERR:ImageAdd:"+Helpers.getDeviceInfo(), deviceId, 0);
				    	}else{
				    		// The returned image is copied byte for byte over the empty full-size
				    		// file made by createPhotoFiles, then shrunk like a camera photo.
				    		File src = new File(path);
	
					    	File dst = new File(cameraFilePath);
									
							FileChannel inChannel;
							FileChannel outChannel;
	
							try {
								if (src.exists()){
									inChannel = new FileInputStream(src).getChannel();
									outChannel = new FileOutputStream(dst).getChannel();
									// transferFrom copies from position 0 up to the source's size.
									outChannel.transferFrom(inChannel, 0, inChannel.size());
									inChannel.close();
									outChannel.close();
								} else {
									analyticsTracker.trackEvent("Add Patient", "1001 -Backup- DB does not exist", deviceId, 0);
								}

							} catch (Throwable t) {
								analyticsTracker.trackEvent("Add Patient", "ERR-PatientAdd:"+Helpers.getDeviceInfo(), deviceId, 0);
								Helpers.showBackupErrorDialog(this, StringIds.imageAddErrorTitle, StringIds.imageAddErrorMessage, "Add Patient", analyticsTracker, "PA3047 - Image Error", deviceId);
								return;
							}
							
					    	saveCameraThumbnail();						
				    	}
					 } //wholeUri
				 }//intent is null
			 } // resultCode gallery OK
			 break;
		 case 1001:
			 if (resultCode == RESULT_OK) {
				 String numberStr = "";
				 String emailStr = "";
				 if (intent == null){
					 Helpers.showBackupErrorDialog(this, StringIds.contactsErrorTitle, StringIds.contactsErrorMessage, "Add Patient", analyticsTracker, "PA4044 - Contacts Error", deviceId);	
					 analyticsTracker.trackEvent("Add Patient", "ERR:Contacts:"+Helpers.getDeviceInfo(), deviceId, 0);
				 } else {
					 Uri wholeUri = intent.getData();
					 if (wholeUri == null){
						 Helpers.showBackupErrorDialog(this, StringIds.contactsErrorTitle, StringIds.contactsErrorMessage, "Add Patient", analyticsTracker, "PA4045 - Image Error", deviceId);
						 analyticsTracker.trackEvent("Add Patient", "ERR:Contacts URI:"+Helpers.getDeviceInfo(), deviceId, 0);
					 } else{
	
				        // The last path segment of the picked contact Uri serves as the contact
				        // id, and every Data row with that CONTACT_ID is read.
				        String id = wholeUri.getLastPathSegment();
	
				        String where = String.format("%s=?", ContactsContract.Data.CONTACT_ID);
				        String projection[] = new String[]{ContactsContract.Data.DISPLAY_NAME,
				                ContactsContract.Data.DATA1, ContactsContract.Data.MIMETYPE};
	
				        Cursor c = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				                projection, where, new String[]{id}, null);
	
				        String name = "";

				        // The name comes from the first row. Email and phone rows overwrite
				        // earlier matches, so with two phone rows the later one in cursor order is
				        // kept, formatted by PhoneNumberUtils.formatNumber.
				        if (c != null && c.moveToFirst()) {
				            name = c.getString(c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
				            int mimetypeIndex = c.getColumnIndex(ContactsContract.Data.MIMETYPE);
				            int dataIndex = c.getColumnIndex(ContactsContract.Data.DATA1);
				            do {
				                String mimetype = c.getString(mimetypeIndex);
	
				                if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equalsIgnoreCase(mimetype)) {
				                	emailStr = c.getString(dataIndex);
				                }
	
				                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equalsIgnoreCase(mimetype)) {
				                	numberStr = PhoneNumberUtils.formatNumber(c.getString(dataIndex));
				                }
				            } while (c.moveToNext());
				        }
				        if (c != null) {
				        	c.close();
				        }

					 // With no rows, all three fields become empty strings. The form is then saved
					 // at once, which inserts the patient when the name is not blank.
					 nameField.setText(name);
					 phoneField.setText(numberStr);
					 emailField.setText(emailStr);
					 saveToDatabase();

				 } //Data Uri is null
				 }//intentlookup is null
			 }//if lookup
			 break;
		 default:
			 analyticsTracker.trackEvent("Add Patient", "CAM-OTH-CODE="+requestCode+":"+Helpers.getDeviceInfo(), deviceId, 0);
		 } //switch requestCode

	} //OnActivityResult

	
	/**
	 * Builds the small image from the full-size file, then shows it and saves the form. The small
	 * path is reread from preferences, as in onActivityResult. If Helpers.decodeSampledBitmap,
	 * called with 40 and 40, returns null, the image error is shown and nothing is written or
	 * saved.
	 */
	private void saveCameraThumbnail() {
		//after taking the picture, resize and save a small file for easy display
		SharedPreferences settings = getSharedPreferences("MainPhotoSharedPref", Context.MODE_PRIVATE);
	    cameraFilePathSmall = settings.getString("MainCameraFilePathSmall", cameraFilePathSmall);
	    Bitmap bm =  Helpers.decodeSampledBitmap(PatientAdd.this.cameraFilePath, 40, 40);
	    if (bm == null) {
	    	Helpers.showBackupErrorDialog(this, StringIds.imageAddErrorTitle, StringIds.imageAddErrorMessage, "Add Patient", analyticsTracker, "PA3048 - Image Error", deviceId);
	    	return;
	    }
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    // The bitmap is compressed to JPEG at quality 70 in memory and then written over the small
	    // file.
	    bm.compress(Bitmap.CompressFormat.JPEG, 70, bytes);
		File thumbnailFile = new File(cameraFilePathSmall);
		FileOutputStream fo;
		try {
			fo = new FileOutputStream(thumbnailFile);
			thumbnailFile.createNewFile();
			fo.write(bytes.toByteArray());
			fo.flush();
			fo.close();
		} catch (IOException e) {
			Helpers.showBackupErrorDialog(PatientAdd.this, StringIds.sdErrorTitle, StringIds.sdErrorMessage, "Add Patient", analyticsTracker, "3033 - SD Camera Exception", deviceId);
			analyticsTracker.trackEvent("Add Patient", "ERR:SDCam:"+e.getMessage(), deviceId, 0);
			analyticsTracker.trackEvent("Add Patient", "ERR:SDCam:"+Helpers.getDeviceInfo(), deviceId, 0);
		}
		// showThumbnail sets imageUri to the small file's Uri, so the saveToDatabase call that
		// follows stores that Uri with the patient.
		showThumbnail();
		saveToDatabase();
		analyticsTracker.trackEvent("Add Patient", "/addPatientScreenCamera_end", deviceId, 0);
	}
	
	/**
	 * Helper function that shows the image based on the imageUri value set.
	 */
	private void showImage() {
	   	// A stored imageUri is shown as it is. Otherwise, a small-image path from this screen's
	   	// own photo, if any, is used.
	   	if (imageUri != null && !"".equalsIgnoreCase(imageUri)) {
        	Uri myImageUri = Uri.parse(imageUri);
        	if (myImageUri != null){
            	photoView.setImageURI(myImageUri);
        	}
        } else {
        	showThumbnail();
        }
	}
	
	/**
	 * Falls back to the preference value only when the field is empty, then points imageUri at the
	 * small file and displays it. When neither source has a path, both imageUri and the image view
	 * stay as they were.
	 */
	private void showThumbnail() {
		if (cameraFilePathSmall == null || "".equalsIgnoreCase(cameraFilePathSmall)){
			SharedPreferences settings = getSharedPreferences("MainPhotoSharedPref", Context.MODE_PRIVATE);
			cameraFilePathSmall = settings.getString("MainCameraFilePathSmall", cameraFilePathSmall);
		}
	    if (cameraFilePathSmall != null && !"".equalsIgnoreCase(cameraFilePathSmall)){
	    	Uri myImageUri = Uri.fromFile(new File(cameraFilePathSmall));
	    	imageUri = myImageUri.toString();
	    	
	    	if (myImageUri != null){
	        	photoView.setImageURI(myImageUri);
	    	}
	    }

	}

	/**
	 * Standard android method used for creating the options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu visible.
		getMenuInflater().inflate(MenuIds.patientAddMenu, menu);
		return true;
	}

	/**
	 * Standard android menu handler method.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		// Helpers.handleOptionsItem gets the first try, and a false result passes the item on to
		// the base class.
		retValue = Helpers.handleOptionsItem(this, item);
		if (!retValue){
		    // Let the base class handle anything else.
			retValue = super.onOptionsItemSelected(item);
		}

	    return retValue;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the data store, tracker and ad view after the base class has been torn down.
		Helpers.releaseResources(patientDb, analyticsTracker, adView);
	}
	
	/**
	 * Populate the data based on the PatientId field.
	 */
	private void populateFields() {
		// toLocaleString gives the current time in the default locale's format.
		String dateNow =  Calendar.getInstance().getTime().toLocaleString();

		// With a patient id, the patient row fills the patient fields. A null cursor shows an
		// error, starts patient management and returns without loading a visit. An empty cursor is
		// only logged.
		if (patientId != null) {
			Cursor note = patientDb.fetchPatient(patientId);
			// startManagingCursor ties the cursor's lifetime to the activity.
			startManagingCursor(note);
			if (note == null) {
				Helpers.showMessageDialog(this, StringIds.patientErrorMessage, "Patient Add Error");
				analyticsTracker.trackEvent("Add Patient", "NULL CURSOR", deviceId, 0);
				Helpers.startPatientManagement(this);
				return;
			} else {
				if (note.getCount() <= 0){
					analyticsTracker.trackEvent("Add Patient", "PopulaZero:"+patientId+":"+Helpers.getDeviceInfo(), deviceId, 0);
				} else {
					// the stored name is "name || alternate name"
					String storedName = note.getString(note.getColumnIndexOrThrow("name"));
					// Names are stored as name and alternate name joined by " || ". For example,
					// "A || B" gives index 1, so the name is substring(0, 1), "A", and the
					// alternate is substring(1 + 4), "B", where 4 is the separator's length.
					// Without the separator, the whole value is the name and the alternate is
					// empty.
					int separatorIndex = storedName.indexOf(" || ");
					nameField.setText(separatorIndex != -1 ? storedName.substring(0, separatorIndex) : storedName);
					altNameField.setText(separatorIndex != -1 ? storedName.substring(separatorIndex + 4) : "");
					phoneField.setText(note.getString(note
							.getColumnIndexOrThrow("phone")));
					dateView.setText(dateNow);
					imageUri = note.getString(note.getColumnIndexOrThrow("imageuri"));
					
					dobAgeField.setText(note.getString(note
							.getColumnIndexOrThrow("dobage")));

					String sex = note.getString(note
							.getColumnIndexOrThrow("sex"));
					// Only "male" or "female", in any letter case, selects a button; any other
					// value clears the group.
					if ("male".equalsIgnoreCase(sex)){
						sexGroup.check(IdRes.maleRadio);
					} else if ("female".equalsIgnoreCase(sex)) {
						sexGroup.check(IdRes.femaleRadio);
					} else {
						sexGroup.clearCheck();
					}

					emailField.setText(note.getString(note
							.getColumnIndexOrThrow("email")));
					addressField.setText(note.getString(note
							.getColumnIndexOrThrow("address")));

					homePhoneField.setText(note.getString(note
							.getColumnIndexOrThrow("hphone")));
					workPhoneField.setText(note.getString(note
							.getColumnIndexOrThrow("wphone")));
					patientNotesField.setText(note.getString(note
							.getColumnIndexOrThrow("notes")));
				}
				// null, "null", "", "0" and "0l", in any letter case, all mean no photo, and
				// imageUri is set to "".
				if (imageUri == null || "null".equalsIgnoreCase(imageUri) || "".equalsIgnoreCase(imageUri) 
						|| "0".equalsIgnoreCase(imageUri) || "0l".equalsIgnoreCase(imageUri)) {
					imageUri = "";
				} else {
					showImage();
				}
	        } //note is not null
		} else {
	        
			// A new patient shows today's date and any small-image path left in preferences, so a
			// photo taken before the first save still appears.
			dateView.setText(dateNow);
	        showImage();
	        
			analyticsTracker.trackEvent("Add Patient", "AddResumePopulated:URIFromPref"+patientId, deviceId, 0);
		}
		
		// Visit fields load only when both ids are known. Otherwise the date is reset to now.
		if (patientId == null || visitId == null) {
			dateView.setText(Calendar.getInstance().getTime().toLocaleString());
	        analyticsTracker.trackEvent("Add Patient", "Empty VID: Pid="+patientId, deviceId, 0);
	        analyticsTracker.trackPageView("/addPatientScreen");
	        
		} else {
			
			// A null visit cursor shows an error and starts patient management; an empty one is
			// only logged.
			Cursor visit = patientDb.fetchVisit(visitId);
			startManagingCursor(visit);
			if (visit == null) {
				Helpers.showMessageDialog(this, StringIds.patientErrorMessage, "Patient Not Found");
				analyticsTracker.trackEvent("Add Patient", "NULL CURSOR", "ERROR", 0);
				Helpers.startPatientManagement(this);
			} else {
				if (visit.getCount() <= 0){
					analyticsTracker.trackEvent("Add Patient", "PopulaZeroRes:"+patientId+":"+visitId+":"+Helpers.getDeviceInfo(), deviceId, 0);
				} else {
					visitDetailsField.setText(visit.getString(visit
							.getColumnIndexOrThrow("details")));
					medsField.setText(visit.getString(visit
							.getColumnIndexOrThrow("meds")));
	
					lastBalanceView.setText(visit.getString(visit
							.getColumnIndexOrThrow("lbal")));
					feesField.setText(visit.getString(visit
							.getColumnIndexOrThrow("fees")));
					paymentField.setText(visit.getString(visit
							.getColumnIndexOrThrow("payment")));
					currentBalanceView.setText(visit.getString(visit
							.getColumnIndexOrThrow("cbal")));
					
					visitNotesField.setText(visit.getString(visit
							.getColumnIndexOrThrow("notes")));
	
	
					// The visit's stored creation date replaces the current time set earlier.
					dateView.setText(visit.getString(visit
							.getColumnIndexOrThrow("cdate")));
					apptYear = visit.getInt(visit
							.getColumnIndexOrThrow("year_appt"));
					apptMonth = visit.getInt(visit
							.getColumnIndexOrThrow("month_appt"));
					apptDay = visit.getInt(visit
							.getColumnIndexOrThrow("day_appt"));
					apptHour = visit.getInt(visit
							.getColumnIndexOrThrow("hours_appt"));
					apptMinute = visit.getInt(visit
							.getColumnIndexOrThrow("min_appt"));
					// A stored year of 0 means no appointment, so the pickers default to one week
					// ahead, as in onCreate. Otherwise the pickers take the appointment's values,
					// and saveRecord sees no change until a new appointment is chosen.
					Calendar calendar = Calendar.getInstance(); 
					if (apptYear == 0){
						calendar.add(Calendar.DAY_OF_MONTH, 7);
						pickerYear = calendar.get(Calendar.YEAR);
						pickerMonth = calendar.get(Calendar.MONTH);
						pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
						
						pickerHour = calendar.get(Calendar.HOUR_OF_DAY);
						pickerMinute = calendar.get(Calendar.MINUTE);				
					} else {
						pickerYear = apptYear;
						pickerMonth = apptMonth;
						pickerDay = apptDay;
						pickerHour = apptHour;
						pickerMinute = apptMinute;
						showApptDate();
						showApptTime();
					}
					analyticsTracker.trackEvent("Add Patient", "ShowVisitPopulated:"+patientId+":"+visitId, deviceId, 0);
				}
				analyticsTracker.trackPageView("/addPatientScreen");
			} //Visit not null
		} //PID and VID not null

		analyticsTracker.trackEvent("Add Patient", "AddResumePopulated:"+patientId, deviceId, 0);

	}

	/**
	 * saveRecord: - saves the visit data edited on the current screen
	 * @param databaseAction - "CREATE_VISIT" or "UPDATE_VISIT"
	 */
	private void saveRecord(String databaseAction) {
		String desc = visitDetailsField.getText().toString();
		String meds = medsField.getText().toString();

		String lastBalance = lastBalanceView.getText().toString();
		String fees = feesField.getText().toString();
		String payment = paymentField.getText().toString();
		String currentBalance = currentBalanceView.getText().toString();
		dateView.getText().toString();
		String notes = visitNotesField.getText().toString();
        
		// The parsed balance feeds only the analytics value; the visit stores the raw text. For
		// example, "12.75" is reported as 12, while "abc" is reported as 0 after an NFE event.
		Float balance = new Float(0);
		
		// Blank amounts are stored as "0.0". Non-blank text is passed on unchanged.
		if ("".equals(lastBalance.trim())){
			lastBalance="0.0";
		}
		if ("".equals(fees.trim())){
			fees="0.0";
		}
		if ("".equals(payment.trim())){
			payment="0.0";
		}
		if ("".equals(currentBalance.trim())){
			currentBalance="0.0";
		}

		try{
			balance = new Float(currentBalance);
		} catch (NumberFormatException nfe){
			analyticsTracker.trackEvent("Add Patient", "cur bal NFE", deviceId, 0);
		}

		analyticsTracker.trackEvent("Add Patient", "current bal", deviceId, balance.intValue());

		int monthApp = apptMonth;
		int dayApp = apptDay;
		int yearApp = apptYear;
		int hourApp = apptHour;
		int minuteApp = apptMinute;
		
		// Inserts only when the patient exists and no visit does, and keeps the new visit id so
		// later saves update that row.
		if ("CREATE_VISIT".equalsIgnoreCase(databaseAction) 
				&& patientId != null && visitId == null ){
			// Every new visit with an appointment adds a calendar event, and the picker fields are
			// then synced to the appointment.
			if (yearApp > 0){
				Helpers.addCalendarEvent(this, "Add Patient", analyticsTracker, deviceId, monthApp, dayApp, yearApp, hourApp, minuteApp,
						this.nameField.getText().toString(),
						this.phoneField.getText().toString(),
						this.patientNotesField.getText().toString());
				pickerYear = apptYear;
				pickerMonth = apptMonth;
				pickerDay = apptDay;
				pickerHour = apptHour;
				pickerMinute = apptMinute;
			}
			visitId = patientDb.insertVisit(patientId, desc, meds, lastBalance, fees, payment, currentBalance, 
				monthApp, dayApp, yearApp, hourApp, minuteApp, notes);
			analyticsTracker.trackEvent("Add Patient", "New Patient Visit DB", deviceId, 0);

			
		} else if ("UPDATE_VISIT".equalsIgnoreCase(databaseAction) 
				&& patientId != null && visitId != null){
			// On update, a calendar event is added only when any of the five appointment parts
			// differs from the picker values. The pickers are synced afterwards, so a following
			// pause or state save with the same appointment adds no second event.
			if (yearApp > 0){
				if ((apptMonth!=pickerMonth)||(apptDay!=pickerDay)||(apptYear!=pickerYear) 
					||(apptHour!=pickerHour)||(apptMinute!=pickerMinute)){
					Helpers.addCalendarEvent(this, "Add Patient", analyticsTracker, deviceId, monthApp, dayApp, yearApp, hourApp, minuteApp,
							this.nameField.getText().toString(),
							this.phoneField.getText().toString(),
							this.patientNotesField.getText().toString());
					pickerYear = apptYear;
					pickerMonth = apptMonth;
					pickerDay = apptDay;
					pickerHour = apptHour;
					pickerMinute = apptMinute;
				}
			}
			// The update writes the same columns as the insert, keyed by both ids.
			patientDb.updateVisit(patientId, visitId, desc, meds, lastBalance, fees, payment, currentBalance,
					monthApp, dayApp, yearApp, hourApp, minuteApp, notes);
			analyticsTracker.trackEvent("Add Patient", "New Patient Visit DB:Update Mode", deviceId, 0);

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The form is saved before the ids are written out, so a patient or visit inserted by this
		// save is already among the saved ids.
		super.onSaveInstanceState(outState);
		saveToDatabase();
		outState.putSerializable("_pid", patientId);
		outState.putSerializable("_vid", visitId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every pause writes the form to the data store, and onResume reloads it from there.
		saveToDatabase();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refills the form from the stored rows each time the screen returns.
		populateFields();
	}	

	/**
	 * Sync the data to SQLite.
	 */
	final void saveToDatabase() {
		
		// The alternate name is appended after " || ", the form populateFields splits. For
		// example, "A" and "B" give "A || B", while an empty alternate leaves "A".
		String name = nameField.getText().toString();
		String altName = altNameField.getText().toString();
		if (altName != null && altName.length() > 0){
			name = name + " || " + altName;
		}
		String phone = phoneField.getText().toString();
		// sex stays "" when neither radio button is checked.
		int checkedId = sexGroup.getCheckedRadioButtonId();
		String sex = "";
		if (IdRes.maleRadio == checkedId){
			sex = "male";
		}else if (IdRes.femaleRadio == checkedId){
			sex = "female";
		}
		String dobAge = dobAgeField.getText().toString();
		String email = emailField.getText().toString();
		String address = addressField.getText().toString();
		String homePhone = homePhoneField.getText().toString();
		String workPhone = workPhoneField.getText().toString();
		String patientNotes = patientNotesField.getText().toString();

		// A patient is inserted only when the name has non-blank text, so a blank new form saves
		// nothing. If insertPatient returns 0 or less, patientId stays null, and the CREATE_VISIT
		// call then finds no patient and writes nothing.
		if (patientId == null && name != null && name.trim().length() > 0) {
			long id = patientDb.insertPatient(name, phone, imageUri, dobAge, sex,
					 email, address, homePhone, workPhone, patientNotes);
			if (id > 0) {
				patientId = id;
			}
			saveRecord("CREATE_VISIT");
			analyticsTracker.trackEvent("Add Patient", "New Patient DB", deviceId, 0);
		} else if (patientId != null) {
			patientDb.updatePatient(patientId.longValue(), name, phone, imageUri, dobAge, sex,
					 email, address, homePhone, workPhone, patientNotes);
			saveRecord("UPDATE_VISIT");
			analyticsTracker.trackEvent("Add Patient", "Update Patient DB", deviceId, 0);
		}
	}


	/**
	 * Standard android event handler for when the user clicks on the contact lookup button.
	 * @param v
	 */
	public void doLaunchContactPicker(View v) {
	   Intent contactPickerIntent =
	    new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	  // Request code 1001 routes the picked contact to the contact branch of onActivityResult.
	  startActivityForResult(contactPickerIntent, 1001);
	}

	public void showMap(View view){
		String address = addressField.getText().toString();
        // The address is percent-encoded into a geo Uri query, so "a b" becomes "geo:0,0?q=a%20b".
        // If no app handles it, the ActivityNotFoundException falls through to showMapBrowser.
        Uri myUri = Uri.parse("geo:0,0?q=" + Uri.encode(address));
		if (myUri != null){
			try{
		        startActivity(new Intent(Intent.ACTION_VIEW, myUri));
			} catch(ActivityNotFoundException anfe){
				showMapBrowser(view);
			}
		}
	}

	public void showMapBrowser(View view){
		String address = addressField.getText().toString();
        // Uses the same encoding in a web URL. If nothing can open it, the failure is logged and
        // the no-app dialog is shown.
        Uri myUri = Uri.parse("http://maps.google.com/?q=" + Uri.encode(address));
		if (myUri != null){
			try{
		        startActivity(new Intent(Intent.ACTION_VIEW, myUri));
			} catch(ActivityNotFoundException anfe){
				analyticsTracker.trackEvent("/addPatientScreen", "ERR:ANFE:"+Helpers.getDeviceInfo(), deviceId, 0);
				analyticsTracker.trackEvent("/addPatientScreen", "ERR:ANFE:"+anfe.getMessage(), deviceId, 0);
				Helpers.showMessageDialogRes(this, StringIds.noAppTitle, StringIds.noAppMessage);
			}
		}
	}


	public void sendEmail(View view){
		String email = emailField.getText().toString();
        // Sends a plain-text intent with the address as the only EXTRA_EMAIL entry, through a
        // chooser whose title comes from resources.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    emailIntent.setType("text/plain");
	    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, 
	                new String[]{email});
        analyticsTracker.trackEvent("/addPatientScreen", "send EMAIL", deviceId, 0);
        try{
        	Intent intentChooser =  
        	    Intent.createChooser(emailIntent, getString(StringIds.sendEmailChooserTitle));
        	startActivity(intentChooser);
        } catch(ActivityNotFoundException anfe){
    		analyticsTracker.trackEvent("/addPatientScreen", "ERR:ANFE:"+Helpers.getDeviceInfo(), deviceId, 0);
    		analyticsTracker.trackEvent("/addPatientScreen", "ERR:ANFE:"+anfe.getMessage(), deviceId, 0);
			Helpers.showMessageDialogRes(this, StringIds.noAppTitle, StringIds.noAppMessage);
        }

	}
	
	public void sendSMS(View view){
		String phone = phoneField.getText().toString();

		// The raw phone text goes into an smsto: Uri; a failure to find an app shows the
		// SMS-specific dialog.
		Uri myUri = Uri.parse("smsto:" + phone);

		Intent i = new Intent(Intent.ACTION_SENDTO, myUri);
        analyticsTracker.trackEvent("/addPatientScreen", "send SMS", deviceId, 0);
        try{
        	startActivity(i);
        } catch(ActivityNotFoundException anfe){
    		analyticsTracker.trackEvent("/addPatientScreen", "ERR:ANFE:"+Helpers.getDeviceInfo(), deviceId, 0);
    		analyticsTracker.trackEvent("/addPatientScreen", "ERR:ANFE:"+anfe.getMessage(), deviceId, 0);
        	Helpers.showMessageDialogRes(this, StringIds.noSmsAppTitle, StringIds.noSmsAppMessage);
        }
	}	
	
	
	public void callCell(View view){
		String phone = phoneField.getText().toString();
		Uri myUri = Uri.parse("tel:" + phone);
        // ACTION_CALL places the call directly to the cell number, with no dialer step.
        Intent i = new Intent(Intent.ACTION_CALL, myUri);
        analyticsTracker.trackEvent("/addPatientScreen", "CALL bal", deviceId, 0);
        try{
        	startActivity(i);
        } catch(ActivityNotFoundException anfe){
    		analyticsTracker.trackEvent("/addPatientScreen", "ERR:ANFE:"+Helpers.getDeviceInfo(), deviceId, 0);
    		analyticsTracker.trackEvent("/addPatientScreen", "ERR:ANFE:"+anfe.getMessage(), deviceId, 0);
        	Helpers.showMessageDialogRes(this, StringIds.noAppTitle, StringIds.noAppMessage);
        }
	}	

	public void callHome(View view){
		String phone = homePhoneField.getText().toString();
		Uri myUri = Uri.parse("tel:" + phone);
        // Same as callCell, using the home phone field.
        Intent i = new Intent(Intent.ACTION_CALL, myUri);
        analyticsTracker.trackEvent("/addPatientScreen", "CALL bal", deviceId, 0);
        try{
        	startActivity(i);
        } catch(ActivityNotFoundException anfe){
    		analyticsTracker.trackEvent("/addPatientScreen", "ERR:ANFE:"+Helpers.getDeviceInfo(), deviceId, 0);
    		analyticsTracker.trackEvent("/addPatientScreen", "ERR:ANFE:"+anfe.getMessage(), deviceId, 0);
        	Helpers.showMessageDialogRes(this, StringIds.noAppTitle, StringIds.noAppMessage);
        }
	}
	
	public void callWork(View view){
		String phone = workPhoneField.getText().toString();
		Uri myUri = Uri.parse("tel:" + phone);
        // Same as callCell, using the work phone field.
        Intent i = new Intent(Intent.ACTION_CALL, myUri);
        analyticsTracker.trackEvent("/addPatientScreen", "CALL bal", deviceId, 0);
        try{
        	startActivity(i);
        } catch(ActivityNotFoundException anfe){
    		analyticsTracker.trackEvent("/addPatientScreen", "ERR:ANFE:"+Helpers.getDeviceInfo(), deviceId, 0);
    		analyticsTracker.trackEvent("/addPatientScreen", "ERR:ANFE:"+anfe.getMessage(), deviceId, 0);
        	Helpers.showMessageDialogRes(this, StringIds.noAppTitle, StringIds.noAppMessage);
        }
	}	

	/**
	 * validateName: Simple validation to prevent patients without names.
	 * @return - true if the name is missing (a dialog is shown)
	 * @return - false if a name was entered
	 */
	public final boolean validateName() {
		// Returns true for an empty or whitespace-only name; "  ", for example, trims to "". In
		// that case it shows a dialog that cannot be cancelled, scrolls the scroll view back to
		// the top and moves focus to the name field.
		boolean invalidName = true;
		String pName = nameField.getText().toString();  
		if (pName != null && (pName == null || !("".equals(pName.trim())))){                                                                                                                                                                             

			invalidName = false;
		} else {  
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
			alertDialog.setTitle(getString(StringIds.nameRequiredTitle));
			alertDialog.setCancelable(false); 
			alertDialog.setPositiveButton(StringIds.okLabel, new PatientAddDialogDismissListener(this));  

			alertDialog.setMessage(getString(StringIds.nameRequiredMessage));  
			AlertDialog alert = alertDialog.create();  
			alert.show(); 
			
			ScrollView scrollView = (ScrollView)findViewById(IdRes.scrollView);
			if (scrollView != null){
				scrollView.scrollTo(0, 0);
			}
			nameField.requestFocus();
			invalidName = true;
		}	
		return invalidName;
	}

	

}
