package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in for Google Mobile Ads' InterstitialAd (a plain stand-in for the ad SDK, no network):
 * loadAd reports an arrived ad through the main looper; show reports the ad opened and then
 * closed, as if the user closed it at once.
 */
public class InterstitialAd {

	final Handler handler = new Handler(Looper.getMainLooper());
	AdListener listener;
	boolean loaded;
	public AdRequest request;

	public InterstitialAd(Context context) {
	}

	/**
	 * Ignored here; the SDK's loadAd throws without a unit id.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		this.request = request;
		handler.post(new Runnable() {

			@Override
			public void run() {
				loaded = true;
				listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onAdOpened();
				listener.onAdClosed();
			}
		});
	}
}
