package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

/*
 * Stand-in for Google Mobile Ads' AdMobExtras (a plain stand-in for the ad SDK, no network): keeps
 * the extras bundle of a request.
 */
public final class AdMobExtras {

	final Bundle extras;

	public AdMobExtras(Bundle extras) {
		this.extras = extras;
	}

	public Bundle getExtras() {
		return extras;
	}
}
