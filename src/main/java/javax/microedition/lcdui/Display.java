package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

/** The one display of the process; CanvasView shows its current canvas. */
public class Display {

	/**
	 * The only instance; getDisplay returns it whatever MIDlet is passed.
	 */
	static final Display DISPLAY = new Display();

	/**
	 * Null until setCurrent. CanvasView reads it without a check.
	 */
	Canvas current;

	public static Display getDisplay(MIDlet midlet) {
		return DISPLAY;
	}

	public void setCurrent(Canvas canvas) {
		current = canvas;
	}

	public Canvas getCurrent() {
		return current;
	}
}
