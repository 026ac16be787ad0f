/*
 * Walks through the game as a player would, from logo and splash through the sound prompt to the
 * main menu, instructions, about screen, level pack slider and level grid. It also checks the
 * app's exit and its texts in two languages. Navigation goes through GameTest's tap, drag and key
 * helpers. tapMenu and tapLeftButton compute where a cell or the bottom-left button is drawn from
 * the game's own layout fields, so they follow the layout rather than fixed points. Private sound
 * state is read by reflection, and waits are keyed on the game's mode.
 */
package sk.minotra.frogburst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.software.shell.fab.InGameButton;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The game's screens up to the level grid, and its languages, as a user goes through them. */
public class MenuJobsTest extends GameTest {

	/** Past logo and splash to the sound prompt. */
	void toPrompt() throws Exception {
		launch();
		// The logo and splash come first, hence the long 20 s allowance.
		waitMode(1, 20000);
	}

	void toMenu() throws Exception {
		toPrompt();
		// Answering the prompt with the left soft key leaves music off, as
		// silentStartKeepsMusicOff checks.
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		waitMode(3, 5000);
	}

	/** Taps the centre of the main menu's cell, where it is drawn. */
	void tapMenu(int cell) {
		MainCanvas g = X.game;
		// Columns are one button width plus SPACING apart, and rows one button height plus SPACING
		// apart. The centre offset size / 2 is applied to both axes.
		int size = g.sprButton.getWidth() + g.SPACING;
		// When the banner is visible the menu is drawn deltaY lower, so the tap moves down with
		// it.
		int shift = MainCanvas.badd.isVisible() ? MainCanvas.deltaY : 0;
		// The menu has three columns. Cell 4, for example, is column 4 % 3 = 1 and row 4 / 3 = 1.
		tap(g.menuX + size * (cell % 3) + size / 2, g.menuY + (g.sprButton.getHeight() + g.SPACING) * (cell / 3) + size / 2 + shift);
	}

	void tapLeftButton() {
		// Taps 5 pixels inside the corner that SPACING leaves at the bottom left of the screen.
		tap(X.game.SPACING + 5, Defines.HEIGHT - X.game.SPACING - 5);
	}

	static Player menuPlayer() throws Exception {
		// iPlayerList is private; its entry at SND_MENU is the player for the menu music.
		Field list = SoundManager.class.getDeclaredField("iPlayerList");
		list.setAccessible(true);
		return ((Player[]) list.get(X.soundManager))[X.SND_MENU];
	}

	static String text() {
		return String.join("\n", X.game.vecInstructions);
	}

	@Test
	public void launchShowsLogoSplashWithBannerThenTheSoundPrompt() throws Exception {
		launch();
		// The logo is already showing when the launch returns.
		assertEquals(Defines.MODE_LOGO, X.game.mode);
		waitMode(Defines.MODE_SPLASH, 10000);
		waitMode(Defines.MODE_SOUNDS, 10000);
		assertTrue(MainCanvas.badd.isVisible());
		// The default screen gives the 240x320 resolution, whose images load from /240x320.
		assertEquals(240, Defines.WIDTH);
		assertEquals(320, Defines.HEIGHT);
		assertEquals("/240x320", X.game.source);
		assertEquals(1076, X.game.imgMenuFont.getWidth());
		assertNotNull(X.game.sprButton);
	}

	@Test
	public void soundPromptMenuIconAndLeavingTheApp() throws Exception {
		toPrompt();
		// A tap near the bottom-right corner answers the prompt with sound on.
		tap(Defines.WIDTH - 10, Defines.HEIGHT - 10);
		waitMode(Defines.MODE_MENU, 5000);
		assertTrue(X.game.music);
		assertEquals(Player.STARTED, menuPlayer().getState());

		tapMenu(X.game.MI_SOUND);
		assertFalse(X.game.music);
		// Index 3 of menuItems holds the icon that switches to ICON_NOSOUND.
		assertEquals(X.game.ICON_NOSOUND, X.game.menuItems[3]);
		assertNotEquals(Player.STARTED, menuPlayer().getState());

		tapMenu(X.game.MI_SOUND);
		assertEquals(Player.STARTED, menuPlayer().getState());
		controller.pause();
		// Pausing the activity stops the music, and resuming starts it again.
		assertNotEquals(Player.STARTED, menuPlayer().getState());
		controller.resume();
		Player menu = menuPlayer();
		assertEquals(Player.STARTED, menu.getState());
		// Release closes the players, so the one fetched after resume goes to CLOSED.
		X.soundManager.Release();
		assertEquals(Player.CLOSED, menu.getState());
	}

