/*
 * Builds a top-of-screen smart banner ad for the hosting activity, but only when an ownership
 * content provider does not report the app as owned. On the UI thread it gathers the installer
 * source, partner values from two content providers and the versions of two packages into an
 * extras bundle. It then wraps the ad view and a close button in a transparent layout and adds
 * that layout as a hidden overlay window before requesting an ad. The layout, window and context
 * fields it fills are inherited from BannerAdMain, and ad callbacks go to this object. Any value
 * it cannot find is sent as "na".
 */
package sk.minotra.ads;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.List;

public class WildTangentBannerAd extends BannerAdMain {
	PublisherAdView adView;
	private final String wildTangentAdUnitId = "/4337/Mobile/Banner";

	static {
		// Assigns the inherited static TAG used by logging; because the field is static, the value
		// is shared with every other user of that field.
		TAG = "WILDTANGENTBANNERAD";
	}
	
	/**
	 * The context must be an Activity, or the cast throws ClassCastException. The ownership check
	 * runs on the caller's thread; when it returns true nothing is built and adView stays null.
	 */
	public WildTangentBannerAd(final Context c) {
		this.context = c;
		act = (Activity) c;
		if(!isOwned(act.getPackageName()))
		{
			// View creation, window insertion and the ad request all run on the UI thread.
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					logInfo("Create WILDTANGENT AdView");
					// Create a banner ad.
					adView = new PublisherAdView(c);
					adView.setAdUnitId(wildTangentAdUnitId);
					adView.setAdSizes(AdSize.SMART_BANNER);
					
					adView.setAdListener(WildTangentBannerAd.this);
					
					String isrc = getInstallerPackage();
					String dp = getPartner("com.wildtangent.android.provider.propertyprovider", c);
					String ap = getPartner("com.ampsvc.providers.propertyprovider", c);
					
					Bundle bundle = new Bundle();
					bundle.putString("agsv", getPackageVersion("com.wildtangent.android", c));
					bundle.putString("ampv", getPackageVersion("com.ampsvc.android", c));
					bundle.putString("ap", ap); // check for affiliate partner (AP)
					bundle.putString("dp", dp); // check for distribution partner (DP)
					bundle.putString("isrc", isrc); // check for installer source (ISRC)
					bundle.putString("pkg", act.getPackageName());
					// "wti" is true only without an installer source but with a partner
					bundle.putString("wti", "false");
					// Worked cases: any installer name gives "false"; installer "na" with dp "x"
					// gives "true"; all three "na" leaves "false".
					if (!isrc.equals("na")) {
						bundle.putString("wti", "false");
					}else if (!dp.equals("na") || !ap.equals("na")) {
						bundle.putString("wti", "true");
					}
					
					// Holds the ad view first and the close button second, so the button is drawn
					// over the banner.
					adLayout = new RelativeLayout(c);
					RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					relParams.leftMargin = 0;
					relParams.rightMargin = 0;
					adLayout.setBackgroundColor(Color.TRANSPARENT);
					adLayout.addView(adView, relParams);
					// borderlessButtonStyle exists only from API 11, so older devices fall back to
					// the plain button style.
					if(Build.VERSION.SDK_INT >= 11)
						adLayout.addView(new CloseViewTest(c, R.drawable.closeadbtn, android.R.attr.borderlessButtonStyle));
					else	
						adLayout.addView(new CloseViewTest(c, R.drawable.closeadbtn, android.R.attr.buttonStyle));
					
					wm = ((Activity) c).getWindowManager();
					windowParams = new WindowManager.LayoutParams();
					windowParams.y = 0;
					windowParams.x = 0;
					windowParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
					// Because the window is not focusable and not touch-modal, key input stays
					// with the activity and touches outside the banner reach the window below.
					windowParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					windowParams.format = PixelFormat.TRANSLUCENT;
					windowParams.windowAnimations = 0;
					// A failed addView is ignored; the code still hides the layout and still
					// requests an ad.
					try {
						wm.addView(adLayout, windowParams);
					}catch (Exception e) {}
					// The overlay starts GONE, and the request below loads into it while it is
					// hidden.
					adLayout.setVisibility(View.GONE);
					// Initiate a generic request to load it with an ad
					adView.loadAd(new PublisherAdRequest.Builder().addTestDevice("1901B34B31C3E8965AB30B4330A8C1DB").addTestDevice("8A26E889A0C8D1A8EE9A09B09E977C44").addTestDevice("C57C0799624363021685C865834372AE").addNetworkExtras(new AdMobExtras(bundle)).build());
				}
			});
		}
	}
	/**
	 * Returns null if the app is owned or if the UI-thread runnable has not run yet.
	 */
	public PublisherAdView getadAdView()
	{
		return this.adView;
	}

	private String getPartner(String pr, Context context) {
		try {
			ContentResolver r = context.getContentResolver();
			Uri uris = Uri.parse("content://"+pr+"/dp");
			try (Cursor c = r.query(uris, new String[] {"dp"}, null, null,null)) {
				if((c != null) && (c.moveToFirst())){
					logInfo("Partner found: " + pr);
					return c.getString(c.getColumnIndex("dp"));
				}
			}
		} catch (Exception e) {
		}
		logInfo("NO PARTNER FOUND");
		return "na";
	}
	/**
	 * Scans every installed package for an exact name match and returns its versionCode as decimal
	 * text, for example 42 becomes "42". It returns "na" when there is no match or the lookup
	 * throws.
	 */
	private String getPackageVersion(String packagename, Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> applist = pm.getInstalledPackages(0);
			for(PackageInfo pi: applist){
				if(!pi.packageName.equals(packagename)) continue;
				logInfo("Packagename found: " + packagename);
				return Integer.toString(pi.versionCode);
			}
		} catch (Exception e) {}
		return "na";	 
	}
	/**
	 * Maps a null or empty installer to "na", so callers can call equals on the result without a
	 * null check.
	 */
	public String getInstallerPackage(){
		String installerPackageName = act.getPackageManager().getInstallerPackageName(
				act.getPackageName());
		if(installerPackageName == null || installerPackageName.isEmpty()) installerPackageName = "na";
		logInfo("getInstallerPackage() : " + installerPackageName);
		return installerPackageName;
	}
	/**
	 * Queries the ownership path for rows whose package_name equals pkg and parses the first
	 * column of the first row. parseBoolean is true only for "true" in any letter case, so a
	 * missing provider, no row, any other text or an exception all give false, and ads are built.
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
		}
		catch (Exception e) {
			Log.e(TAG, "IS OWNED EXCEPTION: " + e);
		}
		return isSigned;
	}
}
