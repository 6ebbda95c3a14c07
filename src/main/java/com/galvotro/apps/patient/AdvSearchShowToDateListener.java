package com.galvotro.apps.patient;

import android.view.View;

final class AdvSearchShowToDateListener implements View.OnClickListener {
	  
    private final AdvSearch search;
    
    AdvSearchShowToDateListener(AdvSearch instance) {
    	search = instance;
    }
    
    public final void onClick(View view) {

		search.showDialog(2);
		
    }
    
};
