/*
 * Application subclass that stores itself in a static field when constructed and, at startup,
 * loads the shared regular typeface from assets and derives a bold one for Helpers.
 */
package com.galvotro.apps.patient;

import android.app.Application;
import android.graphics.Typeface;

public class MyApp extends Application {
	private static MyApp instance;

	public MyApp() {
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Helpers.regularFont = Typeface.createFromAsset( instance
				.getAssets(), "fonts/Montserrat-Regular.TTF");
		Helpers.boldFont = Typeface.create(Helpers.regularFont, Typeface.BOLD);
		
	}

	@Override
	public void onTerminate() {

		super.onTerminate();
	}
}
