package sk.minotra.bublexmania2;

import static android.view.KeyEvent.*;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.Test;

/** J6 play, J7 win, J8 lose, J9b the task panel, J10 an achievement, J11 the story ending. */
public class PlayTest extends GameTest {

	static final int E = -1979; // an empty cell

	@Test
	public void aimByTouchAndKeysSwapShootAndPop() throws Exception {
		Level l = toPlay(0);
		Player pl = l.player;
		Perls p = l.perls;
		hold(KEYCODE_DPAD_LEFT, 400);
		int a = pl.playerAngle;
		assertTrue(a < 90);
		hold(KEYCODE_DPAD_RIGHT, 400);
		assertTrue(pl.playerAngle > a);

		int cur = pl.perlType, next = p.iPreparedPerl = (cur + 1) % 3;
		key(KEYCODE_DPAD_DOWN);
		assertEquals(next, pl.perlType);
		assertEquals(cur, p.iPreparedPerl);
		tap(Defs.PREPARED_PERL_X + 20, Defs.PREPARED_PERL_Y + 20); // the next perl beside the shooter
		assertEquals(cur, pl.perlType);

		// Two of the loaded colour straight above the shooter, another colour aside: the fire key pops three.
		int c = p.getPerlVal(pl.perlType);
		clearBoard(p, c);
		p.iaPerls[0][0] = (c + 1) % 3;
		pl.playerAngle = 90;
		int score = pl.iScore;
		hold(KEYCODE_DPAD_CENTER, 300);
		until(() -> pl.iScore > score);
		assertEquals(E, p.iaPerls[0][4]);
		assertEquals((c + 1) % 3, p.iaPerls[0][0]);
		until(() -> pl.perlSpd == 0 && pl.perlType != E); // the next perl is loaded

		touch(ACTION_DOWN, 100, 300);
		assertTrue(pl.playerAngle < 80);
		touch(ACTION_MOVE, 380, 300);
		assertTrue(pl.playerAngle > 100);
		int shots = pl.getPlayerShootCount();
		touch(ACTION_UP, 380, 300);
		until(() -> pl.getPlayerShootCount() > shots);
		assertEquals(20, WholeGame.mode);
	}

	@Test
	public void clearingTheBoardWinsStarsAndUnlocksTheNextLevel() throws Exception {
		Level l = toPlay(2);
		clearBoard(l.perls, l.perls.getPerlVal(l.player.perlType));
		l.player.iScore = 30000; // gold for level 3
		l.iCntOfDirrectHit = 1; // a miss, so no "no miss" achievement holds the result back
		tap(240, 400); // aims straight up, the lift shoots
		waitReady(21);
		assertEquals(3, WholeGame.iStarCnt);
		assertEquals(3, Level.levelStars[2]);
		assertEquals(0, l.baLevelMedal[2]);
		int score = l.iaLevelScore[2];
		assertTrue(score > 30000);
		assertEquals(1, Level.unlockedLevels[3]);
		tap(20, 785); // left corner
		waitReady(11);
		assertEquals(3, l.iSelectorX);
		keyReady(KEYCODE_BACK, 38);
		Level.unlockedLevels[3] = 0;
		Level.levelStars[2] = 0;
		tapRow(4, 0); // Story builds a new Level from STATS
		Level f = WholeGame.level;
		assertNotSame(l, f);
		assertEquals(1, Level.unlockedLevels[3]);
		assertEquals(3, Level.levelStars[2]);
		assertEquals(0, f.baLevelMedal[2]);
		assertEquals(score, f.iaLevelScore[2]);
	}

	@Test
	public void failedLevelRetriesOrGoesToMap() throws Exception {
		Level l = toPlay(0);
		l.perls.bFailed = true;
		waitReady(22);
		assertEquals(100, l.baLevelPlayed[0]);
		tap(20, 785); // left corner: retry
		waitMode(14);
		readToPlay();
		l.perls.bFailed = true;
		waitReady(22);
		keyTo(KEYCODE_BACK, 11);
	}

