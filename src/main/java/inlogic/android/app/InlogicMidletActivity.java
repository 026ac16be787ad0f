package inlogic.android.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Vector;

import javax.microedition.lcdui.CanvasView;
import javax.microedition.midlet.MIDlet;

/**
 * Runs the MIDlet named by the manifest's "MIDlet" meta-data: creates it once per process, picks
 * the resolution of its canvas and shows it. Finishing the activity ends the process, so the next
 * start begins afresh.
 */
public class InlogicMidletActivity extends Activity {

	/** The running activity. */
	public static InlogicMidletActivity DEFAULT_ACTIVITY;

	/**
	 * With none registered, best stays null in onCreate and creation fails at best[0], so the game
	 * must register at least one before the activity is created.
	 */
	private static final Vector<int[]> resolutions = new Vector<>();

	/** The meta-data of the manifest's application. */
	public Bundle metaData;
	/** Shows the current canvas; the content is a RelativeLayout with id 790615 holding it. */
	public CanvasView view;

	public static void addSupportedResolution(int width, int height) {
		resolutions.add(new int[] {width, height});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DEFAULT_ACTIVITY = this;
		try {
			metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
			// Only the first creation in a process constructs the MIDlet, whose constructor sets
			// DEFAULT_MIDLET. An activity re-created after a turn keeps the running MIDlet.
			if (MIDlet.DEFAULT_MIDLET == null) {
				Class.forName(metaData.getString("MIDlet")).getConstructor().newInstance();
			}
		} catch (Exception e) {
			// A missing "MIDlet" entry, class or no-argument constructor aborts creation.
			throw new RuntimeException(e);
		}
		// The registered resolution of the closest aspect ratio to the screen's, taken upright;
		// of equal ones, the largest that fits the screen.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// The screen is taken upright. For example, 1920x1080 becomes 1080x1920, ratio 0.5625; a
		// registered 240x320 (0.75) then lies 0.1875 away.
		int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		int screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
		int[] best = null;
		float bestDistance = 0;
		for (int[] r : resolutions) {
			float distance = Math.abs((float) r[0] / r[1] - (float) screenWidth / screenHeight);
			boolean fits = r[0] <= screenWidth && r[1] <= screenHeight;
			// On equal distance, a fitting resolution replaces a best that does not fit, or a
			// fitting one that is narrower.
			if (best == null || distance < bestDistance
					|| distance == bestDistance && fits && (best[0] > screenWidth || best[1] > screenHeight || r[0] > best[0])) {
				best = r;
				bestDistance = distance;
			}
		}
		view = new CanvasView(this, best[0], best[1]);
		RelativeLayout layout = new RelativeLayout(this);
		layout.setId(790615);
		layout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);
		// Focus lets key events reach CanvasView.dispatchKeyEvent.
		view.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, the first included, so startApp must tolerate repeated calls.
		MIDlet.DEFAULT_MIDLET.startApp();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MIDlet.DEFAULT_MIDLET.pauseApp();
	}

	/** BACK destroys the MIDlet, then finishes as usual. */
	@Override
	public void onBackPressed() {
		MIDlet.DEFAULT_MIDLET.destroyApp(true);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing()) {
			// Ending the process clears the statics (DEFAULT_MIDLET, the resolutions), so a new
			// start constructs everything again.
			Process.killProcess(Process.myPid());
		}
	}
}
