/*
 * Shows patient count, fee and payment totals for the date range passed in as "fromDate" and
 * "toDate" extras. onCreate reads the extras, queries dataStore.fetchTotalsBetween with them, and
 * copies three columns of the returned cursor into text views, along with the range and the
 * current time. If the query returns null, only an analytics event is sent and the totals views
 * keep their layout text.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.database.Cursor;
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

import java.util.Calendar;

/**
 * Shows the aggregated collection numbers for the date range.
 */
public class MoreCollectionReportResults extends Activity {

	protected String androidId = "";
	protected String fromDate = "";
	protected String toDate = "";
	protected TextView generatedAtView;
	protected TextView totalPatientsView;
	protected TextView totalPaymentView;
	protected TextView totalFeesView;
	protected TextView fromDateView;
	protected TextView toDateView;
	private AdView adView;
	private GoogleAnalyticsTracker tracker;
	private DataStore dataStore;

	/**
	 * Build the variable mapping and linkages needed by this screen.
	 * 
	 * @param savedInstanceState
	 *            Session data state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		androidId = Settings.Secure.getString(
				this.getBaseContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		androidId = Helpers.buildAidString(this, androidId);

		this.setTitle(R.string.app_name);
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(this.getString(R.string.ga_account_id), this);
		dataStore = DataStoreProvider.getDataStore(
				MoreCollectionReportResults.this,
				"/moreCollectionResultsScreen", tracker, androidId);
		Helpers.applyColorTheme(MoreCollectionReportResults.this,
				"/moreCollectionResultsScreen", dataStore,
				tracker, androidId);
		this.setContentView(R.layout.more_collection_report_results);
		ViewGroup layout = (ViewGroup) findViewById(R.id.rootLayout);
		Helpers.applyFonts(layout);
		tracker.trackPageView("/moreCollectionResultsScreen");
		generatedAtView = (TextView) findViewById(R.id.generatedAtTextValue);
		totalPatientsView = (TextView) findViewById(R.id.reportTotalPatientsTextValue);
		totalPaymentView = (TextView) findViewById(R.id.reportTotalCollectionsTextValue);
		totalFeesView = (TextView) findViewById(R.id.reportTotalFeeTextValue);
		fromDateView = (TextView) findViewById(R.id.resultsFromDateTextValue);
		toDateView = (TextView) findViewById(R.id.resultsToDateTextValue);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If a key is absent from the bundle, getString gives null; with no bundle at all, the
			// fields keep their initial values.
			fromDate = extras.getString("fromDate");
			toDate = extras.getString("toDate");
		}
		// for the buttons at the bottom of the results page.
		Button backButton = (Button) findViewById(R.id.backButton);
		if (backButton != null) {
			backButton.setOnClickListener(new CollectionResultsManagementListener(this));
		}
		// Get the results from the database summary function.
		Cursor cursor = dataStore.fetchTotalsBetween(fromDate, toDate);
		// A null cursor is only logged; none of the result views are filled.
		if (cursor == null) {
			tracker.trackEvent("/moreCollectionResultsScreen",
					"NULL CURSOR ERROR", androidId, 0);

		} else {
			// Managed cursors are closed by the activity along with its own lifecycle, so no close
			// call appears here.
			startManagingCursor(cursor);
			Calendar generatedDate = Calendar.getInstance();
			// The generated time is the device's current time, formatted for the default locale.
			String generatedOnDate = generatedDate.getTime().toLocaleString();
			generatedAtView.setText(generatedOnDate);
			// getColumnIndexOrThrow throws IllegalArgumentException if the query result lacks the
			// column.
			String totalPatients = cursor.getString(cursor
					.getColumnIndexOrThrow("total_patients"));
			// total_fees is read into totalCollections and shown in totalFeesView; total_payment
			// goes to totalPaymentView, which is bound to the reportTotalCollectionsTextValue
			// view.
			String totalCollections = cursor.getString(cursor
					.getColumnIndexOrThrow("total_fees"));
			String totalPayment = cursor.getString(cursor
					.getColumnIndexOrThrow("total_payment"));
			totalPatientsView.setText(totalPatients);
			// The range is displayed exactly as received in the extras.
			fromDateView.setText(fromDate);
			totalFeesView.setText(totalCollections);
			totalPaymentView.setText(totalPayment);
			toDateView.setText(toDate);
			tracker.trackPageView("/moreCollectionResultsScreen");
		}
		Helpers.checkUpgradeLimit(MoreCollectionReportResults.this,
				"/moreCollectionResultsScreen", dataStore,
				tracker, androidId, false);
		Helpers.setupAds(this, tracker, "moreCollectionResults", dataStore, androidId);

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
		boolean selected = Helpers.handleOptionsItem(MoreCollectionReportResults.this,
				mi);
		if (selected) {
			return selected;
		}
		return super.onOptionsItemSelected(mi);
	}
}
