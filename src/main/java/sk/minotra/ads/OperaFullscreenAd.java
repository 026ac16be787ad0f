/*
 * Wraps one AdMarvel interstitial, either plain or rewarded, for an Activity. loadAd requests an
 * ad on the UI thread, and onReceiveInterstitialAd stores the returned network and ad and sets
 * adWasCreated. The show methods then either display that stored ad or show a "still loading"
 * dialog and request again. Closing an ad stamps closeAdTimeMillis, drops the interstitial,
 * finishes the launched ad activity and preloads the next ad. The show methods differ only in how
 * they apply the 120-second gap counted from the last close or from construction.
 */
package sk.minotra.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.RelativeLayout;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelReward;
import com.admarvel.android.ads.AdMarvelRewardListener;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelVideoActivity;

import java.util.HashMap;
import java.util.Map;

public class OperaFullscreenAd extends FullScreenAdMain implements AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {

    /**
     * Run from the reward listener built in setRewardListenerNew, only when AdMarvel reports the
     * reward as successful.
     */
    public interface DoThisOnRewardListener {
        void doThisOnReward();
    }

    RelativeLayout adLayout;
    RelativeLayout rootLayout;

    /**
     * siteId and partnerId are passed unchanged to every ad request made in loadAd.
     */
    private String siteId = "";
    private String partnerId = "YOUR_PARTNER_ID";

    private AdMarvelAd adMarvelAd;
    private AdMarvelUtils.SDKAdNetwork sdkAdNetwork;
    /**
     * Created lazily by setRewardListener or loadAd, and set back to null on close so the next
     * load builds a new instance.
     */
    private AdMarvelInterstitialAds interstitial = null;
    AdMarvelRewardListener rewardListener = null;
    boolean isRewardedAd = false;
    /**
     * Both maps stay empty in this class and are passed as they are to the request calls.
     */
    Map<String, Object> targetParams = new HashMap<>();
    Map<String, String> rewardParams = new HashMap<>();
    /**
     * Set true by the first display through show or showAlwaysAfterTime, and never reset here, so
     * afterwards showAlwaysAfterTime skips the time check for good.
     */
    boolean ignoreTime = false;


    DoThisOnRewardListener doThisOnRewardListener;

    public void setDoThisOnRewardListener(DoThisOnRewardListener doThisOnRewardListener){
        logInfo("SetDoThisOnRewardListener OK");
        this.doThisOnRewardListener = doThisOnRewardListener;
    }

    /**
     * The interstitial is only built when none exists. With an existing one, only the field
     * changes, and the new listener is attached when loadAd next requests a rewarded ad.
     */
    public void setRewardListener(AdMarvelRewardListener rewardListener){
        logInfo("SetRewardListener...");
        this.rewardListener = rewardListener;
        if(interstitial == null) {
            logInfo("SetRewardListener OK");
            interstitial = new AdMarvelInterstitialAds(act, 0, 7499117, 0x0000ff00, 0);
            interstitial.setListener(this);
            interstitial.setEnableClickRedirect(true);
            interstitial.setRewardListener(this.rewardListener);
        }
    }

    /**
     * Keeps any listener already set. doThisOnRewardListener is read inside onReward, so it may be
     * set before or after this call.
     */
    public void setRewardListenerNew(){

        if(this.rewardListener == null) {
            this.rewardListener = new AdMarvelRewardListener() {
                @Override
                public void onReward(AdMarvelReward adMarvelReward) {
                    logInfo("REWARD CALLBACK");
                    if(doThisOnRewardListener == null){
                        logInfo("REWARD ACTION LISTENER NOT CREATED!!");
                    }else{
                        logInfo("doThisOnRewardListener OK");
                        if (adMarvelReward.isSuccess()) {
                            doThisOnRewardListener.doThisOnReward();
                        } else {
                            logInfo("Reward NOT SUCCESS");
                        }
                    }
                }
            };
        }
        setRewardListener(this.rewardListener);
    }

    /**
     * True from the moment an ad is displayed until onCloseInterstitialAd runs.
     */
    public boolean isOpened = false;

