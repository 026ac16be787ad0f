package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import inlogic.android.app.InlogicMidletActivity;

public class Image {

	final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Reads the PNG at name ("/240x320/l.png") in the app's assets; a missing file throws. */
	public static Image createImage(String name) throws IOException {
		// Asset paths are relative, so the leading "/" is dropped.
		try (InputStream in = InlogicMidletActivity.DEFAULT_ACTIVITY.getAssets().open(name.substring(1))) {
			// BitmapFactory gives null for data it cannot decode, leaving an Image with a null
			// bitmap.
			return new Image(BitmapFactory.decodeStream(in));
		}
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
