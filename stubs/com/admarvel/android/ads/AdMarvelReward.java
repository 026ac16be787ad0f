package com.admarvel.android.ads;

/*
 * Stand-in for AdMarvel's AdMarvelReward (a plain stand-in for the ad SDK, no network): whether
 * the reward was earned.
 */
public class AdMarvelReward {

	final boolean success;

	public AdMarvelReward(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
