// Plain stand-in for the outside shop screen that "More games" opens on a Nook build: it shows one
// line saying the shop is not part of this build and closes on Back, so the game resumes.
package sk.minotra.webviewshopapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("The shop is not part of this build.");
		setContentView(text);
	}
}
