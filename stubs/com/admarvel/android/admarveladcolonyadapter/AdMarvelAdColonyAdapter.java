package com.admarvel.android.admarveladcolonyadapter;

import com.jirbo.adcolony.AdColonyAdAvailabilityListener;

/*
 * Stand-in for the AdMarvel SDK's AdColony adapter (a plain stand-in for the ad SDK, no network):
 * the static flags AdColonyConfigTask sets, and AdColony's availability listener, which ignores
 * the changes.
 */
public class AdMarvelAdColonyAdapter implements AdColonyAdAvailabilityListener {

	static boolean testMode;
	static boolean showInterstitial;
	static boolean showBanner;
	static long initTime;
	static String zoneId;

	@Override
	public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
	}
}
