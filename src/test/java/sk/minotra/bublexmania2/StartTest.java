package sk.minotra.bublexmania2;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** J1 start to the main menu and J2 quit. */
public class StartTest extends GameTest {

	@Test
	public void startReachesMainMenuAndBackQuits() throws Exception {
		// startGame has already waited for mode 3 through 25, 1 and 2.
		keyTo(KeyEvent.KEYCODE_BACK, 44);
		waitFor(300);
		assertTrue(app.get().isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
