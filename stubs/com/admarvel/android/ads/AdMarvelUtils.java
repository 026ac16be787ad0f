package com.admarvel.android.ads;

/*
 * Stand-in for AdMarvel's AdMarvelUtils (a plain stand-in for the ad SDK, no network): the
 * logging switch (a no-op), the failure reason and the network the stand-in's ads come from.
 */
public class AdMarvelUtils {

	public static void enableLogging(boolean enable) {
	}

	public enum ErrorReason {
		NO_AD_FOUND
	}

	public enum SDKAdNetwork {
		ADMARVEL
	}
}
