/*
 * Tests the floating in-game button. The button is built on an activity, and its action button
 * stands in a window of its own, hidden at first. Showing, moving, clicking, hiding and destroying
 * it are checked through its visibility, its window's layout params and the data of the activity a
 * click starts. The action button and window manager are static and outlive a test, so setUp
 * clears them first.
 */
package com.software.shell.fab;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowViewConfiguration;

@RunWith(RobolectricTestRunner.class)
public class InGameButtonTest {

	Activity act;
	InGameButton button;

	@Before
	public void setUp() {
		// Cleared so that each construction makes and adds a new action button instead of reusing
		// the last test's.
		InGameButton.actionButton = null;
		InGameButton.wm = null;
		act = Robolectric.setupActivity(Activity.class);
		button = new InGameButton(act, R.drawable.fbicon);
	}

	String click() {
		InGameButton.actionButton.performClick();
		// Returns the data of the activity the click started; if no activity was started,
		// getNextStartedActivity returns null and this throws.
		return shadowOf(act).getNextStartedActivity().getDataString();
	}

	@Test
	public void buttonInItsOwnWindowShowsMovesHidesOpensThePageAndLeaves() {
		ActionButton fab = InGameButton.actionButton;
		// A view that is its own root stands in a window of its own.
		assertSame(fab, fab.getRootView());
		assertEquals(View.INVISIBLE, fab.getVisibility());
		button.translateOnY(40);
		button.showButton();
		button.bringToFront();
		assertTrue(button.isVisible);
		assertEquals(View.VISIBLE, fab.getVisibility());
		// translateOnY is expected to end up as the window's y offset.
		assertEquals(40, ((WindowManager.LayoutParams) fab.getLayoutParams()).y);
		assertEquals("https://www.facebook.com/examplestudio", click());
		button.hideButton();
		assertEquals(View.INVISIBLE, fab.getVisibility());
		button.destroyButton();
		// The removal is expected to run on the main looper, so the looper is idled before
		// checking that the view is detached.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(fab.getParent());
		// A button made after destroyButton is expected to make and attach a new action button.
		new InGameButton(act, R.drawable.fbicon);
		assertNotSame(fab, InGameButton.actionButton);
		assertNotNull(InGameButton.actionButton.getParent());
	}

	@Test
	public void facebookAppPlayStoreAndNavigationBar() {
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Once this package is installed, the click is expected to open the page in that app
		// rather than in the browser.
		shadowOf(act.getPackageManager()).installPackage(facebook);
		assertEquals("fb://page/100000000000000", click());
		button.openPlayStore();
		assertEquals("market://search?q=pub:Example+Studio", shadowOf(act).getNextStartedActivity().getDataString());
		// The test expects 0 while the device reports a permanent menu key, and 48 once it does
		// not.
		assertEquals(0, button.getNavBarHeight());
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		assertEquals(48, button.getNavBarHeight());
	}
}
