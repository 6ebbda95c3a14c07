/*
 * Shows the billing menu screen and gives each button a listener that carries out its action.
 * onCreate reads the device id, starts the tracker, obtains the data store with it, and applies
 * the color theme, layout and fonts. It then logs a page view, wires the buttons and sets up ads.
 * The balance, collection and more-collections buttons are used without a null check, so the
 * billingMain layout must contain them, while the action button is optional. onDestroy passes the
 * store, tracker and ad view to Helpers.releaseResources.
 */
package com.galvotro.apps.patient;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class BillingMain extends Activity {

	private DataStore dataSource ;
	
	private AdView adView;
	
	/**
	 * Device id after Helpers.buildAidString, passed to the data store, theme and ads helpers.
	 */
	protected String androidId = "";
	
	private com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // reset the VM policy to defaults
	    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
	    StrictMode.setVmPolicy(builder.build());

		androidId = android.provider.Settings.Secure.getString(this
				.getBaseContext().getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		androidId = Helpers.buildAidString(this, androidId);

		this.setTitle(StringIds.appTitle);
		
		//init analytics
		tracker = com.google.android.apps.analytics.GoogleAnalyticsTracker.getInstance();
	    tracker.start(this.getString(StringIds.analyticsAccount), this);
		String viewName =  "/billingMainScreen";
		// getDataStore takes the tracker as an argument, so the tracker is started before this
		// call.
		dataSource = DataStoreProvider.getDataStore(this, 
				viewName, tracker, androidId);
		
		Helpers.applyColorTheme(this, viewName, dataSource, tracker, androidId);
	    
	    setContentView(LayoutIds.billingMain);
	    
	    Helpers.applyFonts( (ViewGroup) findViewById(IdRes.rootLayout));
	    
	    tracker.trackPageView("/billingMainScreen");
	    
		// Wire up balance button
		Button balanceButton = (Button) findViewById(IdRes.balanceButton);
		// findViewById returns null if the layout lacks this id, and this call would then throw
		// NullPointerException.
		balanceButton.setOnClickListener
			(new BillingBalanceListener(this));
		
		// Wire up collection button
		Button collectionButton = (Button) findViewById(IdRes.collectionButton);
		collectionButton.setOnClickListener
			(new BillingCollectionListener(this));

		// Wire up more collections button
		Button btnMoreCollections = (Button) findViewById(IdRes.moreCollectionsButton);
		btnMoreCollections.setOnClickListener
			(new BillingMoreCollectionListener(this));

	    
		// A layout without an action button returns null here and is left unwired.
		Button actionButton = (Button)findViewById(IdRes.actionButton);
		
        if (actionButton != null) {
            actionButton.setOnClickListener(new BillingClickListener(this));
        }
	    
		Helpers.setupAds(this, tracker, "billingMain", dataSource, androidId);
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
    	// Items that Helpers.handleOptionsItem consumes stop here; any others fall through to the
    	// default handling.
    	if(Helpers.handleOptionsItem(this, item)) {
    		return true;
    	}
        return super.onOptionsItemSelected(item);
    }
}
