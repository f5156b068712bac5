// Part of the project's small replacement of the J2ME-on-Android bridge: holds the canvas that the
// launcher's view shows and feeds with events.
package javax.microedition.lcdui;

import javax.microedition.midlet.MIDlet;

public class Display {

	static final Display display = new Display();
	static Canvas current;

	public static Display getDisplay(MIDlet m) {
		return display;
	}

	public void setCurrent(Displayable d) {
		current = (Canvas) d;
	}
}