	@Test
	public void silentStartKeepsMusicOff() throws Exception {
		toMenu();
		assertFalse(X.game.music);
		assertNotEquals(Player.STARTED, menuPlayer().getState());
	}

	@Test
	public void menuByKeysAndTouchBannerCloseAndFacebookButton() throws Exception {
		toMenu();
		assertEquals(X.game.MI_PLAY, X.game.menuSelected);
		// From MI_PLAY, left reaches MI_SOUND and down reaches MI_QUIT; up, right and up again
		// reach MI_INFO.
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(X.game.MI_SOUND, X.game.menuSelected);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(X.game.MI_QUIT, X.game.menuSelected);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(X.game.MI_INFO, X.game.menuSelected);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(Defines.MODE_INSTRUCTIONS, X.game.mode);
		tapLeftButton();
		assertEquals(Defines.MODE_MENU, X.game.mode);

		assertTrue(MainCanvas.badd.isVisible());
		// Clicking the banner closes it. The close is settled only after an idle, 200 ms of real
		// time and another idle.
		MainCanvas.badd.getAdView().performClick();
		idle();
		Thread.sleep(200);
		idle();
		assertFalse(MainCanvas.badd.isVisible());

		Field button = InGameButton.class.getDeclaredField("actionButton");
		button.setAccessible(true);
		View fab = (View) button.get(null);
		// The floating button's private static view is read by reflection, and a click on it
		// starts the Facebook intent.
		assertTrue(MainCanvas.fab.isVisible);
		assertEquals(View.VISIBLE, fab.getVisibility());
		fab.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue(intent.getDataString().contains("facebook"));
	}

	/** Index of the first line of the table with words in it, or with last, of the last one. */
	static int wordLine(boolean last) {
		// Stays -1 when no line contains a letter.
		int found = -1;
		for (int i = 0; i < X.game.vecInstructions.size(); i++) {
			// Lines with only digits, punctuation or spaces are skipped. With last, later matches
			// overwrite found; otherwise only the first match is kept.
			if (((String) X.game.vecInstructions.get(i)).chars().anyMatch(Character::isLetter) && (last || found < 0)) {
				found = i;
			}
		}
		return found;
	}

	/** Whether line i, where paintInstructions draws it, lies inside the table's clip. */
	static boolean inClip(int i) {
		MainCanvas g = X.game;
		// top is where the clip starts. Line i is drawn SPACING below the table's top, shifted by
		// the scroll offset tableMove.
		int h = MainCanvas.fontSN.getHeight(), top = g.instTableY + g.INST_OFF;
		int y = g.instTableY + g.SPACING + g.tableMove + i * h;
		// A line counts only if it fits whole between top and top + instClipH.
		return y >= top && y + h <= top + g.instClipH;
	}

	@Test
	public void instructionsScrollByDragAndKeysToTheLastLineThenBack() throws Exception {
		toMenu();
		tapMenu(X.game.MI_INFO);
		assertEquals(Defines.MODE_INSTRUCTIONS, X.game.mode);
		assertTrue(X.game.vecInstructions.get(wordLine(false)).toString().contains("HOW TO PLAY"));
		assertTrue(inClip(wordLine(false)));
		// The text is taller than its clip, so there is something to scroll.
		assertTrue(X.game.instTextH > X.game.instClipH);
		// Dragging up by 50 pixels scrolls the text up, which makes tableMove negative.
		drag(100, 200, 100, 150);
		int dragged = X.game.tableMove;
		assertTrue(dragged < 0);
		// The key is held for 300 ms of real time, and the scroll goes further while it is down.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		Thread.sleep(300);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(X.game.tableMove < dragged);
		// A drag far past the top asks for more than the text allows. The offset settles at
		// instClipH - instTextH, possibly over several frames, hence until.
		drag(100, 200, 100, -5000);
		until(() -> X.game.tableMove == X.game.instClipH - X.game.instTextH);
		assertEquals(X.game.instClipH - X.game.instTextH, X.game.tableMove);
		assertTrue(X.game.vecInstructions.get(wordLine(true)).toString().contains("Thank you for playing!"));
		assertTrue(inClip(wordLine(true)));
		key(KeyEvent.KEYCODE_SOFT_LEFT);
		assertEquals(Defines.MODE_MENU, X.game.mode);
	}

