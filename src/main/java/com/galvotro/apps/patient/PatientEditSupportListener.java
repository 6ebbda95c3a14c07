package com.galvotro.apps.patient;

import android.view.View;
import com.galvotro.apps.res.StringIds;

final class PatientEditSupportListener implements View.OnClickListener {
	  
    private final PatientEdit edit;
    
    PatientEditSupportListener(PatientEdit instance) {
    	edit = instance;
    }
    
    public final void onClick(View view) {

		Helpers.showMessageDialogRes(edit, StringIds.editInfoTitle,
				StringIds.editInfoMessage);

	}
};
