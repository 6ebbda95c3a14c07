/*
 * Tell-a-friend button handler that builds an ACTION_SEND plain-text intent and launches it
 * through a chooser. The subject and chooser title come from string resources and the body from
 * Helpers.getPackageTag. EXTRA_EMAIL gets an empty array, so no recipient is preset.
 */
package com.galvotro.apps.patient;

import android.content.Intent;
import android.view.View;
import com.galvotro.apps.res.StringIds;

final class PatientManagementShareListener implements View.OnClickListener {
	  
    private final PatientManagement management;
    
    PatientManagementShareListener(PatientManagement instance) {
    	management = instance;
    }
    
    public final void onClick(View view) {

	 	PatientManagement activity = management;
	 	
	 	management.tracker.trackEvent("HomeScreen", "TellAFriendTapped", management.androidId, 0);
	 	
	 	Intent i = new Intent(android.content.Intent.ACTION_SEND);
	 	
	 	i.setType("text/plain");
	 	String[] emailAddress = {};
	 	i.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddress);
	 	String subject;
	 	subject = activity.getString(StringIds.tellFriendSubject);
	 	i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
	 	i.setType("text/plain");
	 	i.putExtra(android.content.Intent.EXTRA_TEXT,
	 			Helpers.getPackageTag(activity));
	 		 	// createChooser makes the system show the app picker each time instead of using a
	 		 	// default handler.
	 		 	activity.startActivity(Intent.createChooser(i, activity
	 			.getString(StringIds.tellFriendChooserTitle)));
   
    }
    
};