	@Test
	public void menuKeyOrTapLeftOfBoardShowsTasksForTwoSeconds() throws Exception {
		toPlay(13); // has colour quotas
		until(() -> WholeGame.iTaskHideOrShow < 0); // the panel shown at the start has gone
		key(KEYCODE_MENU);
		assertEquals(40, WholeGame.mode);
		long t = System.currentTimeMillis();
		waitMode(20);
		assertTrue(System.currentTimeMillis() - t > 1500);
		tap(5, 400);
		assertEquals(40, WholeGame.mode);
		waitMode(20);
	}

	@Test
	public void twentySwapsUnlockAnAchievementPopup() throws Exception {
		Level l = toPlay(0);
		for (int i = 0; i < 20; i++)
			key(KEYCODE_DPAD_DOWN);
		waitReady(24);
		assertEquals(1, l.baAchievements[0]);
		keyTo(KEYCODE_BACK, 20);
		halt(); // a text taller than the popup: it pages by as many lines as fit above the buttons
		X.canvas.setMode(24);
		WholeGame.txt.prepareText(String.join(" ", java.util.Collections.nCopies(300, "WORD")), X.canvas.hintWidth, 0, 0);
		step(1);
		int top = Resources.sprBtnRed.getHeight() * 2 + Texts.iFontHeight + 2 + Resources.sprTrophiesHeight + 4;
		assertEquals((GameDef._HEIGHT - X.canvas.buttonRectHeight - top) / Txt.getSysFntH(), X.canvas.hintLinesOnPage);
	}

	@Test
	public void winningTheLastLevelShowsTheEnding() throws Exception {
		Level l = toPlay(59);
		l.player.iScore = 3000; // gold for level 60
		l.iCntOfDirrectHit = 1;
		l.iLevelTimer = 0; // its time is up
		waitReady(21);
		assertTrue(l.bStoryCompleted);
		keyReady(KEYCODE_MENU, 30);
		until(() -> WholeGame.bPaintComplete); // stays false after a paint that threw
		long runs = WholeGame.lRunCounter;
		waitFor(500);
		assertTrue(WholeGame.lRunCounter > runs + 5); // turns the trophy ring
		// The ring (a 360 px disc) is centred on (240, 230).
		View v = app.get().getDefaultView();
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		assertEquals(0xFF3C286E, bmp.getPixel(240, 80));
		assertEquals(0xFF3C286E, bmp.getPixel(80, 230));
		keyReady(KEYCODE_MENU, 31);
		keyTo(KEYCODE_BACK, 3);
	}

	/** Opens level idx (unlocked first) from the map and reads the screens before it. */
	private Level toPlay(int idx) throws Exception {
		tapRow(3, 0);
		waitReady(38);
		tapRow(4, 0);
		waitReady(11);
		Level l = WholeGame.level;
		Level.unlockedLevels[idx] = 1;
		l.iScreenCounter = idx / 12;
		l.iSelectorY = idx % 12 / 4;
		l.iSelectorX = idx % 4;
		key(KEYCODE_DPAD_CENTER);
		readToPlay();
		return l;
	}

	/** FIRE on the intro, tutorial and goal screens until story play (20) has its first perl. */
	private void readToPlay() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		for (int last = 0, m; (m = WholeGame.mode) != 20 && System.currentTimeMillis() < end; waitFor(20))
			if (m != last && (m == 14 || m == 39 || m == 43)) {
				waitReady(m);
				key(KEYCODE_DPAD_CENTER);
				last = m;
			}
		waitMode(20);
		Player pl = WholeGame.level.player;
		until(() -> pl.perlType != E);
	}

	/** Empties the board but for two perls of colour c in the top row above the shooter. */
	private static void clearBoard(Perls p, int c) {
		for (int[] row : p.iaPerls)
			java.util.Arrays.fill(row, E);
		p.iaPerls[0][4] = c;
		p.iaPerls[0][5] = c;
	}

	private void hold(int code, long ms) throws InterruptedException {
		app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		waitFor(ms);
		app.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		waitFor(50);
	}

	private static void until(BooleanSupplier c) throws InterruptedException {
		waitUntil(20000, c);
		assertTrue(c.getAsBoolean());
	}
}
