/*
 * Edits eighteen text settings. Each setting is mirrored to one key and stored through
 * DataStore.updateNote with the type "SETTINGS". loadFields reads every key into its field through
 * Helpers.getSetting. saveFields writes every field back, or the resource defaults when resetting,
 * and then asks Helpers.loadSettings to reload. Fields are loaded in onCreate and on each
 * onResume, and saved on each onPause, each onSaveInstanceState and the return button, so edits
 * survive leaving the screen. Other buttons reset the clinic icon setting or get listener objects
 * that receive this activity, while dialogs here pick a color theme, a template value or a
 * template kind.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings.Secure;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class Settings extends Activity {
	
	/**
	 * Analytics page path for this screen, also used to fetch the data store and apply the theme,
	 * and as a prefix on the color and template event labels.
	 */
	protected String  screenPath = "/settingsScreen";
	protected GoogleAnalyticsTracker tracker;
	protected DataStore dataHelper;
	/**
	 * Each EditText below holds one setting; loadFields and saveFields pair it with a fixed key,
	 * and both must use the same key for a value to round-trip.
	 */
	protected EditText heading;
	protected EditText name;
	protected EditText clinicName;
	protected EditText clinicAddress1;
	protected EditText clinicAddress2;
	protected EditText officePhones;
	protected EditText mobilePhones;
	protected EditText mission;
	protected EditText esign;
	protected EditText hours;
	protected EditText currency;
	protected EditText misc1;
	protected EditText misc2;
	protected EditText misc3;
	protected EditText smsBalText;
	protected EditText emailBalText;
	protected EditText smsApptText;
	protected EditText emailApptText;
	/**
	 * Device id string after Helpers.buildAidString; it labels every analytics event this screen
	 * sends.
	 */
	protected String androidId = "";
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Replaces the VM policy with one that enables no StrictMode checks.
		StrictMode.VmPolicy newVm = new StrictMode.VmPolicy.Builder().build();
		StrictMode.setVmPolicy(newVm);
		androidId  = Secure.getString(this.getBaseContext().getContentResolver(), Secure.ANDROID_ID); 		
        androidId = Helpers.buildAidString(this, androidId);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(getString(com.galvotro.apps.res.StringIds.analyticsAccountId), this);
		// The tracker is started first since getDataStore and applyColorTheme take it, and the
		// theme is applied before setContentView inflates the layout.
		this.dataHelper = DataStoreProvider.getDataStore(this, this.screenPath, tracker, androidId);
        Helpers.applyColorTheme(this, this.screenPath, dataHelper, tracker, androidId);
        setContentView(com.galvotro.apps.res.LayoutIds.settings);
        setTitle(com.galvotro.apps.res.StringIds.appTitle);
        Helpers.applyFonts((ViewGroup) findViewById(com.galvotro.apps.res.IdRes.settingsRootLayout));
        Helpers.setupAds(this, this.tracker, "Settings", this.dataHelper, this.androidId);
        this.heading = (EditText) findViewById(com.galvotro.apps.res.IdRes.headingEdit);
        this.name = (EditText) findViewById(com.galvotro.apps.res.IdRes.nameEdit);
		this.clinicName = (EditText) findViewById(com.galvotro.apps.res.IdRes.clinicNameEdit);
		this.clinicAddress1 = (EditText) findViewById(com.galvotro.apps.res.IdRes.clinicAddress1Edit);
		this.clinicAddress2 = (EditText) findViewById(com.galvotro.apps.res.IdRes.clinicAddress2Edit);
		this.officePhones = (EditText) findViewById(com.galvotro.apps.res.IdRes.officePhonesEdit);
		this.mobilePhones = (EditText) findViewById(com.galvotro.apps.res.IdRes.mobilePhonesEdit);
		this.mission = (EditText) findViewById(com.galvotro.apps.res.IdRes.missionEdit);
		this.esign = (EditText) findViewById(com.galvotro.apps.res.IdRes.esignEdit);
		this.hours = (EditText) findViewById(com.galvotro.apps.res.IdRes.hoursEdit);
		this.currency = (EditText) findViewById(com.galvotro.apps.res.IdRes.currencyEdit);
		this.misc1 = (EditText) findViewById(com.galvotro.apps.res.IdRes.misc1Edit);
		this.misc2 = (EditText) findViewById(com.galvotro.apps.res.IdRes.misc2Edit);
		this.misc3 = (EditText) findViewById(com.galvotro.apps.res.IdRes.misc3Edit);
		this.smsBalText = (EditText) findViewById(com.galvotro.apps.res.IdRes.smsBalTextEdit);
		this.emailBalText = (EditText) findViewById(com.galvotro.apps.res.IdRes.emailBalTextEdit);
		this.smsApptText = (EditText) findViewById(com.galvotro.apps.res.IdRes.smsApptTextEdit);
		this.emailApptText = (EditText) findViewById(com.galvotro.apps.res.IdRes.emailApptTextEdit);

		// Reset goes through a confirmation dialog; nothing is overwritten unless the user picks
		// yes.
		Button resetDetailsBtn = (Button) findViewById(com.galvotro.apps.res.IdRes.resetDetailsButton);
        resetDetailsBtn.setOnClickListener(new View.OnClickListener() {
 	      public void onClick(View view) {
 	    	 showConfirmDialog();
 	    	 
 	      }
 	    });

        Button colorThemeBtn = (Button) findViewById(com.galvotro.apps.res.IdRes.colorThemeButton);
        colorThemeBtn.setOnClickListener(new ChooseColorListener(this));

        Button saveStatementBtn = (Button) findViewById(com.galvotro.apps.res.IdRes.settingsStatementButton);
        saveStatementBtn.setOnClickListener(new PreviewStatementListener(this));

        Button saveHtmlBtn = (Button) findViewById(com.galvotro.apps.res.IdRes.settingsHtmlButton);
        saveHtmlBtn.setOnClickListener(new PreviewRecordsListener(this));
        
        Button templateBtn = (Button) findViewById(com.galvotro.apps.res.IdRes.templateButton);
        templateBtn.setOnClickListener(new TemplateButtonListener(this));
        
        Button infoBtn = (Button) findViewById(com.galvotro.apps.res.IdRes.infoButton);
        infoBtn.setOnClickListener(new SettingsHelpListener(this));

        Button resetLogoBtn = (Button) findViewById(com.galvotro.apps.res.IdRes.resetLogoButton);
        resetLogoBtn.setOnClickListener(new View.OnClickListener() {
 	      public void onClick(View view) {
 	    	  // Stores an empty CLINIC_ICON value and reloads settings through Helpers, leaving
 	    	  // the text fields untouched.
 	    	  dataHelper.updateNote("CLINIC_ICON", "", "SETTINGS");
 	    	  Helpers.loadSettings(Settings.this, dataHelper);
 	      }
 	    });

        final Button returnPtMainBtn = (Button) findViewById(com.galvotro.apps.res.IdRes.returnMainButton);
		if (returnPtMainBtn != null)
			returnPtMainBtn.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// Saves before starting the next screen, so the stored values are current when
					// it is created; onPause saves again as this screen is paused.
					saveFields(false);
					Helpers.startPatientManagement(Settings.this);					
				}
			});		
        // Fills the fields from storage; onResume, which follows onCreate, loads them a second
        // time.
        loadFields();
	}
	
	
	protected final void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(com.galvotro.apps.res.StringIds.resetDialogTitle));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(com.galvotro.apps.res.StringIds.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
    	    	   // Defaults are written first and then reloaded into the fields. Without
    	    	   // loadFields the fields would keep the old text, and the next onPause would
    	    	   // write that old text back over the defaults.
    	    	   saveFields(true);
    	    	   loadFields();
            }
        });
        builder.setNegativeButton(getString(com.galvotro.apps.res.StringIds.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setMessage(getString(com.galvotro.apps.res.StringIds.resetDialogMessage));
        AlertDialog alert = builder.create();
        alert.show();
	}
    
	protected final void saveStatement() {
		// Uses the patient from findSettingsRecordId as sample data; when there is none, nothing
		// is exported.
		Long patientId = findSettingsRecordId();
		if (patientId != null) 
			Helpers.exportStatementHtml(this, "Settings", patientId, this.dataHelper, this.tracker, this.androidId);
	}
	

	protected final void saveHtmlRecord() {
		Long patientId = findSettingsRecordId();
		if (patientId != null) 
			Helpers.exportRecordHtml(this, "Settings", patientId, this.dataHelper, this.tracker, this.androidId);
	}
	
	/**
	 * Returns the _pid of fetchLastPatientIdWithVisits (the highest _pid among patients with visits), or null
	 * when the cursor is null, empty or NULL (no visits).
	 */
	private Long findSettingsRecordId() {
		Long patientId = null;
		Cursor c = this.dataHelper.fetchLastPatientIdWithVisits();
		// The activity manages the cursor, so it is closed along with the activity rather than
		// here.
		startManagingCursor(c);
		// SQLite cursors read a NULL column as 0 through getLong, so the isNull check keeps 0 from
		// being returned as a patient id.
		if (c != null && c.moveToFirst() && !c.isNull(c.getColumnIndex("_pid"))) {
			patientId = c.getLong(c.getColumnIndex("_pid"));
		}
        return patientId;

	}
	
	protected final void showInfoDialog() {
		// Reuses the Helpers error dialog with informational title, message and code strings.
		Helpers.showBackupErrorDialog(this, 
				com.galvotro.apps.res.StringIds.settingsInfoTitle, 
				com.galvotro.apps.res.StringIds.settingsInfoMessage, 
				"Settings", this.tracker, 
				getString(com.galvotro.apps.res.StringIds.settingsInfoCode), this.androidId);
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(com.galvotro.apps.res.MenuIds.optionsMenu, menu);
	    return true;
	}
    

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (Helpers.handleOptionsItem(this,item)) return true;
	    return super.onOptionsItemSelected(item);
	}
	
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Helpers.releaseResources(this.dataHelper, this.tracker, this.adView);
    }

	protected final void loadFields() {					
		// The keys read here match the ones saveFields writes; each value is fetched through
		// Helpers.getSetting with this activity and the data store.
		String val = Helpers.getSetting("HEADING", this, dataHelper);
		this.heading.setText(val);
		val = Helpers.getSetting("NAME", this, dataHelper);
		this.name.setText(val);
		val = Helpers.getSetting("CLINIC_NAME", this, dataHelper);
		this.clinicName.setText(val);
		val = Helpers.getSetting("CLINIC_ADDRESS1", this, dataHelper);
		this.clinicAddress1.setText(val);
		val = Helpers.getSetting("CLINIC_ADDRESS2", this, dataHelper);
		this.clinicAddress2.setText(val);
		val = Helpers.getSetting("CLINIC_OFFICE_PHONES", this, dataHelper);
		this.officePhones.setText(val);
		val = Helpers.getSetting("CLINIC_MOBILE_PHONES", this, dataHelper);
		this.mobilePhones.setText(val);
		val = Helpers.getSetting("MISSION", this, dataHelper);
		this.mission.setText(val);
		val = Helpers.getSetting("ESIGN", this, dataHelper);
		this.esign.setText(val);
		val = Helpers.getSetting("HOURS", this, dataHelper);
		this.hours.setText(val);
		val = Helpers.getSetting("CURRENCY", this, dataHelper);
		this.currency.setText(val);
		val = Helpers.getSetting("MISC1", this, dataHelper);
		this.misc1.setText(val);
		val = Helpers.getSetting("MISC2", this, dataHelper);
		this.misc2.setText(val);
		val = Helpers.getSetting("MISC3", this, dataHelper);
		this.misc3.setText(val);
		val = Helpers.getSetting("SMS_BAL_TEXT", this, dataHelper);
		this.smsBalText.setText(val);
		val = Helpers.getSetting("EMAIL_BAL_TEXT", this, dataHelper);
		this.emailBalText.setText(val);
		val = Helpers.getSetting("SMS_APPT_TEXT", this, dataHelper);
		this.smsApptText.setText(val);
		val = Helpers.getSetting("EMAIL_APPT_TEXT", this, dataHelper);
		this.emailApptText.setText(val);
	    // Counted as a page view, so every onResume is tracked as well as the reload after a
	    // reset.
	    tracker.trackPageView(this.screenPath);
	}
	
	/**
	 * Collects all eighteen field texts, or with defaults set to true the resource defaults in
	 * their place, writes each under its key, then has Helpers reload the settings.
	 */
	protected final void saveFields(boolean defaults) {
		
		// Field texts are read even when defaults is true, and are then replaced by the defaults
		// below.
		String headingValue = this.heading.getText().toString();
		String nameValue = this.name.getText().toString();
		String clinicNameValue = this.clinicName.getText().toString();
		String clinicAddress1Value = this.clinicAddress1.getText().toString();
		String clinicAddress2Value = this.clinicAddress2.getText().toString();
		String officePhonesValue = this.officePhones.getText().toString();
		String mobilePhonesValue = this.mobilePhones.getText().toString();
		String missionValue = this.mission.getText().toString();
		String esignValue = this.esign.getText().toString();
		String hoursValue = this.hours.getText().toString();
		String currencyValue = this.currency.getText().toString();
		String misc1Value = this.misc1.getText().toString();
		String misc2Value = this.misc2.getText().toString();
		String misc3Value = this.misc3.getText().toString();
		String smsBalValue = this.smsBalText.getText().toString();
		String emailBalValue = this.emailBalText.getText().toString();
		String smsApptValue = this.smsApptText.getText().toString();
		String emailApptValue = this.emailApptText.getText().toString();
		
		
		if (defaults) {			
			headingValue = getString(com.galvotro.apps.res.StringIds.defaultHeading);
			nameValue = getString(com.galvotro.apps.res.StringIds.defaultName);
			clinicNameValue = getString(com.galvotro.apps.res.StringIds.defaultClinicName);
			clinicAddress1Value = getString(com.galvotro.apps.res.StringIds.defaultClinicAddress1);
			clinicAddress2Value = getString(com.galvotro.apps.res.StringIds.defaultClinicAddress2);
			officePhonesValue = getString(com.galvotro.apps.res.StringIds.defaultOfficePhones);
			mobilePhonesValue = getString(com.galvotro.apps.res.StringIds.defaultMobilePhones);
			missionValue = getString(com.galvotro.apps.res.StringIds.defaultMission);
			esignValue = getString(com.galvotro.apps.res.StringIds.defaultEsign);
			hoursValue = getString(com.galvotro.apps.res.StringIds.defaultHours);
			currencyValue = getString(com.galvotro.apps.res.StringIds.defaultCurrency);
			misc1Value = getString(com.galvotro.apps.res.StringIds.defaultMisc1);
			misc2Value = getString(com.galvotro.apps.res.StringIds.defaultMisc2);
			misc3Value = getString(com.galvotro.apps.res.StringIds.defaultMisc3);
			smsBalValue = getString(com.galvotro.apps.res.StringIds.defaultSmsBalText);
			emailBalValue = getString(com.galvotro.apps.res.StringIds.defaultEmailBalText);
			smsApptValue = getString(com.galvotro.apps.res.StringIds.defaultSmsApptText);
			emailApptValue = getString(com.galvotro.apps.res.StringIds.defaultEmailApptText);

		}

		// HashMap gives no fixed iteration order, so the keys may be written in a different order
		// from one run to the next.
		Map<String, String>map = new HashMap<String, String>();
		map.put("HEADING", headingValue);
		map.put("NAME", nameValue);
		map.put("CLINIC_NAME", clinicNameValue);
		map.put("CLINIC_ADDRESS1", clinicAddress1Value);
		map.put("CLINIC_ADDRESS2", clinicAddress2Value);
		map.put("CLINIC_OFFICE_PHONES", officePhonesValue);
		map.put("CLINIC_MOBILE_PHONES", mobilePhonesValue);
		map.put("MISSION", missionValue);
		map.put("ESIGN", esignValue);
		map.put("HOURS", hoursValue);
		map.put("CURRENCY", currencyValue);
		map.put("MISC1", misc1Value);
		map.put("MISC2", misc2Value);
		map.put("MISC3", misc3Value);
		map.put("SMS_BAL_TEXT", smsBalValue);
		map.put("EMAIL_BAL_TEXT", emailBalValue);
		map.put("SMS_APPT_TEXT", smsApptValue);
		map.put("EMAIL_APPT_TEXT", emailApptValue);
		// A failure on one key ends the loop, so keys not yet reached keep their old stored
		// values. Two analytics events then record the error message and the device details, and
		// an error dialog shows code SET-100.
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String type = entry.getKey();
				String value = entry.getValue();
				dataHelper.updateNote(type, value, "SETTINGS");
			}
		} catch (Throwable t) {
	    	tracker.trackEvent("Settings", "ERR:Savestate:" + t.getMessage(), androidId, 0);
	    	tracker.trackEvent("Settings", "ERR:Savestate:" + Helpers.getDeviceInfo(), androidId, 0);
	    	Helpers.showBackupErrorDialog(this, 
	    		com.galvotro.apps.res.StringIds.errorTitle, 
	    		com.galvotro.apps.res.StringIds.saveSettingsError, 
	    		"Settings", tracker, "SET-100", androidId);			
		}

		// Runs after both success and failure, so Helpers reloads whatever was actually stored.
		Helpers.loadSettings(this, this.dataHelper);		
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each call writes all eighteen keys, so the stored values match the screen whenever the
		// activity may be stopped or killed.
		saveFields(false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		saveFields(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Replaces the field text with what is stored; since onPause saved just before, text typed
		// earlier is not lost.
		loadFields();
	}
	
	protected final void chooseColorTheme() {
        // The dialog lists the raw theme strings, and the chosen string itself is what gets
        // stored.
        final String[] items = getResources().getStringArray(com.galvotro.apps.res.MiscIds.colorThemes);
    	ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_dropdown_item, items);
    	// Logged when the dialog opens, not when a theme is picked.
    	tracker.trackEvent("Settings", screenPath + "_ChangeColor", androidId, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
        builder.setTitle(getString(com.galvotro.apps.res.StringIds.colorThemeTitle));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                saveColorTheme(items[item]);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();		
	}
	
	private void chooseTemplate() {
        // names and values are parallel arrays: the tapped index picks the stored value, so
        // tapping the second name stores values[1], and both arrays must share order and length.
        final String[] names = getResources().getStringArray(com.galvotro.apps.res.MiscIds.templateNames);
        final String[] values = getResources().getStringArray(com.galvotro.apps.res.MiscIds.templateValues);
    	ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_dropdown_item, names);
    	tracker.trackEvent("Settings", screenPath + "_Template", androidId, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
        builder.setTitle(getString(com.galvotro.apps.res.StringIds.templateTitle));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Only TEMPLATE is written and the screen stays open, unlike saveColorTheme.
                dataHelper.updateNote("TEMPLATE", values[item], "SETTINGS");
            }
        });
        AlertDialog alert = builder.create();
        alert.show();		
	}

	/**
	 * Lists the four note template kinds; the chosen kind's templates can then be added or edited.
	 */
	protected final void showTemplateChoices() {
        // The same array is both the visible list and the argument to TemplateChoiceListener, so
        // the user sees these raw key names.
        final String[] kinds = { "TEMPLATE_PATIENT_NOTES", "TEMPLATE_CLINICAL_NOTES",
        		"TEMPLATE_MEDICATION", "TEMPLATE_VISIT_NOTES" };
        AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
        builder.setTitle(getString(com.galvotro.apps.res.StringIds.templateTitle));
        builder.setItems(kinds, new TemplateChoiceListener(this, kinds));
        builder.create().show();
	}
	

	protected final void saveColorTheme(String val) {
        // Stores the chosen theme, calls Helpers.getPackageTag and closes the screen;
        // Helpers.applyColorTheme runs in onCreate, so the stored theme is read when a screen is
        // next created.
        dataHelper.updateNote("COLOR_THEME", val, "SETTINGS");
        Helpers.getPackageTag(this);
        finish();        
	}
	

	
}
