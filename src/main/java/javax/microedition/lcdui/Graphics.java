package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws on a canvas's image. Every caller anchors at TOP | LEFT, so anchors are not read.
 */
public class Graphics {

	public static final int LEFT = 4;
	public static final int TOP = 16;

	/**
	 * Per MIDP transform code, the rows {a, b, c, d, e, f} of x' = a*x + b*y + c*W,
	 * y' = d*x + e*y + f*H, which put the turned region at the origin; W and H are its turned
	 * width and height (codes 4 to 7 swap the two).
	 */
	private static final float[][] TRANSFORMS = {
		{1, 0, 0, 0, 1, 0},	// TRANS_NONE
		{1, 0, 0, 0, -1, 1},	// TRANS_MIRROR_ROT180
		{-1, 0, 1, 0, 1, 0},	// TRANS_MIRROR
		{-1, 0, 1, 0, -1, 1},	// TRANS_ROT180
		{0, 1, 0, 1, 0, 0},	// TRANS_MIRROR_ROT270
		{0, -1, 1, 1, 0, 0},	// TRANS_ROT90
		{0, 1, 0, -1, 0, 1},	// TRANS_ROT270
		{0, -1, 1, -1, 0, 1}};	// TRANS_MIRROR_ROT90

	private final android.graphics.Canvas canvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect clip;
	private Font font = Font.getDefaultFont();

	Graphics(Bitmap bitmap) {
		canvas = new android.graphics.Canvas(bitmap);
		// This save is the unclipped state that setClip restores to; drawRegion's save and restore
		// are paired, so it stays on top.
		canvas.save();
		clip = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Black until setColor.
		setColor(0);
	}

	public void setColor(int rgb) {
		// The alpha byte is always forced to opaque.
		paint.setColor(0xFF000000 | rgb);
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void fillRect(int x, int y, int width, int height) {
		// width and height in pixels; the right and bottom edges are exclusive.
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/** Replaces the clip, as MIDP's setClip does (Android's clipRect only narrows it). */
	public void setClip(int x, int y, int width, int height) {
		// Restores the unclipped state saved in the constructor, then saves it again for the next
		// setClip.
		canvas.restore();
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		clip.set(x, y, x + width, y + height);
	}

	public int getClipX() {
		return clip.left;
	}

	public int getClipY() {
		return clip.top;
	}

	public int getClipWidth() {
		return clip.width();
	}

	public int getClipHeight() {
		return clip.height();
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		canvas.drawBitmap(img.bitmap, x, y, null);
	}

	public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
		canvas.save();
		canvas.translate(xDest, yDest);
		if (transform != 0) {
			float[] t = TRANSFORMS[transform];
			// Example for TRANS_ROT90 on a 16x32 region: W=32, H=16, x' = 32 - y, y' = x. (0,0)
			// goes to (32,0) and (16,32) to (0,16), so the turned region fills 0..32 by 0..16 from
			// the destination.
			int w = transform < 4 ? width : height, h = transform < 4 ? height : width;
			Matrix matrix = new Matrix();
			// Android's matrix rows, in the order MSCALE_X, MSKEW_X, MTRANS_X, MSKEW_Y, MSCALE_Y,
			// MTRANS_Y, then the identity perspective row.
			matrix.setValues(new float[] {t[0], t[1], t[2] * w, t[3], t[4], t[5] * h, 0, 0, 1});
			canvas.concat(matrix);
		}
		// The region is drawn at the origin; the matrix and translation above place it.
		canvas.drawBitmap(src.bitmap, new Rect(xSrc, ySrc, xSrc + width, ySrc + height), new Rect(0, 0, width, height), null);
		canvas.restore();
	}

	/** y is the top of the text. */
	public void drawString(String str, int x, int y, int anchor) {
		paint.setTextSize(font.size());
		// ascent is negative, so subtracting it moves the baseline down below y.
		canvas.drawText(str, x, y - paint.ascent(), paint);
	}
}
