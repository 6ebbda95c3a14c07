package com.galvotro.apps.patient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.ads.AdView;
import com.galvotro.apps.res.IdRes;
import com.galvotro.apps.res.LayoutIds;
import com.galvotro.apps.res.MenuIds;
import com.galvotro.apps.res.StringIds;

public class Backup extends Activity {

	private DataStore dataSource;

	protected String androidId = "";

	private AdView adView;
	
	private com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// reset the VM policy to defaults
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		
		this.setTitle(StringIds.appTitle);

		// The device's ANDROID_ID, reshaped by buildAidString, is the label sent with every
		// analytics event from this screen.
		androidId = android.provider.Settings.Secure.getString(this
				.getBaseContext().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		androidId = Helpers.buildAidString(this, androidId);

		//init analytics
		tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker.getInstance();
	    tracker.start(this.getString(StringIds.analyticsAccount), this);
		String viewName =  "/backUp";
		// The data store comes from DataStoreProvider.getDataStore and is needed by the color theme,
		// the ads and the confirm dialog.
		dataSource = DataStoreProvider.getDataStore(this, 
				viewName, tracker, androidId);
		
		Helpers.applyColorTheme(this, viewName, dataSource, tracker, androidId);


		// Views cannot be looked up or restyled until the layout is set.
		setContentView(LayoutIds.backup);

		Helpers.applyFonts( (ViewGroup) findViewById(IdRes.rootLayout));
		
		tracker.trackPageView("/backUp");
			
		// Wire up backup button handler
		Button backupButton = (Button) findViewById(IdRes.backupButton);
		// The backup button must be in the layout; unlike the action button, it has no null check.
		backupButton.setOnClickListener(new BackupClickListener(this));
		
	    tracker.trackPageView("/backUp");

		Button actionButton = (Button)findViewById(IdRes.actionButton);
        if (actionButton != null) {
            actionButton.setOnClickListener(new BackupManagementListener(this));
        }
        
        Helpers.setupAds(this, tracker, "backup", this.dataSource, this.androidId);
	}

	/**
	 * Show backup confirmation dialog unless the upgrade limit check handled it.
	 */
	protected final void showBackupConfirm() {
		showBackupConfirm(this, "/backUp", this.dataSource, this.tracker, this.androidId);
	}

	/**
	 * The same confirmation for any screen, the home's in-place backup among them.
	 */
	static void showBackupConfirm(Activity activity, String viewNm, DataStore ds,
			com.google.android.apps.analytics.GoogleAnalyticsTracker gaTracker, String aid) {

		//check for app upgrade
		boolean retVal = false;
		retVal = Helpers.checkUpgradeLimit(activity, viewNm, 
					ds, gaTracker, aid, true);

		// The dialog opens only when the upgrade check returns false. With the final true argument
		// the check may handle the request itself.
		if(!retVal) {

			AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
			alertbox.setTitle(StringIds.backupTitle);
			// Back or an outside tap dismisses the dialog just as "no" does.
			alertbox.setCancelable(true);
			
			// "yes" hands the same view name, store, tracker and id to BackupDatabaseListener, which
			// carries out the backup.
			alertbox.setPositiveButton(StringIds.yes, 
					new BackupDatabaseListener(activity, viewNm, 
							ds, gaTracker, aid));
	
			alertbox.setNegativeButton(StringIds.no, 
					new NoOpConfirmNoListener());
	
		    alertbox.setMessage(StringIds.backupMessage);
		    
		    alertbox.create().show();
		}

	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Store and tracker are released only after the base class has finished destroying the
    	// activity.
    	Helpers.releaseResources(dataSource, tracker, adView);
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
}