	@Test
	public void aboutShowsNameVersionAndVendor() throws Exception {
		toMenu();
		// The MI_SCORE cell opens the about screen.
		tapMenu(X.game.MI_SCORE);
		assertEquals(Defines.MODE_ABOUT, X.game.mode);
		assertTrue(text().contains("FROGS, V1.0.0"));
		assertTrue(text().contains("SAMPLE STUDIO"));
		tapLeftButton();
		assertEquals(Defines.MODE_MENU, X.game.mode);
	}

	@Test
	public void quitEndsTheApp() throws Exception {
		toMenu();
		tapMenu(X.game.MI_QUIT);
		assertTrue(activity.isFinishing());
		// After the activity is destroyed, the process has been killed.
		controller.pause().stop().destroy();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void levelPacksSlideLockedPackSaysLockedAndLevelGrid() throws Exception {
		toMenu();
		tapMenu(X.game.MI_PLAY);
		assertEquals(Defines.MODE_LVLPACK_SELECT, X.game.mode);
		assertEquals(0, X.game.levelPackStars[0]);
		// A tap near the right edge slides to the next pack and one near the left edge slides
		// back; a tap in the middle opens the selected pack.
		tap(Defines.WIDTH - 10, 100);
		assertEquals(1, X.game.levelPackSelected);
		tap(Defines.WIDTH / 2, 100);
		// Pack 1 is locked, so the tap shows a toast and the slider stays.
		assertEquals("Locked", ShadowToast.getTextOfLatestToast());
		assertEquals(Defines.MODE_LVLPACK_SELECT, X.game.mode);
		tap(10, 100);
		assertEquals(0, X.game.levelPackSelected);
		tap(Defines.WIDTH / 2, 100);
		assertEquals(Defines.MODE_LEVEL_SELECT, X.game.mode);

		assertEquals(0, X.game.levelScore[0]);
		// Level 0 is open with a score of 0, while level 1 has no score yet: INT_NULL.
		assertEquals(MainCanvas.INT_NULL, X.game.levelScore[1]);
		tapLeftButton();
		assertEquals(Defines.MODE_LVLPACK_SELECT, X.game.mode);
		tapLeftButton();
		assertEquals(Defines.MODE_MENU, X.game.mode);
	}

	@Test
	public void levelGridPickEntersAnOpenLevelAndNotALockedOne() throws Exception {
		toMenu();
		tapMenu(X.game.MI_PLAY);
		tap(Defines.WIDTH / 2, 100);
		MainCanvas g = X.game;
		// Aims at the centre of the second icon, one and a half icon widths plus one SPACING past
		// levelsX.
		tap(g.levelsX + g.sprLvlIcon.getWidth() * 3 / 2 + g.SPACING, g.levelsY + g.sprLvlIcon.getHeight() / 2);
		// The locked level is only selected, and the grid stays on screen.
		assertEquals(1, g.lvlSelectX);
		assertEquals(Defines.MODE_LEVEL_SELECT, g.mode);
		tap(g.levelsX + g.sprLvlIcon.getWidth() / 2, g.levelsY + g.sprLvlIcon.getHeight() / 2);
		assertEquals(Defines.MODE_GAME, g.mode);
		assertEquals(0, g.actualLevel);
		// Level 0's data is loaded, so board[1] and MaxLevelTurns take its values.
		assertEquals(4, g.board[1]);
		assertEquals(1, g.MaxLevelTurns);
	}

	@Test
	public void textsFollowTheDeviceLanguageWithEnglishForOthers() throws Exception {
		launch("de");
		assertEquals("TON EINSCHALTEN?", X.game.texts.getHashedString("ENABLE_SOUNDS"));
		// The next launch needs a fresh start, so the test tears down by itself.
		tearDown();
		launch("ru");
		// A language without texts of its own gets the English ones.
		assertEquals("ENABLE SOUNDS?", X.game.texts.getHashedString("ENABLE_SOUNDS"));
		assertNull(X.game.texts.getHashedString("NO_SUCH_TEXT"));
		// An unknown key gives null, yet the map holds that key after the lookup.
		assertTrue(X.game.texts.hashedStrings.containsKey("NO_SUCH_TEXT"));
	}
}
