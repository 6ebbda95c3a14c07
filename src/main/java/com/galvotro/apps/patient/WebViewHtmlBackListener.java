package com.galvotro.apps.patient;

import android.view.View;
import android.view.View.OnClickListener;

final class WebViewHtmlBackListener implements OnClickListener {

	final WebViewHTML htmlViewer; 
	
	WebViewHtmlBackListener(WebViewHTML htmlViewer) {
		this.htmlViewer = htmlViewer;
	}

	/**
	 * Every click is passed to Helpers.handleViewerClick with the held viewer.
	 */
	public final void onClick(View v) {
		Helpers.handleViewerClick(htmlViewer);
	}
}
