package sk.minotra.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RelativeLayout;

/** A plain activity whose content is the RelativeLayout (id 790615) the banners look up. */
public class AdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout root = new RelativeLayout(this);
		root.setId(790615);
		setContentView(root);
	}

	/** Runs what the stand-in SDKs and the wrappers posted to the main looper. */
	static void idle() {
		// Runs only the tasks that are due now; delayed tasks stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
