package com.admarvel.android.util;

import android.util.Log;

/*
 * Stand-in for AdMarvel's Logging (a plain stand-in for the ad SDK, no network): writes to
 * Android's log.
 */
public class Logging {

	public static void log(String message) {
		Log.d("AdMarvel", message);
	}
}
