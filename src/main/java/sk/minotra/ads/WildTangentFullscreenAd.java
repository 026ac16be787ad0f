/*
 * Manages one interstitial ad for an activity, with a two-minute spacing between showings. The
 * constructor counts creation as the last close and starts a load on the UI thread. The three show
 * methods differ only in how they apply the spacing. When no ad is ready, each of them starts a
 * reload instead of showing. onAdClosed restarts the clock, reloads and calls the optional close
 * listener. Loads carry the same extras bundle as the banner and are skipped for owned apps.
 */
package sk.minotra.ads;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.Iterator;
import java.util.List;

public class WildTangentFullscreenAd extends AdListener {
	/**
	 * Static, so it is shared by all instances. Each show method sets it, and only onAdClosed
	 * clears it.
	 */
	public static boolean isOpened = false;

	private final String wildTangentAdUnitId = "/4337/Mobile/Interstitial";
	// Full Screen Ad
	InterstitialAd interstitial;
	RelativeLayout rootLayout;
	RelativeLayout adLayout;
	// Time track - for full Screen Ad
	public long closeAdTimeMillis = 0;
	private Activity act;
	private Context context;
	private final String TAG = "WILDTANGENTFULLSCREEN";
	OnFullscrenCloseListener onCloseListener = null;

	/**
	 * Once set by show() or showAlwaysAfterTime(), nothing clears it, so showAlwaysAfterTime()
	 * skips the time check from then on.
	 */
	boolean ignoreTime = false;

	//Set Listener for full screen Ad
	public void setOnCloseListener(OnFullscrenCloseListener onCloseListener)
	{
		this.onCloseListener = onCloseListener;
	}

