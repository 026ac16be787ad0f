package com.admarvel.android.ads;

import android.app.Activity;

/*
 * Stand-in for AdMarvel's AdMarvelActivity (a plain stand-in for the ad SDK, no network): the
 * stand-in never launches it.
 */
public class AdMarvelActivity extends Activity {
}
