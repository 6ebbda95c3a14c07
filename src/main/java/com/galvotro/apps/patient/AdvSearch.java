package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.LayoutIds;
import com.galvotro.apps.res.MenuIds;
import com.galvotro.apps.res.StringIds;
import com.galvotro.apps.res.ViewIds;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/* 
 * DESCRIPTION: Displays a form for searching visits and patients. Builds a readable description of the search 
 * criteria and the matching SQL filter.
 */
public class AdvSearch extends Activity {

	/* Data and views */
	private String androidId = "";
	private DataStore dataStore;
	private GoogleAnalyticsTracker analytics;
	private AdView adView;
	private EditText nameField, phoneField, detailsField, medsField, dobAgeField, emailField,
		addressField, homePhoneField, workPhoneField, notesField, visitNotesField;
	private RadioGroup sexGroup;
	/**
	 * Replaced by every buildQuery call, so it holds only the description of the latest search.
	 */
	protected StringBuffer reportBuffer = new StringBuffer();
	/**
	 * These stay empty until the user picks a date. The preset dialog dates alone add no date
	 * filter.
	 */
	protected String fromDate = "";
	protected String toDate = "";
	private Button fromDateButton, toDateButton;
	
	/* These are the equivalent of Calendar fields except that they are easily modified */
	int fromYear, fromMonth, fromDay;
	/**
	 * Months are zero-based as in Calendar, which is also what DatePickerDialog expects.
	 */
	int toYear, toMonth, toDay;
	
    /* We have two TextViews for dates: from and to */
    protected TextView fromDateView, toDateView;
    @Override
    public void onCreate(Bundle b) {
    	super.onCreate(b);
    	
        // A builder with no detect calls yields a policy that checks nothing, replacing any
        // earlier VM policy.
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);

        setTitle(StringIds.appName);
        
        androidId = Settings.Secure.getString(this.getBaseContext().getContentResolver(),
        		Settings.Secure.ANDROID_ID);
        // The raw ANDROID_ID passes through buildAidString; the result labels the analytics calls
        // made on this screen.
        androidId = Helpers.buildAidString(this, androidId);
        
        /* Initialize the data store and analytics objects */
        this.analytics = GoogleAnalyticsTracker.getInstance();
    	// Analytics must be started before the data store is built and before any page view or event
    	// is sent.
    	this.analytics.start(this.getString(StringIds.analyticsAccountId), this);
        this.dataStore = DataStoreProvider.getDataStore(this, "/advSearchScreen", analytics, androidId);
        
    	// Called before setContentView, since a theme set after the layout inflates would not
    	// reach views already created.
    	Helpers.applyColorTheme(this, "/advSearchScreen", dataStore, analytics, androidId);
        
        // Every findViewById below depends on this layout; called earlier, they would find
        // nothing.
        setContentView(LayoutIds.advsearchscreen);
                
        /* Apply any necessary customizations */
        Helpers.applyFonts((ViewGroup) this.findViewById(ViewIds.rootLayout));   
        
        this.analytics.trackPageView("/advSearchScreen");
        
        /* Initialize views */
		this.nameField = (EditText) findViewById(ViewIds.nameEdit);
		this.phoneField = (EditText) findViewById(ViewIds.phoneEdit);
		this.detailsField = (EditText) findViewById(ViewIds.detailsEdit);
		this.medsField = (EditText) findViewById(ViewIds.medsEdit);
		this.dobAgeField = (EditText) findViewById(ViewIds.dobAgeEdit);
		this.sexGroup = (RadioGroup) findViewById(ViewIds.sexRadioGroup);
		this.emailField = (EditText) findViewById(ViewIds.emailEdit);
		this.addressField = (EditText) findViewById(ViewIds.addressEdit);
		this.homePhoneField = (EditText) findViewById(ViewIds.homePhoneEdit);
		this.workPhoneField = (EditText) findViewById(ViewIds.workPhoneEdit);
		this.notesField = (EditText) findViewById(ViewIds.notesEdit);
		this.visitNotesField = (EditText) findViewById(ViewIds.visitNotesEdit);
		this.fromDateView = (TextView) findViewById(ViewIds.fromDateText);
		this.toDateView = (TextView) findViewById(ViewIds.toDateText);
		this.fromDateButton = (Button) findViewById(ViewIds.fromDateButton);
		this.toDateButton = (Button) findViewById(ViewIds.toDateButton);
		
