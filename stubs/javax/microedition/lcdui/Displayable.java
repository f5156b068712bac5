// Part of the project's small replacement of the J2ME-on-Android bridge: the base of Canvas; its size
// is the virtual screen size the launcher activity chose.
package javax.microedition.lcdui;

public abstract class Displayable {

	public int getWidth() {
		return CanvasView.iVirtW;
	}

	public int getHeight() {
		return CanvasView.iVirtH;
	}

	protected void sizeChanged(int w, int h) {
	}
}
