package com.google.android.gms.ads;

/*
 * Stand-in for Google Mobile Ads' AdListener (a plain stand-in for the ad SDK, no network): the
 * callbacks the stand-in ads report, empty by default.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