		/* Set default date to today's date minus seven days for 'from' and today's date for 'to' */
        Calendar cal = Calendar.getInstance();
        // Calendar rolls month and year as needed: seven days before January 3 is December 27 of
        // the prior year.
        cal.add(Calendar.DATE, -7);
        this.fromYear = cal.get(Calendar.YEAR);
        this.fromMonth = cal.get(Calendar.MONTH);
        this.fromDay = cal.get(Calendar.DAY_OF_MONTH);
        
        /* Add a click listener to the button */
        this.fromDateButton.setOnClickListener(new AdvSearchShowDateListener(this));
        
        // A fresh instance is needed because cal was moved back seven days above.
        cal = Calendar.getInstance();
        this.toYear = cal.get(Calendar.YEAR);
        this.toMonth = cal.get(Calendar.MONTH);
        this.toDay = cal.get(Calendar.DAY_OF_MONTH);
        this.toDateButton.setOnClickListener(new AdvSearchShowToDateListener(this));
        
		// Only the submit button is null-checked; cancel and both date buttons must exist in the
		// layout or onCreate throws.
		Button cancelButton = (Button) findViewById(ViewIds.cancelButton);
		cancelButton.setOnClickListener(new AdvSearchRunSearchListener(this));
		
		Button submitButton = (Button) findViewById(ViewIds.submitButton);
		if (submitButton != null)
			submitButton.setOnClickListener(new AdvSearchManagementListener(this));
        
