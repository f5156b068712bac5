// Part of the project's small replacement of the J2ME-on-Android bridge: the launcher's view. It shows the
// current canvas's frame scaled to its size and passes keys and touches (in virtual pixels) to the canvas.
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class CanvasView extends View {

	// The virtual screen size, set by the launcher activity before the MIDlet starts.
	public static int iVirtW, iVirtH;

	final Paint pntScale = new Paint(Paint.FILTER_BITMAP_FLAG);
	final Rect rcDst = new Rect();

	public CanvasView(Context context) {
		super(context);
	}

	protected void onDraw(android.graphics.Canvas c) {
		Canvas cnv = Display.current;
		if (cnv == null)
			return;
		rcDst.set(0, 0, getWidth(), getHeight());
		synchronized (Canvas.LOCK) {
			c.drawBitmap(cnv.bmpScreen, null, rcDst, pntScale);
		}
	}

	public boolean onTouchEvent(MotionEvent ev) {
		Canvas cnv = Display.current;
		if (cnv == null)
			return true;
		int x = (int) (ev.getX() * iVirtW / getWidth()), y = (int) (ev.getY() * iVirtH / getHeight());
		synchronized (Canvas.LOCK) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				cnv.pointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				cnv.pointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
				cnv.pointerReleased(x, y);
				break;
			}
		}
		return true;
	}

	// Android key codes pass through, except Back (right soft key -7) and Menu (left soft key -99).
	public void keyEvent(int keyCode, boolean bDown) {
		Canvas cnv = Display.current;
		if (cnv == null)
			return;
		if (keyCode == KeyEvent.KEYCODE_BACK)
			keyCode = -7;
		else if (keyCode == KeyEvent.KEYCODE_MENU)
			keyCode = -99;
		synchronized (Canvas.LOCK) {
			if (bDown)
				cnv.keyPressed(keyCode);
			else
				cnv.keyReleased(keyCode);
		}
	}
}
