package com.admarvel.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

/*
 * Stand-in for AdMarvel's AdMarvelView (a plain stand-in for the ad SDK, no network): a plain grey
 * 320x50 dp view. requestNewAd reports the request, then an arrived ad through the main looper; a
 * click reports a click on the ad.
 */
public class AdMarvelView extends View {

	AdMarvelViewListener listener;

	public AdMarvelView(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClickAd(AdMarvelView.this, "");
			}
		});
	}

	public void setEnableClickRedirect(boolean enableClickRedirect) {
	}

	public void setDisableAnimation(boolean disableAnimation) {
	}

	public void setEnableAutoScaling(boolean enableAutoScaling) {
	}

	public void setListener(AdMarvelViewListener listener) {
		this.listener = listener;
	}

	public void requestNewAd(Map<String, Object> targetParams, String partnerId, String siteId) {
		listener.onRequestAd(this);
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.onReceiveAd(AdMarvelView.this);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (320 * density), widthMeasureSpec),
				resolveSize((int) (50 * density), heightMeasureSpec));
	}

	public interface AdMarvelViewListener {

		void onClickAd(AdMarvelView adMarvelView, String clickUrl);

		void onClose(AdMarvelView adMarvelView);

		void onExpand(AdMarvelView adMarvelView);

		void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode,
				AdMarvelUtils.ErrorReason errorReason);

		void onReceiveAd(AdMarvelView adMarvelView);

		void onRequestAd(AdMarvelView adMarvelView);
	}
}
