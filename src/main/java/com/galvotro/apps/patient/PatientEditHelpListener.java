package com.galvotro.apps.patient;

import android.view.View;
import com.galvotro.apps.res.StringIds;

final class PatientEditHelpListener implements View.OnClickListener {
	  
    private final PatientEdit edit;
    
    PatientEditHelpListener(PatientEdit instance) {
    	edit = instance;
    }
    
    public final void onClick(View view) {

		Helpers.showMessageDialogRes(edit, StringIds.editInfoTitle,
				StringIds.editInfoMessage);

	}
};
