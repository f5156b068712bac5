// Part of the project's small replacement of the J2ME-on-Android bridge: a MIDP Canvas painting into an
// offscreen bitmap of the virtual size, which CanvasView scales to the screen.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import inlogic.android.app.InlogicMidletActivity;

public abstract class Canvas extends Displayable {

	// Paints and key/touch deliveries never overlap, as MIDP serialises them.
	static final Object LOCK = new Object();

	final Bitmap bmpScreen = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

	// The D-pad codes are their own game actions; every other key has none.
	public int getGameAction(int keyCode) {
		return keyCode >= 19 && keyCode <= 23 ? keyCode : 0;
	}

	public void setFullScreenMode(boolean bFull) {
	}

	// Paints a frame on the calling thread, then asks the view to show it.
	public void repaint() {
		synchronized (LOCK) {
			try {
				paint(new Graphics(bmpScreen));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		InlogicMidletActivity.DEFAULT_ACTIVITY.getDefaultView().postInvalidate();
	}

	protected abstract void paint(Graphics g);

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

	protected void showNotify() {
	}

	protected void hideNotify() {
	}
}
