/*
 * Parses a pipe-separated configuration string and configures AdColony on the given activity. It
 * then records the result in static fields of AdMarvelAdColonyAdapter: the interstitial or banner
 * flag, the init time and the zone list. The adapter is registered as availability listener before
 * configure is called. Nothing happens when the string has fewer than three fields.
 */
package com.admarvel.android.admarveladcolonyadapter;

import android.app.Activity;

import com.admarvel.android.util.Logging;
import com.jirbo.adcolony.AdColony;

class AdColonyConfigTask implements Runnable {

	final String config;

	final Activity activity;

	final AdMarvelAdColonyAdapter adapter;

	final boolean testMode;

	AdColonyConfigTask(AdMarvelAdColonyAdapter adapter, String config,
			Activity activity, boolean testMode) {

		this.adapter = adapter;
		this.config = config;
		this.activity = activity;
		this.testMode = testMode;

	}

	public void run() {
		// Example: "1.0:YES|app1|z1|z2" gives the version part "1.0:YES", app id "app1" and zones
		// "z1,z2"; configure receives "1.0" as the version.
		String[] config_split = config.split("\\|");
		if (config_split.length > 2) {
			String app_version = config_split[0];
			String app_id = config_split[1];
			String zone_id = config_split[2];
			if (config_split.length > 3) {
				for (int k = 3; k < config_split.length; k++) {
					zone_id = zone_id.concat("," + config_split[k]);
				}
			}

			// A ":YES" suffix, case-insensitive and trimmed, only sets the adapter's static
			// testMode.
			String[] app_version_split = app_version.split(":");
			if (app_version_split.length > 1) {
				if (app_version_split[1].trim().equalsIgnoreCase("YES")) {

					AdMarvelAdColonyAdapter.testMode = true;

				}
			}

			AdColony.addAdAvailabilityListener(adapter);

			AdColony.configure(activity, app_version_split[0], app_id, zone_id);

			Logging.log("Initializing AdColony: appVersion: " + app_version
					+ "; appId: " + app_id + "; zoneId: " + zone_id);

			// Uses the constructor's flag, not the ":YES" suffix, to choose interstitial over
			// banner.
			if (testMode) {
				AdMarvelAdColonyAdapter.showInterstitial = true;
				AdMarvelAdColonyAdapter.showBanner = false;
			}

			else {
				AdMarvelAdColonyAdapter.showInterstitial = false;
				AdMarvelAdColonyAdapter.showBanner = true;
			}

			AdMarvelAdColonyAdapter.initTime = System.currentTimeMillis();
			AdMarvelAdColonyAdapter.zoneId = zone_id;

		}

	}

}
