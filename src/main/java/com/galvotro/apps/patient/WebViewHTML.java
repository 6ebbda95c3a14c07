package com.galvotro.apps.patient;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

/**
 * Last-resort viewer of a saved file: shows the FILE_TO_VIEW file:// URI in a WebView.
 */
public class WebViewHTML extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.galvotro.apps.R.layout.web_view_html);

		WebView webView = (WebView) findViewById(com.galvotro.apps.R.id.webView);
		webView.loadUrl(getIntent().getStringExtra("FILE_TO_VIEW"));

		Button btn = (Button) findViewById(com.galvotro.apps.R.id.webViewButton);
		btn.setOnClickListener(new WebViewHtmlBackListener(this));
	}
}
