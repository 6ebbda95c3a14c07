/*
 * Shows a list of appointments from the data store and lets the user text, call or email the
 * person on each row. onCreate reads the device id, starts the analytics tracker and obtains the
 * data store with it, then applies the theme and layout. It picks the day span from saved state or
 * the launching intent, and binds the resulting cursor to the list through a SimpleCursorAdapter.
 * Each click handler gets a button inside a list row, climbs three parents to the row's
 * LinearLayout, and reads the name, date/time, phone and email from that row's tables at fixed
 * child positions. SMS and email bodies come from stored settings whose @name and @time tokens are
 * filled by Helpers.replaceTemplateTokens.
 */
package com.galvotro.apps.patient;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.ads.AdView;
import com.galvotro.apps.res.IdRes;
import com.galvotro.apps.res.LayoutIds;
import com.galvotro.apps.res.MenuIds;
import com.galvotro.apps.res.StringIds;

import java.util.HashMap;

/**
 * Activity used to render a listing of appointments.
 * 
 */
public class ApptReport extends ListActivity {

	/**
	 * Opened in onCreate and passed to Helpers.releaseResources in onDestroy; the click handlers
	 * also read their message templates through it.
	 */
	private DataStore dataSource ;
	private TextView countView;
	/**
	 * Appointment range passed to fetchAppointments; it is null when neither saved state nor the
	 * intent supplies one, and onSaveInstanceState stores it so a rebuilt screen shows the same
	 * list.
	 */
	private Integer daySpan = 0;
	
	private AdView adView;
	
	private com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;
	/**
	 * Device id after Helpers.buildAidString, sent as the label of every tracker event on this
	 * screen.
	 */
	private String androidId = "";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // reset the VM policy to defaults
	    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
	    StrictMode.setVmPolicy(builder.build());

		// get the android secure id
		androidId = android.provider.Settings.Secure.getString(this
					.getBaseContext().getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		androidId = Helpers.buildAidString(this, androidId);
		
		// init analytics
		tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker.getInstance();
	    // The tracker is started here, ahead of getDataStore and applyColorTheme, which both take
	    // it as an argument.
	    tracker.start(this.getString(StringIds.analyticsAccount), this);
		String viewName =  "/viewApptReportScreen";
		dataSource = DataStoreProvider.getDataStore(this, 
				viewName, tracker, androidId);
		
		Helpers.applyColorTheme(this, viewName, dataSource, tracker, androidId);
	    
	    setContentView(LayoutIds.apptReport);
	    
	    Helpers.applyFonts( (ViewGroup) findViewById(IdRes.rootLayout));
	    
	    setTitle(StringIds.appTitle);
	    
		countView = (TextView) this.findViewById(IdRes.countText);
		
	    Bundle extras = getIntent().getExtras();

	    // Saved state wins over the intent: after a rotation the span stored under INC_APPT is
	    // reused, and the launch extra is consulted only when that value is null.
	    daySpan = (savedInstanceState == null) ? null :
	    	(Integer) savedInstanceState.getSerializable("INC_APPT");
	    if (daySpan == null) {
	    	// getInt yields 0 when the extras exist but lack INC_APPT, while an intent with no
	    	// extras leaves daySpan null; an intent carrying INC_APPT=7 fetches with 7.
	    	daySpan = (extras != null) ? extras.getInt("INC_APPT") : null;
	    }
	    
		// get cursor based on appointment filter parameters
		Cursor c = dataSource.fetchAppointments(daySpan);
		// A null cursor leaves the list without an adapter and shows a count of zero.
		if(c == null) {
			countView.setText(this.getString(StringIds.apptCountFormat , "0"));
			tracker.trackEvent(viewName, "NULL CURSOR", androidId, 0);
		} else {
			// The activity now manages the cursor's lifecycle, so it is not closed here.
			this.startManagingCursor(c);
			
			int count = c.getCount();
			
			countView.setText(this.getString(StringIds.apptCountFormat, 
					Integer.valueOf(count)));
			
			// Columns and view ids pair up by position, so both arrays must keep the same length
			// and order; the cursor must also carry the _id column that SimpleCursorAdapter
			// requires.
			String[] from = new String[] { "name", "phone", "email",  
				 "appt_date", "appt_time" };
			int[] to = new int[] { IdRes.name , IdRes.phone , 			
					IdRes.email, IdRes.apptDate,
				IdRes.apptTime };
	
			SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, 
					LayoutIds.apptReportRow, c, from, to);
			setListAdapter(adapter);
		    
		    tracker.trackEvent(viewName, "Appt Count", androidId, count);
		    tracker.trackPageView(viewName);
	    }
	    
