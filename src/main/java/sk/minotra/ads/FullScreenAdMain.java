/*
 * Shared state for full-screen ads: host activity, last close time, log tag, optional close
 * callback and a shown flag, with AdMob listener callbacks inherited.
 */
package sk.minotra.ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

public abstract class FullScreenAdMain extends AdListener {

	Activity act;
	public long closeAdTimeMillis = 0;
	String TAG = "FULLSCREEN";
	OnFullscrenCloseListener onCloseListener = null;
	public boolean adWasCreated = false;
	
	public void setOnCloseListener(OnFullscrenCloseListener l) {
		onCloseListener = l;
	}
	
	void logInfo(String message) {
		Log.i(TAG, message);
	}
}
