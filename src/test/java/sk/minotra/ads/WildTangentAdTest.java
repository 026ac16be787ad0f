/*
 * Checks the WildTangent banner and fullscreen wrappers, whose behaviour depends on a content
 * provider the test registers under the WildTangent authority. That provider answers whether the
 * app is owned, which turns all ads off, and which distribution partner to report. The wrappers
 * pass the partner and installer on as request extras: wti is true with a partner and no
 * installer, and false without a partner or with an installer. The fullscreen ad keeps the 120 s
 * wait after a close.
 */
package sk.minotra.ads;

import static org.junit.Assert.*;
import static sk.minotra.ads.AdActivity.idle;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WildTangentAdTest {

	/** The WildTangent property provider: ownership of a package, and the distribution partner. */
	public static class PropertyProvider extends ContentProvider {
		/**
		 * Returned for the ownership path; a test sets it to "true" to mark the app as owned.
		 */
		String owned = "false";
		/**
		 * Returned for any other path; while it is null, those queries yield no cursor at all.
		 */
		String partner;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only the path is compared, so any URI other than /ownership is treated as the
			// partner query.
			boolean ownership = uri.getPath().equals("/ownership");
			if (!ownership && partner == null)
				return null;
			// The cursor takes the caller's projection as its columns and gets one row of one
			// value, so the projection must name exactly one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { ownership ? owned : partner });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	Activity act;
	PropertyProvider provider;
	int closes;

	@Before
	public void setUp() {
		act = Robolectric.setupActivity(AdActivity.class);
		// Registers the provider under that authority, so the wrappers' queries to it reach this
		// instance.
		provider = Robolectric.setupContentProvider(PropertyProvider.class,
				"com.wildtangent.android.provider.propertyprovider");
		BannerAdMain.showAdHandler = null;
	}

	@Test
	public void ownedAppGetsNoAds() {
		provider.owned = "true";
		WildTangentBannerAd banner = new WildTangentBannerAd(act);
		WildTangentFullscreenAd full = new WildTangentFullscreenAd(act);
		idle();
		banner.forceShowAd();
		// Moving the close time back past 121 s rules out the wait as the reason nothing shows.
		full.closeAdTimeMillis -= 121000;
		full.show();
		full.showAlways();
		idle();
		// When the app is owned, the banner never builds an ad view and the fullscreen ad never
		// builds an interstitial.
		assertNull(banner.getadAdView());
		assertFalse(banner.isVisible());
		assertNull(full.interstitial);
	}

	@Test
	public void bannerSendsPartnerExtrasShowsOnceLoadedAndItsButtonClosesIt() {
		provider.partner = "dp7";
		WildTangentBannerAd ad = new WildTangentBannerAd(act);
		idle();
		// These are the extras of the request made once the provider answered. Without an
		// installer, ap and isrc fall back to "na".
		Bundle extras = ad.getadAdView().request.extras.getExtras();
		assertEquals("dp7", extras.getString("dp"));
		assertEquals("na", extras.getString("ap"));
		assertEquals("na", extras.getString("isrc"));
		assertEquals("true", extras.getString("wti"));
		ad.forceShowAd();
		assertTrue(ad.isVisible());
		// Child 1 is the close button. Its effect is posted, so the banner hides only after the
		// idle.
		ad.adLayout.getChildAt(1).performClick();
		idle();
		assertFalse(ad.isVisible());
	}

	@Test
	public void wtiIsFalseWithoutPartnerOrWithAnInstaller() {
		WildTangentFullscreenAd ad = new WildTangentFullscreenAd(act);
		idle();
		// There is no partner yet, so wti is false.
		assertEquals("false", ad.interstitial.request.extras.getExtras().getString("wti"));
		provider.partner = "dp7";
		act.getPackageManager().setInstallerPackageName(act.getPackageName(), "com.android.vending");
		// showAlways makes a new request, which reads the provider and the installer again, so the
		// new extras reflect both changes.
		ad.showAlways();
		idle();
		Bundle extras = ad.interstitial.request.extras.getExtras();
		assertEquals("com.android.vending", extras.getString("isrc"));
		assertEquals("false", extras.getString("wti"));
	}

	@Test
	public void fullscreenWaits120sThenShowsAlwaysAfterTheFirstTimedShow() {
		WildTangentFullscreenAd ad = new WildTangentFullscreenAd(act);
		ad.setOnCloseListener(() -> closes++);
		idle();
		// Exactly 120 s after the close, show does nothing, and showAlwaysAfterTime does nothing
		// before a timed show has happened.
		ad.closeAdTimeMillis = System.currentTimeMillis() - 120000;
		ad.show();
		ad.showAlwaysAfterTime();
		idle();
		assertEquals(0, closes);
		ad.closeAdTimeMillis -= 1000;
		ad.show();
		// isOpened is static, so it is shared by every instance.
		assertTrue(WildTangentFullscreenAd.isOpened);
		idle();
		assertEquals(1, closes);
		assertFalse(WildTangentFullscreenAd.isOpened);
		// The close just now restarts the wait, so show is refused, while showAlwaysAfterTime now
		// shows the ad.
		ad.show();
		idle();
		assertEquals(1, closes);
		ad.showAlwaysAfterTime();
		idle();
		assertEquals(2, closes);
	}
}
