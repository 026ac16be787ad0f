/*
 * Wraps an AdMob interstitial that is created and loaded as soon as the object is built, then
 * shown on demand. show() displays it only if it is loaded and more than 120 seconds have passed
 * since the last close (or since construction), while showAlways() displays it whenever it is
 * loaded and otherwise starts a new load. The object is its own ad listener, so onAdClosed records
 * the close time, clears adWasCreated, starts the next load and calls the optional close listener.
 * Every SDK call is posted through runOnUiThread.
 */
package sk.minotra.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class FullScreenAd extends FullScreenAdMain {

	private String adID;
	InterstitialAd interstitial;

	public FullScreenAd(final Context c, String adId) {

		act = (Activity) c;
		adID = adId;
		TAG = "ADMOB_FULLSCREENAD";

		// Starting the clock here makes the first show() wait the full interval, e.g. a call 100 s
		// after construction shows nothing.
		closeAdTimeMillis = System.currentTimeMillis();

		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				interstitial = new InterstitialAd(c);
				interstitial.setAdUnitId(adID);
			}
		});
		loadAd();
	}

	private void loadAd() {

		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				AdRequest newAdRequest = new AdRequest.Builder()
						.addTestDevice("8A26E889A0C8D1A8EE9A09B09E977C44")
						.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
						.addTestDevice("C57C0799624363021685C865834372AE")
						.build();

				// Creates the interstitial if it is not yet set, so loading does not depend on the
				// constructor's runnable having run.
				if (interstitial == null) {
					interstitial = new InterstitialAd(act);
					interstitial.setAdUnitId(adID);
				}

				interstitial.loadAd(newAdRequest);
				// The listener routes load and close events back to this object's overrides, which
				// chain into the next load.
				interstitial.setAdListener(FullScreenAd.this);

			}
		});
	}

	/** Metod that show ad only after some time since last ad was closed */
	public void show() {

		long millisSinceLastAd = System.currentTimeMillis() - closeAdTimeMillis;
		// Integer division truncates, e.g. 120999 ms gives 120 s, which fails the > 120 test, so
		// the first eligible moment is 121 s.
		long secFromLastAd = millisSinceLastAd / 1000;

		logInfo("Time from last ad: " + secFromLastAd);

		if (secFromLastAd > 120) { //show ad interval

			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// An ad that is not loaded yet is skipped, and no reload is started here,
					// unlike showAlways().
					if (interstitial.isLoaded()) {
						// Display the ad
						interstitial.show();
						adWasCreated = true;
					}

				}
			});

		}
	}

	/** Show ad always when it is loaded */
	public void showAlways() {

		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// An unloaded ad triggers a fresh load instead, so the caller must call again
				// later to actually show something.
				if (!interstitial.isLoaded()) {
					// Reload the ad
					loadAd();
				} else {
					// Display the ad
					interstitial.show();
					adWasCreated = true;
				}
			}
		});
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		Log.d("FULLSCREENAD", "fullscreenad loaded!");
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
	}

	@Override
	public void onAdClosed() {
		// Reload the ad
		Log.i("FULLSCREENAD", "CLOSED");

		// Stamped before reloading so the 120 s gate in show() counts from this close.
		closeAdTimeMillis = System.currentTimeMillis();
		super.onAdClosed();
		adWasCreated = false;
		loadAd();
		if (onCloseListener != null) {
			onCloseListener.doThisOnClose();
		}

	}

}
