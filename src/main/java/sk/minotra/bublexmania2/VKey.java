package sk.minotra.bublexmania2;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * On-screen keyboard for name entry: one row of three square boxes, a left arrow, the selected
 * character and a right arrow, centred on the screen. Each press steps the selection once on the
 * next paint; a key held for more than 10 paints repeats every third paint.
 */
class VKey {

	private static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	private static Font fnt;
	private static int iSel;
	/** Side of one box, and the top-left corner of the row. */
	private static int iBox, iX, iY;
	/** A press waiting for its step, whether the key is still down, and paints since the press. */
	private static boolean bStep, bHeld;
	private static int iHeld;

	/** The row is 3/5 of width wide. */
	static void initVkey(int width, Font font) {
		fnt = font;
		iBox = width / 5;
		iX = (Defines.WIDTH - iBox * 3) >> 1;
	}

	/** y is the vertical centre of the row. */
	static void setPosition(int y) {
		iY = y - (iBox >> 1);
	}

	static void updateKeyboard(boolean left, boolean right) {
		if (bHeld)
			iHeld++;
		if (bStep || (bHeld && iHeld > 10 && iHeld % 3 == 0)) {
			bStep = false;
			if (left)
				iSel--;
			if (right)
				iSel++;
			iSel = (iSel + KEYS.length()) % KEYS.length();
		}
	}

	static void keyPressed() {
		bStep = bHeld = true;
		iHeld = 0;
	}

	/** Stops the repeat; a step not yet painted still happens. */
	static void keyReleased() {
		bHeld = false;
	}

	/** Draws in the caller's colour. */
	static void paint(Graphics g) {
		String[] s = { "<", getString(), ">" };
		g.setFont(fnt);
		for (int i = 0; i < 3; i++) {
			g.drawRect(iX + i * iBox, iY, iBox - 1, iBox - 1);
			g.drawString(s[i], iX + i * iBox + (iBox >> 1), iY + ((iBox - fnt.getHeight()) >> 1), Graphics.TOP | Graphics.HCENTER);
		}
	}

	private static boolean isInBox(int i, int x, int y) {
		return y >= iY && y < iY + iBox && x >= iX + i * iBox && x < iX + (i + 1) * iBox;
	}

	static boolean isVKeyLeft(int x, int y) {
		return isInBox(0, x, y);
	}

	static boolean isVKeySelect(int x, int y) {
		return isInBox(1, x, y);
	}

	static boolean isVKeyRight(int x, int y) {
		return isInBox(2, x, y);
	}

	static String getString() {
		return KEYS.substring(iSel, iSel + 1);
	}
}
