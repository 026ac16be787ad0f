package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.AdRequest;

/*
 * Stand-in for Google Mobile Ads' PublisherAdRequest (a plain stand-in for the ad SDK, no
 * network): its builder is the stand-in AdRequest's builder.
 */
public class PublisherAdRequest {

	/**
	 * The SDK's builder builds a PublisherAdRequest.
	 */
	public static class Builder extends AdRequest.Builder {
	}
}
