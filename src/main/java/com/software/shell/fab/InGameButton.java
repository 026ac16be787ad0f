package com.software.shell.fab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * 
 * <br>
 * 
 * The button click opens the Facebook page.
 */
public class InGameButton {

	/** Passed to translateOnY to shift the button by its own height */
	public static final int BUTTONHEIGHT = -999;

	private static final String TAG = "INGAMEBUTTON";

	/**
	 * Static, so every instance shares one window manager taken from the first activity that
	 * creates a button, until destroyButton clears it.
	 */
	static WindowManager wm;

	Activity activity = null;
	/**
	 * Static, so the button outlives any one instance; until destroyButton clears it, a second
	 * constructor call only logs and adds nothing.
	 */
	static ActionButton actionButton = null;

	final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

	public boolean isVisible = false;

	HeightAvailableListener heightAvailableListener;

	/**
	 * <p>
	 * Creates new InGameButton object
	 * </p>
	 * Do not create more than 1 instance of this
	 * class in the same context!
	 * 
	 * @param context
	 *            The project activity context
	 * @param btnImg
	 *            The image (centered) for big FAB
	 * @param placement
	 *            Sets the position of button(using Gravity.LEFT, Gravity.RIGHT,
	 *            Gravity.TOP, Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL,
	 *            Gravity.CENTER_VERTICAL)
	 */
	public InGameButton(final Context context, final int btnImg,
			final int placement) {
		// Start time for the init-time log written once the view is added on the UI thread.
		final long start = System.currentTimeMillis();
		activity = (Activity) context;
		if (actionButton == null) {
			actionButton = new ActionButton(activity);
			windowParams.gravity = placement;
			windowParams.y = 0;
			windowParams.x = 0;
			windowParams.format = PixelFormat.TRANSPARENT;
			windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| WindowManager.LayoutParams.FLAG_FULLSCREEN;

			if (wm == null) {
				wm = activity.getWindowManager();
			}

			boolean activityUsable = false;
			if (activity != null && !activity.isFinishing())
				activityUsable = true;

			// On API 17 and later, isDestroyed is checked as well as isFinishing, because adding a
			// view to a destroyed activity's window fails.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (activity != null && !activity.isDestroyed()
						&& !activity.isFinishing())
					activityUsable = true;
				else
					activityUsable = false;
			}

			if (activityUsable)
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (wm != null) {
							// Adding the view must happen on the UI thread, which is why this
							// block is posted through runOnUiThread.
							wm.addView(actionButton, windowParams);
							actionButton.setImageResource(btnImg);
							actionButton.setButtonColor(activity
									.getResources().getColor(R.color.facebook));
							actionButton
									.setButtonColorPressed(activity
											.getResources().getColor(
													R.color.facebook_pressed));
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								actionButton.setScaleX(0.8f);
								actionButton.setScaleY(0.8f);
							}

							actionButton
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Log.i(TAG, "KLIK");
											openFacebook();
										}
									});
							Log.i(TAG,
									"Init time: "
											+ (System.currentTimeMillis() - start));
						}
					}
				});
			else
				actionButton = null;

			// Queued after the add, so the button is added and then made invisible until
			// showButton runs.
			hideButton();

		} else {
			Log.i(TAG, "Button already created!!");
		}

	}

	/**
	 * <p>
	 * Creates new InGameButton object
	 * </p>
	 * Do not create more than 1 instance of this
	 * class in the same context!
	 * 
	 * @param context
	 *            The project activity context
	 * @param btnImg
	 *            The image (centered) for big FAB
	 */
	public InGameButton(final Context context, final int btnImg) {
		this(context, btnImg, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	public void bringToFront() {
		if (actionButton != null) {
			actionButton.bringToFront();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					actionButton.invalidate();
				}
			});

		}
	}

	/**
	 * Stores the move for later; it runs only on the next showButton, when the button has a
	 * height. BUTTONHEIGHT means use the button's own height as y.
	 */
	public void translateOnY(final int y) {
		heightAvailableListener = new HeightAvailableListener() {

			@Override
			public void onHeightAvailable() {
				WindowManager.LayoutParams temp = (WindowManager.LayoutParams) actionButton
						.getLayoutParams();
				if (y == BUTTONHEIGHT) {
					// Reads the height here because it is zero before the button has been laid
					// out.
					temp.y = actionButton.getHeight();
				} else
					temp.y = y;
				wm.updateViewLayout(actionButton, temp);
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						actionButton.invalidate();
					}
				});

			}
		};

	}

	public void hideButton() {
		isVisible = false;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (actionButton != null) {
					actionButton.setVisibility(View.INVISIBLE);
				}

			}
		});
	}

	/** Shows big FAB */
	public void showButton() {
		isVisible = true;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (actionButton != null) {
					actionButton.show();
					// Called twice on purpose; keep both calls so the front order is not changed.
					actionButton.bringToFront();
					actionButton.bringToFront();

					if (heightAvailableListener != null)
						heightAvailableListener.onHeightAvailable();

					actionButton.invalidate();

				}
			}
		});

	}

	/** Removes big FAB from view */
	public void destroyButton() {
		isVisible = false;
		if (actionButton != null && !actionButton.isDismissed())
			wm.removeView(actionButton);
		actionButton = null;
		wm = null;
	}

	/**
	 * <p>
	 * Opens the Facebook page.
	 * </p>
	 * <p>
	 * Called in OnClick method.
	 * </p>
	 * 
	 * */
	public void openFacebook() {
		activity.startActivity(getOpenFacebookIntent());
	}

	private Intent getOpenFacebookIntent() {

		Intent intent;

		// Use the Facebook app if installed, otherwise the web page
		try {
			// Throws if the Facebook app is not installed, so the catch falls back to the web
			// page.
			activity.getPackageManager().getPackageInfo("com.facebook.katana",
					0);
			intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("fb://page/100000000000000"));
		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://www.facebook.com/examplestudio"));
		}

		return intent;

	}

	/**
	 * Open Play Store - publisher page
	 */
	public void openPlayStore() {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://search?q=pub:Example+Studio")));
		} catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/search?q=pub:Example+Studio")));
		}
	}

	/**
	 * @return Bottom Navigation Bar height in pixels
	 */
	public int getNavBarHeight() {
		final int h = getNavBarHeight(activity);
		Log.i(TAG, "H:" + h);
		return h;
	}

	interface HeightAvailableListener {
		public void onHeightAvailable();
	}

	/**
	 * Returns 0 when the device has a hardware menu or back key, or when the system dimension is
	 * not found.
	 */
	@SuppressLint("NewApi")
	public int getNavBarHeight(Context c) {
		int result = 0;
		boolean hasMenuKey = ViewConfiguration.get(c).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap
				.deviceHasKey(KeyEvent.KEYCODE_BACK);

		if (!hasMenuKey && !hasBackKey) {
			// The device has a navigation bar
			Resources resources = c.getResources();

			int orientation = c.getResources().getConfiguration().orientation;
			int resourceId;
			if (isTablet(c)) {
				resourceId = resources
						.getIdentifier(
								orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height"
										: "navigation_bar_height_landscape",
								"dimen", "android");
			} else {
				resourceId = resources
						.getIdentifier(
								orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height"
										: "navigation_bar_width", "dimen",
								"android");
			}

			if (resourceId > 0) {
				return c.getResources().getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}

	private boolean isTablet(Context c) {
		// Large and xlarge screen layouts count as tablets.
		return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
