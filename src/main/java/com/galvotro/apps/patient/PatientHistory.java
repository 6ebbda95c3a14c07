/*
 * Screen listing one patient's visits, newest first, with options to delete a visit or share it
 * along with its attachments. onCreate resolves the patient id from saved state or the launching
 * intent, opens the DataStore, lays out the view and wires the buttons. loadVisits turns
 * fetchVisitsForPatient rows into HistoryEntry objects with prebuilt display lines and gives them
 * to a HistoryAdapter; it runs again on resume and after each deletion. visitId is shared state
 * that showVisitOptions sets and deleteSelectedVisit later acts on. Screen views and events go to
 * the analytics tracker with the device id string.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings.Secure;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.galvotro.apps.res.IdRes;
import com.galvotro.apps.res.LayoutIds;
import com.galvotro.apps.res.MenuIds;
import com.galvotro.apps.res.StringIds;

import java.util.ArrayList;

public class PatientHistory extends Activity {

	/**
	 * Set in onCreate and saved in onSaveInstanceState. It stays null when neither saved state nor
	 * intent extras exist.
	 */
	public Long patientId;
	/**
	 * Each loadVisits call replaces this with a new array and shares it with the adapter it
	 * creates.
	 */
	protected HistoryEntry[] visits;
	/**
	 * Holds the dialog from showConfirmDialog so onPause can dismiss it.
	 */
	protected AlertDialog dialog;
	private TextView headerView;

	/**
	 * The visit chosen in showVisitOptions, later read by deleteSelectedVisit.
	 */
	private long visitId;
	private static final CharSequence menuTitle = "Update or Delete Visit";
	DataStore dataAccess;
	com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;
	private AdView adView;
	/**
	 * Device id after Helpers.buildAidString, passed along with analytics events.
	 */
	protected String androidId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
                .build();
        StrictMode.setVmPolicy(vmPolicy);
		 androidId = Secure.getString(getBaseContext().getContentResolver(),
					Secure.ANDROID_ID); 
		 androidId = Helpers.buildAidString(this,androidId);
		 tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker
					.getInstance();
		tracker.start(this.getString(StringIds.analyticsAccount),
				this);
		// The DataStore must exist before the theme is applied and before loadVisits, because both
		// use it.
		dataAccess = DataStoreProvider.getDataStore(this, "/viewHistoryScreen", tracker, androidId);	
		Helpers.applyColorTheme(this, "/viewHistoryScreen", dataAccess, 
				tracker, androidId);
		
		setContentView(LayoutIds.patientHistory);
		setTitle(StringIds.historyTitle);
		// Fonts are applied after setContentView because they walk the inflated root view.
		Helpers.applyFonts((ViewGroup) PatientHistory.this.findViewById(IdRes.historyRoot));
		// Saved state takes priority over intent extras, so a recreated activity keeps its id.
		// Bundle.getLong yields 0 when the extras lack _pid, while missing extras leave the id
		// null.
		patientId = (savedInstanceState == null) ? null
				: (Long) savedInstanceState.getSerializable("_pid");
		if (patientId == null) {
			Bundle extras = getIntent().getExtras();
			patientId = extras != null ? extras.getLong("_pid") : null;
		}

		headerView = (TextView) findViewById(IdRes.historyHeader);
		headerView.setText(this.getString(StringIds.patientHistoryHeader, patientId));

		Button back = (Button) findViewById(IdRes.backButton);
		back.setOnClickListener(new PatientHistorySaveListener(this));
		
		
		Button refresh = (Button) findViewById(IdRes.refreshButton);
		refresh.setOnClickListener(new PatientHistorySaveExportListener(this));
		
		Button export = (Button) findViewById(IdRes.exportButton);
		export.setOnClickListener(new PatientHistoryEditPatientListener(this));
		
		
		
		Button help = (Button) findViewById(IdRes.helpButton);
		help.setOnClickListener(new PatientHistoryHelpListener(this));
		
		
		Button mainPage = (Button) findViewById(IdRes.mainPageButton);
		mainPage.setOnClickListener(new PatientHistoryManagementListener(this));
		
		
		
		
		Button rate = (Button) findViewById(IdRes.rateButton);
		rate.setOnClickListener(new PatientHistoryRateListener(this));
		
		
		Button action = (Button) findViewById(IdRes.actionButton);
		// The action and share buttons are null-checked because findViewById returns null when the
		// inflated layout lacks them.
		if (action != null) {
		action.setOnClickListener(new PatientHistoryPatientsListener(this));
		}
		
		
		Button share = (Button) findViewById(IdRes.shareButton);
		if (share != null) {
			share.setOnClickListener(new PatientHistoryDeletePatientListener(this));
		}
		
		setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);
		// The list loads before ads are set up, so it appears first.
		loadVisits();
		Helpers.setupAds(this, tracker, "ViewHistory", dataAccess, androidId);
		
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		// The visit context menu is inflated from resources and given a fixed header title.
		inflater.inflate(MenuIds.visitMenuId, menu);
		menu.setHeaderTitle(menuTitle);

	}

	final void showVisitOptions(long id) {
		// deleteSelectedVisit relies on this value. The alert built below is not kept in dialog,
		// so onPause does not dismiss it.
		visitId = id;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PatientHistory.this);
		builder.setTitle(StringIds.deleteVisitTitle);
		builder.setCancelable(true);
		builder.setPositiveButton(StringIds.deleteButton,
				new PatientHistoryDialogOkListener(this));
		builder.setNegativeButton(StringIds.cancelButton,
				new PatientHistoryCancelListener(this));
		builder.setMessage(StringIds.deleteVisitMessage);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	protected final void deleteSelectedVisit() {
		// Deletes the recorded visit, logs the event, then reloads so the list no longer shows it.
		dataAccess.deleteVisit(visitId);
		tracker.trackEvent("History", "Delete Visit", androidId, 0);
		loadVisits();
	}
	
	
	protected final void trackHistoryScreen() {
		Helpers.startSaveScreen(this, "/viewHistoryScreen", patientId, tracker, androidId);
	}

	/**
	 * Load the details of the menu items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.patientMenuId, menu);
		return true;
	}

	/**
	 * Method called when a menu item is selected.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Helpers handles the item first, and the default handling runs only when it returns
		// false.
		return Helpers.handleMenuItem(this, item, "/viewHistoryScreen", patientId,
				dataAccess, tracker, androidId) ? true : super
				.onOptionsItemSelected(item);

	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the data store, tracker and ad view together after the base teardown.
		Helpers.releaseResources(dataAccess, tracker, adView);
		
	}

	

	private void loadVisits() {
		Cursor mCursor = dataAccess.fetchVisitsForPatient(patientId);
		// The activity manages the cursor, so it is deactivated and closed along with the activity
		// lifecycle.
		startManagingCursor(mCursor);
		ArrayList<HistoryEntry> results = new ArrayList<HistoryEntry>();
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				do {
					HistoryEntry newVisit = new HistoryEntry();
					// _id is the visit id aliased in fetchVisitsForPatient. _pid appears in both
					// joined tables, but the join condition makes the two copies equal.
					newVisit.id = mCursor.getLong(mCursor
							.getColumnIndex("_id"));
					newVisit.patientId = mCursor.getLong(mCursor
							.getColumnIndex("_pid"));
					newVisit.details = mCursor.getString(mCursor
							.getColumnIndex("details"));
					newVisit.meds = mCursor.getString(mCursor
							.getColumnIndex("meds"));
					newVisit.lbal = mCursor.getString(mCursor
							.getColumnIndex("lbal"));
					newVisit.fees = mCursor.getString(mCursor
							.getColumnIndex("fees"));
					newVisit.payment = mCursor.getString(mCursor
							.getColumnIndex("payment"));
					newVisit.cbal = mCursor.getString(mCursor
							.getColumnIndex("cbal"));
					newVisit.cdate = mCursor.getString(mCursor
							.getColumnIndex("cdate"));
					newVisit.notes = mCursor.getString(mCursor
							.getColumnIndex("notes"));
					newVisit.apptDate = mCursor.getString(mCursor
							.getColumnIndex("appt_date"));
					newVisit.attCount = mCursor.getString(mCursor
							.getColumnIndex("att_count"));
					newVisit.visitId = newVisit.id;
					newVisit.displayId = String.valueOf(newVisit.id);
					newVisit.visitDate = newVisit.cdate;
					newVisit.visitAtLabel = getString(com.galvotro.apps.R.string.visit_label);
					newVisit.visitRowText = getString(StringIds.reportDetails) + newVisit.details;
					newVisit.medsLine = getString(StringIds.reportMeds) + newVisit.meds;
					newVisit.visitNotesLine = getString(StringIds.reportVisitNotes) + newVisit.notes;
					newVisit.apptLine = getString(com.galvotro.apps.R.string.ui_appointment) + ": " + newVisit.apptDate;
					newVisit.feesLine = getString(com.galvotro.apps.R.string.ui_fees) + ": " + newVisit.fees + ", "
							+ getString(com.galvotro.apps.R.string.ui_payment) + ": " + newVisit.payment;
					// The balance line reads as the localized label, ': ', the previous balance, '
					// -> ', then the closing balance.
					newVisit.balanceLine = getString(com.galvotro.apps.R.string.ui_balance) + ": " + newVisit.lbal + " -> " + newVisit.cbal;
					newVisit.attachmentsLine = getString(com.galvotro.apps.R.string.ui_attachments) + ": " + newVisit.attCount;
					
					results.add(newVisit);

				} while (mCursor.moveToNext());
			}
		}
		// With no cursor or no rows the array is empty and the list shows nothing.
		visits = results.toArray(new HistoryEntry[results.size()]);

		ListView lv = (ListView) findViewById(IdRes.historyList);
		// A fresh adapter replaces the previous one on every reload.
		lv.setAdapter(new HistoryAdapter(this, this, visits,tracker, "ViewHistory", this.androidId));
		tracker.trackPageView("/viewHistoryScreen");

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// Stores patientId so onCreate can restore it on recreation instead of rereading the
		// intent.
		outState.putSerializable("_pid", patientId);
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Only the dialog kept by showConfirmDialog is dismissed here.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onResume() {
	 
	 	super.onResume();
	 	// onResume also follows onCreate, so on first start the list is built twice. After that,
	 	// each resume rereads the database and reflects any changes.
	 	loadVisits();
	}
	

	void sendEmail(HistoryEntry entry) {
		// The visit summary is built as HTML and sent as styled text through Html.fromHtml.
		String buildVisitHtml = Helpers.buildVisitHtml(entry, this, dataAccess);
		Intent emailIntent = new Intent(
				Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("text/html");
		// An empty recipient array leaves the address for the user to fill in.
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] {});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, this
				.getString(StringIds.visitEmailSubject));
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html
				.fromHtml(buildVisitHtml));
		// Each stored docuri of the visit's attachments becomes one entry of the stream extra.
		Cursor mCursor = dataAccess.fetchAttachmentsForVisit(Long.valueOf(entry.id));
		this.startManagingCursor(mCursor);
		ArrayList<String> results = new ArrayList<String>();
		if (mCursor != null) {
			if (mCursor.moveToFirst()) {
				do {
					results.add(mCursor.getString(mCursor
							.getColumnIndex("docuri")));
					
		
				} while (mCursor.moveToNext());
			}
		}
		
		String [] uriValues = results.toArray(new String[results.size()]);
		ArrayList<Uri> uris = new ArrayList<Uri>();
		
		for (String uri: uriValues) {
		
				if (uri != null && !"".equalsIgnoreCase(uri)) {
					uris.add(Uri.parse("file://" + uri));
				}
		}
		
		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

		// The chooser lets the user pick which app sends the message.
		startActivity(Intent.createChooser(emailIntent,
				"Share using:"));
		tracker.trackEvent("ViewHistory", "sendEmailAttachment", androidId, 0);
	}
	
	protected final void showHelp() {
		// Shows the history help title and text through the Helpers dialog, labelled for the
		// ViewHistory screen.
		Helpers.showBackupErrorDialog(this, StringIds.historyHelpTitle, StringIds.historyHelpText
				, "ViewHistory", tracker, "Need more info on History", androidId);
	}
	
	protected final void showConfirmDialog() {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle(getString(StringIds.siteDialogTitle) + " " +
					getString(StringIds.appName));
		 builder.setCancelable(true);
		 builder.setPositiveButton(StringIds.siteDialogPositive, new OpenSiteListener(this));
		 builder.setNegativeButton(StringIds.siteDialogNegative, new DismissDialogListener());
		 builder.setMessage(StringIds.siteDialogMessage);
		 AlertDialog alert = builder.create();
		 alert.show();
		 this.dialog = alert;
	}
	
	
}
