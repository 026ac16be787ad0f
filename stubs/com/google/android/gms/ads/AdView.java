package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/*
 * Stand-in for Google Mobile Ads' AdView (a plain stand-in for the ad SDK, no network): a plain
 * grey view of the ad size. loadAd reports an arrived ad through the main looper, as the SDK's
 * callback does; a click reports the ad opened and the application left.
 */
public class AdView extends View {

	AdSize adSize;
	AdListener listener;
	public AdRequest request;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onAdOpened();
				listener.onAdLeftApplication();
			}
		});
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * Ignored here; the SDK's loadAd throws unless a unit id is set.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		this.request = request;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.onAdLoaded();
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
				resolveSize((int) (adSize.height * density), heightMeasureSpec));
	}
}