	public WildTangentFullscreenAd(Context c) {
		// Create the interstitial.
		context = c;
		act = (Activity) c;
		closeAdTimeMillis = System.currentTimeMillis();
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadAd();
			}
		});
	}

	public WildTangentFullscreenAd getWildTangentFullscreenAd() {
		return this;
	}

	public void show() {
		// Whole seconds, truncated: 120999 ms gives 120, which fails the test; 121000 ms gives 121
		// and shows.
		long time = (System.currentTimeMillis() - closeAdTimeMillis) / 1000;
		logInfo("Time from last ad: " + time);
		if (time > 120) { // 2 minutes
			isOpened = true;
			ignoreTime = true;
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// If the ad is not ready, this showing is dropped and a reload starts; it is
					// not retried later.
					if (interstitial != null && interstitial.isLoaded())
						interstitial.show();
					else {
						logInfo("AD NOT LOADED!");
						loadAd();
					}
				}
			});
		}
	}
	/**
	 * Same as show(), except that the gate is also passed once ignoreTime is true.
	 */
	public void showAlwaysAfterTime() {
		long time = (System.currentTimeMillis() - closeAdTimeMillis) / 1000;
		logInfo("Time from last ad: " + time);
		if (time > 120 || ignoreTime) { // 2 minutes
			isOpened = true;
			ignoreTime = true;
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (interstitial != null && interstitial.isLoaded())
						interstitial.show();
					else {
						logInfo("AD NOT LOADED!");
						loadAd();
					}
				}
			});
		}
	}
	/**
	 * Has no time check and leaves ignoreTime and closeAdTimeMillis unchanged.
	 */
	public void showAlways() {
		isOpened = true;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (interstitial != null && interstitial.isLoaded())
					interstitial.show();
				else {
					logInfo("AD NOT LOADED!");
					loadAd();
				}
			}
		});
	}
	/**
	 * Owned apps never create the interstitial; for them the show methods find nothing loaded and
	 * call this again, which does nothing.
	 */
	private void loadAd() {
		// The ownership query runs on the calling thread; from the show methods and the
		// constructor's runnable, that is the UI thread.
		if (!isOwned(act.getPackageName())) {
			// Activity.runOnUiThread runs the action at once when already on the UI thread.
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The interstitial is created once and reused for every later load.
					if (interstitial == null) {
						interstitial = new InterstitialAd(act);
						interstitial.setAdUnitId(wildTangentAdUnitId);
					}
					String installerPackageName = getInstallerPackage();
					String dp = getPartner("com.wildtangent.android.provider.propertyprovider",
							context);
					String ap = getPartner("com.ampsvc.providers.propertyprovider",
							context);

					Bundle bundle = new Bundle();
					bundle.putString("agsv",
							getPackageVersion("com.wildtangent.android", context));
					bundle.putString("ampv",
							getPackageVersion("com.ampsvc.android", context));
					bundle.putString("ap", ap); // check for affiliate partner (AP)
					bundle.putString("dp", dp); // check for distribution partner (DP)
					bundle.putString("isrc", installerPackageName); // check for installer source (ISRC)
					bundle.putString("pkg", act.getPackageName());
					// "wti" is true only without an installer source but with a partner
					bundle.putString("wti", "false");
					if (!installerPackageName.equals("na")) {
						bundle.putString("wti", "false");
					} else if (!dp.equals("na") || !ap.equals("na")) {
						bundle.putString("wti", "true");
					}
					AdRequest adRequest = new AdRequest.Builder().addTestDevice("1901B34B31C3E8965AB30B4330A8C1DB").addTestDevice("8A26E889A0C8D1A8EE9A09B09E977C44").addTestDevice("C57C0799624363021685C865834372AE").addNetworkExtras(new AdMobExtras(bundle)).build();
					// load ad
					interstitial.loadAd(adRequest);
					// The listener is set again on each reload, always to this instance.
					interstitial.setAdListener(getWildTangentFullscreenAd());
				}
			});
		}

	}
	/**
	 * The clock is reset before the listener runs. A show() call made from doThisOnClose therefore
	 * sees 0 seconds and does nothing, while showAlways() still works.
	 */
	@Override
	public void onAdClosed() {
		super.onAdClosed();
		isOpened = false;
		Log.i("FULLSCREENAD", "CLOSED");
		closeAdTimeMillis = System.currentTimeMillis();
		loadAd();
		if(onCloseListener != null)onCloseListener.doThisOnClose();
	}

	/**
	 * Same lookup as the banner's: the first "dp" value, or "na" on any absence or exception,
	 * without logging.
	 */
	private String getPartner(String pr, Context context) {
		try {
			ContentResolver r = context.getContentResolver();
			Uri uris = Uri.parse("content://" + pr + "/dp");
			try (Cursor c = r.query(uris, new String[] { "dp" }, null, null, null)) {
				if ((c != null) && (c.moveToFirst()))
					return c.getString(c.getColumnIndex("dp"));
			}
		} catch (Exception e) {
		}
		return "na";
	}

	/**
	 * Returns the first exact package-name match's versionCode as text, or "na".
	 */
	private String getPackageVersion(String packageName, Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> applist = pm.getInstalledPackages(0);
			Iterator<PackageInfo> iterator = applist.iterator();
			while (iterator.hasNext()) {

				PackageInfo packageInfo = iterator.next();
				if (packageInfo.packageName.equals(packageName))
					return Integer.toString(packageInfo.versionCode);
			}
		} catch (Exception e) {
		}
		return "na";
	}

	public String getInstallerPackage() {
		String installerPackageName = act.getPackageManager().getInstallerPackageName(act.getPackageName());
		if ((installerPackageName == null) || (installerPackageName.isEmpty()))
			installerPackageName = "na";
		logInfo("getInstallerPackage() : " + installerPackageName);
		return installerPackageName;
	}

	private void logInfo(String text) {
		Log.i(TAG, text);
	}
	/**
	 * Returns true only when the first column of the first matching row parses as "true"; failures
	 * are logged and give false.
	 */
	public boolean isOwned(String pkg) {
		boolean isSigned = false;
		final Uri CONTENT_URI = Uri.parse("content://com.wildtangent.android.provider.propertyprovider/ownership");
		String selection = "package_name = ?";
		Cursor cursor = null;
		String[] projection = new String[1];
		projection[0] = "package_name";
		String[] selectionargs = new String[1];
		selectionargs[0] = pkg;

		try {
			cursor = context.getContentResolver().query(CONTENT_URI, projection,
					selection, selectionargs, null);
			if ((cursor != null) && (cursor.moveToFirst()))
				isSigned = Boolean.parseBoolean(cursor.getString(0));
		} catch (Exception e) {
			Log.e(TAG, "IS OWNED EXCEPTION: " + e);
		}
		return isSigned;
	}
}
