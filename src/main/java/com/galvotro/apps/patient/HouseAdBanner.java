/*
 * Switches a banner slot between a network ad view and a house ad button, acting as the ad view's
 * listener. A filled ad hides the button and shows the ad. A failed request does the reverse. On a
 * network error, the button's click handler becomes an upgrade prompt. Any other error is logged
 * as an ERR:OTHER event.
 */
package com.galvotro.apps.patient;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.google.ads.AdView;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.galvotro.apps.res.IdRes;

public final class HouseAdBanner implements AdListener {

	Button houseAdButton;
	Activity activity;
	com.google.android.apps.analytics.GoogleAnalyticsTracker tracker;
	String category = "";
	String label = "";
	private View adView; 

	public HouseAdBanner(final Activity activity,
			final com.google.android.apps.analytics.GoogleAnalyticsTracker tracker,
			final String category, final String label, AdView adView) {
		this.activity = activity;
		this.category = category;
		this.label = label;
		this.tracker = tracker;
		this.adView = adView;
		// The activity's layout must already contain this button, or the lookup returns null and
		// the next line throws.
		houseAdButton = (Button) activity.findViewById(IdRes.houseAdButton);

		houseAdButton.setOnClickListener(new HouseAdClickListener(this, tracker, category, label, activity));

	}

	@Override
	public final void onFailedToReceiveAd(AdRequest.ErrorCode error) {

		adView.setVisibility(View.GONE);
		houseAdButton.setVisibility(View.VISIBLE);

		// Replaces the HouseAdClickListener set in the constructor, so taps on the button open the
		// upgrade dialog instead of the link directly.
		if (error == AdRequest.ErrorCode.NETWORK_ERROR)
			houseAdButton.setOnClickListener(new UpgradePromptClickListener(this));
		else
			tracker.trackEvent(category, "ERR:OTHER " + error.toString(), label, 0);
	}

	@Override
	public final void onReceiveAd() {
		houseAdButton.setVisibility(View.GONE);
		adView.setVisibility(View.VISIBLE);
		tracker.trackEvent(category, "AD FILLED", label, 0);

	}
}
