package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames of frameWidth x frameHeight cut from an image, numbered row by row. The game places a
 * sprite after setting its transform, so setTransform does not move it.
 */
public class Sprite {

	private final Image image;
	private final int frameWidth, frameHeight;
	private int frame, x, y, transform;

	public Sprite(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** MIDP's transform codes; 4 to 7 swap width and height. */
	public void setTransform(int transform) {
		this.transform = transform;
	}

	public int getWidth() {
		// The sizes follow the transform: a 16x32 frame turned by codes 4 to 7 reports 32x16.
		return transform < 4 ? frameWidth : frameHeight;
	}

	public int getHeight() {
		return transform < 4 ? frameHeight : frameWidth;
	}

	public void paint(Graphics g) {
		// Example: a 96-wide image with 32-wide frames has 3 columns, so frame 4 is cut at (32,
		// frameHeight).
		int columns = image.getWidth() / frameWidth;
		// x and y are the top left of the turned frame.
		g.drawRegion(image, frame % columns * frameWidth, frame / columns * frameHeight, frameWidth, frameHeight, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
