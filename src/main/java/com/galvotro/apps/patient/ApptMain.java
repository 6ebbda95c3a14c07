package com.galvotro.apps.patient;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.LayoutIds;
import com.galvotro.apps.res.MenuIds;
import com.galvotro.apps.res.StringIds;
import com.galvotro.apps.res.ViewIds;

/* 
 * DESCRIPTION: Shows the buttons of the appointments main screen.
 */
public class ApptMain extends Activity {
	
	/* Data and views */
	private String androidId = "";
	private DataStore dataStore;
	private GoogleAnalyticsTracker analytics;
	private AdView adView;
	
	/* Opens the home screen; called from outside the class */
	static void startPatientManagement(ApptMain main) {
		Helpers.startPatientManagement(main);
	}
	
    @Override
    public void onCreate(Bundle b) {
    	super.onCreate(b);
        
        // A policy built with no detect calls checks nothing and replaces any earlier VM policy.
        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(vmPolicy);
        
        setTitle(StringIds.appName);
        
        androidId = Settings.Secure.getString(this.getBaseContext().getContentResolver(),
        		Settings.Secure.ANDROID_ID);
        androidId = Helpers.buildAidString(this, androidId);
    
        this.analytics = GoogleAnalyticsTracker.getInstance();
    	// Started before the data store and the page view below, which both use it.
    	this.analytics.start(this.getString(StringIds.analyticsAccountId), this);
        this.dataStore = DataStoreProvider.getDataStore(this, "/appointmentsMainScreen", this.analytics, this.androidId);
        
    	// Called before setContentView, since a theme set after inflation would not reach views
    	// already created.
    	Helpers.applyColorTheme(this, "/appointmentsMainScreen", this.dataStore, this.analytics, this.androidId);

        setContentView(LayoutIds.apptmainscreen);
        
        // Needs the layout set just above; rootLayout cannot be found before it.
        Helpers.applyFonts((ViewGroup) this.findViewById(ViewIds.rootLayout));
        
        this.analytics.trackPageView("/appointmentsMainScreen");
        
        /* Add a listener for every button */
    	Button mainMenuButton = (Button) findViewById(ViewIds.mainMenuButton);
    	mainMenuButton.setOnClickListener(new MainActionClickListener(this));
    	    	
    	Button searchButton = (Button) findViewById(ViewIds.searchButton);
    	searchButton.setOnClickListener(new SearchClickListener(this));
    	
    	Button firstReport = (Button) findViewById(ViewIds.firstReportButton);
    	firstReport.setOnClickListener(new TodayApptsClickListener(this));
    	
    	Button secondReport = (Button) findViewById(ViewIds.secondReportButton);
    	secondReport.setOnClickListener(new OneDayApptsClickListener(this));

    	Button fourthReport = (Button) findViewById(ViewIds.fourthReportButton);
    	// The button ids don't follow the days: fourthReportButton opens the 7-day report, and the
    	// patients and today buttons the 180- and 365-day reports.
    	fourthReport.setOnClickListener(new SevenDayApptsClickListener(this));

    	Button fifthReport = (Button) findViewById(ViewIds.fifthReportButton);
    	fifthReport.setOnClickListener(new ThirtyDayApptsClickListener(this));

    	Button patientsReport = (Button) findViewById(ViewIds.patientsReportButton);
    	patientsReport.setOnClickListener(new OneEightyDayApptsClickListener(this));
    	
    	Button todayReport = (Button) findViewById(ViewIds.todayReportButton);
    	todayReport.setOnClickListener(new ThreeSixtyFiveDayApptsClickListener(this));
    	    	
		// Only the submit button is null-checked; every other button must be in the layout or
		// onCreate throws.
		Button submitButton = (Button) findViewById(ViewIds.submitButton);
		if (submitButton != null)
			submitButton.setOnClickListener(new ApptMainManagementListener(this));
		
		Helpers.setupAds(this, this.analytics, "appointmentsMain", this.dataStore, this.androidId);

    }
    
    /* Clean up any remaining resources when the activity is being removed from memory */
    @Override
    protected void onDestroy() {
        super.onDestroy(); 
        Helpers.releaseResources(this.dataStore, this.analytics, this.adView);
    }

	/* Creates the options menu */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = this.getMenuInflater();
        // Same menu resource as AdvSearch.
        inflater.inflate(MenuIds.navigationMenuId, menu);
        return true;
    }
    
    /* Method that handles any menu options selection */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    	/* Check if the user chose a standard menu item and intercept it */
    	if (Helpers.handleOptionsItem(this, item)) {
    		// Returning true marks the item as handled; otherwise the framework default runs.
    		return true;
    	} else {
    		return super.onOptionsItemSelected(item);
    	}
    }

}
