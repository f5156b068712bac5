package sk.minotra.bublexmania2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Font drawn from one image strip. Glyph i of chars sits at xPos[i] with width widths[i]; every
 * glyph advances by its width plus the spacing. Characters the strip lacks advance like a space
 * and draw nothing. Text is drawn as given, so callers pass it upper-cased.
 */
class BmpFont {

	/** Glyph height, the height of the strip. */
	public int iHeight;

	private Image imgStrip;
	private char[] caChars;
	private int[] iaXPos;
	private int[] iaWidth;
	private int iSpacing;
	/** Width of the space glyph, or of the first glyph when there is none. */
	private int iSpaceW;

	/** The boolean is always false in this game and is not used. */
	BmpFont(Image img, char[] chars, int[] xPos, int[] widths, int spacing, boolean flag) {
		imgStrip = img;
		caChars = chars;
		iaXPos = xPos;
		iaWidth = widths;
		iSpacing = spacing;
		iHeight = img.getHeight();
		int i = indexOf(' ');
		iSpaceW = widths[i < 0 ? 0 : i];
	}

	private int indexOf(char c) {
		for (int i = 0; i < caChars.length; i++)
			if (caChars[i] == c)
				return i;
		return -1;
	}

	private int advance(int idx) {
		return (idx < 0 ? iSpaceW : iaWidth[idx]) + iSpacing;
	}

	int getCharsWidth(char[] ca, int off, int len) {
		int w = 0;
		for (int i = off; i < off + len; i++)
			w += advance(indexOf(ca[i]));
		return w;
	}

	int GetTextWidth(String str) {
		return getCharsWidth(str.toCharArray(), 0, str.length());
	}

	/** (x, y) is the top-left corner of the text. */
	void DrawText(Graphics g, int x, int y, String str) {
		for (int i = 0; i < str.length(); i++) {
			int idx = indexOf(str.charAt(i));
			if (idx >= 0)
				g.drawRegion(imgStrip, iaXPos[idx], 0, iaWidth[idx], iHeight, 0, x, y, Graphics.TOP | Graphics.LEFT);
			x += advance(idx);
		}
	}
}
