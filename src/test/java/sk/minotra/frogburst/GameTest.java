/*
 * Base for the game's Robolectric tests. It launches InlogicMidletActivity through an activity
 * controller, feeds it touches in canvas pixels and Android key presses, and waits on the game's
 * mode by polling the main looper. After each test, tearDown stops the game's thread and clears
 * the static state of the game, the MIDP layer and the floating button, so the next launch starts
 * from nothing. Tests that launch more than once call it themselves between launches. Its own
 * Runner makes the sandbox load the javax.microedition classes, which all of this depends on.
 */
package sk.minotra.frogburst;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.software.shell.fab.InGameButton;

import inlogic.android.app.InlogicMidletActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Base of the game's tests: starts the app as a user does, and leaves nothing for the next. */
@RunWith(GameTest.Runner.class)
public abstract class GameTest {

	/** Loads the MIDP layer in Robolectric's sandbox, which takes in no javax.* class by itself. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> c) throws InitializationError {
			super(c);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
			// Copies Robolectric's default configuration through its Builder, then subclasses the
			// result only to widen shouldAcquire.
			InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(m));
			return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
					b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
					b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
				@Override
				public boolean shouldAcquire(String name) {
					// Acquired classes are loaded by the sandbox's own class loader, so the MIDP
					// layer sees the same shadowed Android classes as the app.
					return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
				}
			};
		}
	}

	protected ActivityController<InlogicMidletActivity> controller;
	protected InlogicMidletActivity activity;

	/** Starts the app on a screen of these qualifiers ("w480dp-h800dp", "de"). */
	protected void launch(String qualifiers) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		launch();
	}

	/** Every sound file plays for 10 s of the main looper's clock. */
	protected void launch() {
		// MediaInfo gives each source a duration of 10000 ms and no preparation delay. It is set
		// before setup so that every player the activity creates gets it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// setup() takes the activity through create, start and resume, as a user's launch would.
		controller = Robolectric.buildActivity(InlogicMidletActivity.class).setup();
		activity = controller.get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the screen where canvas pixel (x, y) is shown; the view fills the window. */
	protected void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	protected void drag(int x, int y, int toX, int toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	protected void touch(int action, int x, int y) {
		Canvas c = Display.getDisplay(null).getCurrent();
		long now = SystemClock.uptimeMillis();
		// Aims at the centre of canvas pixel (x, y). With a 240-wide canvas on a 320-wide view, x
		// = 75 becomes 75.5·320/240 ≈ 100.7, which scales back to 75.5 and so to pixel 75 rather
		// than a neighbour.
		MotionEvent e = MotionEvent.obtain(now, now, action, (x + .5f) * activity.view.getWidth() / c.getWidth(),
				(y + .5f) * activity.view.getHeight() / c.getHeight(), 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
		// Idles so anything the touch posted has run before the test checks.
		idle();
	}

	/** Presses and releases an Android key. */
	protected void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	/** Idles the main looper until X.game.mode is mode; fails after ms milliseconds. */
	protected void waitMode(int mode, long ms) throws InterruptedException {
		// Uses a wall-clock deadline. Between polls the looper is idled and the thread sleeps 5
		// ms, so other threads can move on.
		long end = System.currentTimeMillis() + ms;
		// X.game is null until the game's canvas exists, and that counts as not yet in the mode.
		while (X.game == null || X.game.mode != mode) {
			if (System.currentTimeMillis() > end) {
				// The message names the mode reached, or "none" if the game never started.
				fail("mode " + (X.game == null ? "none" : X.game.mode) + ", not " + mode);
			}
			idle();
			Thread.sleep(5);
		}
	}

	/** Idles the main looper until c holds; fails after 5 s. */
	protected static void until(BooleanSupplier c) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!c.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle();
			Thread.sleep(5);
		}
	}

	@After
	public void tearDown() throws Exception {
		if (X.game != null) {
			// Takes the thread before clearing the field, then waits for it to end, so it is no
			// longer running when the statics below are reset.
			Thread thread = X.game.mainThread;
			X.game.mainThread = null;
			thread.join();
		}
		if (activity != null) {
			activity.finish();
		}
		// Statics outlive a test in the same JVM, so each one is reset by hand. This covers game
		// objects, canvas and ad references, key state, the displayed canvas, and the default
		// MIDlet and activity.
		X.game = null;
		X.singleton = null;
		X.soundManager = null;
		MainCanvas.canvas = null;
		MainCanvas.fab = null;
		MainCanvas.badd = null;
		MainCanvas.fullad = null;
		MainCanvas.keyDown = false;
		MainCanvas.keyStates = 0;
		MainCanvas.invalidateKeys();
		Display.getDisplay(null).setCurrent(null);
		MIDlet.DEFAULT_MIDLET = null;
		InlogicMidletActivity.DEFAULT_ACTIVITY = null;
		((List<?>) field(InlogicMidletActivity.class, "resolutions").get(null)).clear();
		// Like the resolution list emptied above, the floating button's static view and window
		// manager are private and are cleared by reflection.
		field(InGameButton.class, "actionButton").set(null, null);
		field(InGameButton.class, "wm").set(null, null);
	}

	private static Field field(Class<?> type, String name) throws Exception {
		// getDeclaredField finds only fields declared by that class, including private ones;
		// setAccessible lets tests read and write them.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
