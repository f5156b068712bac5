package sk.minotra.bublexmania2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import inlogic.android.app.InlogicMidletActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the launcher activity on a 480x800 screen to the main menu, as a player sees it, and
 * drives it with taps and keys. The game keeps its state in statics, so each test starts a new
 * game and stops its thread afterwards.
 */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public abstract class GameTest {

	protected ActivityController<InlogicMidletActivity> app;

	@Before
	public void startGame() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		X.canvas = null;
		WholeGame.level = null;
		WholeGame.scorePosting = null;
		WholeGame.keyStates = 0;
		WholeGame.bPaintComplete = true;
		app = Robolectric.buildActivity(InlogicMidletActivity.class).setup();
		waitMode(3);
	}

	@After
	public void stopGame() throws Exception {
		if (X.canvas != null)
			halt();
	}

	/** Stops the game's own thread; the test then runs the game's loop itself with step. */
	protected static void halt() throws InterruptedException {
		Thread t = X.canvas.mainThread;
		X.canvas.mainThread = null;
		if (t != null)
			t.join(2000);
	}

	/** Runs n passes of the game's loop (update, then paint) on the test thread. */
	protected static void step(int n) {
		for (int i = 0; i < n; i++) {
			WholeGame.lRunCounter++;
			X.canvas.update(30);
			X.canvas.repaint();
		}
	}

	/** Real time passes for the game's own thread while the main looper runs what it posts. */
	protected static void waitFor(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		} while (System.currentTimeMillis() < end);
	}

	/** Waits up to ms for the condition while the game runs; the caller checks the outcome. */
	protected static void waitUntil(long ms, BooleanSupplier c) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!c.getAsBoolean() && System.currentTimeMillis() < end)
			waitFor(20);
	}

	/** Waits until the game shows the mode, failing after 20 s. */
	protected static void waitMode(int mode) throws InterruptedException {
		waitUntil(20000, () -> WholeGame.mode == mode);
		assertEquals(mode, WholeGame.mode);
		waitFor(100);
	}

	/** Waits for the mode and for its slide-in to end (keyPressed_Game ignores keys until then). */
	protected static void waitReady(int mode) throws InterruptedException {
		waitMode(mode);
		waitUntil(5000, () -> X.canvas.menuState != 1 && X.canvas.menuAnimOffs == 0);
	}

	protected void tap(int x, int y) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		waitFor(50);
	}

	protected void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		app.get().getDefaultView().dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Presses and releases an Android key, e.g. KeyEvent.KEYCODE_DPAD_CENTER or KEYCODE_BACK. */
	protected void key(int code) throws InterruptedException {
		app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		waitFor(50);
	}

	/** Presses a key and waits for the menu's slide-out to reach the next mode. */
	protected void keyTo(int code, int mode) throws InterruptedException {
		key(code);
		waitMode(mode);
	}

	protected void keyReady(int code, int mode) throws InterruptedException {
		key(code);
		waitReady(mode);
	}

	/** Taps the middle of row i of a centred menu of n rows. */
	protected void tapRow(int n, int i) throws InterruptedException {
		int h = X.canvas.menuRectHeight + Defs.MENU_GAP;
		tap(GameDef._WIDTH / 2, (GameDef._HEIGHT - n * h) / 2 + i * h + X.canvas.menuRectHeight / 2);
	}

	/** From the main menu into play of the second story level (no intro text): 38, 11, 43, 20. */
	protected void toStoryPlay() throws InterruptedException {
		keyReady(KeyEvent.KEYCODE_DPAD_CENTER, 38);
		keyReady(KeyEvent.KEYCODE_DPAD_CENTER, 11);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		keyReady(KeyEvent.KEYCODE_DPAD_CENTER, 43);
		keyReady(KeyEvent.KEYCODE_DPAD_CENTER, 20);
	}

	/** From the main menu into an arcade run (0 classic, 1 zuma, 2 drop-down): 38, 37, 16, 18. */
	protected void toArcade(int type) throws InterruptedException {
		keyReady(KeyEvent.KEYCODE_DPAD_CENTER, 38);
		tapRow(4, 1);
		waitReady(37);
		tapRow(3, type);
		waitReady(16);
		keyReady(KeyEvent.KEYCODE_DPAD_CENTER, 18);
	}
}
