/*
 * Checks the AdColony config task. Run on the activity's UI thread, it splits a '|'-separated
 * config string into the library's settings and the adapter's static flags, and a string with
 * fewer than three fields changes nothing. These values are static and outlive each test, so a
 * test resets the ones it asserts.
 */
package com.admarvel.android.admarveladcolonyadapter;

import static org.junit.Assert.*;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdColonyConfigTaskTest {

	/**
	 * Field initializers run for each test instance, so each test gets its own activity and
	 * adapter.
	 */
	Activity act = Robolectric.setupActivity(Activity.class);
	AdMarvelAdColonyAdapter adapter = new AdMarvelAdColonyAdapter();

	/** The adapter's part: it runs the task on the UI thread of its activity. */
	void start(String config, boolean testMode) {
		// The test runs on the main thread, where runOnUiThread runs the task at once, so the
		// assertions that follow see its effects.
		act.runOnUiThread(new AdColonyConfigTask(adapter, config, act, testMode));
	}

	@Test
	public void configStringConfiguresAdColonyAndSetsTheAdaptersFlags() {
		// Reset first, so the later assertion shows that the task itself set the flag from its
		// argument.
		AdMarvelAdColonyAdapter.testMode = false;
		// With ":YES" after the client options the test expects interstitials on and banners off,
		// and the zones joined by commas into a single id.
		start("2.1:YES|app7|z1|z2|z3", true);
		assertSame(act, AdColony.activity);
		assertEquals("2.1", AdColony.clientOptions);
		assertEquals("app7", AdColony.appId);
		assertArrayEquals(new String[] { "z1,z2,z3" }, AdColony.zoneIds);
		assertTrue(AdColony.listeners.contains(adapter));
		assertTrue(AdMarvelAdColonyAdapter.testMode);
		assertTrue(AdMarvelAdColonyAdapter.showInterstitial);
		assertFalse(AdMarvelAdColonyAdapter.showBanner);
		assertEquals("z1,z2,z3", AdMarvelAdColonyAdapter.zoneId);

		AdMarvelAdColonyAdapter.testMode = false;
		start("2.2|app8|z9", false);
		assertEquals("2.2", AdColony.clientOptions);
		assertFalse(AdMarvelAdColonyAdapter.testMode);
		assertFalse(AdMarvelAdColonyAdapter.showInterstitial);
		assertTrue(AdMarvelAdColonyAdapter.showBanner);
		assertEquals("z9", AdMarvelAdColonyAdapter.zoneId);
	}

	@Test
	public void fewerThanThreeFieldsDoNothing() {
		// Nulled first, so the null assertions show that the task left both untouched.
		AdColony.appId = null;
		AdMarvelAdColonyAdapter.zoneId = null;
		start("2.1:YES|app7", true);
		assertNull(AdColony.appId);
		assertNull(AdMarvelAdColonyAdapter.zoneId);
	}
}
