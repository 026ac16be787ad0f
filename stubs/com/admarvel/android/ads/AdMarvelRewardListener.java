package com.admarvel.android.ads;

/*
 * Stand-in for AdMarvel's AdMarvelRewardListener (a plain stand-in for the ad SDK, no network).
 */
public interface AdMarvelRewardListener {

	void onReward(AdMarvelReward adMarvelReward);
}
