/*
 * Launches the game's activity under Robolectric and plays the steps from a system property, one
 * at a time. The controller and the landscape flag are shared by every step. After each step the
 * main looper is idled, and the run ends as soon as the activity is finishing. Touches and
 * screenshots do not go straight to the game's view: windows() collects the visible windows from
 * bottom to top and frame() places each on the screen, so a touch reaches the topmost window under
 * it and a shot stacks the windows as a device would.
 */
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import inlogic.android.app.InlogicMidletActivity;

import sk.minotra.frogburst.GameTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Robolectric is the Android host. Launches the game's activity and plays a user's
 * input, given as -Dsteps="wait MS; tap X Y; drag X1 Y1 X2 Y2; key CODE; turn; back; shot NAME"
 * (screen pixels, Android key codes); -Dqualifiers picks the screen. Run with
 * mvn -q test -Dtest=Play -Dsteps="...".
 */
@RunWith(GameTest.Runner.class)
public class Play {

	/**
	 * Drives the activity's life cycle; every step reaches the activity through it.
	 */
	ActivityController<InlogicMidletActivity> controller;
	/**
	 * Starts from the screen's shape after setup; each turn step flips it and picks the qualifier
	 * from it.
	 */
	boolean landscape;

	@Test
	public void play() throws Exception {
		// Sends Android's log output to the console, next to the printed steps.
		ShadowLog.stream = System.out;
		// Set before the activity is built, so the activity picks its canvas resolution from this
		// screen.
		String qualifiers = System.getProperty("qualifiers", "");
		if (!qualifiers.isEmpty()) {
			RuntimeEnvironment.setQualifiers(qualifiers);
		}
		// The game's four music files (menu, game, win, lost) play for 10 s each.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// setup takes the activity through create and resume, so onResume has already called the
		// MIDlet's startApp.
		controller = Robolectric.buildActivity(InlogicMidletActivity.class).setup();
		landscape = controller.get().getResources().getDisplayMetrics().widthPixels > controller.get().getResources().getDisplayMetrics().heightPixels;
		// Steps are split at ';' or at line ends. An empty property gives one empty step, which
		// the "" case skips.
		for (String step : System.getProperty("steps", "").split("[;\n]")) {
			String[] w = step.trim().split("\\s+");
			System.out.println("step: " + step.trim());
			switch (w[0]) {
			case "wait":
				// Sleeps in real time and advances the main looper in 10 ms slices, so work on
				// other threads and posted main-thread work move on together; "wait 500" makes
				// about 50 slices.
				long end = System.currentTimeMillis() + Long.parseLong(w[1]);
				while (System.currentTimeMillis() < end) {
					Thread.sleep(10);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				}
				break;
			case "tap":
				// A tap is a down and an up at the same point.
				touch(MotionEvent.ACTION_DOWN, i(w[1]), i(w[2]));
				touch(MotionEvent.ACTION_UP, i(w[1]), i(w[2]));
				break;
			case "drag":
				touch(MotionEvent.ACTION_DOWN, i(w[1]), i(w[2]));
				// Ten moves, the k-th at k tenths of the way, with integer division: from 0 0 to
				// 100 50, k = 3 gives 30 15.
				for (int k = 1; k <= 10; k++) {
					touch(MotionEvent.ACTION_MOVE, i(w[1]) + (i(w[3]) - i(w[1])) * k / 10, i(w[2]) + (i(w[4]) - i(w[2])) * k / 10);
				}
				touch(MotionEvent.ACTION_UP, i(w[3]), i(w[4]));
				break;
			case "key":
				// Sent through the activity, which hands it to the focused CanvasView; down and up
				// are dispatched one after the other.
				controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, i(w[1])));
				controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, i(w[1])));
				break;
			case "turn":
				landscape = !landscape;
				// "+land" or "+port" changes only the orientation and keeps the other qualifiers;
				// the controller is then given the new configuration.
				RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
				controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
				break;
			case "back":
				// BACK goes through the activity, whose onBackPressed destroys the MIDlet and then
				// finishes the activity.
				controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				break;
			case "shot":
				shot(w[1]);
				break;
			case "":
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + step);
			}
			// Runs the main-thread work the step posted, such as invalidates, before the finish
			// check.
			shadowOf(Looper.getMainLooper()).idle();
			// A finish from BACK or from notifyDestroyed ends the run: the rest of the life cycle
			// is driven and any remaining steps are skipped.
			if (controller.get().isFinishing()) {
				System.out.println("the app has finished");
				controller.pause().stop().destroy();
				return;
			}
		}
	}

	/**
	 * A step argument that is not a number throws NumberFormatException and fails the run.
	 */
	static int i(String s) {
		return Integer.parseInt(s);
	}

	/** Where each window stands on the screen, from its gravity, size and offsets. */
	static Rect frame(View v, int screenW, int screenH) {
		Rect r = new Rect();
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) v.getLayoutParams();
		// A window that matches its parent covers the whole screen. Any other window is placed by
		// its gravity, its drawn size and its x, y offsets: TOP|LEFT with y 40 and a 100 x 100
		// view gives the rect 0, 40, 100, 140.
		if (p.width == WindowManager.LayoutParams.MATCH_PARENT && p.height == WindowManager.LayoutParams.MATCH_PARENT) {
			r.set(0, 0, screenW, screenH);
		} else {
			Gravity.apply(p.gravity, v.getWidth(), v.getHeight(), new Rect(0, 0, screenW, screenH), p.x, p.y, r);
		}
		return r;
	}

	List<View> windows() {
		List<View> views = new ArrayList<View>();
		for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
			// Only visible windows that have been laid out count, so a hidden window neither takes
			// touches nor shows in a shot.
			if (v.getVisibility() == View.VISIBLE && v.getWidth() > 0) {
				views.add(v);
			}
		}
		// The activity's own window lies under the app's other windows, as on a device.
		views.sort((a, b) -> ((WindowManager.LayoutParams) a.getLayoutParams()).type - ((WindowManager.LayoutParams) b.getLayoutParams()).type);
		return views;
	}

	/** A touch goes to the topmost window under it, as on a device. */
	void touch(int action, int x, int y) {
		int screenW = controller.get().getResources().getDisplayMetrics().widthPixels;
		int screenH = controller.get().getResources().getDisplayMetrics().heightPixels;
		List<View> views = windows();
		// Checks the top window first. The bottom window, k = 0, takes a touch that no window
		// contains; with no windows the touch is dropped.
		for (int k = views.size() - 1; k >= 0; k--) {
			Rect r = frame(views.get(k), screenW, screenH);
			if (r.contains(x, y) || k == 0) {
				long now = SystemClock.uptimeMillis();
				// Coordinates are made relative to the window's frame, as the window's own view
				// expects them.
				MotionEvent e = MotionEvent.obtain(now, now, action, x - r.left, y - r.top, 0);
				views.get(k).dispatchTouchEvent(e);
				e.recycle();
				return;
			}
		}
	}

	void shot(String name) throws Exception {
		int screenW = controller.get().getResources().getDisplayMetrics().widthPixels;
		int screenH = controller.get().getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(screenW, screenH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Black shows wherever no window covers the screen; windows are drawn bottom first, so
		// later ones cover earlier ones.
		canvas.drawColor(Color.BLACK);
		for (View v : windows()) {
			Rect r = frame(v, screenW, screenH);
			canvas.save();
			canvas.translate(r.left, r.top);
			v.draw(canvas);
			canvas.restore();
		}
		// Written under target/play, with the folder made if missing; a shot of the same name
		// replaces the file.
		File file = new File("target/play/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file.getAbsolutePath());
	}
}
