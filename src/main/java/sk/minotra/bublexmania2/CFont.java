package sk.minotra.bublexmania2;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Word-wraps and draws system-font text for the hint and help windows. Rows are
 * fntActiveFont.getHeight() + iLineSpacing apart.
 */
class CFont {

	Font fntActiveFont;
	int iLineSpacing = 2;
	/** Longest run of spaces kept by preprocessText; 0 keeps them all. */
	int iMaxSpaces;
	/** Centres each line within the width given to drawLineSeparatedText. */
	boolean bCentering;

	void setFont(Font fnt) {
		fntActiveFont = fnt;
	}

	/** No text is kept between calls, so there is nothing to clear; the settings stay. */
	void reset() {
	}

	/**
	 * Breaks at spaces and newlines so each line fits iWidth; a single word wider than that stays
	 * whole. Lines are trimmed, so centred lines sit true. Two empty entries follow the lines, and
	 * callers count size() - 2 lines.
	 */
	Vector preprocessText(String strText, int iWidth) {
		if (iMaxSpaces > 0) {
			StringBuffer sb = new StringBuffer();
			int n = 0;
			for (int i = 0; i < strText.length(); i++) {
				char c = strText.charAt(i);
				n = (c == ' ') ? n + 1 : 0;
				if (n <= iMaxSpaces)
					sb.append(c);
			}
			strText = sb.toString();
		}
		final char[] acText = strText.toCharArray();
		final int iLen = acText.length;
		final Vector vecResult = new Vector();
		// iBreak is the last space or newline seen; iStartIndex is where the current line begins.
		int iStartIndex = 0, iBreak = -1;

		for (int i = 0; i <= iLen; i++) {
			boolean bEnd = (i == iLen || acText[i] == '\n');
			if (bEnd || acText[i] == ' ') {
				// The word ending here does not fit, so the line ends at the space before it.
				if (iBreak > iStartIndex && fntActiveFont.charsWidth(acText, iStartIndex, i - iStartIndex) > iWidth) {
					vecResult.addElement(new String(acText, iStartIndex, iBreak - iStartIndex).trim());
					iStartIndex = iBreak + 1;
				}
				iBreak = i;
				if (bEnd) {
					vecResult.addElement(new String(acText, iStartIndex, i - iStartIndex).trim());
					iStartIndex = i + 1;
				}
			}
		}
		vecResult.addElement("");
		vecResult.addElement("");
		return vecResult;
	}

	/**
	 * Draws lines from iFirstLine down from y (the top of the first line), at most
	 * iHeight / row pitch of them, never the two trailing entries. Keeps the caller's colour.
	 * The last argument is not used.
	 */
	void drawLineSeparatedText(Vector vecLines, int iFirstLine, int x, int y, int iWidth, int iHeight, Graphics g, int iUnused) {
		g.setFont(fntActiveFont);
		final int iH = fntActiveFont.getHeight() + iLineSpacing;
		final int iLast = Math.min(vecLines.size() - 2, iFirstLine + iHeight / iH);
		for (int i = iFirstLine; i < iLast; i++, y += iH) {
			String str = (String) vecLines.elementAt(i);
			g.drawString(str, bCentering ? x + ((iWidth - fntActiveFont.stringWidth(str)) >> 1) : x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
