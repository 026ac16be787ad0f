/*
 * AdMob banner that builds its ad view in a separate window over the activity and keeps requesting
 * ads. The constructor queues view and window setup on the UI thread, then queues the first
 * request the same way. runOnUiThread runs at once on the UI thread and otherwise posts in order,
 * so setup precedes the request in either case. The window starts GONE, and BannerAdMain's show
 * and hide logic make it visible.
 */
package sk.minotra.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAd extends BannerAdMain {
	static {

		// Runs when the class loads and replaces the shared static tag, so every BannerAdMain
		// subclass logs under it from then on.
		TAG = "ADMOB";

	}

	public BannerAd(final Context context, final String publisherId,
			final int gravity, View.OnClickListener closeViewListener) {

		this.context = context;
		act = (Activity) context;
		this.closeViewListener = closeViewListener;
		show = false;

		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				adView = new AdView(act.getBaseContext());

				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(publisherId);

				adView.setId(150679); // magic number to identify the ad view

				setRootLayout((RelativeLayout) act.findViewById(790615));

				adLayout = new RelativeLayout(context);
				adLayout.setBackgroundColor(Color.TRANSPARENT);
				adLayout.addView(adView);

				windowParams = new WindowManager.LayoutParams();

				windowParams.y = 0;
				windowParams.x = 0;
				windowParams.gravity = gravity;
				windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_FULLSCREEN;
				windowParams.format = PixelFormat.TRANSLUCENT;
				windowParams.windowAnimations = 0;

				wm = act.getWindowManager();
				wm.addView(adLayout, windowParams);

				// Added to the window manager but hidden; showReceivedAd later tries to add it
				// again and sets it VISIBLE.
				adLayout.setVisibility(View.GONE);

			}
		});
		startCache();

	}

	private void startCache() {

		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				AdRequest adRequest = new AdRequest.Builder()

				.addTestDevice("1901B34B31C3E8965AB30B4330A8C1DB")
						.addTestDevice("8A26E889A0C8D1A8EE9A09B09E977C44")
						.addTestDevice("C57C0799624363021685C865834372AE")

						.build();
				logInfo("requestAd");
				// Registers this object so load callbacks reach onAdLoaded in BannerAdMain and
				// onAdFailedToLoad here.
				adView.setAdListener(BannerAd.this);
				adView.loadAd(adRequest);

			}
		});

	}

	@Override
	public void onAdFailedToLoad(int errorCode) {

		logInfo("on failed to load");

		// Requests again at once for these three codes, with no count kept; any other code, such
		// as a network error, leaves the banner without a new request.
		if (errorCode == AdRequest.ERROR_CODE_NO_FILL
				|| errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST
				|| errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR)
			startCache();
	}

}
