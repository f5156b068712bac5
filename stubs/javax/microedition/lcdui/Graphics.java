// Part of the project's small replacement of the J2ME-on-Android bridge: MIDP drawing (anchors, clip,
// translate) on an android.graphics.Canvas over the canvas's offscreen bitmap.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;

public class Graphics {

	public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32, BASELINE = 64;

	final android.graphics.Canvas cnv;
	final Paint pnt = new Paint();
	final Matrix mtx = new Matrix();
	Font fnt = Font.getDefaultFont();
	int iTx, iTy;
	int iClipX, iClipY, iClipW, iClipH; // untranslated

	// A fresh state: full clip, no translation.
	Graphics(Bitmap bmp) {
		cnv = new android.graphics.Canvas(bmp);
		cnv.save();
		setClip(0, 0, bmp.getWidth(), bmp.getHeight());
	}

	public void setColor(int rgb) {
		pnt.setColor(0xFF000000 | rgb);
	}

	public void setFont(Font f) {
		fnt = f;
	}

	public void translate(int x, int y) {
		iTx += x;
		iTy += y;
	}

	// Replaces the clip; an empty or negative size clips everything.
	public void setClip(int x, int y, int w, int h) {
		iClipX = x + iTx;
		iClipY = y + iTy;
		iClipW = w;
		iClipH = h;
		cnv.restore();
		cnv.save();
		cnv.clipRect(iClipX, iClipY, iClipX + Math.max(w, 0), iClipY + Math.max(h, 0));
	}

	public int getClipX() {
		return iClipX - iTx;
	}

	public int getClipY() {
		return iClipY - iTy;
	}

	public int getClipWidth() {
		return iClipW;
	}

	public int getClipHeight() {
		return iClipH;
	}

	public void fillRect(int x, int y, int w, int h) {
		if (w <= 0 || h <= 0)
			return;
		cnv.drawRect(x + iTx, y + iTy, x + iTx + w, y + iTy + h, pnt);
	}

	// The outline covers (w+1) x (h+1) pixels.
	public void drawRect(int x, int y, int w, int h) {
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y, 1, h + 1);
		fillRect(x + w, y, 1, h + 1);
	}

	// MIDP angles run counter-clockwise from 3 o'clock, Android's clockwise.
	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		cnv.drawArc(x + iTx, y + iTy, x + iTx + w, y + iTy + h, -startAngle, -arcAngle, true, pnt);
	}

	// Anchors TOP, BASELINE, BOTTOM (VCENTER centres) with LEFT, HCENTER, RIGHT; 0 is TOP|LEFT.
	public void drawString(String s, int x, int y, int anchor) {
		Paint p = fnt.pnt;
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		int w = fnt.stringWidth(s);
		x += iTx - ((anchor & HCENTER) != 0 ? w / 2 : (anchor & RIGHT) != 0 ? w : 0);
		y += iTy - ((anchor & BASELINE) != 0 ? 0 : (anchor & BOTTOM) != 0 ? fm.descent
				: (anchor & VCENTER) != 0 ? (fm.ascent + fm.descent) / 2 : fm.ascent);
		p.setColor(pnt.getColor());
		cnv.drawText(s, x, y, p);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
	}

	// Transforms: 0 none, 2 mirror, 5 rotate 90 clockwise (Sprite.TRANS_*). Image anchors as MIDP:
	// 0 is TOP|LEFT, otherwise exactly one horizontal and one vertical anchor (no BASELINE).
	public void drawRegion(Image src, int xSrc, int ySrc, int w, int h, int transform, int xDst, int yDst, int anchor) {
		if (anchor == 0)
			anchor = TOP | LEFT;
		int ah = anchor & (LEFT | HCENTER | RIGHT), av = anchor & (TOP | VCENTER | BOTTOM);
		if (anchor != (ah | av) || Integer.bitCount(ah) != 1 || Integer.bitCount(av) != 1)
			throw new IllegalArgumentException("anchor " + anchor);
		boolean bRot = transform == 5;
		int dw = bRot ? h : w, dh = bRot ? w : h;
		xDst += iTx - ((anchor & HCENTER) != 0 ? dw / 2 : (anchor & RIGHT) != 0 ? dw : 0);
		yDst += iTy - ((anchor & VCENTER) != 0 ? dh / 2 : (anchor & BOTTOM) != 0 ? dh : 0);
		mtx.setTranslate(-xSrc, -ySrc);
		if (transform == 2) {
			mtx.postScale(-1, 1);
			mtx.postTranslate(w, 0);
		} else if (bRot) {
			mtx.postRotate(90);
			mtx.postTranslate(h, 0);
		}
		mtx.postTranslate(xDst, yDst);
		cnv.save();
		cnv.clipRect(xDst, yDst, xDst + dw, yDst + dh);
		cnv.drawBitmap(src.bmp, mtx, null);
		cnv.restore();
	}
}
