package com.admarvel.android.ads;

import android.app.Activity;

/*
 * Stand-in for AdMarvel's AdMarvelVideoActivity (a plain stand-in for the ad SDK, no network): the
 * stand-in never launches it.
 */
public class AdMarvelVideoActivity extends Activity {
}
