// Part of the project's small replacement of the J2ME-on-Android bridge: a MIDP Sprite of equal frames,
// numbered row-major. The position is the top-left corner of the (transformed) frame.
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

	public static final int TRANS_NONE = 0, TRANS_MIRROR = 2, TRANS_ROT90 = 5;

	final Image img;
	final int iFrameW, iFrameH;
	int iFrame, iTransform, iX, iY;

	public Sprite(Image img, int frameWidth, int frameHeight) {
		this.img = img;
		iFrameW = frameWidth;
		iFrameH = frameHeight;
	}

	public void setFrame(int frame) {
		iFrame = frame;
	}

	public int getRawFrameCount() {
		return (img.getWidth() / iFrameW) * (img.getHeight() / iFrameH);
	}

	public void setTransform(int transform) {
		iTransform = transform;
	}

	public void setPosition(int x, int y) {
		iX = x;
		iY = y;
	}

	public int getWidth() {
		return iTransform == TRANS_ROT90 ? iFrameH : iFrameW;
	}

	public int getHeight() {
		return iTransform == TRANS_ROT90 ? iFrameW : iFrameH;
	}

	public void paint(Graphics g) {
		int iCols = img.getWidth() / iFrameW;
		g.drawRegion(img, iFrame % iCols * iFrameW, iFrame / iCols * iFrameH, iFrameW, iFrameH, iTransform, iX, iY,
				Graphics.TOP | Graphics.LEFT);
	}
}
