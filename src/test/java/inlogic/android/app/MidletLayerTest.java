/*
 * Checks the MIDP layer the game runs on, through the real activity that GameTest launches. It
 * covers how the canvas size is chosen from the screen, how touches are scaled onto canvas pixels,
 * how Android keys become canvas key events, and how record stores and sound players behave. For
 * input, a Recorder canvas is made current in place of the game's canvas, so each event it
 * receives can be compared as text. Each test launches the app before it touches the layer.
 */
package inlogic.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import sk.minotra.frogburst.GameTest;

/** The MIDP layer's rules, on the running app. */
public class MidletLayerTest extends GameTest {

	/** Records the events it is given, in place of the game's canvas. */
	static class Recorder extends Canvas {
		/**
		 * Each entry is the event's name followed by its arguments, so a test can compare the
		 * whole sequence with one list.
		 */
		final List<String> events = new ArrayList<>();

		@Override
		protected void paint(Graphics g) {
		}

		@Override
		protected void keyPressed(int keyCode) {
			events.add("key " + keyCode);
		}

		@Override
		protected void keyReleased(int keyCode) {
			events.add("up " + keyCode);
		}

		@Override
		protected void pointerPressed(int x, int y) {
			events.add("press " + x + "," + y);
		}

		@Override
		protected void pointerDragged(int x, int y) {
			events.add("drag " + x + "," + y);
		}

		@Override
		protected void pointerReleased(int x, int y) {
			events.add("release " + x + "," + y);
		}
	}

	/**
	 * Launches the app and makes a fresh Recorder the current displayable, so the input that
	 * follows reaches it instead of the game's own canvas. Display is looked up with null, as
	 * everywhere in these tests.
	 */
	private Recorder record() {
		launch();
		Recorder recorder = new Recorder();
		Display.getDisplay(null).setCurrent(recorder);
		return recorder;
	}

	/**
	 * Returns the current canvas size as "WxH". Right after a launch, the current canvas is the
	 * game's own.
	 */
	private static String size() {
		Canvas canvas = Display.getDisplay(null).getCurrent();
		return canvas.getWidth() + "x" + canvas.getHeight();
	}

	/**
	 * The closest aspect ratio to the upright screen's; of equal ones, the largest that fits. In
	 * landscape the canvas reports its size turned.
	 */
	@Test
	public void picksTheResolutionForTheScreen() throws Exception {
		String[][] cases = {
			{"w320dp-h470dp-mdpi", "240x320"},
			{"w480dp-h800dp-mdpi", "480x800"},
			{"w400dp-h666dp-mdpi", "240x400"},
			{"w640dp-h360dp-xhdpi", "640x360"}};
		for (String[] c : cases) {
			launch(c[0]);
			assertEquals(c[0], c[1], size());
			// Each case launches again under new qualifiers, so the previous run is torn down
			// first. tearDown also empties the activity's resolutions list, so each launch starts
			// from an empty one.
			tearDown();
		}
	}

	@Test
	public void touchesLandOnTheCanvasPixelTheyScaleTo() {
		Recorder recorder = record();	// 240x320 shown on 320x470
		screenTouch(MotionEvent.ACTION_DOWN, 100, 100);
		screenTouch(MotionEvent.ACTION_MOVE, 319, 469);
		screenTouch(MotionEvent.ACTION_UP, 0, 0);
		// The screen is 320x470 px at mdpi and the canvas is 240x320. So (100,100) maps to
		// 100·240/320 = 75 and 100·320/470 ≈ 68.1, kept as 68. The far corner (319,469) gives
		// 239.25 and ≈319.3, which land on the last pixel, 239,319.
		assertEquals(Arrays.asList("press 75,68", "drag 239,319", "release 0,0"), recorder.events);
	}

