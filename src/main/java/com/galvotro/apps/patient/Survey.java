/*
 * Shows an info screen with four buttons. They open an about dialog built from string resources,
 * open an email composer prefilled with a fixed recipient, subject and body, open a survey through
 * Helpers.openSurvey, or close the screen. The analytics tracker is started in onCreate and
 * stopped in onDestroy, and the screen keeps no other state.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class Survey extends Activity {
	/**
	 * Package-private; it is started in onCreate and stopped in onDestroy, and this class sends no
	 * page view or event in between.
	 */
	GoogleAnalyticsTracker tracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Replaces the VM policy with one that enables no StrictMode checks, as the other screens
		// do.
		StrictMode.VmPolicy newVm = new StrictMode.VmPolicy.Builder().build();
		StrictMode.setVmPolicy(newVm);
		this.tracker = GoogleAnalyticsTracker.getInstance();
		this.tracker.start(getString(com.galvotro.apps.res.StringIds.analyticsAccountId), this);
		setContentView(com.galvotro.apps.res.LayoutIds.survey);
		setTitle(com.galvotro.apps.res.StringIds.appTitle);
        
        Button aboutButton = (Button) findViewById(com.galvotro.apps.res.IdRes.aboutButton);
        aboutButton.setOnClickListener(new Button.OnClickListener() {
 	      public void onClick(View view) {
 	    	  String msg = getString(com.galvotro.apps.res.StringIds.aboutMessage);
 	          AlertDialog.Builder builder = new AlertDialog.Builder(Survey.this);
 	          builder.setTitle(getString(com.galvotro.apps.res.StringIds.aboutTitle));
 	          builder.setCancelable(true);
 	          // The cancel button is the only button, and because the dialog is cancelable the
 	          // back key also closes it.
 	          builder.setNegativeButton(getString(com.galvotro.apps.res.StringIds.cancel), new DialogInterface.OnClickListener() {
 	              public void onClick(DialogInterface dialog, int id) {
 	                  dialog.cancel();
 	              }
 	          });
 	          builder.setMessage(msg);
 	          AlertDialog alert = builder.create();
 	          alert.show();
 	      }
 	    });
		
        Button sendComments = (Button) findViewById(com.galvotro.apps.res.IdRes.sendCommentsButton);
        sendComments.setOnClickListener(new Button.OnClickListener() {
 	      public void onClick(View view) {
 	    	  sendEmail();
 	      }
 	    });

        Button surveyBtn = (Button) findViewById(com.galvotro.apps.res.IdRes.surveyButton);
        surveyBtn.setOnClickListener(new Button.OnClickListener() {
 	      public void onClick(View view) {
 	    	  openSurvey();
 	      }
 	    });
        
        Button okBtn = (Button) findViewById(com.galvotro.apps.res.IdRes.okButton);
        okBtn.setOnClickListener(new Button.OnClickListener() {
 	      public void onClick(View view) {
 	    	  finish();
 	      }
 	    });
      }

	private void openSurvey() {
		Helpers.openSurvey(this);
	}

	/**
	 * Calling finish() after starting the next screen removes this one from the back stack, so
	 * pressing back does not return here.
	 */
	protected final void startPatientManagement() {
		Helpers.startPatientManagement(this);
		finish();
	}
	
	protected void sendEmail() {
		// Sending ACTION_SEND through a chooser lets the user pick any app that accepts plain-text
		// sends; the recipient, subject and body are fixed literals, not resources.
		final Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@contact.example" });
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Contact me for My big idea");
		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_TEXT, "Please contact me for discussing my idea of managing my business from mobile devices.");          	
		startActivity(Intent.createChooser(i, getString(com.galvotro.apps.res.StringIds.sendEmailChooserTitle)));
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(com.galvotro.apps.res.MenuIds.optionsMenu, menu);
	    return true;
	}
    

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (Helpers.handleOptionsItem(this,item)) return true;
	    return super.onOptionsItemSelected(item);
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tracker started in onCreate; this screen has no data store or ad view to
        // release.
        tracker.stop();
    }
    
	/**
	 * These overrides only call the framework, since there is no screen state to save or reload.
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

	
}
