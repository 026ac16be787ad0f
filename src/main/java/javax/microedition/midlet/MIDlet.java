package javax.microedition.midlet;

import inlogic.android.app.InlogicMidletActivity;

/**
 * The application, created once per process by InlogicMidletActivity, which drives its life
 * cycle: startApp on resume, pauseApp on pause, destroyApp when the user leaves with BACK.
 */
public abstract class MIDlet {

	/** The running MIDlet, set as soon as it is constructed. */
	public static MIDlet DEFAULT_MIDLET;

	protected MIDlet() {
		// Set before the subclass constructor body runs. The activity relies on it right after
		// newInstance.
		DEFAULT_MIDLET = this;
	}

	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);

	/**
	 * "locale" is the device's two-letter language code; any other key is read from the meta-data
	 * of the manifest's application, null when it is not there.
	 */
	public String getAppProperty(String key) {
		InlogicMidletActivity activity = InlogicMidletActivity.DEFAULT_ACTIVITY;
		if (key.equals("locale")) {
			// The language code, e.g. "en".
			return activity.getResources().getConfiguration().locale.getLanguage();
		}
		return activity.metaData.getString(key);
	}

	/** Finishes the activity, which ends the process; destroyApp is not called again. */
	public final void notifyDestroyed() {
		// finish leads to onDestroy with isFinishing true, which kills the process.
		InlogicMidletActivity.DEFAULT_ACTIVITY.finish();
	}
}
