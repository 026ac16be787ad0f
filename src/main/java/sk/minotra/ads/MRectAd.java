/*
 * Shows an AdMob medium-rectangle ad as a centred overlay in its own window, added through the
 * activity's WindowManager, with a close button over the ad's top-right corner. The constructor
 * builds the views on the UI thread, adds the window hidden and starts the first load. onAdLoaded
 * sets the loaded flag that showAd checks, and hideAd hides the overlay, requests a fresh ad and
 * clears the flag. The close button only runs the click listener supplied by the caller, so hiding
 * on click depends on that listener.
 */
package sk.minotra.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MRectAd extends AdListener {

	private AdView adView;
	private RelativeLayout adLayout;
	private boolean loaded = false;
	private RelativeLayout rootLayout;
	private View.OnClickListener onClickButton;
	private Activity act;


	public MRectAd(Activity act, final Context c, final String publisherId, View.OnClickListener onClickButton, final int button) {
		this.act = act;
		this.onClickButton = onClickButton;


		act.runOnUiThread(new Runnable() {

			public void run() {
				adView = new AdView(c);
				adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
				adView.setAdUnitId(publisherId);
				// A fixed id lets the close button's ALIGN_TOP and ALIGN_RIGHT rules refer to the
				// ad view.
				adView.setId(150679);

				adLayout = new RelativeLayout(c);

				adLayout.setBackgroundColor(Color.TRANSPARENT);
				adLayout.setGravity(Gravity.CENTER);
				RelativeLayout.LayoutParams paramsR = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				paramsR.addRule(RelativeLayout.CENTER_HORIZONTAL);
				paramsR.addRule(RelativeLayout.CENTER_VERTICAL);
				adLayout.setLayoutParams(paramsR);

				RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params6.addRule(RelativeLayout.ALIGN_TOP,adView.getId());
				params6.addRule(RelativeLayout.ALIGN_RIGHT,adView.getId());
				// Negative top and right margins, in pixels, push the button 25 px up and 25 px
				// right, past the ad's corner.
				params6.setMargins(0, -25, -25, 0);

				CloseView cw = new CloseView(c, button);
				cw.setLayoutParams(params6);

				adLayout.addView(adView);
				adLayout.addView(cw);

				WindowManager.LayoutParams adParams = new WindowManager.LayoutParams();
				adParams.y = 0;
				adParams.x = 0;
				adParams.gravity = Gravity.CENTER;

				adParams.height = WindowManager.LayoutParams.MATCH_PARENT;
				adParams.width = WindowManager.LayoutParams.MATCH_PARENT;

				// Not focusable, so key input stays with the activity; the window is laid out full
				// screen, and its size may extend past the screen decorations.
				adParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

				// Translucent format together with the transparent layout background lets the
				// activity show around the ad.
				adParams.format = PixelFormat.TRANSLUCENT;
				adParams.windowAnimations = 0;

				WindowManager wm = act.getWindowManager();
				wm.addView(adLayout, adParams);
				// The window starts hidden; showAd makes it visible only once a load has
				// succeeded.
				adLayout.setVisibility(View.GONE);

				// Called here so the first request is made only after adView exists.
				startCache();
			}
		});
	}

	public void showAd() {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Calls made before an ad has loaded are dropped, not queued.
				if(loaded) {
					adLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void hideAd() {

		adLayout.setVisibility(View.GONE);
		startCache();
		// Cleared so showAd ignores calls until onAdLoaded fires for the new request.
		loaded = false;

	}

	/**
	 * Gives the anonymous Runnable in startCache a reference to this listener, since "this" inside
	 * it is the Runnable.
	 */
	private MRectAd getAd() {
		return this;
	}

	/**
	 * Button that uses the given drawable as its background, capped at the bitmap's size, and
	 * forwards clicks to the caller's listener.
	 */
	private class CloseView extends Button {

		Bitmap closeBtn;

		public CloseView(Context context, int bitmap) {
			super(context);

			// The bitmap is decoded only to read its width and height for the size caps.
			closeBtn = BitmapFactory.decodeResource(getResources(), bitmap);
			setBackgroundResource(bitmap);
			setMaxHeight(closeBtn.getHeight());
			setMaxWidth(closeBtn.getWidth());
			setOnClickListener(onClickButton);
		}
	}

	private void startCache() {

		act.runOnUiThread(new Runnable() {
			public void run() {


				AdRequest newAdRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("AC591141F3A87A1BB7B1DA4FDFB6F2AE")
				.build();
				// The listener is attached before every load so onAdLoaded and onAdFailedToLoad
				// reach this object.
				adView.setAdListener(getAd());
				adView.loadAd(newAdRequest);
			}
		});

	}

	public void onAdLoaded() {
		loaded = true;
	}

	public void onAdFailedToLoad(int errorCode) {
		// Only no-fill, invalid-request and internal errors retry at once; any other code leaves
		// the ad unloaded until hideAd starts a new load.
		if(errorCode == AdRequest.ERROR_CODE_NO_FILL || errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST || errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {

			startCache();
			loaded = false;

		}
	}


}
