// Part of the project's small replacement of the J2ME-on-Android bridge: a MIDP system font as an
// android.graphics.Paint, sized to the virtual screen (medium 24 px, small 20 px on a 480-wide screen).
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {

	public static final int FACE_SYSTEM = 0, STYLE_PLAIN = 0, STYLE_BOLD = 1, SIZE_SMALL = 8;

	static Font fntDefault;

	final Paint pnt = new Paint(Paint.ANTI_ALIAS_FLAG);

	// Any size but SIZE_SMALL (12 too) is medium.
	public static Font getFont(int face, int style, int size) {
		Font f = new Font();
		f.pnt.setTypeface((style & STYLE_BOLD) != 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		f.pnt.setTextSize(CanvasView.iVirtW * (size == SIZE_SMALL ? 20 : 24) / 480f);
		return f;
	}

	public static Font getDefaultFont() {
		if (fntDefault == null)
			fntDefault = getFont(FACE_SYSTEM, STYLE_PLAIN, 0);
		return fntDefault;
	}

	public int getHeight() {
		return pnt.getFontMetricsInt(null);
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(pnt.measureText(s));
	}

	public int charsWidth(char[] ch, int offset, int length) {
		return (int) Math.ceil(pnt.measureText(ch, offset, length));
	}
}
