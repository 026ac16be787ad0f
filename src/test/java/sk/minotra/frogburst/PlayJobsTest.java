package sk.minotra.frogburst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Playing a level and what follows it, as a user goes through them. */
public class PlayJobsTest extends GameTest {

	/** Past logo and splash, silent, to the main menu. */
	private MainCanvas toMenu() throws Exception {
		launch();
		// Setting runCounter to three logo delays lets the logo and splash pass without waiting
		// them out in real time.
		X.game.runCounter = X.game.logoDelay * 3;
		waitMode(Defines.MODE_SOUNDS, 10000);
		// The left soft key answers the sound question silently, and the main menu must follow at
		// once.
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertEquals(Defines.MODE_MENU, X.game.mode);
		return X.game;
	}

	/** From the menu by keys through the packs, and by a tap on the grid, into level n (0-74), opened as saved progress would. */
	private MainCanvas toLevel(int n) throws Exception {
		MainCanvas g = toMenu();
		// A score of 0 marks a level open, and INT_NULL a locked one. For n = 74 this opens levels
		// 50 and 74: the pack's first level and the target.
		g.levelScore[n / 25 * 25] = g.levelScore[n] = 0;
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		// One press right for each pack of 25 before the pack is opened; n = 74 takes two.
		for (int i = 0; i < n / 25; i++) {
			key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		int w = g.sprLvlIcon.getWidth(), h = g.sprLvlIcon.getHeight();
		// Centre of icon n is at column n % 5 and row n % 25 / 5, with rows spaced by twice
		// SPACING. For n = 9 that is column 4, row 1.
		tap(g.levelsX + (w + g.SPACING) * (n % 5) + w / 2, g.levelsY + (h + 2 * g.SPACING) * (n % 25 / 5) + h / 2);
		assertEquals(Defines.MODE_GAME, g.mode);
		assertEquals(n, g.actualLevel);
		return g;
	}

	/**
	 * Taps the centre of board cell i, six cells to a row below TOP_OFFSET. For i = 14 that is
	 * column 2, row 2.
	 */
	private void tapCell(MainCanvas g, int i) {
		tap(g.sprBg.getWidth() * (i % 6) + g.sprBg.getWidth() / 2, g.TOP_OFFSET + g.sprBg.getHeight() * (i / 6) + g.sprBg.getHeight() / 2);
	}

	/** Taps button i (0 resume, 1 restart, 2 sound, 3 menu) of the pause menu. */
	private void tapPause(MainCanvas g, int i) {
		tap(g.gameMenuX + g.sprButton.getWidth() / 2, g.gameMenuY + (g.sprButton.getHeight() + g.SPACING) * i + g.sprButton.getHeight() / 2);
	}

	/** The text of the table, its wrapped lines joined again. */
	private static boolean shows(MainCanvas g, String key) {
		return String.join(" ", g.vecInstructions).contains(g.texts.getHashedString(key).replace('\n', ' '));
	}

	private MainCanvas winFirstLevel() throws Exception {
		MainCanvas g = toLevel(0);
		tapCell(g, 1);
		waitMode(Defines.MODE_WIN, 5000);
		return g;
	}

	private void turn(String orientation) {
		RuntimeEnvironment.setQualifiers(orientation);
		// setQualifiers only changes the resources; the activity learns of the turn through
		// configurationChange.
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		idle();
	}

	/** Fire on the selector grows a small frog; a tap pops a grown one, whose shots chain. */
	@Test
	public void turnsGrowPopShootAndChain() throws Exception {
		MainCanvas g = toLevel(9);	// two turns
		int[] b = {0, 1, 9, 0, 0, 0,
				2, 0, 0, 0, 0, 0,
				2, 10, 4, 0, 6, 2,
				0, 0, 0, 0, 0, 0,
				0, 0, 3, 0, 0, 0,
				0, 0, 0, 0, 2, 0};
		// Set after the level loads, so this layout replaces the level's own.
		g.board = b;
		// statusBarW stays 0 until the bar is first drawn. Its full width is the baseline that the
		// spent turn must shrink.
		until(() -> g.statusBarW > 0);
		int full = g.statusBarW;
		// One press down takes the selector from cell 0 to cell 6, a row of six lower.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(g.FROG_2, b[6]);
		assertEquals(1, g.levelTurns);
		assertFalse(g.existActiveShot());
		until(() -> g.statusBarW < full);

		tapCell(g, 14);
		waitMode(Defines.MODE_GAME_OVER, 5000);	// turns used up, the shots done
		// up: the blue frog blasts the egg next to it; left: the rock stops the shot; right: the
		// one-eyed frog shoots down only and grows the small frog there; down: grows to FROG_3
		assertArrayEquals(new int[] {0, 2, 0, 0, 0, 0,
				3, 0, 0, 0, 0, 0,
				2, 10, 0, 0, 0, 2,
				0, 0, 0, 0, 0, 0,
				0, 0, 4, 0, 0, 0,
				0, 0, 0, 0, 3, 0}, b);
		assertEquals(2, g.levelTurns);
	}

	/** On the largest screen: the cleared board wins, unlocks and scores; the right button saves and goes on. */
	@Test
	public void clearedBoardWinsSavesAndGoesOn() throws Exception {
		// Set before launch, so the game loads its 480x800 graphics from the start.
		RuntimeEnvironment.setQualifiers("w480dp-h800dp");
		MainCanvas g = winFirstLevel();
		assertEquals("/480x800", g.source);
		assertTrue(g.isClearBoard());
		assertEquals(1, g.levelScore[0]);
		assertEquals(0, g.levelScore[1]);
		// Winning alone stores nothing under "B"; the right soft key saves and opens level 1.
		assertFalse(State.canLoadGame("B"));
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertTrue(State.canLoadGame("B"));
		assertEquals(Defines.MODE_GAME, g.mode);
		assertEquals(1, g.actualLevel);
		assertEquals(0, g.levelTurns);
		assertEquals(g.FROG_4_LEFT, g.board[33]);
	}

	/** After a new start the saved store brings back the open level and the star. */
	@Test
	public void progressIsKeptAcrossStarts() throws Exception {
		winFirstLevel();
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		// Ends this run as a new start would, and the store written by the right soft key must
		// outlast it.
		tearDown();
		MainCanvas g = toMenu();
		assertEquals(1, g.levelScore[0]);
		assertEquals(0, g.levelScore[1]);
		// Level 2 stays locked, one level past the only one won here.
		assertEquals(MainCanvas.INT_NULL, g.levelScore[2]);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Defines.MODE_LVLPACK_SELECT, g.mode);
		assertEquals(1, g.levelPackStars[0]);
	}