    /**
     * Starting closeAdTimeMillis at construction means show does nothing during the first 120
     * seconds, for example when called 60 seconds after creation.
     */
    public OperaFullscreenAd(Context act, String siteId) {
        super();
        this.act = (Activity) act;
        this.siteId = siteId;
        isRewardedAd = false;
        TAG = "OPERAFULLSCREEN";
        closeAdTimeMillis = System.currentTimeMillis();
    }

    /**
     * TAG is changed only for rewarded ads, so a classic ad built here keeps whatever TAG the base
     * class holds.
     */
    public OperaFullscreenAd(Context act, String siteId, boolean rewardedAd){
        this.act = (Activity) act;
        this.siteId = siteId;

        isRewardedAd = rewardedAd;
        if(isRewardedAd) {

            TAG = "OPERAREWARDFULLSCREEN";
        }
        closeAdTimeMillis = System.currentTimeMillis();

    }

    public void show(){

        // Integer division truncates, so a gap of 120,999 ms gives 120, which fails the test
        // below, while 125,500 ms gives 125 and passes.
        long secFromLastAd = (System.currentTimeMillis() - closeAdTimeMillis) / 1000;

        logInfo("Time from last ad: " + secFromLastAd);
        // Inside the gap, nothing happens at all: no dialog is shown and no request is made.
        if(secFromLastAd > 120) {
            if (!adWasCreated) {
                logInfo("Ad not recieved yet!");
                showNoAdAvailableNow();
                requestNewAd();
            } else {
                isOpened = true;
                ignoreTime = true;
                displayInterstitialAd();
            }
        }
    }

    public void showAlwaysAfterTime(){

        long secFromLastAd = (System.currentTimeMillis() - closeAdTimeMillis) / 1000;

        logInfo("Time from last ad: " + secFromLastAd);
        // Once ignoreTime is true, this behaves like showAlways, apart from setting ignoreTime
        // again.
        if((secFromLastAd > 120) || ignoreTime ) {
            if (!adWasCreated) {
                logInfo("Ad not recieved yet!");
                showNoAdAvailableNow();
                requestNewAd();
            } else {
                isOpened = true;
                ignoreTime = true;
                displayInterstitialAd();
            }
        }
    }

    /**
     * Ignores the time gap and ignoreTime completely, and leaves ignoreTime unchanged.
     */
    public void showAlways(){

        if (!adWasCreated) {
            logInfo("Ad not recieved yet!");
            showNoAdAvailableNow();
            requestNewAd();
        } else {
            isOpened = true;
            displayInterstitialAd();
        }
    }



    /**
     * The three show methods call this only when adWasCreated is true, so they never reach the
     * loadAd branch; display uses the network and ad saved by onReceiveInterstitialAd.
     */
    private void displayInterstitialAd() {

        if (!adWasCreated) {
            loadAd();
        }
        // Closes a "still loading" dialog left over from an earlier show attempt before the ad
        // covers the screen.
        if(currentDialog != null) currentDialog.dismiss();
        logInfo("Display ad!" + isRewardedAd);

        act.runOnUiThread(new Runnable() {
            public void run() {
                act.runOnUiThread(new Runnable() {
                    public void run() {
                        interstitial.displayInterstitial(act, sdkAdNetwork, adMarvelAd);
                    }
                });
            }
        });
    }



    public void showNoAdAvailableNow(){
        showAlertDialog("Sorry!", "Video is still loading. Please try again later.");
    }

