package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the old ad SDK's AdView (obfuscated names kept as the app calls them). There is no
 * ad network here: a load reports NETWORK_ERROR to the listener.
 */
public class AdView extends View {

	private c_2 listener;

	public AdView(Activity activity, f size, String adUnitId) {
		super(activity);
	}

	/** Sets the ad listener. */
	public void a(c_2 listener) {
		this.listener = listener;
	}

	/** Loads an ad: always fails with NETWORK_ERROR. */
	public void a(d request) {
		if (listener != null) {
			listener.a(e.NETWORK_ERROR);
		}
	}

	/** Destroys the view. */
	public void a() {
	}
}
