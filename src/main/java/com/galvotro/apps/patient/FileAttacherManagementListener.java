package com.galvotro.apps.patient;

import android.view.View;

/** Shortcut to the patient management screen listener */
final class FileAttacherManagementListener implements View.OnClickListener {
	final FileAttacher attacher;
	 
	FileAttacherManagementListener(FileAttacher attacher) {
		this.attacher = attacher;
	}  
	 
	 /* Starts Patient management screen */
	 public final void onClick(View view) { 
		 Helpers.startPatientManagement(attacher);
	 }
 
}
