// Part of the project's small replacement of the J2ME-on-Android bridge: the MIDP GameCanvas; key events
// always reach the callbacks.
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Canvas;

public abstract class GameCanvas extends Canvas {

	protected GameCanvas(boolean suppressKeyEvents) {
	}
}
