/*
 * Click handler that has the AdvSearch it was built with show its dialog with id 1.
 */
package com.galvotro.apps.patient;

import android.view.View;

final class AdvSearchShowDateListener implements View.OnClickListener {
	  
    private final AdvSearch search;
    
    AdvSearchShowDateListener(AdvSearch instance) {
    	search = instance;
    }
    
    public final void onClick(View view) {
    	
		search.showDialog(1);
		
    }
    
};