	/** A frog left when the turns are done; restart, or the grid with the level picked. */
	@Test
	public void gameOverRestartsOrPicksTheLevel() throws Exception {
		MainCanvas g = toLevel(1);
		tapCell(g, 30);
		waitMode(Defines.MODE_GAME_OVER, 5000);
		assertEquals(g.FROG_3, g.board[9]);
		assertTrue(shows(g, "GAME_OVER"));

		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertEquals(Defines.MODE_GAME, g.mode);
		assertEquals(0, g.levelTurns);
		assertEquals(g.FROG_3, g.board[30]);

		tapCell(g, 30);
		waitMode(Defines.MODE_GAME_OVER, 5000);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertEquals(Defines.MODE_LEVEL_SELECT, g.mode);
		// The grid cursor is on level 1: column 1 % 5, row 1 / 5.
		assertEquals(1, g.lvlSelectX);
		assertEquals(0, g.lvlSelectY);
	}

	/** The pause icon or leaving the app pauses; resume, sound, restart, main menu. */
	@Test
	public void pauseMenu() throws Exception {
		MainCanvas g = toLevel(9);
		tapCell(g, 26);
		assertEquals(g.FROG_2, g.board[26]);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertEquals(Defines.MODE_GAME_MENU, g.mode);
		// The run started silent, so the sound button turns music on.
		tapPause(g, 2);
		assertTrue(g.music);
		assertEquals(g.ICON_SOUND, g.gameMenuItems[2]);
		tapPause(g, 0);
		assertEquals(Defines.MODE_GAME, g.mode);
		assertEquals(1, g.levelTurns);

		// controller.pause stands for leaving the app.
		controller.pause();
		assertEquals(Defines.MODE_GAME_MENU, g.mode);
		controller.resume();
		// Restart gives back the spent turn and the grown frog.
		tapPause(g, 1);
		assertEquals(Defines.MODE_GAME, g.mode);
		assertEquals(0, g.levelTurns);
		assertEquals(g.FROG_1, g.board[26]);

		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		tapPause(g, 3);
		assertEquals(Defines.MODE_MENU, g.mode);
	}

	/** Winning level 75 shows the closing text, then the main menu. */
	@Test
	public void lastLevelCompletesTheGame() throws Exception {
		MainCanvas g = toLevel(74);
		// A board holding only one FROG_3 in cell 0 is cleared by a single tap.
		int[] b = new int[36];
		b[0] = g.FROG_3;
		g.board = b;
		tapCell(g, 0);
		waitMode(Defines.MODE_WIN, 5000);
		assertEquals(3, g.levelScore[74]);
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertEquals(Defines.MODE_GAME_COMPLETE, g.mode);
		assertTrue(shows(g, "WIN_TXT"));
		key(KeyEvent.KEYCODE_SOFT_RIGHT);
		assertEquals(Defines.MODE_MENU, g.mode);
	}

	/** Turning the screen warns and pauses; turned back, the game goes on from the pause menu. */
	@Test
	public void landscapeWarnsAndPauses() throws Exception {
		MainCanvas g = toLevel(0);
		turn("+land");
		until(() -> g.wrongSize);
		assertEquals(Defines.MODE_GAME_MENU, g.mode);
		turn("+port");
		until(() -> !g.wrongSize);
		assertEquals(240, Defines.WIDTH);
		// Turning back leaves the game paused until resume is tapped.
		assertEquals(Defines.MODE_GAME_MENU, g.mode);
		tapPause(g, 0);
		assertEquals(Defines.MODE_GAME, g.mode);
	}
}
