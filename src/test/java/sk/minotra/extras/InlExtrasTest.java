/*
 * Checks where InlExtras sends the user: to the store search for the publisher's games, and to the
 * publisher's Facebook page, which opens by profile id in the app once com.facebook.katana is
 * installed and as a web link otherwise.
 */
package sk.minotra.extras;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InlExtrasTest {

	@Test
	public void moreGamesAndFacebookStartTheirIntents() {
		Activity act = Robolectric.setupActivity(Activity.class);
		InlExtras.openMoreGames(act);
		assertEquals("market://search?q=pub:Sample+Studio", shadowOf(act).getNextStartedActivity().getDataString());
		InlExtras.openInlogicFacebook(act);
		assertEquals("https://www.facebook.com/samplestudio", shadowOf(act).getNextStartedActivity().getDataString());
		// Installing a package under this name is what switches the link to the app's own scheme.
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(act.getPackageManager()).installPackage(facebook);
		InlExtras.openInlogicFacebook(act);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals("fb://profile/100000000000001", intent.getDataString());
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
	}

	@Test
	public void moreGamesWithoutAStoreAppStartsNothing() {
		Activity act = Robolectric.setupActivity(Activity.class);
		// With activity checks on, starting an intent that nothing resolves throws. openMoreGames
		// must still return normally and start nothing.
		shadowOf(act.getApplication()).checkActivities(true);
		InlExtras.openMoreGames(act);
		assertNull(shadowOf(act).getNextStartedActivity());
	}
}
