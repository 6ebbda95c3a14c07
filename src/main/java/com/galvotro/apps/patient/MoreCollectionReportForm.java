/*
 * Lets the user pick a from and to date for the collection report and opens the results screen
 * with them. onCreate sets a default range of the last seven days, binds the button listeners, and
 * formats both dates once. The date picker dialogs from onCreateDialog report picks to the two
 * OnDateSetListener fields. updateFromDate and updateToDate turn the int fields into a displayed
 * label and into the fromDate and toDate strings that openResults sends as extras.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date range form for the collection report.
 */
public class MoreCollectionReportForm extends Activity {

	// Stores date selection values
	int fromYear;
	/**
	 * Month fields are zero-based as in Calendar.MONTH, which is also what DatePickerDialog and
	 * Calendar.set expect.
	 */
	int fromMonth;
	int fromDay;
	int toYear;
	int toMonth;
	int toDay;
	protected TextView toDateView;
	protected TextView fromDateView;
	protected String androidId = "";
	/**
	 * Set by updateFromDate and updateToDate; onCreate sets them from the default range.
	 */
	protected String fromDate = "";
	protected String toDate = "";
	private AdView adView;
	private GoogleAnalyticsTracker tracker;
	private DataStore dataStore;
	private Button fromDateButton;
	private Button toDateButton;

	/**
	 * Build the variable mapping and linkages needed by this screen.
	 * 
	 * @param ss
	 *            Session data state
	 */
	@Override
	public void onCreate(Bundle ss) {

		super.onCreate(ss);
		// Resets the VM policy to one with no checks.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		androidId = Settings.Secure.getString(
				this.getBaseContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		androidId = Helpers.buildAidString(this, androidId);

		this.setTitle(R.string.app_name);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(this.getString(R.string.ga_account_id), this);
		dataStore = DataStoreProvider.getDataStore(MoreCollectionReportForm.this,
				"/moreCollectionFormScreen", tracker,
				androidId);
		Helpers.applyColorTheme(MoreCollectionReportForm.this,
				"/moreCollectionFormScreen", dataStore,
				tracker, androidId);
		this.setContentView(R.layout.more_collection_report_form);
		ViewGroup layout = (ViewGroup) findViewById(R.id.rootLayout);
		Helpers.applyFonts(layout);
		tracker.trackPageView("/moreCollectionFormScreen");
		fromDateView = (TextView) findViewById(R.id.complexFromDateShown);
		toDateView = (TextView) findViewById(R.id.complexToDateShown);
		fromDateButton = (Button) findViewById(R.id.complexFromDateButton);
		toDateButton = (Button) findViewById(R.id.complexToDateButton);
		/* Default range is the last 7 days. */
		Calendar fromWeek = Calendar.getInstance();
		// Calendar.add rolls back across month and year boundaries, so on the 3rd of a month the
		// from date lands in the previous month.
		fromWeek.add(Calendar.DATE, -7);
		fromYear = fromWeek.get(Calendar.YEAR);
		fromMonth = fromWeek.get(Calendar.MONTH);
		fromDay = fromWeek.get(Calendar.DAY_OF_MONTH);
		fromDateButton.setOnClickListener(new FromDateClickListener(this));
		Calendar toWeek = Calendar.getInstance();
		// The to date defaults to today.
		toYear = toWeek.get(Calendar.YEAR);
		toMonth = toWeek.get(Calendar.MONTH);
		toDay = toWeek.get(Calendar.DAY_OF_MONTH);		
		toDateButton.setOnClickListener(new ToDateClickListener(this));
		/* Request the report for the selected dates. */
		Button reportButton = (Button) findViewById(R.id.reportButton);
		reportButton.setOnClickListener(new ReportClickListener(this));
		tracker.trackPageView("/moreCollectionFormScreen");
		// Start on-screen navigation support
		Button backButton = (Button) findViewById(R.id.backButton);
		if (backButton != null) {
			backButton.setOnClickListener(new CollectionFormManagementListener(this));
		}
		Helpers.checkUpgradeLimit(MoreCollectionReportForm.this,
				"/moreCollectionFormScreen", dataStore,
				tracker, androidId, false);
		Helpers.setupAds(this, tracker, "More Collection Form", dataStore, androidId);
		// Formatting both defaults here fills the labels and the fromDate and toDate strings, so
		// openResults sends a range even if the user never opens a picker.
		updateFromDate();
		updateToDate();
	}

	/**
	 * Sends the helper-formatted strings, not the int fields, so the results screen gets whatever
	 * the last updateFromDate and updateToDate calls produced.
	 */
	protected final void openResults() {
		/* Save these for retrieval from the cursor and display them. */
		Intent resultsIntent = new Intent(this, MoreCollectionReportResults.class);
		resultsIntent.putExtra("fromDate", fromDate);
		resultsIntent.putExtra("toDate", toDate);
		startActivity(resultsIntent);
	}

	 // the callback received when the user "sets" the from date in the
		// dialog box
		private DatePickerDialog.OnDateSetListener fromDateListener = new FromDateSetListener(this);
			
		// the callback received when the user "sets" the to date in the
		// dialog box
		private DatePickerDialog.OnDateSetListener toDateListener = new ToDateSetListener(this);
		
	    /**
	     * Id 1 builds the from picker and id 2 the to picker, each seeded from the current int
	     * fields; any other id returns null. The activity caches a dialog per id after its first
	     * creation, so later showings reuse it.
	     */
	    @Override
		protected Dialog onCreateDialog(int id) {
			Dialog dateDialog = null;
	        switch (id) {
	        case 1:
	        	dateDialog = new DatePickerDialog(this, fromDateListener, fromYear, fromMonth, fromDay);
				if (Helpers.isKindleFire()) {
					((DatePickerDialog)dateDialog).setInverseBackgroundForced(true);
				}
				break;
	        case 2:
	        	dateDialog = new DatePickerDialog(this, toDateListener, toYear, toMonth, toDay);
				if (Helpers.isKindleFire()) {
					((DatePickerDialog)dateDialog).setInverseBackgroundForced(true);
				}
				break;
	        }
	        return dateDialog;
	    }
	    

		protected final void updateFromDate() {
			/* Update this with our handy formated date. */
			Calendar cal = Calendar.getInstance();
			// set replaces only the year, month and day and keeps the current time of day.
			cal.set(fromYear, fromMonth, fromDay);
			// The label uses the default locale: abbreviated month, day without padding, and
			// four-digit year.
			SimpleDateFormat fd = new SimpleDateFormat("MMM d, yyyy");
			fromDateView.setText((fd.format(cal.getTime())));
			// This string, not the label, is what openResults passes on for the report query.
			fromDate = Helpers.formatDate(cal);
			tracker.trackEvent("More Collection Form",
					"Report From Date", androidId, 0);
		}

		protected final void updateToDate() {
			Calendar cal = Calendar.getInstance();
			cal.set(toYear, toMonth, toDay);
			SimpleDateFormat fd = new SimpleDateFormat("MMM d, yyyy");
			toDateView.setText((fd.format(cal.getTime())));
			toDate = Helpers.formatDate(cal);
			tracker.trackEvent("More Collection Form",
					"Report To Date", androidId, 0);
		}


	/**
	 * The application state is about to unload. Clean things up.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Helpers.releaseResources(dataStore, tracker, adView);
	}

	// Defines the options menu of this screen.
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.navigationMenuId, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		// Falls back to the platform handler when the helper does not handle the item.
		boolean selected = Helpers.handleOptionsItem(MoreCollectionReportForm.this, mi);
		if (selected) {
			return selected;
		}
		return super.onOptionsItemSelected(mi);
	}
}
