/*
 * Dialog item listener that maps the tapped position to one of three places: the survey screen,
 * one of three sharing dialogs that each get the screen's analytics tracker, or the info dialog.
 */
package com.galvotro.apps.patient;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Item listener of the home screen's "more" list; the positions follow the array homeMenuItems.
 */
final class PatientManagementMenuListener implements DialogInterface.OnClickListener {

    private final PatientManagement management;

    PatientManagementMenuListener(PatientManagement instance) {
    	management = instance;
    }

    public final void onClick(DialogInterface dialog, int which) {
    	switch (which) {
    	case 0:
    		management.startActivity(new Intent(management, Survey.class));
    		break;
    	case 1:
    		TweetUsDialog.showTweetDialog(management, management.tracker);
    		break;
    	case 2:
    		FacebookDialog.showFacebookDialog(management, management.tracker);
    		break;
    	case 3:
    		GooglePlusDialog.showGooglePlusDialog(management, management.tracker);
    		break;
    	// Every position other than 0 to 3 opens the info dialog, so another list entry would need
    	// its own case above this one.
    	default:
    		InfoDialog.showInfoDialog(management);
    	}
    }
}
