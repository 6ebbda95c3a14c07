package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the old ad SDK's AdView. There is no ad network here: a load reports NETWORK_ERROR
 * to the listener.
 */
public class AdView extends View {

	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	/** Sets the ad listener. */
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Loads an ad: always fails with NETWORK_ERROR. */
	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onFailedToReceiveAd(AdRequest.ErrorCode.NETWORK_ERROR);
		}
	}

	/** Destroys the view. */
	public void destroy() {
	}
}
