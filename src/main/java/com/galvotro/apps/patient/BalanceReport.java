/*
 * Lists people with a balance due and lets the user text, call or email each one with a message
 * that names the balance. onCreate starts the tracker and opens the data store with it, then
 * applies the theme, layout and fonts. It binds the cursor from fetchBalancesDue to the list
 * through a SimpleCursorAdapter and shows the row count. Each click handler climbs three parents
 * from the tapped button to the row's LinearLayout and reads the name, balance, phone and email
 * from that row's tables at fixed child positions. SMS and email bodies come from stored settings
 * whose @name and @balance tokens are filled by Helpers.replaceTemplateTokens.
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

public class BalanceReport extends ListActivity {

	/**
	 * Opened in onCreate and released in onDestroy; the handlers also read the message templates
	 * and the CURRENCY setting through it.
	 */
	private DataStore dataSource ;
	private TextView countView;

	/**
	 * Device id after Helpers.buildAidString, used as the label of tracker events except the
	 * null-cursor event, which is labelled ERROR.
	 */
	private String userId = "";
	
	private AdView adView;
	
	private com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // reset the VM policy to defaults
	    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
	    StrictMode.setVmPolicy(builder.build());

		// get the android secure id
		userId = android.provider.Settings.Secure.getString(this
					.getBaseContext().getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		userId = Helpers.buildAidString(this, userId);
		
		//init analytics
		tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker.getInstance();
	    tracker.start(this.getString(StringIds.analyticsAccount), this);
		String viewName =  "/viewBalanceReportScreen";
		dataSource = DataStoreProvider.getDataStore(this, 
				viewName, tracker, userId);
		
		Helpers.applyColorTheme(this, viewName, dataSource, tracker, userId);
		
	    setContentView(LayoutIds.balanceReport);
	    
	    setTitle(StringIds.appTitle);

	    Helpers.applyFonts( (ViewGroup) findViewById(IdRes.rootLayout));
	    
		countView = (TextView) this.findViewById(IdRes.countText);
		
		// A layout without an action button returns null here, and the listener is then skipped.
		Button btn = (Button)findViewById(IdRes.actionButton);
        if (btn != null) {
            btn.setOnClickListener(new BalanceReportManagementListener(this));
        }
        
		// A null cursor leaves the list without an adapter and shows a zero count.
		Cursor c = dataSource.fetchBalancesDue();
		if(c == null) {
			countView.setText(this.getString(StringIds.balanceCountFormat , "0"));
			tracker.trackEvent(viewName, "NULL CURSOR", "ERROR", 0);
		} else {
			// The activity now manages the cursor's lifecycle, so it is not closed here.
			this.startManagingCursor(c);
			
			int count = c.getCount();
			
			countView.setText(this.getString(StringIds.balanceCountFormat, Integer.valueOf(count)));
			
			// The cbal column feeds the balance view; columns and ids pair by position, so both
			// arrays need the same length and order, and the cursor needs the _id column
			// SimpleCursorAdapter requires.
			String[] from = new String[] { "name", "phone", "email", 
					 "cbal" };
			int[] to = new int[] { IdRes.name , IdRes.phone , 			
					IdRes.email, IdRes.balance };
			
			SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, 
					LayoutIds.balanceReportRow, c, from, to);
			setListAdapter(adapter);
		    
		    // The count is also the event value, so the tracker records how many balances were
		    // listed.
		    tracker.trackEvent(viewName, "Balance Due Count", userId, count);
		    tracker.trackPageView(viewName);
		}

		// check upgrade limit
		Helpers.checkUpgradeLimit(this, viewName, dataSource, tracker, 
				userId, false);
		
		Helpers.setupAds(this, tracker, "viewBalanceReport", 
				dataSource, userId);
		
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.optionsMenu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
	
	//text generate button
	public void smsClickHandler(View view) {

		// With a row showing Bo and a balance of 25.00, and CURRENCY set to $, the template gets
		// @name=Bo and @balance=$ 25.00.
		String name = getCustomerName(view);
		String balance = getBalanceText(view);

		// The third child of the row's LinearLayout is the contact table, whose first row's first
		// cell holds the phone; these casts throw if the row layout's nesting or order changes.
		TableLayout tbl = (TableLayout) 
				((LinearLayout) (view.getParent().getParent().getParent())).getChildAt(2);
		
		TableRow tr = (TableRow) tbl.getChildAt(0);
		
		final TextView phoneTextView = (TextView) tr.getChildAt(0);
	    String phone = phoneTextView.getText().toString();

	    DataStore ds = this.dataSource;
	    
	    String smsMsg = Helpers.getSetting("SMS_BAL_TEXT", this, ds);
		
		HashMap <String, String> params = 
				new HashMap <String,String>();
		params.put("@balance",balance);
		params.put("@name",name);
		
		smsMsg = Helpers.replaceTemplateTokens(smsMsg,
				params, this, ds);
	    
	    //call phone Intent
		Uri callUri = Uri.parse("smsto:"+phone);
		Intent callIntent = new Intent(Intent.ACTION_SENDTO, callUri);
		
		// The filled SMS_BAL_TEXT template is sent as the sms_body extra of an smsto: intent
		// addressed to the phone.
		callIntent.putExtra("sms_body", smsMsg);

		tracker.trackEvent("/viewBalanceReportScreen", "SMS bal", userId, 0);
		
		// When no SMS app handles the intent, the device info and the exception message are logged
		// as two events, and an error dialog is shown.
		try {	
			this.startActivity(callIntent);
		} catch(ActivityNotFoundException anfe) {
			String localStr =Helpers.getDeviceInfo();
			tracker.trackEvent("/viewBalanceReportScreen", "ERR:ANFE:" + localStr, userId, 0);
			tracker.trackEvent("/viewBalanceReportScreen", "ERR:ANFE:" + anfe.getMessage(), userId, 0);
			Helpers.showMessageDialogRes(this, StringIds.smsErrorTitle, StringIds.smsErrorMessage);
		}
	}
	
	//click handler for call button
	public void callClickHandler(View view) {

		TableLayout tbl = (TableLayout) 
				((LinearLayout) (view.getParent().getParent().getParent())).getChildAt(2);
		TableRow tr = (TableRow) tbl.getChildAt(0);
		
		final TextView phoneTextView = (TextView) tr.getChildAt(0);
	    String phone = phoneTextView.getText().toString();

	    //call phone Intent
		Uri callUri = Uri.parse("tel:"+phone);
		// ACTION_CALL with a tel: URI dials the number read from the same cell the SMS handler
		// uses.
		Intent callIntent = new Intent(Intent.ACTION_CALL, callUri);
		
		tracker.trackEvent("/viewBalanceReportScreen", "CALL bal", userId, 0);
		
		this.startActivity(callIntent);
	}
	
	//email generate button
	public void emailClickHandler(View view) {
		
		String name = getCustomerName(view);
		String balance = getBalanceText(view);
		
		//email addresses
		String email = "";
		
			TableLayout tbl = (TableLayout) 
					((LinearLayout) (view.getParent().getParent().getParent())).getChildAt(2);
			
			// The second contact row holds the email; when that row has no first cell, the
			// recipient stays empty.
			TableRow trEmail = (TableRow) tbl.getChildAt(1);
			TextView emailTextView = (TextView) trEmail.getChildAt(0);
			
		    if(emailTextView != null){
		    	email = emailTextView.getText().toString();
		    }

	    DataStore ds = this.dataSource;
	    String emailMsg = Helpers.getSetting("EMAIL_BAL_TEXT", this, ds);
		
		HashMap <String, String > params = 
				new HashMap <String , String >();
		params.put("@balance",balance);
		params.put("@name",name);
		
		emailMsg = Helpers.replaceTemplateTokens(emailMsg,
				params, this, ds);

	    Intent emailIntent = new Intent(Intent.ACTION_SEND);
	    emailIntent.setType("text/plain");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {email}); 
		// Unlike the body, the subject is a fixed string resource with no tokens filled.
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(StringIds.balanceEmailSubject)); 
		emailIntent.setType("text/plain");
		
		emailIntent.putExtra(Intent.EXTRA_TEXT, emailMsg); 
		
		tracker.trackEvent("/viewBalanceReportScreen", "EMAIL bal", userId, 0);
		
		// A chooser is shown on each tap instead of a default mail app being launched.
		startActivity(Intent.createChooser(emailIntent, getString(StringIds.emailChooserTitle)));
		
	}
	
	
	/**
	 * Nothing beyond the framework's own state is saved; on recreation onCreate fetches the
	 * balances again.
	 */
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	@Override
	protected void onPause() {
	    super.onPause();
	}

	@Override
	protected void onResume() {
	    super.onResume();
	}

	/**
	 * Prefixes the second cell of the second table's first row with the CURRENCY setting and a
	 * space; if that cell is missing, the result is empty and the setting is not read.
	 */
	private String getBalanceText(View view) {
		TableLayout tbl = (TableLayout) 
				((LinearLayout) (view.getParent().getParent().getParent())).getChildAt(1);
		
		TableRow tr = (TableRow) tbl.getChildAt(0);
	
		TextView valTextView = (TextView) tr.getChildAt(1);
	    String balance = "";
	    if(valTextView != null) {
	    	balance = valTextView.getText().toString();
	    	
		    String currency = Helpers.getSetting("CURRENCY", this, this.dataSource);
		    
		    balance = currency + " " + balance; 
	    }
		return balance;
	}

	/**
	 * The first cell of the first row of the row's first table holds the customer name.
	 */
	private static String getCustomerName(View view) {
		
		LinearLayout ll = (LinearLayout) view.getParent().getParent().getParent();
		
		TableLayout tbl = (TableLayout) ll.getChildAt(0);
		TableRow tr = (TableRow) tbl.getChildAt(0);
	
		TextView nameTextView = (TextView) tr.getChildAt(0);
	    String name = nameTextView.getText().toString();
		return name;
	}
}
