/*
 * Restore screen and its shared confirmation step. onCreate runs its setup in a fixed order:
 * device id, analytics, data store, color theme, layout, fonts, page view, button wiring, then
 * ads. The store, tracker and id it builds early feed the theme and ads helpers later on.
 * restoreBackup passes this screen's store, tracker and id into the static showRestoreConfirm,
 * whose yes button carries them on to RestoreBackupListener. onDestroy hands the same objects to
 * Helpers.releaseResources.
 */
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
import com.galvotro.apps.res.MenuIds;
import com.galvotro.apps.res.StringIds;

public class Restore extends Activity {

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
		// A builder with no detect calls builds a policy that checks nothing, and it replaces any
		// VM policy set earlier in this process.
		StrictMode.setVmPolicy(builder.build());
		
		this.setTitle(StringIds.appTitle);

		androidId = android.provider.Settings.Secure.getString(this
				.getBaseContext().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// The raw ANDROID_ID is replaced by the Helpers.buildAidString result, and that form is
		// what the data store, theme and ads calls receive.
		androidId = Helpers.buildAidString(this, androidId);

		//init analytics
		tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker.getInstance();
	    tracker.start(this.getString(StringIds.analyticsAccount), this);
		String viewName =  "/restore";
		dataSource = DataStoreProvider.getDataStore(this, 
				viewName, tracker, androidId);
		
		Helpers.applyColorTheme(this, viewName, dataSource, tracker, androidId);

		setContentView(com.galvotro.apps.R.layout.restore);

		// Needs the layout set on the line above, or findViewById returns null for the root.
		Helpers.applyFonts( (ViewGroup) findViewById(IdRes.rootLayout));
		
		tracker.trackPageView("/restore");
			
		// Wire up restore button handler
		Button btnRestore = (Button) findViewById(com.galvotro.apps.R.id.restoreButton);
		btnRestore.setOnClickListener(new RestoreButtonListener(this));

		Button btn = (Button)findViewById(IdRes.actionButton);
        // The action button may be absent from this layout, so the listener is attached only when
        // the button is found.
        if (btn != null) {
            btn.setOnClickListener(new RestoreManagementListener(this));
        }
        
        Helpers.setupAds(this, tracker, "restore", this.dataSource, this.androidId);
	}

	/**
	 * Show the restore confirmation dialog; "yes" restores the backup over the database.
	 */
	protected final void restoreBackup() {
		showRestoreConfirm(this, "/restore", this.dataSource, this.tracker, this.androidId);
	}

	/**
	 * The same confirmation for any screen, the home's in-place restore among them.
	 */
	static void showRestoreConfirm(Activity activity, String key, DataStore ds,
			com.google.android.apps.analytics.GoogleAnalyticsTracker gaTracker, String aid) {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
		alertbox.setTitle(com.galvotro.apps.R.string.restoreConfirmTitle);
		alertbox.setCancelable(true);
		
		// The path key, store, tracker and id go only to the yes listener; the no button and
		// cancelling pass none of them on.
		alertbox.setPositiveButton(StringIds.yes, 
				new RestoreBackupListener(activity, key, 
						ds, gaTracker, aid));

		alertbox.setNegativeButton(StringIds.no, 
				new NoOpConfirmNoListener());

	    alertbox.setMessage(com.galvotro.apps.R.string.restoreConfirmMessage);
	    
	    alertbox.create().show();
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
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
	    	// Helpers.handleOptionsItem gets the first chance at every item, and only items it
	    	// reports as unhandled reach the Activity default.
	    	if(Helpers.handleOptionsItem(this, item)) {
	    		return true;
	    	}
	        return super.onOptionsItemSelected(item);
	}
}
