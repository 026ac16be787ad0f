package sk.minotra.frogburst;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws multi-line text in a system font: preprocessText breaks a text at "\n" and wraps its words
 * to a width, drawLineSeparatedText draws the lines, one under the other.
 */
public class CFont {

	/** Colour of the text, light so that it reads on the dark tables. */
	static final int TEXT_COLOR = 0xFFFFFF;

	Font font;
	/** Each line is centred in the width given to drawLineSeparatedText. */
	public boolean bCentering;
	/** Extra pixels between two lines. */
	public int iLineSpacing;

	public void reset() {
		bCentering = false;
		iLineSpacing = 0;
	}

	public void setFont(Font f) {
		font = f;
	}

	/**
	 * Splits the text at "\n" and wraps each part at spaces so that no line is wider than width;
	 * a single word wider than width stays on a line of its own.
	 */
	public Vector preprocessText(String text, int width) {
		Vector lines = new Vector();
		int start = 0;
		// "<=" makes a trailing "\n" give a final empty line; an empty text gives one empty line.
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			String line = "";
			// The limit -1 keeps empty strings, so runs of spaces survive in the lines.
			String[] words = text.substring(start, end).split(" ", -1);
			for (int i = 0; i < words.length; i++) {
				String longer = i == 0 ? words[i] : line + " " + words[i];
				// The first word of a line is always placed, even when wider than width.
				if (i > 0 && font.stringWidth(longer) > width) {
					lines.addElement(line);
					line = words[i];
				} else {
					line = longer;
				}
			}
			lines.addElement(line);
			// Skips past the "\n".
			start = end + 1;
		}
		return lines;
	}

	/**
	 * Draws lines from index startLine on, the first at y; height is the height of the text that
	 * the caller scrolls, and what falls outside the caller's clip is not seen.
	 */
	public void drawLineSeparatedText(Vector lines, int startLine, int x, int y, int width, int height, Graphics g) {
		// setFont must have been called, or font is null here.
		g.setFont(font);
		g.setColor(TEXT_COLOR);
		// Each line advances by the font height plus iLineSpacing.
		int lineH = font.getHeight() + iLineSpacing;
		for (int i = startLine; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int lineX = bCentering ? x + ((width - font.stringWidth(line)) >> 1) : x;
			g.drawString(line, lineX, y + (i - startLine) * lineH, Graphics.TOP | Graphics.LEFT);
		}
	}
}
