package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for AdColony's AdColony (a plain stand-in for the ad SDK, no network): keeps the
 * availability listeners and what configure was given.
 */
public class AdColony {

	public static final List<AdColonyAdAvailabilityListener> listeners = new ArrayList<AdColonyAdAvailabilityListener>();
	public static Activity activity;
	public static String clientOptions;
	public static String appId;
	public static String[] zoneIds;

	public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
		listeners.add(listener);
	}

	public static void configure(Activity activity, String clientOptions, String appId,
			String... zoneIds) {
		AdColony.activity = activity;
		AdColony.clientOptions = clientOptions;
		AdColony.appId = appId;
		AdColony.zoneIds = zoneIds;
	}
}
