/*
 * Shows today's collection totals. onCreate starts the analytics tracker, opens the data store
 * with it, applies theme, layout and fonts, then fills the date, patient, fee and payment views
 * from the cursor returned by fetchTodaysTotals. The data store and tracker created there, along
 * with adView, go to Helpers.releaseResources in onDestroy. The options menu is inflated from a
 * shared resource and its selections go to Helpers first.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.galvotro.apps.res.IdRes;
import com.galvotro.apps.res.LayoutIds;
import com.galvotro.apps.res.MenuIds;
import com.galvotro.apps.res.StringIds;

import java.util.Calendar;

public class CollectionReport extends Activity {
 protected TextView dateView = null;
 protected TextView patientsView = null;
 protected TextView feesView = null;
 protected TextView paymentView = null;
 private AdView adView;
 private GoogleAnalyticsTracker tracker;
 private DataStore database;
 protected String androidId="";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// A VmPolicy built with no detect or penalty options replaces any earlier VM policy, so no
    	// VM-level StrictMode checks run for the process.
    	StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        //set user id
        androidId = android.provider.Settings.Secure.getString(getBaseContext().getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); 
        // The raw device id passes through Helpers.buildAidString; the result is the label sent
        // with every tracker event from this screen.
        androidId = Helpers.buildAidString(this, androidId);

        setTitle(StringIds.appTitle);
        tracker = GoogleAnalyticsTracker.getInstance();
        // The tracker is started before the data store and theme helpers below, because both are
        // handed it.
        tracker.start(getString(StringIds.analyticsAccount), this);
        database = DataStoreProvider.getDataStore(this, "/collectionScreen", tracker, androidId);
        Helpers.applyColorTheme(this, "/collectionScreen", database, tracker, androidId);
        setContentView(LayoutIds.collectionReport);
        // Fonts can only be applied after setContentView, since the root layout exists only once
        // inflated.
        Helpers.applyFonts((ViewGroup) findViewById(IdRes.rootLayout));
        tracker.trackPageView("/collectionScreen");

        dateView = (TextView) findViewById(IdRes.collectionDate);
        patientsView = (TextView) findViewById(IdRes.totalPatients);
        feesView = (TextView) findViewById(IdRes.totalFees);
        paymentView = (TextView) findViewById(IdRes.totalPayment);

        // The action button may be absent from the layout, hence the null check; the text views
        // above are used without one.
        final Button button = (Button) findViewById(IdRes.actionButton);
        if (button != null) {
            button.setOnClickListener(new CollectionReportManagementListener(this));
        } //end of button
        String total_fees;
        String total_payment;
        String total_patients;
        Cursor c = database.fetchTodaysTotals();
        // On a null cursor the failure goes to analytics only, and the views keep their layout
        // text with no date set.
        if (c==null){
     	   tracker.trackEvent("/collectionScreen", "NULL CURSOR ERROR", androidId, 0);
        }else{
            startManagingCursor(c);
            Calendar cal =  Calendar.getInstance();
            // The date shown is the device's current time in its locale format, not a value read
            // from the database.
            String currentTime = cal.getTime().toLocaleString();
            dateView.setText(currentTime);

            // Values are read as strings at the cursor's current position with no moveToFirst
            // here, so fetchTodaysTotals must return a cursor already on its row.
            total_patients = c.getString(c.getColumnIndexOrThrow("total_patients"));
            total_fees = c.getString(c.getColumnIndexOrThrow("total_fees"));
        	total_payment = c.getString(c.getColumnIndexOrThrow("total_payment"));
            patientsView.setText(total_patients);
            feesView.setText(total_fees);
            paymentView.setText(total_payment);
            tracker.trackPageView("/collectionScreen");
        }

        // The upgrade-limit check and ad setup run last, after the screen already shows its data.
        Helpers.checkUpgradeLimit(this, "/collectionScreen", database, tracker, androidId, false);
        Helpers.setupAds(this, tracker, "collection", database, androidId);

    } //end of onCreate
    
    @Override
    protected void onDestroy() {
     super.onDestroy();
     Helpers.releaseResources(database, tracker, adView);
    }
    @Override
     public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(MenuIds.optionsMenu, menu);
       return true;
     }
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
       // Items that Helpers does not handle fall through to the framework default.
       if (Helpers.handleOptionsItem(this, item)) {
         return true;
 } else {
         return super.onOptionsItemSelected(item);
 }
     }  
}
