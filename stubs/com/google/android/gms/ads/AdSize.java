package com.google.android.gms.ads;

/*
 * Stand-in for Google Mobile Ads' AdSize (a plain stand-in for the ad SDK, no network): sizes in
 * dp; the smart banner is taken as a plain 320x50 banner.
 */
public final class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
	/**
	 * The SDK's smart banner spans the full width.
	 */
	public static final AdSize SMART_BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