    Dialog currentDialog;
    /**
     * Only rewarded ads get a dialog, so for classic ads a "no ad yet" show is silent.
     * currentDialog keeps the last dialog so displayInterstitialAd can dismiss it.
     */
    public void showAlertDialog(final String title, final String message){
        if(isRewardedAd) {
            act.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder adb = new AlertDialog.Builder(act);
                    adb.setTitle(title);
                    adb.setMessage(message);
                    adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    currentDialog = adb.create();
                    currentDialog.show();
                }
            });
        }
    }

    public void setActivity(Activity act) {
        this.act = act;
    }

    public void requestNewAd() {

        loadAd();
    }

    /**
     * Runs on the UI thread and re-attaches the listener and click redirect each time, because the
     * interstitial may be new after a close. The result comes back through onReceiveInterstitialAd
     * or onFailedToReceiveInterstitialAd.
     */
    private void loadAd() {

        act.runOnUiThread(new Runnable() {
            public void run() {
                if (interstitial == null) {
                    interstitial = new AdMarvelInterstitialAds(act, 0, 7499117, 0x0000ff00, 0);
                }
                interstitial.setListener(OperaFullscreenAd.this);
                interstitial.setEnableClickRedirect(true);
                if (isRewardedAd) {
                    logInfo("REQUEST NEW REWARDED AD");
                    interstitial.setRewardListener(rewardListener);
                    interstitial.requestRewardInterstitial(act, targetParams, partnerId, siteId, rewardParams);
                } else {
                    logInfo("REQUEST NEW CLASSIC AD");
                    interstitial.requestNewInterstitialAd(act, targetParams, partnerId, siteId);
                }
            }
        });
    }

    @Override
    public void onCloseInterstitialAd(final AdMarvelInterstitialAds adMarvelInterstitialAds) {

        isOpened = false;
        logInfo("CLOSED (REWARDED: "+isRewardedAd+")");

        closeAdTimeMillis = System.currentTimeMillis();
        adWasCreated = false;
        interstitial = null;
        if(adMarvelActivity != null){ adMarvelActivity.finish(); adMarvelActivity = null; }else if(adMarvelVideoActivity != null){ adMarvelVideoActivity.finish(); adMarvelVideoActivity = null; }

        // Preloads the next ad so a later show can display it at once.
        loadAd();
    }

    /**
     * Set by the launch callbacks, finished and cleared on close. Only one of the two is finished
     * per close, the plain activity taking precedence.
     */
    private AdMarvelActivity adMarvelActivity = null;
    private AdMarvelVideoActivity adMarvelVideoActivity = null;

    @Override
    public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity adMarvelVideoActivity, AdMarvelInterstitialAds adMarvelInterstitialAds) {
        Log.e("admarvel", "onAdmarvelVideoActivityLaunched");
        this.adMarvelVideoActivity = adMarvelVideoActivity;
        //AdMarvel Video activity launched
    }

    @Override
    public void onAdmarvelActivityLaunched(AdMarvelActivity adMarvelActivity, AdMarvelInterstitialAds adMarvelInterstitialAds) {
        Log.e("admarvel", "onAdmarvelActivityLaunched");
        this.adMarvelActivity = adMarvelActivity;
        //AdMarvel activity launched
    }

    @Override
    public void onClickInterstitialAd(final String value, final AdMarvelInterstitialAds adMarvelInterstitialAds) {
        //CLICK ON AD

        logInfo("FULL AD CLICKED (REWARDED: "+isRewardedAd+")");

    }

    @Override
    public void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork adNetwork, final AdMarvelInterstitialAds adMarvelInterstitialAds, final int adErrorCode, final AdMarvelUtils.ErrorReason reason) {

        logInfo("FAILED TO RECIEVE AD (REWARDED: "+isRewardedAd+") "+reason.toString());


    }

    @Override
    public void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork adNetwork, AdMarvelInterstitialAds adMarvelInterstitialAds, AdMarvelAd adMarvelAd) {

        logInfo("FULL AD RECEIVED (REWARDED: "+isRewardedAd+")");
        sdkAdNetwork=adNetwork;
        this.adMarvelAd = adMarvelAd;
        adWasCreated = true;
    }

    @Override
    public void onRequestInterstitialAd(AdMarvelInterstitialAds adMarvelInterstitialAds) {

        logInfo("FULL AD REQUESTED (REWARDED: "+isRewardedAd+")");

    }

    @Override
    public void onInterstitialDisplayed(AdMarvelInterstitialAds adMarvelInterstitialAds) {
        logInfo("VIDEO IS PLAYING... (REWARDED: "+isRewardedAd+")");
    }
}
