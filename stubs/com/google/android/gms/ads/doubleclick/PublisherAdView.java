package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/*
 * Stand-in for Google Mobile Ads' PublisherAdView (a plain stand-in for the ad SDK, no network):
 * the stand-in AdView, shown at the first of its sizes.
 */
public class PublisherAdView extends AdView {

	public PublisherAdView(Context context) {
		super(context);
	}

	/**
	 * The SDK's view may serve any of the sizes.
	 */
	public void setAdSizes(AdSize... adSizes) {
		setAdSize(adSizes[0]);
	}
}
