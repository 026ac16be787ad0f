package javax.microedition.lcdui;

import android.graphics.Paint;

/**
 * The game asks only for the small plain system font: every font is that one, its size a
 * sixteenth of the canvas width, so text wraps in the tables alike at every resolution.
 */
public class Font {

	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int SIZE_SMALL = 8;

	/**
	 * One shared instance, so its paint's text size is reset at every measurement.
	 */
	private static final Font FONT = new Font();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static Font getFont(int face, int style, int size) {
		return FONT;
	}

	public static Font getDefaultFont() {
		return FONT;
	}

	/** Read at each use, as the font outlives the activity that picked the resolution. */
	float size() {
		// With a 240-wide canvas, the text is 15 px.
		return CanvasView.view().width / 16f;
	}

	public int stringWidth(String str) {
		paint.setTextSize(size());
		return (int) Math.ceil(paint.measureText(str));
	}

	public int getHeight() {
		paint.setTextSize(size());
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// Ascent to descent, with no extra leading.
		return metrics.descent - metrics.ascent;
	}
}
