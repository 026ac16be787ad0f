package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

/*
 * Stand-in for Google Mobile Ads' AdRequest (a plain stand-in for the ad SDK, no network): the
 * error codes, the emulator's device id, and a builder that keeps the network extras.
 */
public class AdRequest {

	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";

	public AdMobExtras extras;

	public static class Builder {

		final AdRequest request = new AdRequest();

		/**
		 * The id is ignored here, while the SDK records it as a test device.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public Builder addNetworkExtras(AdMobExtras extras) {
			request.extras = extras;
			return this;
		}

		public AdRequest build() {
			return request;
		}
	}
}
