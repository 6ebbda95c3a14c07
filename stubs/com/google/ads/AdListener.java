package com.google.ads;

/** Stand-in for the old ad SDK's ad listener. */
public interface AdListener {
	void onFailedToReceiveAd(AdRequest.ErrorCode error);

	void onReceiveAd();
}