		// A layout without an action button returns null here, and the listener is then skipped.
		Button btn = (Button)findViewById(IdRes.actionButton);
        if (btn != null) {
            btn.setOnClickListener(new ApptReportManagementListener(this));
        }
	    
		// check upgrade limit
		Helpers.checkUpgradeLimit(this, viewName, dataSource, tracker, 
				androidId, false);
		
		Helpers.setupAds(this, tracker, "viewApptReport", 
				dataSource, androidId);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.optionsMenu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Items that Helpers.handleOptionsItem consumes stop here; any others fall through to the
    	// default handling.
    	if(Helpers.handleOptionsItem(this, item)) {
    		return true;
    	}
        return super.onOptionsItemSelected(item);
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Helpers.releaseResources(dataSource, tracker, adView);
	}
	 
	//click handler for text button
	public void smsClickHandler(View view) {

		// Name and date/time come from the same row as the tapped button; a row showing Ann, date
		// text X and time 10:30 gives the template @name=Ann and @time=X 10:30.
		String name = getApptName(view);
		String apptDtTime = getApptDateTime(view);

		TableLayout tbl = getAssociatedRows(view);
		
		// The first row of the contact table holds the phone text in its first cell.
		TableRow tr = (TableRow) tbl.getChildAt(0);
		
		final TextView phoneTextView = (TextView) tr.getChildAt(0);
	    String phone = phoneTextView.getText().toString();

	    DataStore ds = this.dataSource;
	    String smsMsg = Helpers.getSetting("SMS_APPT_TEXT", this, ds);
		
		HashMap <String, String> params = 
				new HashMap <String,String>();
		params.put("@time",apptDtTime);
		params.put("@name",name);
		
		// The SMS_APPT_TEXT setting is the template, and the filled text becomes the sms_body
		// extra.
		smsMsg = Helpers.replaceTemplateTokens(smsMsg,
				params, this, ds);
	    
	    //call phone Intent
		Uri callUri = Uri.parse("smsto:"+phone);
		// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the phone number.
		Intent callIntent = new Intent(Intent.ACTION_SENDTO, callUri);
		
		callIntent.putExtra("sms_body", smsMsg);

		tracker.trackEvent("/viewApptReportScreen", "SMS text appt", androidId, 0);

		// When no app handles the intent, the device info and the exception message are logged as
		// two separate events, and an error dialog is shown.
		try {	
			this.startActivity(callIntent);
		} catch(ActivityNotFoundException anfe) {

			String localStr =Helpers.getDeviceInfo();
			tracker.trackEvent("/viewApptReportScreen", "ERR:ANFE:" + localStr, androidId, 0);

			tracker.trackEvent("/viewApptReportScreen", "ERR:ANFE:" + anfe.getMessage(), androidId, 0);
			Helpers.showMessageDialogRes(this, StringIds.smsErrorTitle, StringIds.smsErrorMessage);
		}
	}
	
	/**
	 * Get the table holding the contact rows for an appointment
	 * 
	 * @param view
	 * @return table view for contact rows
	 */
	private static TableLayout getAssociatedRows(View view) {
		// Three getParent steps lead from the button to the row's LinearLayout, whose third child
		// is the contact table; if the row layout's nesting or child order changes, these casts
		// throw ClassCastException or read the wrong view.
		LinearLayout ll = (LinearLayout) view.getParent().getParent().getParent();
		
		TableLayout tbl = (TableLayout) ll.getChildAt(2);
		
		return tbl;
	}
	
	/**
	 * Reads the text of the first cell in the first row of the row's first table.
	 */
	private static String getApptName(View view) {
		LinearLayout ll = (LinearLayout) view.getParent().getParent().getParent();
		TableLayout tbl = (TableLayout) ll.getChildAt(0);
		
		TableRow tr = (TableRow) tbl.getChildAt(0);
		
		final TextView nameTextView = (TextView) tr.getChildAt(0);
	    String name = nameTextView.getText().toString();
	    
	    return name;
	}

	@Override
	protected void onPause() {
	    super.onPause();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	}

	public void rowClickHandler(View v) {
		
	}
	
	//click handler for call button
	public void callClickHandler(View v) {

		// Dials the number read from the same cell smsClickHandler uses, through ACTION_CALL with
		// a tel: URI.
		TableLayout tbl = getAssociatedRows(v);
		
		TableRow tr = (TableRow) tbl.getChildAt(0);
		
		final TextView phoneTextView = (TextView) tr.getChildAt(0);
	    String phone = phoneTextView.getText().toString();

	    //call phone Intent
		Uri callUri = Uri.parse("tel:"+phone);
		Intent callIntent = new Intent(Intent.ACTION_CALL, callUri);
		
		tracker.trackEvent("/viewApptReportScreen", "CALL appt", androidId, 0);

		this.startActivity(callIntent);
	}
	
	//email generate button
	public void emailClickHandler(View view) {
		String name = getApptName(view);
		String apptDtTime = getApptDateTime(view);
		

		String email = "";
			TableLayout tbl = getAssociatedRows(view);
			
			// The second contact row holds the email; when that row has no first cell, the
			// recipient stays an empty string.
			TableRow trEmail = (TableRow) tbl.getChildAt(1);
			TextView emailTextView = (TextView) trEmail.getChildAt(0);
			
		    if(emailTextView != null){
		    	email = emailTextView.getText().toString();
		    }

	    DataStore ds = this.dataSource;
	    String emailMsg = Helpers.getSetting("EMAIL_APPT_TEXT", this, ds);
		
		HashMap <String, String > params = 
				new HashMap <String , String >();
		params.put("@time",apptDtTime);
		params.put("@name",name);
		
		emailMsg = Helpers.replaceTemplateTokens(emailMsg,
				params, this, ds);
		
	    Intent emailIntent = new Intent(Intent.ACTION_SEND);
	    emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {email}); 
		
		// The subject is a template too, filled from the same @time and @name map as the body.
		String subjFormat = getString(StringIds.apptEmailSubject);
	    String subjMsg = Helpers.replaceTemplateTokens(subjFormat, params, this, ds);
		
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjMsg); 
		emailIntent.setType("text/plain");
		
		emailIntent.putExtra(Intent.EXTRA_TEXT, emailMsg); 
		
		tracker.trackEvent("/viewApptReportScreen", "EMAIL appt", androidId, 0);

		// A chooser is shown on each tap instead of a default mail app being launched.
		startActivity(Intent.createChooser(emailIntent, getString(StringIds.emailChooserTitle)));
	}
	
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // daySpan may be null; putSerializable stores it as is and onCreate treats null the same as
        // an absent key.
        outState.putSerializable("INC_APPT", this.daySpan);
    }

	/**
	 * Joins the second and third cells of the second table's first row with one space; date text X
	 * and time 10:30 give X 10:30.
	 */
	private static String getApptDateTime(View view) {
		LinearLayout ll = (LinearLayout) view.getParent().getParent().getParent();
		TableLayout tbl = (TableLayout) ll.getChildAt(1);
		
		TableRow tr = (TableRow) tbl.getChildAt(0);
		TextView apptDateTxtView = (TextView) tr.getChildAt(1);
		TextView apptTimeTxtView = (TextView) tr.getChildAt(2);
		String apptDateTime = apptDateTxtView.getText().toString() + 
				" " + apptTimeTxtView.getText().toString();
		
		return apptDateTime;
	}

}
