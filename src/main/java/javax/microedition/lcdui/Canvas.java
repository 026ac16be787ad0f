package javax.microedition.lcdui;

import android.graphics.Bitmap;

/**
 * A game screen of the resolution the activity picked. It paints into an image of its size, which
 * CanvasView shows stretched; paints, key and pointer callbacks run one at a time, locked on the
 * canvas.
 */
public abstract class Canvas {

	/** The last painted image; null until the first paint. */
	Bitmap bitmap;

	/** The view always fills the screen. */
	public void setFullScreenMode(boolean mode) {
	}

	/** While the view is wider than tall, width and height are turned. */
	public int getWidth() {
		CanvasView view = CanvasView.view();
		// view.getWidth() is the Android view's size, view.width the upright canvas size. In
		// landscape a 240x320 canvas reports 320x240.
		return view.getWidth() > view.getHeight() ? view.height : view.width;
	}

	public int getHeight() {
		CanvasView view = CanvasView.view();
		return view.getWidth() > view.getHeight() ? view.width : view.height;
	}

	/** Paints at once: under a host that never draws the view, the game still paints. */
	public final void repaint() {
		serviceRepaints();
	}

	public final void serviceRepaints() {
		// This is the same lock that onDraw and the input handlers take, so painting never
		// overlaps a draw or a callback.
		synchronized (this) {
			int width = getWidth(), height = getHeight();
			// A turn swaps width and height, so the image is made anew at the new size.
			if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}
			paint(new Graphics(bitmap));
		}
		// postInvalidate, since repaint may be called off the UI thread.
		CanvasView.view().postInvalidate();
	}

	/** Key codes are Android's: the D-pad's 19 to 22 and its centre 23 are game actions. */
	public int getGameAction(int keyCode) {
		// Any other code has no game action and gives 0.
		return keyCode >= 19 && keyCode <= 23 ? keyCode : 0;
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected abstract void paint(Graphics g);
}
