/*
 * Shared state and show/hide logic for banner ads kept in their own window. A subclass builds
 * adLayout, windowParams and wm and loads into adView. forceShowAd or createShowAdHandler then
 * arms a static ShowAdHandler that adds the window back and makes it VISIBLE, either at once or
 * from onAdLoaded. hideAd removes the window, and closeAd does that and starts a 20-second
 * cooldown. The closed flag blocks new handlers until forceShowAd clears it, and all view work is
 * posted to the activity's UI thread.
 */
package sk.minotra.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public abstract class BannerAdMain extends AdListener {
	static String TAG = "BANNERAD";  // overridden by subclasses, e.g. BannerAd

	Activity act;
	Context context;

	/**
	 * Static, so all instances share one handler; it captures the instance that created it.
	 */
	static ShowAdHandler showAdHandler;

	RelativeLayout adLayout;
	AdView adView;
	RelativeLayout rootLayout;

	WindowManager wm;

	/**
	 * Records that a show was asked for, not actual visibility. createShowAdHandler sets it,
	 * hideAd clears it, and isVisible reads the view itself.
	 */
	boolean shouldBeVisible = false;

	boolean adLoaded = false;

	WindowManager.LayoutParams windowParams;
	View.OnClickListener closeViewListener;

	boolean show;
	/**
	 * Set by closeAd and pause; while it is true, createShowAdHandler does nothing.
	 */
	boolean closed;

	static void logInfo(String message) {
		Log.i(TAG, message);

	}

	public void forceShowAd() {

		// Integer division needs at least 20000 ms since closeAd: 19999 ms gives 19 and fails,
		// 20000 gives 20 and passes. closeAdTimeMillis starts at 0, so the first call is not held
		// back.
		if (!isVisible() && (System.currentTimeMillis() - closeAdTimeMillis) / 1000 > 19) {

			closed = false;

			if (context != null)
				createShowAdHandler();

			// If the ad has not loaded yet, onAdLoaded shows it later, because the handler set
			// shouldBeVisible.
			if (adLoaded && showAdHandler != null)
				showAdHandler.showReceivedAd();

		}

	}

	public void createShowAdHandler() {
		// Skips when a handler is already armed or after closeAd or pause, so repeated calls don't
		// replace it.
		if (!shouldBeVisible && !closed) {

			shouldBeVisible = true;
			logInfo("Create ad handler");

			showAdHandler = new ShowAdHandler() {

				@Override
				public void showReceivedAd() {

					logInfo("Show received ad");

					if (act != null)
						act.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								try {
									// Puts back the window that hideAd removed; while it is
									// still added, the catch logs the already-added error.
									if (wm != null)
										wm.addView(adLayout, windowParams);
								} catch (Exception e) {
									logInfo(e.toString());
								}

								logInfo("Ad showing...");

								if (adLayout != null) {
									adLayout.setVisibility(View.VISIBLE);
									adLayout.bringToFront();
								}

							}
						});

				}

			};

		}

	}

	public boolean isVisible() {

		// Reads the view's real visibility, which changes only when posted UI work runs, so it can
		// lag hideAd or a show requested off the UI thread.
		return adLayout != null && adLayout.getVisibility() == View.VISIBLE;
	}

	interface ShowAdHandler {
		public void showReceivedAd();
	}

	public long closeAdTimeMillis = 0;

	public void closeAd() {
		logInfo("Ad closed + close time saved");
		closed = true;
		// This timestamp feeds the cooldown check in forceShowAd.
		closeAdTimeMillis = System.currentTimeMillis();
		hideAd(); 
	}

	public void hideAd() {

		// shouldBeVisible is reset first, so a second hideAd before the next show does nothing.
		if (shouldBeVisible) {   
			shouldBeVisible = false;
			logInfo("Ad hidden");

			if (act != null)
				act.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (adLayout != null) {
							adLayout.setVisibility(View.GONE);
						}

						try {
							if (wm != null)
								wm.removeView(adLayout);
						} catch (Exception e) {
							logInfo(e.toString());
						}

					}
				});
		}

	}

	protected class CloseViewTest extends ImageButton {

		Bitmap closeBtn;

		public CloseViewTest(Context context, int res, int attr) {
			super(context, null, attr);

			// closeBtn is still null in the constructor, so this always runs; the drawable is
			// looked up by name in the app's own package.
			if (closeBtn == null) {
				int resId = BannerAdMain.this.context.getResources()
						.getIdentifier("closeadbtn", "drawable",
								BannerAdMain.this.context.getPackageName());
				logInfo("RESID"  + resId + "ID: "+
						BannerAdMain.this.context.getResources()
						.getIdentifier("closeadbtn", "drawable",
								BannerAdMain.this.context.getPackageName()));
				closeBtn = BitmapFactory.decodeResource(
						BannerAdMain.this.context.getResources(), resId);
			}
			setPadding(0, 0, 0, 0);
			setImageBitmap(closeBtn);
			setScaleType(ImageView.ScaleType.FIT_CENTER);
			setAdjustViewBounds(true);
			setBackground(null);
			invalidate();
			this.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking goes through closeAd, so it also starts the cooldown.
					closeAd();
				}
			});
		}
	}

	public RelativeLayout getRootLayout() {
		return rootLayout;
	}

	public void setRootLayout(RelativeLayout rootLayout) {
		this.rootLayout = rootLayout;
	}

	@SuppressLint("NewApi")
	public int getRealDisplayHeight() {
		Display display = act.getWindowManager().getDefaultDisplay();

		final Point realSize = new Point();

		display.getSize(realSize);

		// Display.getSize gives the area available to apps, which can leave out system bars, not
		// the full physical size.
		return realSize.y;
	}

	public void pause() {
		logInfo("PAUSE CALL");
		// Only blocks new show handlers; the window and its visibility stay as they are.
		closed = true; 

	}

	public void resume() {
		logInfo("RESUME CALL");
		if (act != null)
			act.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// If the window is still added, addView throws and the catch only logs.
					try {
						if (wm != null) {
							wm.addView(adLayout, windowParams);
						}
					} catch (Exception e) {
						logInfo(e.toString());
					}

				}
			});

	}

	public AdView getAdView() {
		return adView;
	}

	@Override
	public void onAdLoaded() {

		logInfo("Ad Loaded");

		// Shows at once when a show was asked for before the load finished.
		if (!isVisible() && shouldBeVisible)
			showAdHandler.showReceivedAd();

		adLoaded = true;

	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
	}

	@Override
	public void onAdLeftApplication() {

		super.onAdLeftApplication();
		logInfo("Ad Left App");
		
		closeAd();

		// closeAd only queues a removal when shouldBeVisible was set; this removes at once, and
		// the catch logs when the window is already gone.
		if (wm != null) {
			try {
				wm.removeView(adLayout);
			} catch (Exception e) {
				logInfo(e.toString());
			}
		}

	} 

	@Override
	public void onAdOpened() {
		super.onAdOpened();
		logInfo("on AD OPENED");

	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as offline
		// here.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		logInfo("Im OFFLINE");
		return false;
	}

}
