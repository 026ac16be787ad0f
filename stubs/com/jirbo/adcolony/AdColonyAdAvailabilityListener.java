package com.jirbo.adcolony;

/*
 * Stand-in for AdColony's AdColonyAdAvailabilityListener (a plain stand-in for the ad SDK, no
 * network).
 */
public interface AdColonyAdAvailabilityListener {

	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
