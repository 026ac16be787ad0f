/*
 * Shows an AdMarvel 320x50 banner in a full-width overlay window pinned to the top centre, with a
 * close button placed according to AdInitMode. The constructor stores the ids, builds the views on
 * the UI thread and requests the first ad if online. A received ad calls the ShowAdHandler set up
 * by forceShowAd, which makes the overlay visible unless it is already shown, closed, or a failure
 * is flagged; forceShowAd runs only if more than 19 seconds have passed since closeAdTimeMillis.
 * The close buttons and the first failure go through closeAd, and clicking or closing the ad also
 * requests a new one when online.
 */
package sk.minotra.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;

import java.util.HashMap;
import java.util.Map;

public class OperaBannerAd extends BannerAdMain implements
		AdMarvelView.AdMarvelViewListener {

	private String partnerId = "YOUR_PARTNER_ID";
	private String siteId = "";

	private String appId;
	private String zoneId;

	private String appVersion;

	AdMarvelView adMarvelView;

	Map<String, Object> targetParams;

	/**
	 * Static, so one failure blocks showing on every instance until any instance receives an ad.
	 */
	static boolean failedAdReceive = false;
	static int failedAdLastAttempt = 0;

	static {

		// Runs once when the class loads, setting the inherited tag before any instance exists.
		TAG = "OperaBANNERAD";
	}

	public OperaBannerAd(Context c, String appVersion, String appId,
			String zoneId, final String siteId, final AdInitMode adInitMode) {

		this.context = c;
		act = (Activity) c;

		this.siteId = siteId;
		this.appVersion = appVersion;
		this.appId = appId;
		this.zoneId = zoneId;

		act.runOnUiThread(new Runnable() {

			public void run() {

				// Both modes build the same ad view, size targets and window settings; they differ
				// only in the close button and where it sits.
				switch (adInitMode) {
				case NORMAL_MODE:
					initNormalMode();
					break;

				case JELLY_BOMB_MODE:
					initJellyBombMode();
					break;

				default:
					break;
				}

				// When offline no request is made here; the next one comes only from closeAd, a
				// click or a close event.
				if (isOnline()) {
					adMarvelView.requestNewAd(targetParams, partnerId,
							siteId);
				}
			}
		});
	}

	public AdMarvelView getadAdView() {
		return adMarvelView;
	}

	private void initNormalMode() {
		adMarvelView = new AdMarvelView(act);

		adMarvelView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		targetParams = new HashMap<String, Object>();
		// These size targets are sent with every requestNewAd call made by this class.
		targetParams.put("SIZE_WIDTH", "320");
		targetParams.put("SIZE_HEIGHT", "50");

		adMarvelView.setEnableClickRedirect(true);
		adMarvelView.setDisableAnimation(false);

		adMarvelView.setListener(this);
		adMarvelView.setEnableAutoScaling(false);


		AdMarvelUtils.enableLogging(true);

		adLayout = new RelativeLayout(context);

		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		relParams.leftMargin = 0;
		relParams.rightMargin = 0;

		adLayout.setBackgroundColor(Color.TRANSPARENT);
		adLayout.addView(adMarvelView, relParams);
		// Added without layout params, so the button sits at the RelativeLayout's top-left corner
		// and is drawn over the ad because it is added after it.
		adLayout.addView(new CloseView(context, R.drawable.closeadbtn));

		WindowManager wm = ((Activity) context).getWindowManager();

		WindowManager.LayoutParams adParams = new WindowManager.LayoutParams();
		adParams.y = 0;
		adParams.x = 0;
		// Top-centre gravity with full width and wrapped height makes a strip across the top of
		// the screen sized to the banner.
		adParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

		adParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		adParams.width = WindowManager.LayoutParams.MATCH_PARENT;

		adParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		adParams.format = PixelFormat.TRANSLUCENT;
		adParams.windowAnimations = 0;


		wm.addView(adLayout, adParams);

		// Hidden until a received ad passes the show handler's checks.
		adLayout.setVisibility(View.GONE);
	}

	private void initJellyBombMode() {

		adMarvelView = new AdMarvelView(act);
		adMarvelView.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		targetParams = new HashMap<String, Object>();
		targetParams.put("SIZE_WIDTH", "320");
		targetParams.put("SIZE_HEIGHT", "50");

		adMarvelView.setEnableClickRedirect(true);
		adMarvelView.setDisableAnimation(false);

		adMarvelView.setListener(this);
		adMarvelView.setEnableAutoScaling(false);


		AdMarvelUtils.enableLogging(true);

		adLayout = new RelativeLayout(context);

		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		relParams.leftMargin = 0;
		relParams.rightMargin = 0;

		adLayout.setBackgroundColor(Color.TRANSPARENT);

		adLayout.addView(adMarvelView, relParams);

		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Margins are given in dp and converted to pixels, e.g. density 1.5 gives -7.5 → -7 px top
		// and -12 px left, since the cast truncates toward zero.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		
		float density = metrics.density;
		
		params.topMargin = (int)(-5*density);
		params.leftMargin = (int)(-8*density);
		
		
		// Added after the ad, so the button overlaps the ad's top-left corner, shifted partly up
		// and left by the negative margins.
		adLayout.addView(new CloseView2(context, R.drawable.closeadbtn), params);

		WindowManager wm = ((Activity) context).getWindowManager();

		WindowManager.LayoutParams adParams = new WindowManager.LayoutParams();
		adParams.y = 0;
		adParams.x = 0;
		adParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

		adParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		adParams.width = WindowManager.LayoutParams.MATCH_PARENT;

		adParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;


		adParams.format = PixelFormat.TRANSLUCENT;
		adParams.windowAnimations = 0;

		wm.addView(adLayout, adParams);

		adLayout.setVisibility(View.GONE);

	}

	public AdMarvelView getOperaAdView() {
		return adMarvelView;
	}

	/*---------- SHOW AND CLOSE AD ---------*/

	/** Metod that show ad only after some time since last ad was closed */
	@Override
	public void forceShowAd() {

		long millisSinceLastAd = System.currentTimeMillis() - closeAdTimeMillis;
		// Integer division truncates, e.g. 19999 ms gives 19 s, which fails the > 19 test, so the
		// first eligible moment is 20 s.
		long secFromLastAd = millisSinceLastAd / 1000;

		if (secFromLastAd > 19) { // 19 sec. show ad interval

			// Reinitialise closed
			closed = false;
			// Builds a new handler on each call; when offline the previous handler, possibly null,
			// is kept.
			createShowAdHandler();

			if (showAdHandler != null) {
				showAdHandler.showReceivedAd();
			}
		}
	}

	@Override
	public void createShowAdHandler() {
		if (isOnline()) {
			showAdHandler = new ShowAdHandler() {

				@Override
				public void showReceivedAd() {
					// Shows only if not already visible, not closed since the last forceShowAd,
					// and no receive failure is pending.
					if (shouldBeVisible == false && closed == false
							&& failedAdReceive == false) {

						shouldBeVisible = true;

						logInfo("Show received ad callback");

						if (act != null) {
							act.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (adLayout != null) {
										adLayout.setVisibility(View.VISIBLE);
										// Raises the layout above its siblings after making it
										// visible.
										adLayout.bringToFront();
									}
								}
							});
						}
					}
				}
			};
		}
	}

	/** Closes the layout and re-request ad */
	@Override
	public void closeAd() {

		// After the base class's close handling, a new ad is requested when online, so each close
		// also refreshes the banner.
		super.closeAd();
		if (isOnline()) {
			adMarvelView.requestNewAd(targetParams, partnerId, siteId);
		}
	}

	/*---------- CLOSE VIEW ---------*/

	private class CloseView extends Button {

		Bitmap closeBtn;

		/**
		 * Minimum sizes are reset to 0 so the button can shrink to the bitmap, and its maximum
		 * size is set to the bitmap's dimensions.
		 */
		public CloseView(Context context, int bitmap) {
			super(context);

			// Decoded only to read the bitmap's dimensions.
			closeBtn = BitmapFactory.decodeResource(getResources(), bitmap);
			setBackgroundResource(bitmap);

			setMinHeight(0);
			setMinWidth(0);

			setMaxHeight(closeBtn.getHeight());
			setMaxWidth(closeBtn.getWidth());

			invalidate();

			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					closeAd();
				}
			});
		}

	}

	private class CloseViewTest extends ImageButton {

		Bitmap closeBtn;

		public CloseViewTest(Context context, int bitmap) {
			super(context);
			closeBtn = BitmapFactory.decodeResource(getResources(), bitmap);

			setImageBitmap(closeBtn);
			setScaleType(ScaleType.FIT_CENTER);
			setAdjustViewBounds(true);

			setBackground(null);

			invalidate();

			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					closeAd();
				}
			});
		}

	}
	/**
	 * Image button that shows the drawable with its background removed, so only the image is
	 * visible; clicks close the ad.
	 */
	private class CloseView2 extends ImageButton {

		Bitmap closeBtn;

		public CloseView2(Context context, int bitmap) {
			super(context);
			closeBtn = BitmapFactory.decodeResource(getResources(), bitmap);

			setImageResource(bitmap);
			setBackgroundDrawable(null);

			setScaleType(ScaleType.FIT_CENTER);

			setMaxHeight(closeBtn.getHeight());
			setMaxWidth(closeBtn.getWidth());
			
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					closeAd();
				}
			});
		}

	}

	/**
	 * Selects the close-button layout used by the constructor.
	 */
	public static enum AdInitMode {
		NORMAL_MODE, JELLY_BOMB_MODE
	}

	/**
	 * A click on the ad requests a new one when online.
	 */
	@Override
	public void onClickAd(AdMarvelView arg0, String arg1) {

		if (isOnline()) {
			adMarvelView.requestNewAd(targetParams, partnerId, siteId);
		}
	}

	/**
	 * When the ad view reports a close, a new ad is requested if online.
	 */
	@Override
	public void onClose(AdMarvelView arg0) {
		if (isOnline()) {
			adMarvelView.requestNewAd(targetParams, partnerId, siteId);
		}

	}

	@Override
	public void onExpand(AdMarvelView arg0) {
	}

	@Override
	public void onFailedToReceiveAd(AdMarvelView view, final int errorCode,
			final AdMarvelUtils.ErrorReason errorReason) {
		// Only the first failure in a row closes the ad, which also requests a new one; later
		// failures only log, so this path issues no more requests until a received ad clears the
		// flag.
		if (failedAdReceive) {
			logInfo("Failed to receive ad");
		} else {
			failedAdReceive = true;
			closeAd();
			logInfo("Failed to receive ad. Attempt: " + failedAdReceive
					+ " Reason: " + errorReason);
		}
	}

	@Override
	public void onReceiveAd(AdMarvelView arg0) {
		logInfo("AD RECEIVED");
		// Cleared before calling the handler so its failure check passes for this ad.
		failedAdReceive = false;
		// The handler exists only after forceShowAd has run while online; from then on, received
		// ads are shown right away, subject to the handler's checks.
		if (showAdHandler != null) {
			showAdHandler.showReceivedAd();
		}
	}

	@Override
	public void onRequestAd(AdMarvelView arg0) {
	}

}
