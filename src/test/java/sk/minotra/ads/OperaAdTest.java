/*
 * Exercises the OperaBannerAd and OperaFullscreenAd wrappers over the AdMarvel SDK: the banner in
 * every AdInitMode, and the fullscreen ad in plain and rewarded form. The static failedAdReceive
 * flag serves as the probe for requests. A test sets it to true, and an idle that resets it to
 * false shows that a request went out and succeeded. The fullscreen tests check the 120 s wait
 * after a close and the order in which reward and close happen.
 */
package sk.minotra.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sk.minotra.ads.AdActivity.idle;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;

import com.admarvel.android.ads.AdMarvelReward;
import com.admarvel.android.ads.AdMarvelUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OperaAdTest {

	Activity act;
	int rewards;

	@Before
	public void setUp() {
		act = Robolectric.setupActivity(AdActivity.class);
		BannerAdMain.showAdHandler = null;
		// A static flag shared by all banners, reset here so no test inherits another test's
		// value.
		OperaBannerAd.failedAdReceive = false;
	}

	OperaBannerAd banner(OperaBannerAd.AdInitMode mode) {
		return new OperaBannerAd(act, "1.0", "app", "zone", "site", mode);
	}

	@Test
	public void bannerRequestsShowsAndItsCloseButtonClosesAndRequestsAgain() {
		for (OperaBannerAd.AdInitMode mode : OperaBannerAd.AdInitMode.values()) {
			OperaBannerAd.failedAdReceive = true;
			OperaBannerAd ad = banner(mode);
			idle();
			assertFalse(OperaBannerAd.failedAdReceive);
			ad.forceShowAd();
			assertTrue(ad.isVisible());
			OperaBannerAd.failedAdReceive = true;
			// Child 1 is the close button. Its click hides the banner and, once idled, requests
			// again, which resets the flag.
			ad.adLayout.getChildAt(1).performClick();
			assertFalse(ad.isVisible());
			idle();
			assertFalse(OperaBannerAd.failedAdReceive);
		}
	}

	@Test
	public void offlineBannerRequestsNothing() {
		// With no active network the banner makes no request, so the flag set beforehand keeps its
		// value.
		shadowOf(act.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		OperaBannerAd.failedAdReceive = true;
		banner(OperaBannerAd.AdInitMode.NORMAL_MODE);
		idle();
		assertTrue(OperaBannerAd.failedAdReceive);
	}

	@Test
	public void failureFlagHoldsTheBannerUntilAnAdArrives() {
		OperaBannerAd ad = banner(OperaBannerAd.AdInitMode.NORMAL_MODE);
		idle();
		// After a reported failure, forceShowAd shows nothing even once the close hold has passed.
		// The next idle then brings the banner up.
		ad.onFailedToReceiveAd(ad.getadAdView(), 0, AdMarvelUtils.ErrorReason.NO_AD_FOUND);
		ad.closeAdTimeMillis -= 20000;
		ad.forceShowAd();
		assertFalse(ad.isVisible());
		idle();
		assertTrue(ad.isVisible());
	}

	@Test
	public void classicFullscreenWaits120sRequestsShowsAndRequestsAgainAfterClose() {
		OperaFullscreenAd ad = new OperaFullscreenAd(act, "site");
		// Before any timed show has happened, and within the 120 s wait, neither call creates an
		// ad.
		ad.show();
		ad.showAlwaysAfterTime();
		idle();
		assertFalse(ad.adWasCreated);
		ad.closeAdTimeMillis = System.currentTimeMillis() - 120000;
		ad.show();
		idle();
		assertFalse(ad.adWasCreated);
		ad.closeAdTimeMillis -= 1000;
		// Past 120 s, show only makes the request, so no dialog appears at once. The ad is created
		// when the idle runs the request.
		ad.show();
		assertNull(ShadowDialog.getLatestDialog());
		idle();
		assertTrue(ad.adWasCreated);
		ad.show();
		// This show opens the loaded ad. Idling closes it, yet the created ad is kept for the next
		// show.
		assertTrue(ad.isOpened);
		idle();
		assertFalse(ad.isOpened);
		assertTrue(ad.adWasCreated);
		// The close just now restarts the wait, so show stays shut. showAlwaysAfterTime opens the
		// ad anyway, now that a timed show has happened, and so does showAlways.
		ad.show();
		assertFalse(ad.isOpened);
		ad.showAlwaysAfterTime();
		assertTrue(ad.isOpened);
		idle();
		ad.showAlways();
		assertTrue(ad.isOpened);
	}

	@Test
	public void rewardedFullscreenSaysStillLoadingThenRewardsBeforeItCloses() {
		OperaFullscreenAd ad = new OperaFullscreenAd(act, "site", true);
		// 1 for a reward while the ad is still open, 100 for one after it closed
		ad.setDoThisOnRewardListener(() -> rewards += ad.isOpened ? 1 : 100);
		ad.setRewardListenerNew();
		// Before the video has loaded, showAlways puts up an alert saying so instead of the ad.
		ad.showAlways();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Video is still loading. Please try again later.",
				shadowOf(dialog).getMessage().toString());
		idle();
		// Once the video is loaded, showAlways dismisses that alert and opens it.
		ad.showAlways();
		assertFalse(dialog.isShowing());
		idle();
		// The reward counted 1, so it came while the ad was still open, and the ad closed
		// afterwards.
		assertEquals(1, rewards);
		assertFalse(ad.isOpened);
		// A reward built with false adds nothing.
		ad.rewardListener.onReward(new AdMarvelReward(false));
		assertEquals(1, rewards);
	}
}