	/**
	 * Sends one touch at raw screen pixels, not canvas pixels as GameTest.touch does, so the test
	 * sees the layer's own scaling. The event is recycled once dispatched, and the looper is not
	 * idled.
	 */
	private void screenTouch(int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void keysArriveWithTheGamesCodes() {
		Recorder recorder = record();
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		key(KeyEvent.KEYCODE_5);
		key(KeyEvent.KEYCODE_DPAD_UP);
		// key() sends a press and then a release, so each key shows up twice. The soft keys arrive
		// as -6 and -7, while digit and D-pad keys keep Android's own codes (KEYCODE_5 is 12,
		// KEYCODE_DPAD_UP is 19).
		assertEquals(Arrays.asList("key -6", "up -6", "key -7", "up -7", "key 12", "up 12", "key 19", "up 19"), recorder.events);
		// getGameAction takes the Android code: D-pad up maps to 19 and centre to 23, while a
		// digit has no game action and gives 0.
		assertEquals(19, recorder.getGameAction(KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(23, recorder.getGameAction(KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals(0, recorder.getGameAction(KeyEvent.KEYCODE_5));

		// Back is not passed to the canvas, so the count stays at 8. Instead it finishes the
		// activity, and once the activity is destroyed the process has been killed.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(8, recorder.events.size());
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		assertTrue("the process ends", ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void recordsAreKeptAndMisuseThrows() throws Exception {
		launch();
		assertThrows(() -> RecordStore.openRecordStore("T", false));
		assertThrows(() -> RecordStore.deleteRecordStore("T"));
		RecordStore store = RecordStore.openRecordStore("T", true);
		// Offset 1 and length 3 store only the bytes 1, 2, 3, which is exactly what the reopened
		// store must return.
		store.addRecord(new byte[] {9, 1, 2, 3}, 1, 3);
		store.closeRecordStore();
		// A store that is already closed cannot be closed again.
		assertThrows(store::closeRecordStore);

		store = RecordStore.openRecordStore("T", false);
		// Reopening without create proves the record outlived the close. A null filter and
		// comparator enumerate every record.
		assertEquals(1, store.enumerateRecords(null, null, false).numRecords());
		assertArrayEquals(new byte[] {1, 2, 3}, store.getRecord(store.enumerateRecords(null, null, false).nextRecordId()));
		store.closeRecordStore();
		RecordStore.deleteRecordStore("T");
		assertThrows(() -> RecordStore.openRecordStore("T", false));
	}

	/**
	 * Lets a lambda or method reference that throws the checked RecordStoreException be passed to
	 * assertThrows.
	 */
	interface Call {
		void run() throws RecordStoreException;
	}

	/**
	 * Passes only when the call throws RecordStoreException. fail() raises an AssertionError,
	 * which this catch does not take, so a call that returns normally fails the test; other
	 * exceptions propagate as well.
	 */
	private static void assertThrows(Call call) {
		try {
			call.run();
			fail();
		} catch (RecordStoreException expected) {
		}
	}

	@Test
	public void playerStates() throws Exception {
		launch();
		Player player = Manager.createPlayer("menu.mid");
		assertEquals(Player.UNREALIZED, player.getState());
		player.realize();
		assertEquals(Player.REALIZED, player.getState());
		player.prefetch();
		assertEquals(Player.PREFETCHED, player.getState());
		player.start();
		assertEquals(Player.STARTED, player.getState());
		player.stop();
		assertEquals(Player.PREFETCHED, player.getState());

		player.start();
		// launch() gives every sound a length of 10 s, so 11 s of looper time carries the player
		// past the end of menu.mid.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("the end goes back", Player.PREFETCHED, player.getState());
		// A loop count of -1 keeps the player looping, so the same 11 s leaves it still started.
		player.setLoopCount(-1);
		player.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("a loop goes on", Player.STARTED, player.getState());
		player.close();
		assertEquals(Player.CLOSED, player.getState());

		try {
			// Creating or realizing a player for a missing file must throw IOException.
			Manager.createPlayer("none.mid").realize();
			fail();
		} catch (java.io.IOException expected) {
		}
	}
}
