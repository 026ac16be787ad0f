/*
 * AdMob banner variant that puts a close button over the ad inside the same window layout. As in
 * BannerAd, setup and the first request are queued on the UI thread in that order, and the window
 * starts GONE. Unlike BannerAd, a finished load creates the show handler itself when the show flag
 * is set. The close button calls the caller's listener instead of closeAd.
 */
package sk.minotra.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAdJellyBomb extends BannerAdMain {

	/**
	 * The ad view is built from the activity's base context, while the layout and close button use
	 * the context argument.
	 */
	public BannerAdJellyBomb(final Activity act, final Context context,
			final String publisherId, final int gravity, int closeBtnRes,
			View.OnClickListener closeViewListener) {

		this.act = act;
		this.context = context;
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

				RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				DisplayMetrics density = context.getResources()
						.getDisplayMetrics();

				// Negative margins pull the close button up and left past the layout edge. At
				// density 1.5 the top margin is -7.5, truncated to -7, and the left is -12.
				adParams.topMargin = (int) (density.density * -5.0f);
				adParams.leftMargin = (int) (density.density * -8.0f);

				// Added after the ad view, so it draws above it; with no rules, RelativeLayout
				// puts both at the top-left corner.
				CloseView2 closeView = new CloseView2(context, closeBtnRes);
				adLayout.addView(closeView, adParams);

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

				adLayout.setVisibility(View.GONE);

			}
		});
		startCache();

	}

	/**
	 * Same request as BannerAd's but with a shorter test-device list; queued on the UI thread so
	 * it follows view setup.
	 */
	private void startCache() {

		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				AdRequest adRequest = new AdRequest.Builder()

				.addTestDevice("1901B34B31C3E8965AB30B4330A8C1DB")
						.addTestDevice("C57C0799624363021685C865834372AE")

						.build();

				adView.setAdListener(BannerAdJellyBomb.this);
				adView.loadAd(adRequest);

			}
		});

	}

	@Override
	public void onAdLoaded() {

		// Creates the handler when asked to show, then marks the ad loaded as the base class does.
		if (show)
			createShowAdHandler();
		super.onAdLoaded();

	}

	@Override
	public void onAdFailedToLoad(int errorCode) {

		// Same retry rule as BannerAd, without the log line.
		if (errorCode == AdRequest.ERROR_CODE_NO_FILL
				|| errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST
				|| errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR)
			startCache();

	}

	private class CloseView2 extends ImageButton {

		Bitmap closeBtn;

		/**
		 * res must name a decodable bitmap, since its height and width are read right away to cap
		 * the button's size.
		 */
		public CloseView2(Context context, int res) {
			super(context);

			closeBtn = BitmapFactory.decodeResource(getResources(), res);

			setImageResource(res);
			setBackgroundDrawable(null);
			setScaleType(ImageView.ScaleType.FIT_CENTER);
			setMaxHeight(closeBtn.getHeight());
			setMaxWidth(closeBtn.getWidth());
			// Clicks go only to the caller's listener, so hiding the ad and starting the cooldown
			// are up to that listener.
			this.setOnClickListener(closeViewListener);

		}
	}

}
