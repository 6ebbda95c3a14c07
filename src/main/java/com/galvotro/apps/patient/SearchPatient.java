/*
 * Shows patient search results in a list and opens a patient's edit screen when a row is tapped.
 * onCreate picks one of three paths from the launching intent. A tapped search suggestion opens
 * that patient directly, and a search query runs against the app's content provider. An intent
 * with a non-empty "ADV_SEARCH" extra lists rows from DataStore.fetchByCriteria and offers a
 * button that shows the criteria. showResults fills the count text and the list from either a
 * given cursor or the provider query, and any other intent finishes the screen at once.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings.Secure;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class SearchPatient extends Activity {
	private TextView resultCountView;
	private ListView resultsList;
	private Button criteriaButton;
	private GoogleAnalyticsTracker tracker;
	private DataStore dataHelper;
	/**
	 * Device id string after Helpers.buildAidString; it labels this screen's analytics events.
	 */
	private String androidId = "";
	private AdView adView;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		StrictMode.VmPolicy newVm = new StrictMode.VmPolicy.Builder().build();
		StrictMode.setVmPolicy(newVm);
		androidId  = Secure.getString(this.getBaseContext().getContentResolver(), Secure.ANDROID_ID); 		
        androidId = Helpers.buildAidString(this, androidId);
		// The tracker starts before the data store because both getDataStore and applyColorTheme
		// take it as an argument.
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start(getString(com.galvotro.apps.res.StringIds.analyticsAccountId), this);
		dataHelper = DataStoreProvider.getDataStore(getBaseContext(), "/searchPatientResultsScreen", tracker, androidId);
        Helpers.applyColorTheme(this, "/searchPatientResultsScreen", dataHelper, tracker, androidId);
        setContentView(com.galvotro.apps.res.LayoutIds.searchPatient);
        setTitle(com.galvotro.apps.res.StringIds.appTitle);
        Helpers.applyFonts((ViewGroup) findViewById(com.galvotro.apps.res.IdRes.rootLayout));
		resultCountView = (TextView) findViewById(com.galvotro.apps.res.IdRes.resultCountText);
		resultsList = (ListView) findViewById(com.galvotro.apps.res.IdRes.resultsList);
		criteriaButton = (Button) findViewById(com.galvotro.apps.res.IdRes.criteriaButton);
        // Get the intent, verify the action and get the query
		Intent intent = getIntent();
		Bundle extras = getIntent().getExtras(); 
		// Both values are empty when the intent has no extras; otherwise they hold whatever the
		// extras carry under these keys, which Bundle.getString returns as null when a key is
		// absent.
		String adv = extras == null ? "" : extras.getString("ADV_SEARCH");
		String criteria = extras == null ? "" : extras.getString(ReportConstants.DISPLAY_CRITERIA_KEY);

		
		Button returnPtMainBtn = (Button) findViewById(com.galvotro.apps.res.IdRes.returnMainButton);
		if (returnPtMainBtn != null)
			returnPtMainBtn.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					Helpers.startPatientManagement(SearchPatient.this);
				}
			});		
        
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
           // handles a click on a search suggestion
           final String patientId = getIntent().getData().getLastPathSegment();
           // No return follows, so after the edit screen is started control reaches finish() and
           // this screen closes.
           openPatient(new Long(patientId));
        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
           // handles a search query
           String query = intent.getStringExtra(SearchManager.QUERY);
           // A null cursor tells showResults to run the provider query with this text.
           showResults(query, null);
           // Returning skips the finish() at the end, so the results stay on screen.
           return;
        } else {
        	// Any non-empty advanced search string takes this path; with neither a search action
        	// nor such a string, the screen finishes below.
        	if (!"".equalsIgnoreCase(adv)) {        		
        		criteriaButton.setVisibility(View.VISIBLE);
        		criteriaButton.setOnClickListener(new Button.OnClickListener() {
        			public void onClick(View v) {
        				// Criteria entries are joined by "|" in the extra and shown one per line,
        				// so "a|b" appears as a on one line and b on the next; a missing extra
        				// shows an empty message.
        				String criteriaText = (criteria == null) ? "" : criteria.replaceAll("\\|", "\n");
        				AlertDialog.Builder builder = new AlertDialog.Builder(SearchPatient.this);
            	        builder.setTitle(getString(com.galvotro.apps.res.StringIds.criteriaTitle));
            	        builder.setCancelable(true);
            	        builder.setNeutralButton(getString(com.galvotro.apps.res.StringIds.cancel), new DialogInterface.OnClickListener() {
            	            public void onClick(DialogInterface dialog, int id) {
            	                dialog.cancel();
            	            }
            	        });
            	        builder.setMessage(criteriaText);
            	        builder.create().show();
        			}
        		});
        		// The literal label is passed as the query, so it is what the count text shows
        		// beside the number of matches.
        		showResults("Selected Criteria", this.dataHelper.fetchByCriteria(adv));
        		return;
        	}
        	
        }
        finish();        
    }

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    Helpers.releaseResources(dataHelper, tracker, adView);
	}

	/**
	 * Uses c as is when given; otherwise the query text goes to the provider's /pr path as the
	 * only selection argument.
	 */
	private void showResults(String query, Cursor c) {
		
		Cursor recordCursor = c;
		if (c == null) {
			Uri uri = Uri.parse("content://" + getString(com.galvotro.apps.res.StringIds.searchAuthority) + "/pr"); 
			// Projection, selection and sort order are all null, so the provider alone decides the
			// columns and the matching from the single argument.
			recordCursor = managedQuery(uri, null, null, new String[] {query}, null);
		} 
		
		if (recordCursor == null) {
			// Only a null cursor gives the no-results text; an empty cursor goes to the else
			// branch and shows a count of zero.
			resultCountView.setText(getString(com.galvotro.apps.res.StringIds.noResultsFound, query));
		} else {
			startManagingCursor(recordCursor);
			int count = recordCursor.getCount();
	        // count is passed twice, once to choose the plural form and once as the first format
	        // argument, with the query as the second; 3 matches for "lee" picks the form for 3 and
	        // fills in 3 and lee.
	        String countString = getResources().getQuantityString(com.galvotro.apps.res.PluralIds.searchResults, count, count, query);
	        resultCountView.setText(countString);
		
			 // Specify the columns we want to display in the result
			 String[] from = new String[] { "name", "phone", "imageuri"};
			 // Specify the corresponding layout elements where we want the columns to go
			 int[] to = new int[] { com.galvotro.apps.res.IdRes.rowName, com.galvotro.apps.res.IdRes.rowPhone, com.galvotro.apps.res.IdRes.rowImage };	
			 // Create a simple cursor adapter for the definitions and apply them to the ListView
			 SimpleCursorAdapter records = new SimpleCursorAdapter(this, com.galvotro.apps.res.LayoutIds.searchPatientRow, recordCursor, from, to);
			 resultsList.setAdapter(records);
			 resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {                     
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					openPatient(id);
				}

			 });
		}
	    // Recorded on every call, whether or not anything was found.
	    tracker.trackPageView("/searchPatientResultsScreen");
	}

	
	/**
	 * Both the list row id and the id parsed from a suggestion arrive here and go to Helpers
	 * unchanged.
	 */
	protected final void openPatient(long id) {
		Helpers.startPatientEdit(this, id);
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
