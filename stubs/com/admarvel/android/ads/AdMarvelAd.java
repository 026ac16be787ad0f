package com.admarvel.android.ads;

/*
 * Stand-in for AdMarvel's AdMarvelAd (a plain stand-in for the ad SDK, no network): the arrived ad
 * handed back to displayInterstitial.
 */
public class AdMarvelAd {
}
