package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import inlogic.android.app.InlogicMidletActivity;

/**
 * Shows the current canvas's image stretched over the view, and passes touches (in canvas pixels)
 * and keys (the soft keys as -6 and -7, BACK left to Android) to the canvas.
 */
public class CanvasView extends View {

	/**
	 * Filtering smooths the image when it is stretched over the view.
	 */
	private static final Paint FILTER = new Paint(Paint.FILTER_BITMAP_FLAG);

	/** The canvas size in portrait, the resolution the activity picked. */
	final int width, height;

	public CanvasView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		// Without this, the view loses key focus after a touch.
		setFocusableInTouchMode(true);
	}

	static CanvasView view() {
		return InlogicMidletActivity.DEFAULT_ACTIVITY.view;
	}

	@Override
	protected void onDraw(android.graphics.Canvas c) {
		Canvas canvas = Display.DISPLAY.current;
		// Until the first paint there is nothing to draw.
		if (canvas.bitmap != null) {
			synchronized (canvas) {
				c.drawBitmap(canvas.bitmap, null, new Rect(0, 0, getWidth(), getHeight()), FILTER);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		Canvas canvas = Display.DISPLAY.current;
		// Scales view pixels to canvas pixels. With a 240-wide canvas on a 1080-wide view, x 540
		// becomes 120.
		int x = (int) (e.getX() * canvas.getWidth() / getWidth());
		int y = (int) (e.getY() * canvas.getHeight() / getHeight());
		synchronized (canvas) {
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				canvas.pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				canvas.pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
				canvas.pointerReleased(x, y);
			}
		}
		// Consuming ACTION_DOWN is what makes the later MOVE and UP events arrive.
		return true;
	}

	/** Repeats of a held key are not passed on. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		int keyCode = e.getKeyCode();
		// BACK goes on through super to onBackPressed.
		if (keyCode != KeyEvent.KEYCODE_BACK && e.getRepeatCount() == 0) {
			keyCode = keyCode == KeyEvent.KEYCODE_SOFT_LEFT ? -6 : keyCode == KeyEvent.KEYCODE_SOFT_RIGHT ? -7 : keyCode;
			Canvas canvas = Display.DISPLAY.current;
			synchronized (canvas) {
				if (e.getAction() == KeyEvent.ACTION_DOWN) {
					canvas.keyPressed(keyCode);
				} else {
					canvas.keyReleased(keyCode);
				}
			}
		}
		return super.dispatchKeyEvent(e);
	}
}
