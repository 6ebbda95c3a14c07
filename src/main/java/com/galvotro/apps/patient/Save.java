/*
 * Shows the export actions for one patient and puts that patient's id into the header and
 * subtitle. The id comes from the saved instance state under "_pid", or else from the launching
 * intent's "_pid" extra. Saving a statement, saving an HTML record and emailing a statement each
 * pass a fixed action label, the id, the data store, the analytics tracker and the device id
 * string to Helpers. Sharing instead builds an ACTION_SEND_MULTIPLE intent itself from the patient
 * record text and the patient's attachment files. onCreate must finish before any button works,
 * since it sets the tracker, the data store and patientId that every action reads.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings.Secure;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.StringIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Save extends Activity {
	/**
	 * Read in onCreate and then passed through Helpers.buildAidString; this string is the label on
	 * the analytics events this screen sends.
	 */
	protected String androidId = "";
	private DataStore dataHelper;
	/**
	 * Boxed so it can stay null, which happens only when there is no saved value and the intent
	 * carries no extras at all.
	 */
	private Long patientId;
	private TextView headerText;
	private TextView subtitleText;
	private GoogleAnalyticsTracker tracker;
	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StrictMode.VmPolicy newVm = new StrictMode.VmPolicy.Builder().build();
		StrictMode.setVmPolicy(newVm);
		setTitle(StringIds.appTitle);

		// Get the device id
		this.androidId  = Secure.getString(this.getBaseContext().getContentResolver(), Secure.ANDROID_ID); 		
		this.androidId = Helpers.buildAidString(this, androidId);
		// The tracker is started before the data store is fetched because getDataStore and
		// applyColorTheme both take it as an argument.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(getString(com.galvotro.apps.res.StringIds.analyticsAccountId), this);
		dataHelper = DataStoreProvider.getDataStore(this, "/saveMainScreen", tracker, androidId);
        // Runs before setContentView, so whatever it applies is in place before the layout is
        // inflated.
        Helpers.applyColorTheme(this, "/saveMainScreen", dataHelper, tracker, androidId);
		setContentView(com.galvotro.apps.res.LayoutIds.save);
		Helpers.applyFonts((ViewGroup) findViewById(com.galvotro.apps.res.IdRes.rootLayout));
		tracker.trackPageView("/saveMainScreen");
		// A saved "_pid" wins over the intent; the cast expects the value stored there to be a
		// Long.
		patientId = (savedInstanceState == null) ? null : (Long)savedInstanceState.getSerializable("_pid");
		if (patientId == null) {
			Bundle extras = getIntent().getExtras(); 
			// Bundle.getLong yields 0 when extras exist but hold no "_pid", so in that case the
			// screen works with patient 0 rather than null.
			patientId = extras != null ? extras.getLong("_pid") : null;
		} 
		
		headerText = (TextView) findViewById(com.galvotro.apps.res.IdRes.saveHeaderView);		
		subtitleText = (TextView) findViewById(com.galvotro.apps.res.IdRes.saveSubtitleView);		
		// patientId fills a format placeholder in each string; a null id is formatted as the text
		// "null".
		headerText.setText(getString(com.galvotro.apps.res.StringIds.saveHeaderText, patientId));
		subtitleText.setText(getString(com.galvotro.apps.res.StringIds.saveSubtitleText, patientId));

		Button saveAsHtmlBtn = (Button) findViewById(com.galvotro.apps.res.IdRes.saveHtmlButton);
		saveAsHtmlBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				saveHtmlRecord();
			}
		});

		Button sendEmailBtn = (Button) findViewById(com.galvotro.apps.res.IdRes.sendEmailButton);
		sendEmailBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				emailStatement();
			}
		});

		Button shareHtmlAtt = (Button) findViewById(com.galvotro.apps.res.IdRes.shareHtmlButton);
		shareHtmlAtt.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {				
				shareHtmlAttachment();
			}
		});

		Button saveStatementBtn  = (Button) findViewById(com.galvotro.apps.res.IdRes.saveStatementButton);
		saveStatementBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				saveStatement();
			}
		});
	
		Button returnPtMainBtn = (Button) findViewById(com.galvotro.apps.res.IdRes.returnMainButton);
		// The layout may lack this button, so the listener is only attached when the view is
		// found.
		if (returnPtMainBtn != null)
			returnPtMainBtn.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					Helpers.startPatientManagement(Save.this);
				}
			});		
		
		
		// Called after setContentView, so the layout is already inflated when Helpers sets up ads.
		Helpers.setupAds(this, tracker, "saveMainScreen", dataHelper, androidId);
	}

	
	/**
	 * Like the two export methods below, this passes a fixed action label and this screen's state
	 * to Helpers, which does the work.
	 */
	protected final void emailStatement() {
		Helpers.emailStatement(this, "EMAIL STATEMENT", patientId, dataHelper, tracker, androidId);
	}


	protected final void saveStatement() {
		Helpers.exportStatementHtml(this, "SAVE STATEMENT", patientId, dataHelper, tracker, androidId);
	}
	
	protected final void saveHtmlRecord() {
		Helpers.exportRecordHtml(this, "SAVE HTML RECORD", patientId, dataHelper, tracker, androidId);
	}

    
	protected final void shareHtmlAttachment() {
		// Build the patient record and use its text as the email body.
		final Map<String, String> patientRecords = Helpers.buildPatientRecord(this, patientId, dataHelper, tracker, "SHARE HTML ATTACH ", androidId, false);
		// The "TXT" entry is treated as HTML: Html.fromHtml below converts it to styled text for
		// the message body.
		final String message = patientRecords.get("TXT");
		
    	final Intent htmlIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
    	htmlIntent.setType("text/html");
    	// An empty recipient array leaves the address field blank, for the user to fill in within
    	// the chosen app.
    	htmlIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {});
    	htmlIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(com.galvotro.apps.res.StringIds.shareHtmlSubject));
    	htmlIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message));            	
    	// Reads the docuri column of every attachment row; the activity manages the cursor, so it
    	// is closed along with the activity.
    	final Cursor c = dataHelper.fetchAttachmentsForPatient(patientId);
    	startManagingCursor(c);
    	final String[] docuris;
    	List<String> names = new ArrayList<String>();
    	if (c != null && c.moveToFirst()) {
    		do {
    			String docuri = c.getString(c.getColumnIndex("docuri"));
    			names.add(docuri);
    		} while (c.moveToNext());
    	}
    	docuris = names.toArray(new String[names.size()]);
    	final ArrayList<Uri> uris = new ArrayList<Uri>();
    	for (String fileName : docuris) {
    		if (fileName == null) continue;
    		if ("".equalsIgnoreCase(fileName)) continue;
        	final Uri uri  = Uri.parse("file://" + fileName);
        	uris.add(uri);
    	}
    	// The list may be empty, in which case only the subject and body are shared.
    	htmlIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
    	startActivity(Intent.createChooser(htmlIntent, getString(com.galvotro.apps.res.StringIds.shareChooserTitle)));        		
    	// Logged right after the chooser opens, so it counts launches, not messages actually sent.
    	tracker.trackEvent("SHARE HTML ATTACH ", "SuccessHTMLEmail", androidId, 0);

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands the data store, tracker and adView to Helpers after the framework's own teardown.
        Helpers.releaseResources(dataHelper, tracker, adView);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(com.galvotro.apps.res.MenuIds.optionsMenu, menu);
    	return true;
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Helpers gets the first chance at each menu item; items it does not handle fall back to
    	// the default handling.
    	if (Helpers.handleOptionsItem(this,item)) return true;
    	return super.onOptionsItemSelected(item);
    }


}
