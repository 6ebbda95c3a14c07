package com.galvotro.apps.patient;

import android.view.View;

final class AdvSearchShowTimeListener implements View.OnClickListener {
	  
    private final AdvSearch search;
    
    AdvSearchShowTimeListener(AdvSearch instance) {
    	search = instance;
    }
    
    public final void onClick(View view) {

		search.showDialog(2);
		
    }
    
};
