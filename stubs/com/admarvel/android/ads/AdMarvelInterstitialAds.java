/*
 * Keeps one ad listener, one reward listener and a rewarded flag set by the latest request, so a
 * display reports a reward only after requestRewardInterstitial and with a reward listener set;
 * the ad listener must be set first, as requests and displays call it unchecked.
 */
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/*
 * Stand-in for AdMarvel's AdMarvelInterstitialAds (a plain stand-in for the ad SDK, no network): a
 * request reports itself, then an arrived ad through the main looper; a displayed ad reports it
 * is shown, a rewarded one its reward, and then its close, as if the user closed it at once.
 */
public class AdMarvelInterstitialAds {

	final Handler handler = new Handler(Looper.getMainLooper());
	AdMarvelInterstitialAdListener listener;
	AdMarvelRewardListener rewardListener;
	boolean rewarded;

	public AdMarvelInterstitialAds(Context context, int textBackgroundColor,
			int textBorderColor, int textFontColor, int textFontSize) {
	}

	public void setListener(AdMarvelInterstitialAdListener listener) {
		this.listener = listener;
	}

	public void setEnableClickRedirect(boolean enableClickRedirect) {
	}

	public void setRewardListener(AdMarvelRewardListener rewardListener) {
		this.rewardListener = rewardListener;
	}

	public void requestNewInterstitialAd(Context context, Map<String, Object> targetParams,
			String partnerId, String siteId) {
		rewarded = false;
		request();
	}

	public void requestRewardInterstitial(Context context, Map<String, Object> targetParams,
			String partnerId, String siteId, Map<String, String> rewardParams) {
		rewarded = true;
		request();
	}

	void request() {
		listener.onRequestInterstitialAd(this);
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.ADMARVEL,
						AdMarvelInterstitialAds.this, new AdMarvelAd());
			}
		});
	}

	public void displayInterstitial(Activity activity, AdMarvelUtils.SDKAdNetwork adNetwork,
			AdMarvelAd adMarvelAd) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onInterstitialDisplayed(AdMarvelInterstitialAds.this);
				if (rewarded && rewardListener != null)
					rewardListener.onReward(new AdMarvelReward(true));
				listener.onCloseInterstitialAd(AdMarvelInterstitialAds.this);
			}
		});
	}

	public interface AdMarvelInterstitialAdListener {

		void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity adMarvelVideoActivity,
				AdMarvelInterstitialAds adMarvelInterstitialAds);

		void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity,
				AdMarvelInterstitialAds adMarvelInterstitialAds);

		void onClickInterstitialAd(String clickUrl,
				AdMarvelInterstitialAds adMarvelInterstitialAds);

		void onCloseInterstitialAd(AdMarvelInterstitialAds adMarvelInterstitialAds);

		void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork adNetwork,
				AdMarvelInterstitialAds adMarvelInterstitialAds, int errorCode,
				AdMarvelUtils.ErrorReason errorReason);

		void onInterstitialDisplayed(AdMarvelInterstitialAds adMarvelInterstitialAds);

		void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork adNetwork,
				AdMarvelInterstitialAds adMarvelInterstitialAds, AdMarvelAd adMarvelAd);

		void onRequestInterstitialAd(AdMarvelInterstitialAds adMarvelInterstitialAds);
	}
}
