/*
 * Drives the AdMob wrappers (the banner, the banner with its own close button, the medium
 * rectangle and the interstitial) inside an AdActivity. The main looper is idled wherever a load,
 * show or close has been posted. The tests pin down when each ad may appear: only after its load
 * completes, not within the hold that follows a close, and, for the interstitial, not within 120 s
 * of the last close. They also check closing by tap and which load errors make a new request.
 */
package sk.minotra.ads;

import static org.junit.Assert.*;
import static sk.minotra.ads.AdActivity.idle;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdMobAdTest {

	Activity act;
	/**
	 * Counts the calls made to the interstitial's close listener.
	 */
	int closes;

	@Before
	public void setUp() {
		act = Robolectric.setupActivity(AdActivity.class);
		// A static that survives from one test to the next; clearing it makes each test start
		// alike.
		BannerAdMain.showAdHandler = null;
	}

	@Test
	public void bannerShowsInItsOwnWindowOnceLoadedAndATapClosesItFor19s() {
		BannerAd ad = new BannerAd(act, "unit", Gravity.TOP, null);
		assertFalse(ad.isVisible());
		ad.forceShowAd();
		// forceShowAd before the load finishes shows nothing. The idle that follows runs the load,
		// and the banner appears.
		assertFalse(ad.isVisible());
		idle();
		assertTrue(ad.isVisible());
		// The layout is the root of its own view tree, so it sits in a window of its own rather
		// than in the activity's RelativeLayout.
		assertSame(ad.adLayout, ad.adLayout.getRootView());
		assertTrue(ad.getAdView().getMeasuredHeight() > 0);
		ad.hideAd();
		assertFalse(ad.isVisible());
		// Hiding takes the layout out of its window entirely.
		assertNull(ad.adLayout.getParent());
		ad.forceShowAd();
		assertTrue(ad.isVisible());
		assertSame(ad.adLayout, ad.adLayout.getRootView());
		// A tap on the ad itself closes the banner and starts the hold.
		ad.getAdView().performClick();
		assertFalse(ad.isVisible());
		// A close 19000 ms ago still blocks the banner; a close 20000 ms ago no longer does.
		ad.closeAdTimeMillis = System.currentTimeMillis() - 19000;
		ad.forceShowAd();
		assertFalse(ad.isVisible());
		ad.closeAdTimeMillis = System.currentTimeMillis() - 20000;
		ad.forceShowAd();
		assertTrue(ad.isVisible());
	}

	@Test
	public void bannerRequestsAgainAfterNoFillInvalidOrInternalErrorOnly() {
		BannerAd ad = new BannerAd(act, "unit", Gravity.TOP, null);
		AdRequest request = ad.getAdView().request;
		// A network error keeps the same request object, so no new request was made.
		ad.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		assertSame(request, ad.getAdView().request);
		for (int code : new int[] { AdRequest.ERROR_CODE_NO_FILL, AdRequest.ERROR_CODE_INVALID_REQUEST,
				AdRequest.ERROR_CODE_INTERNAL_ERROR }) {
			ad.onAdFailedToLoad(code);
			// The first argument is evaluated before the assignment. Each round therefore compares
			// the previous request with the new one, then keeps the new one for the next round.
			assertNotSame(request, request = ad.getAdView().request);
		}
	}

	@Test
	public void jellyBombShowsOnceLoadedAndItsCloseButtonCallsTheCallersListener() {
		boolean[] clicked = { false };
		BannerAdJellyBomb ad = new BannerAdJellyBomb(act, act, "unit", Gravity.TOP,
				R.drawable.closeadbtn, v -> clicked[0] = true);
		// Unlike the plain banner, a completed load alone does not show this one; only forceShowAd
		// does.
		idle();
		assertFalse(ad.isVisible());
		ad.forceShowAd();
		assertTrue(ad.isVisible());
		// Child 1 of the layout is the close button, and its click reaches the listener passed to
		// the constructor.
		ad.adLayout.getChildAt(1).performClick();
		assertTrue(clicked[0]);
		ad.closeAd();
		assertNull(ad.adLayout.getParent());
		// Moving the close time 20 s back ends the hold, so the ad shows and is attached again.
		ad.closeAdTimeMillis -= 20000;
		ad.forceShowAd();
		assertTrue(ad.isVisible());
		assertNotNull(ad.adLayout.getParent());
	}

	@Test
	public void mRectShowsOnlyOnceLoadedAndHideAdLoadsAgain() {
		MRectAd ad = new MRectAd(act, act, "unit", null, R.drawable.closeadbtn);
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(act.getWindowManager())).getViews();
		// The wrapper adds its layout as a window, so the last view the window manager holds is
		// that layout.
		View layout = windows.get(windows.size() - 1);
		ad.showAd();
		assertEquals(View.GONE, layout.getVisibility());
		idle();
		ad.showAd();
		assertEquals(View.VISIBLE, layout.getVisibility());
		// hideAd starts a new load, so showAd leaves the layout gone until that load has run.
		ad.hideAd();
		ad.showAd();
		assertEquals(View.GONE, layout.getVisibility());
		idle();
		ad.showAd();
		assertEquals(View.VISIBLE, layout.getVisibility());
	}

	@Test
	public void interstitialWaits120sLoadsAgainAfterEachCloseAndShowAlwaysShowsOnceLoaded() {
		FullScreenAd ad = new FullScreenAd(act, "unit");
		ad.setOnCloseListener(() -> closes++);
		// Before any load has finished, showAlways shows nothing, so no close is counted.
		ad.showAlways();
		idle();
		assertEquals(0, closes);
		ad.show();
		ad.closeAdTimeMillis = System.currentTimeMillis() - 120000;
		// Exactly 120000 ms since the close is not yet enough; 121000 ms is.
		ad.show();
		idle();
		assertEquals(0, closes);
		ad.closeAdTimeMillis -= 1000;
		ad.show();
		assertTrue(ad.adWasCreated);
		// The idle runs the show and its close. The listener counts one, adWasCreated goes back to
		// false, and a fresh ad is already loaded.
		idle();
		assertEquals(1, closes);
		assertFalse(ad.adWasCreated);
		assertTrue(ad.interstitial.isLoaded());
		// The close just now restarts the 120 s wait, which show honours and showAlways ignores.
		ad.show();
		idle();
		assertEquals(1, closes);
		ad.showAlways();
		idle();
		assertEquals(2, closes);
	}
}