		Helpers.setupAds(this, this.analytics, "advSearch", this.dataStore, this.androidId);

    }
    
    /* Set up a date dialog listener */
	private DatePickerDialog.OnDateSetListener fromDateListener = new AdvSearchFromDateListener(this);
	
	/* Set up a date dialog listener */
	private DatePickerDialog.OnDateSetListener toDateListener = new AdvSearchToDateListener(this);
	
	/* Creates the date picker dialogs for the "from" (1) and "to" (2) dates */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Only ids 1 (from) and 2 (to) build a dialog; any other id returns null.
        switch (id) {
            case 1:
                // Opens on the stored from date, which starts seven days before today.
                dialog = new DatePickerDialog(this, this.fromDateListener, this.fromYear, this.fromMonth, this.fromDay);
                break;
                
            case 2:
                // Opens on the stored to date, which starts as today.
                dialog = new DatePickerDialog(this, this.toDateListener, this.toYear, this.toMonth, this.toDay);
                break;
        }
        return dialog;
    }
    
    /* When a user changes "from" date, this method updates the view */
    protected final void setFromDate() {
    	
    	/* Set calendar to the updated date so we can use it to reformat the date */
    	Calendar cal = Calendar.getInstance();
    	// Only the date is set; the time of day stays at now, and the format below ignores it.
    	cal.set(this.fromYear, this.fromMonth, this.fromDay);
    	
        /* Build the date format and set it on the TextView */
        SimpleDateFormat fmt = new SimpleDateFormat("MMM d, yyyy");
        // MMM gives the month abbreviation in the default locale; the stored SQL form comes from
        // formatDate instead.
        this.fromDateView.setText(fmt.format(cal.getTime()));        
        this.fromDate = Helpers.formatDate(cal);
        this.analytics.trackEvent("advSearch", "Report From Date", androidId, 0);
    }
    
    /* When a user changes "to" date, this method updates the view */
    protected final void setToDate() {

    	/* Set the calendar to the updated date and use it to reformat the date */
    	Calendar cal = Calendar.getInstance();
    	cal.set(this.toYear, this.toMonth, this.toDay);
    	
        /* Build the date format and set the view */
        SimpleDateFormat fmt = new SimpleDateFormat("MMM d, yyyy");
        this.toDateView.setText(fmt.format(cal.getTime()));        
        this.toDate = Helpers.formatDate(cal);
        this.analytics.trackEvent("advSearch", "Report To Date", androidId, 0);
    }
    
    /* Builds a generic query using the user-supplied fields */
    protected final String buildQuery() {
		
		/* Prepare view objects to check */
		String name = this.nameField.getText().toString().trim();
		// Values are trimmed, so a field holding only spaces counts as empty and is left out.
		String phone = this.phoneField.getText().toString().trim();
		String sex = "";
		// With no button checked this returns -1, leaving sex empty and unfiltered.
		int radioButtonId = this.sexGroup.getCheckedRadioButtonId();
		if (ViewIds.maleRadio == radioButtonId)
			sex = "male";
		else if (ViewIds.femaleRadio == radioButtonId)
			sex = "female";
		String dobAge = this.dobAgeField.getText().toString().trim();
		String email = this.emailField.getText().toString().trim();
		String address = this.addressField.getText().toString().trim();
		String homePhone = this.homePhoneField.getText().toString().trim();
		String workPhone = this.workPhoneField.getText().toString().trim();
		String notes = this.notesField.getText().toString().trim();
		String details = this.detailsField.getText().toString().trim();
		String meds = this.medsField.getText().toString().trim();
		String visitNotes = this.visitNotesField.getText().toString().trim();
		
		/* Build the query description string */
		reportBuffer = new StringBuffer();
		// Built from the raw values before the quote escaping below, so the description shows the
		// text as typed.
		reportBuffer.append("".equalsIgnoreCase(fromDate) ? "" : this.getString(StringIds.reportFromDate) + fromDate + " and ");
		reportBuffer.append("".equalsIgnoreCase(toDate) ? "" : this.getString(StringIds.reportToDate) + toDate + " and ");
		reportBuffer.append("".equalsIgnoreCase(name) ? "" : this.getString(StringIds.reportName) + name + " and ");
		reportBuffer.append("".equalsIgnoreCase(phone) ? "" : this.getString(StringIds.reportPhone) + phone + " and ");
		reportBuffer.append("".equalsIgnoreCase(sex) ? "" : this.getString(StringIds.reportSex) + sex + " and ");
		reportBuffer.append("".equalsIgnoreCase(dobAge) ? "" : this.getString(StringIds.reportDobAge) + dobAge + " and ");
		reportBuffer.append("".equalsIgnoreCase(email) ? "" : this.getString(StringIds.reportEmail) + email + " and ");
		reportBuffer.append("".equalsIgnoreCase(address) ? "" : this.getString(StringIds.reportAddress) + address + " and ");
		reportBuffer.append("".equalsIgnoreCase(homePhone) ? "" : this.getString(StringIds.reportHomePhone) + homePhone + " and ");
		reportBuffer.append("".equalsIgnoreCase(workPhone) ? "" : this.getString(StringIds.reportWorkPhone) + workPhone + " and ");
		reportBuffer.append("".equalsIgnoreCase(notes) ? "" : this.getString(StringIds.reportNotes) + notes + " and ");
		reportBuffer.append("".equalsIgnoreCase(details) ? "" : this.getString(StringIds.reportDetails) + details + " and ");
		reportBuffer.append("".equalsIgnoreCase(meds) ? "" : this.getString(StringIds.reportMeds) + meds + " and ");
		reportBuffer.append("".equalsIgnoreCase(visitNotes) ? "" : this.getString(StringIds.reportVisitNotes) + visitNotes + " and ");
		
		/* Remove the trailing 'and' if data was provided. If none, nothing is removed */
		if (reportBuffer.length() > 1)
			reportBuffer.delete(reportBuffer.lastIndexOf(" and "), reportBuffer.length() - 1);
		
		/* Escape single quotes so user input stays inside the SQL literals */
		name = name.replace("'", "''");
		// Doubling a quote keeps it inside the SQL literal: a'b becomes a''b. sex holds only fixed
		// words and is not changed.
		phone = phone.replace("'", "''");
		dobAge = dobAge.replace("'", "''");
		email = email.replace("'", "''");
		address = address.replace("'", "''");
		homePhone = homePhone.replace("'", "''");
		workPhone = workPhone.replace("'", "''");
		notes = notes.replace("'", "''");
		details = details.replace("'", "''");
		meds = meds.replace("'", "''");
		visitNotes = visitNotes.replace("'", "''");
		
		/* Build query to fetch requested data */
		StringBuffer filterBuffer = new StringBuffer();
		// Only the first ten characters of v.cdate, the date part, are compared, so both ends are
		// inclusive whole days.
		filterBuffer.append("".equalsIgnoreCase(fromDate) ? "" : "date(substr(v.cdate,1,10))  >= date('" + fromDate + "') and ");
		filterBuffer.append("".equalsIgnoreCase(toDate) ? "" : " date(substr(v.cdate,1,10))  <= date('" + toDate + "') and ");
		// Wildcards on both sides make each text field a substring match.
		filterBuffer.append("".equalsIgnoreCase(name) ? "" : "name like '%" + name + "%' and ");
		filterBuffer.append("".equalsIgnoreCase(phone) ? "" : "phone like '%" + phone + "%' and ");
		
		
		// "male" gets an exact match because "%male%" would also match "female"; "female" keeps
		// the wildcards.
		if (!("".equalsIgnoreCase(sex)) && (sex.contains("f") || sex.contains("F"))) {
			filterBuffer.append("".equalsIgnoreCase(sex) ? "" : "sex like '%" + sex + "%' and ");
		} else {
			filterBuffer.append("".equalsIgnoreCase(sex) ? "" : "sex like '" + sex + "' and ");
		}
		
		filterBuffer.append("".equalsIgnoreCase(dobAge) ? "" : "dobage like '%" + dobAge + "%' and ");
		filterBuffer.append("".equalsIgnoreCase(email) ? "" : "email like '%" + email + "%' and ");
		filterBuffer.append("".equalsIgnoreCase(address) ? "" : "address like '%" + address  + "%' and ");
		filterBuffer.append("".equalsIgnoreCase(homePhone) ? "" : "hphone like '%" + homePhone + "%' and ");
		filterBuffer.append("".equalsIgnoreCase(workPhone) ? "" : "wphone like '%" + workPhone + "%' and ");
		// Patient and visit notes are told apart by the p. and v. prefixes.
		filterBuffer.append("".equalsIgnoreCase(notes) ? "" : "p.notes like '%" + notes + "%' and ");
		filterBuffer.append("".equalsIgnoreCase(details) ? "" : "details like '%" + details + "%' and ");
		filterBuffer.append("".equalsIgnoreCase(meds) ? "" : "meds like '%" + meds + "%' and ");
		filterBuffer.append("".equalsIgnoreCase(visitNotes) ? "" : "v.notes like '%" + visitNotes + "%' and ");
		
		/* Remove the trailing 'and' if data was provided. If none, nothing is removed */
		if (filterBuffer.length() > 1)
			filterBuffer.delete(filterBuffer.lastIndexOf(" and "), filterBuffer.length() - 1);
		
		return filterBuffer.toString();
    }
    
    /* Clean up any remaining resources when the activity is being removed from memory */
    @Override
    protected void onDestroy() {
        super.onDestroy(); 
        Helpers.releaseResources(this.dataStore, this.analytics, adView);
    }
    
	/* Creates the options menu */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = this.getMenuInflater();
        // Shares its menu resource with ApptMain.
        inflater.inflate(MenuIds.navigationMenuId, menu);
        return true;
    }
        
    /* Method that handles any menu options selection */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	/* Check if the user chose a standard menu item and intercept it */
    	if (Helpers.handleOptionsItem(this, item)) {
    		// Returning true marks the item as consumed; otherwise the framework's default
    		// handling runs.
    		return true;
    	} else {
        	return super.onOptionsItemSelected(item);
        }
    }
}
